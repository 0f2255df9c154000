/*
 * Popup that lets the user either re-initialize a CPM from a chosen template or refresh it from
 * its current template. The window shows a template grid (only outside refresh mode) followed by
 * three radio groups whose listeners write the keepExistingTasks, applyPastEvents and
 * generateNotification flags. Confirm reads those flags and dispatches ReInitializeCpm with the
 * selected template or RefreshCpmTemplate, then refreshes the task list window and closes. Both
 * constructors call initContents, which reads refreshTempl, so that field has to be set before the
 * call.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ReInitializeCpm;
import com.core.cbx.action.actionContext.RefreshCpmTemplate;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxPopupWindow;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Vlayout;

/**
 * CPM template selection window.
 */
public class CpmSelTemplWindow extends CbxPopupWindow {
  private static final long serialVersionUID = -6562937503809049082L;
  private static final String LABEL_WIN_TITLE = "lbl.cpm.selTemplWin.title";
  private static final String LABEL_BTN_CANCEL = "lbl.cpm.selTemplWin.btn.cancel";
  private static final String LABEL_MSG_1 = "lbl.cpm.selTemplWin.msg1";
  private static final String LABEL_MSG_2 = "lbl.cpm.selTemplWin.msg2";
  private static final String LABEL_LBL_1 = "lbl.cpm.selTemplWin.lbl1";
  private static final String LABEL_KEEP_TASK = "lbl.cpm.selTemplWin.keepTask";
  private static final String LABEL_DEL_TASK = "lbl.cpm.selTemplWin.delTask";
  private static final String LABEL_REFRESH_WIN_TITLE = "lbl.cpm.refreshTemplWin.title";

  private static final String LABEL_BTN_CONFIRM = "lbl.cpm.selTemplWin.btn.confirm";
  private static final String LABEL_MSG_3 = "lbl.cpm.selTemplWin.msg3";
  private static final String LABEL_LBL_2 = "lbl.cpm.selTemplWin.lbl2";
  private static final String LABEL_LBL_3 = "lbl.cpm.selTemplWin.lbl3";
  private static final String LABEL_UPDATE_TASK = "lbl.cpm.selTemplWin.updateTask";
  private static final String LABEL_NOT_UPDATE_TASK = "lbl.cpm.selTemplWin.notUpdateTask";
  private static final String LABEL_GEN_NOTE = "lbl.cpm.selTemplWin.genNote";
  private static final String LABEL_NOT_GEN_NOTE = "lbl.cpm.selTemplWin.notGenNote";
  private static final String LABEL_NOT_SELECT_WARN = "lbl.cpm.selTemplWin.notSelectWarn";

  private static final String CSS_MESSAGE = "cpm-selTempl-win-msg";
  private static final String CSS_LABEL = "cpm-selTempl-win-lbl";
  private final DynamicEntity doc;
  private final String appliedLevel;
  /**
   * Starts true to match the preselected keepTask radio; only the two task radios change it.
   */
  private boolean keepExistingTasks = true;
  /**
   * Starts false to match the preselected notUpdateTask radio.
   */
  private boolean applyPastEvents = false;
  /**
   * Starts false to match the preselected notRegenNote radio.
   */
  private boolean generateNotification = false;
  /**
   * Stays null in refresh mode; confirm reads it only when refreshTempl is false.
   */
  private CpmTemplViewGrid viewGrid;
  /**
   * Handed unchanged to whichever action confirm dispatches.
   */
  private final ListModelList<DynamicEntity> selections;
  private final CpmTaskListWindow cpmTaskListWindow;
  /**
   * True means refresh mode: no template grid, and confirm dispatches RefreshCpmTemplate. Only the
   * five-argument constructor sets it; the other leaves it false.
   */
  private boolean refreshTempl;

