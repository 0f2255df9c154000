/*
 * Shows the CPM status of one document as a ZK component. setData() takes the document and, once
 * it has an id, init() looks up that document's latest CpmDoc. It also appends one
 * CpmSummaryWidget for each task summary returned by the ListCpmDocTaskSummary action. Setting a
 * document with a different id clears these children and loads them again. The widget counts as
 * disabled until a CpmDoc is found, and renderProperties() tells the client whether one was. An
 * onExpandView request from the client opens a modal CpmTaskListWindow for the document, built
 * once per load and reused afterwards.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListCpmDocTaskSummary;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.XulElement;

/**
 * CPM view components in document tracker
 *
 */
public class CpmWidget extends XulElement implements IdSpace, Disable {
    /**
     * Sent by the client to ask for the expanded task view; CE_IMPORTANT makes ZK send it to the
     * server even when no listener is registered.
     */
    public static final String EVT_EXPAND_VIEW = "onExpandView";
    static {
        addClientEvent(CpmWidget.class, EVT_EXPAND_VIEW, CE_IMPORTANT);
    }
    private static final long serialVersionUID = 1L;
    private static final String LABEL_KEY_CPM = "lbl.cpm";
    private static final String LABEL_KEY_EXPANDED_VIEW = "lbl.cpm.expandedView";

    /**
     * Config key for the auto-appear time sent to the client; the default below is rendered when
     * the configured value is blank.
     */
    private static final String SYS_CONF_AUTOAPPEARTIME = "ui.cpm.autoAppearTime";
    private static final String DEFAULT_AUTOAPPEARTIME = "10000";
    
    private DynamicEntity doc;

    private CpmSummaryListWindow summaryWindow;
    private CpmMinimizedButton minimizedButton;
    /**
     * Latest CpmDoc for doc, or null if none was found; it decides isDisabled() and the rendered
     * cpmInited flag.
     */
    private DynamicEntity cpmDoc;
    /**
     * Set after the first init(), so later setData() calls for the same doc replace the doc but
     * never append the summary children a second time.
     */
    private boolean inited = false;

    /**
     * constructor
     */
    public CpmWidget() {
        
    }

    private void init() {
        initCpmDocTasks();

        inited = true;

        // Drops the cached task list window so the next expand builds one for the document now
        // shown.
        cpmTaskListWindow = null;
    }

    /**
     * A DataException from the lookup goes to the handler without being rethrown, while an
     * ActionException from the summary action is rethrown as the handler returns it.
     */
    private void initCpmDocTasks() {
        try {
            EntityDefinition docDef = EntityDefManager
                    .getLatestEntityDefinition(doc.getEntityName());
            // Matches the CpmDoc of the same module and document id that is flagged as the latest
            // one.
            Criterion criterion = new Criterion("CpmDoc");
            criterion.addRestriction(Restriction.eq("module", docDef.getModule()));
            criterion.addRestriction(Restriction.eq("docId", doc.getId()));
            criterion.addRestriction(Restriction.eq("isLatest", true));
            
            List<DynamicEntity> cpmDocs = DynamicEntityModel
                    .findEntities(criterion, false);
            // Only the first match is kept; with no match cpmDoc stays null and the widget stays
            // disabled.
            if (CollectionUtils.isNotEmpty(cpmDocs)) {
                cpmDoc = cpmDocs.get(0);
            }
            
            ListCpmDocTaskSummary actionContext = new ListCpmDocTaskSummary(
                    doc);
            ActionDispatcher.execute(actionContext);
            List<DynamicEntity> cpmSum = (List<DynamicEntity>) actionContext
                    .getResultValue("result");
            
            // One child per summary, appended in the order the action returned them.
            for (DynamicEntity value : cpmSum) {
                CpmSummaryWidget info = new CpmSummaryWidget();
                info.setTaskName(value.getString("taskName"));
                info.setColor(value.getString("colorCode"));
                appendChild(info);
            }
            
        } catch (DataException e) {
            UIExceptionHandler.getInstance().handle(e);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
    
    @Override
    public boolean isDisabled() {
        return this.cpmDoc == null;
    }

    @Override
    @Deprecated
    public void setDisabled(boolean disable) {
        // The disabled state is derived from cpmDoc alone, so it cannot be set from outside.
        throw new UnsupportedOperationException();
    }
    
    /**
     * @return the summaryWindow
     */
    public CpmSummaryListWindow getSummaryWindow() {
        return summaryWindow;
    }

    /**
     * @return the minimizedButton
     */
    public CpmMinimizedButton getMinimizedButton() {
        return minimizedButton;
    }

    /**
     * @return the cpmDoc
     */
    public DynamicEntity getCpmDoc() {
        return cpmDoc;
    }

    /**
     * @return the doc
     */
    public DynamicEntity getDoc() {
        return doc;
    }
    
    public Object getData() {
        return doc;
    }
    
    public void setData(Object data) {
        assert null != data;
        // Example: setData(A) loads A; setData(A) again only replaces the doc; setData(B) clears
        // the children, invalidates and loads B; a doc with an empty id is stored but nothing
        // loads, so the widget stays disabled.
        String oldId = doc == null ? null : doc.getId();
        this.doc = (DynamicEntity) data;
        // Another doc drops the summary of the one shown, so that it is loaded again for this one.
        if (inited && !StringUtils.equals(doc.getId(), oldId)) {
            getChildren().clear();
            cpmDoc = null;
            inited = false;
            invalidate();
        }
        // Loads only for a doc that has an id, and only once for each doc.
        if (StringUtils.isNotEmpty(doc.getId()) && !inited) {
            init();
        }
    }
    
    /* 
     * @see org.zkoss.zk.ui.AbstractComponent#service(org.zkoss.zk.au.AuRequest, boolean)
     */
    @Override
    public void service(AuRequest request, boolean everError){
        String cmd = request.getCommand();
        if (cmd.equals(EVT_EXPAND_VIEW)){
            showCpmTasksWindow();
            // The modal window opens first, then the event is posted so that server-side
            // onExpandView listeners also run.
            Events.postEvent(new Event(cmd, request.getComponent(), null));
        }else{
            super.service(request, everError);
        }
    }

    /* 
     * @see org.zkoss.zul.impl.XulElement#renderProperties(org.zkoss.zk.ui.sys.ContentRenderer)
     */
    @Override
    protected void renderProperties(ContentRenderer renderer)
            throws IOException {
        super.renderProperties(renderer);
        render(renderer, "title",CbxUiUtils.getLabel(LABEL_KEY_CPM));
        render(renderer, "expandedView",CbxUiUtils.getLabel(LABEL_KEY_EXPANDED_VIEW));
        // Rendered as the string "true" or "false".
        render(renderer, "cpmInited",ObjectUtils.toString(this.cpmDoc != null));
        render(renderer, "autoAppearTime",StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue(SYS_CONF_AUTOAPPEARTIME),DEFAULT_AUTOAPPEARTIME));
    }
    
    private CpmTaskListWindow cpmTaskListWindow;
    private void showCpmTasksWindow(){
        // Created lazily and reused until init() clears it; it is re-parented to the current main
        // window each time it opens.
        if(null == cpmTaskListWindow)
            cpmTaskListWindow = new CpmTaskListWindow(getDoc());
        cpmTaskListWindow.setParent(MainWin.getCurrent());
        cpmTaskListWindow.doModal();
    }
}
