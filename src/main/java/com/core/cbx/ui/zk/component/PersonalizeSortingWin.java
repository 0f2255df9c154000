/*
 * A variant of the sorting dialog. OK reads each sort row's chosen field and direction, sends them
 * through the UpdateSorting action, and replaces the view with the updated definition before
 * closing; Cancel only closes. Each close also detaches the window.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.UpdateSorting;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;

public class PersonalizeSortingWin extends SortingWin {

    private static final long serialVersionUID = 1L;

    public PersonalizeSortingWin(Map<String, Object> actContext) {
        super(actContext);
        setId("personalizeSortingWin");
    }

    @Override
    protected void initButtons() {
        // The button container is built here and added as the last child of the window.
        Div buttonDiv = new Div();
        buttonDiv.setParent(this);
        buttonDiv.setSclass("cbx-col-sorting-btn");
        Button confirm = new Button();

        confirm.setLabel("OK");
        confirm.setParent(buttonDiv);
        confirm.addEventListener("onClick", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                onOk();
            }
        });

        Button cancel = new Button();
        cancel.setLabel("Cancel");
        cancel.setParent(buttonDiv);
        cancel.addEventListener("onClick", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                onClose();
            }
        });
    }

    private void onOk() {
        // Three parallel arrays with one slot per sort row, in row order.
        String[] fieldId = new String[SORTFIELDS.length];
        String[] sortingType = new String[SORTFIELDS.length];
        long[] sortingSeq = new long[SORTFIELDS.length];
        // The sequence is 1-based and set for every row, chosen or not. With three rows and the
        // second one empty, fieldId is [a, null, c] and sortingSeq is [1, 2, 3].
        for (int i = 0; i < SORTFIELDS.length; i++) {
            // set sorting field id
            if (sortFields.get(i).getSelectedItem() != null) {
                Object selValue = sortFields.get(i).getSelectedItem().getValue();

                if (selValue instanceof DynamicEntity) {
                    // ObjectUtils.toString yields an empty string when the record has no fieldId
                    // value.
                    fieldId[i] = ObjectUtils.toString(((DynamicEntity) selValue).get("fieldId"));

                    // set sorting type
                    if (sortDirections.get(i).getSelectedItem() != null) {
                        // A direction is read only when a field was chosen, so sortingType stays
                        // null for empty rows.
                        sortingType[i] = ((String) sortDirections.get(i).getSelectedItem().getValue());
                    }
                }
            }

            // set sorting seq
            sortingSeq[i] = i + 1;
        }

        // filterSortingTypeNull decides whether the update is sent at all; the dialog closes
        // either way.
        if (filterSortingTypeNull(fieldId, sortingType)) {
            UpdateSorting updateSorting = new UpdateSorting(view, fieldId, sortingType, sortingSeq);
            try {
                ActionDispatcher.execute(updateSorting);
            } catch (ActionException e) {
                // The handled exception is rethrown, so on failure onClose is not reached and the
                // dialog stays open.
                throw UIExceptionHandler.getInstance().handle(e);
            }
            // The definition returned by the action replaces the field, so later reads see the
            // saved sorting.
            view = (ViewDefinition) updateSorting.getResultMap().get("viewDefinition");
        }

        onClose();
    }

    @Override
    public void onClose() {
        super.onClose();
        detach();
    }

}