  /**
   * Construct method.
   * 
   * @param doc DynamicEntity
   * @param appliedLevel String
   * @param selections ListModelList of selected entity
   * @param cpmTaskListWindow
   */
  public CpmSelTemplWindow(DynamicEntity doc, String appliedLevel,
      ListModelList<DynamicEntity> selections, CpmTaskListWindow cpmTaskListWindow,
      boolean refreshTempl) {
    // Uses the refresh window title whatever refreshTempl holds, and stores refreshTempl before
    // initContents reads it.
    super(CbxUiUtils.getLabel(LABEL_REFRESH_WIN_TITLE));
    this.doc = doc;
    this.appliedLevel = appliedLevel;
    this.selections = selections;
    this.cpmTaskListWindow = cpmTaskListWindow;
    this.refreshTempl = refreshTempl;
    initContents();
  }

  public CpmSelTemplWindow(DynamicEntity doc, String appliedLevel,
      ListModelList<DynamicEntity> selections, CpmTaskListWindow cpmTaskListWindow) {
    // Template-selection constructor: refreshTempl keeps its default false, so initContents adds
    // the template grid.
    super(CbxUiUtils.getLabel(LABEL_WIN_TITLE));
    this.doc = doc;
    this.appliedLevel = appliedLevel;
    this.selections = selections;
    this.cpmTaskListWindow = cpmTaskListWindow;

    initContents();
  }

  private void initContents() {
    if (!refreshTempl) {
      // The grid supplies the template chosen on confirm, so it is built only outside refresh
      // mode.
      viewGrid = new CpmTemplViewGrid(doc, appliedLevel);
      this.getContentDiv().appendChild(viewGrid);
    }

    // #1
    Vlayout message1 = new Vlayout();
    // First section: two explanatory messages, then the keep-or-delete existing tasks choice.
    message1.setSclass(CSS_MESSAGE);
    message1.appendChild(new Label(CbxUiUtils.getLabel(LABEL_MSG_1)));
    message1.appendChild(new Label(CbxUiUtils.getLabel(LABEL_MSG_2)));

    Vlayout taskRadio = new Vlayout();

    Label lbl = new Label(CbxUiUtils.getLabel(LABEL_LBL_1));
    lbl.setSclass(CSS_LABEL);

    taskRadio.appendChild(lbl);
    Radiogroup group = new Radiogroup();
    group.setOrient("vertical");
    Radio keepTask = new Radio(CbxUiUtils.getLabel(LABEL_KEEP_TASK));
    // Setting the selection on the server posts no ON_CHECK, so the field defaults above must
    // match the preselected radios.
    keepTask.setSelected(true);
    keepTask.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        // Each listener sets its flag from its own radio's checked state; checking keepTask writes
        // true.
        keepExistingTasks = event.isChecked();
      }
    });
    group.appendChild(keepTask);

    Radio delTask = new Radio(CbxUiUtils.getLabel(LABEL_DEL_TASK));
    delTask.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        // Inverted: checking the delete radio sets keepExistingTasks to false.
        keepExistingTasks = !event.isChecked();
      }
    });
    group.appendChild(delTask);
    taskRadio.appendChild(group);

    // #2
    Vlayout message2 = new Vlayout();
    // Second section: whether past events are applied, defaulting to not updating tasks.
    message2.setSclass(CSS_MESSAGE);
    message2.appendChild(new Label(CbxUiUtils.getLabel(LABEL_MSG_3)));

    Vlayout updateTaskRadio = new Vlayout();

    Label lbl2 = new Label(CbxUiUtils.getLabel(LABEL_LBL_2));
    lbl2.setSclass(CSS_LABEL);

    updateTaskRadio.appendChild(lbl2);
    Radiogroup group1 = new Radiogroup();
    group1.setOrient("vertical");
    Radio notUpdateTask = new Radio(CbxUiUtils.getLabel(LABEL_NOT_UPDATE_TASK));
    notUpdateTask.setSelected(true);
    notUpdateTask.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        // Inverted: checking the not-update radio sets applyPastEvents to false.
        applyPastEvents = !event.isChecked();
      }
    });
    group1.appendChild(notUpdateTask);

    Radio updateTask = new Radio(CbxUiUtils.getLabel(LABEL_UPDATE_TASK));
    updateTask.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        applyPastEvents = event.isChecked();
      }
    });
    group1.appendChild(updateTask);
    updateTaskRadio.appendChild(group1);

    // #3
    Vlayout genNoteRadio = new Vlayout();
    // The third section has no message of its own and borrows the message style for the
    // notification choice.
    genNoteRadio.setSclass(CSS_MESSAGE);

    Label lbl3 = new Label(CbxUiUtils.getLabel(LABEL_LBL_3));
    lbl3.setSclass(CSS_LABEL);

    genNoteRadio.appendChild(lbl3);
    Radiogroup group2 = new Radiogroup();
    group2.setOrient("vertical");
    Radio notRegenNote = new Radio(CbxUiUtils.getLabel(LABEL_NOT_GEN_NOTE));
    notRegenNote.setSelected(true);
    notRegenNote.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        // Inverted: checking the no-notification radio sets generateNotification to false.
        generateNotification = !event.isChecked();
      }
    });
    group2.appendChild(notRegenNote);

    Radio regenNote = new Radio(CbxUiUtils.getLabel(LABEL_GEN_NOTE));
    regenNote.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        generateNotification = event.isChecked();
      }
    });
    group2.appendChild(regenNote);
    genNoteRadio.appendChild(group2);


    // Sections are appended after the grid, when there is one, in on-screen order.
    this.getContentDiv().appendChild(message1);
    this.getContentDiv().appendChild(taskRadio);
    this.getContentDiv().appendChild(message2);
    this.getContentDiv().appendChild(updateTaskRadio);
    this.getContentDiv().appendChild(genNoteRadio);
  }

  @Override
  public void createButtons() {
    Button confirm = new Button(CbxUiUtils.getLabel(LABEL_BTN_CONFIRM));
    Button cancel = new Button(CbxUiUtils.getLabel(LABEL_BTN_CANCEL));

    confirm.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
      @Override
      public void onEvent(MouseEvent evt) throws Exception {
        if (!refreshTempl) {
          // In template mode a selected record is required; with none, a warning is shown and the
          // window stays open with nothing dispatched.
          Set<?> selected = viewGrid.getSearchGrid().getSelectedRecords();
          if (CollectionUtils.isEmpty(selected)) {
            MessageUtil.warning(CbxUiUtils.getLabel(LABEL_NOT_SELECT_WARN),
                CbxUiUtils.getLabel("lbl.msg.title.warning"));
            return;
          }
          // Only the first element of the selection's array is used; when several are selected,
          // which one comes first follows the set's iteration order.
          DynamicEntity templ = (DynamicEntity) selected.toArray()[0];

          // The flags hold whatever the radios last set, or their defaults if the user touched
          // none.
          ReInitializeCpm reInitializeContext =
              new ReInitializeCpm(doc, templ.getId(), selections, keepExistingTasks,
                  applyPastEvents, generateNotification);
          try {
            ActionDispatcher.execute(reInitializeContext);
          } catch (ActionException e) {
            // A failure is swallowed only when the task list window shows it as a validation
            // message, and then the code goes on to refresh and close; otherwise it propagates and
            // the window stays open.
            if (!cpmTaskListWindow.showValidationErrorMessage(reInitializeContext)) {
              throw e;
            }
          }
        } else {
          // Refresh mode sends no template id, only the document, selections and flags.
          RefreshCpmTemplate refresh =
              new RefreshCpmTemplate(doc, selections, keepExistingTasks, applyPastEvents,
                  generateNotification);

          try {
            ActionDispatcher.execute(refresh);
          } catch (ActionException e) {
            if (!cpmTaskListWindow.showValidationErrorMessage(refresh)) {
              throw e;
            }
          }
        }

        // Reached after success or after a displayed validation error; reloads the task list form
        // before this popup closes.
        cpmTaskListWindow.refreshForm();

        onClose();
      }
    });

    cancel.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
      @Override
      public void onEvent(MouseEvent evt) throws Exception {
        // Cancel dispatches nothing, so any radio choices are discarded.
        onClose();
      }
    });


    this.getButtonDiv().appendChild(confirm);
    this.getButtonDiv().appendChild(cancel);
    // Right-aligns the confirm and cancel buttons in the button area.
    this.getButtonDiv().setStyle("float:right;");
  }
}
