package com.core.cbx.ui.zk.composer;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.Tooltip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * Generic Composer
 *
 */
public abstract class GenericComposer extends GenericForwardComposer {

    private static final long serialVersionUID = -2097920601751653353L;

    private static final CNTLogger logger = LogFactory.getLogger(GenericComposer.class);

    protected Map<String, Object> datasource = new HashMap<String, Object>(); // binding data

    protected Map<String, List<Object>> dropdownStores = new HashMap<String, List<Object>>();

    protected AnnotateDataBinder binder;

    protected Component view;

    private boolean afterCompose;

    public static final String COMPOSER_C = "$c";

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // The parent call wires this composer's event handlers and sets up arg, so it has to run
        // before the binder is created and the hooks fire.
        super.doAfterCompose(comp);
        view = comp;
        binder = new AnnotateDataBinder(comp);
        binder.setLoadOnSave(false);//do not reload after save
        String cname = (String)comp.getAttribute("composerName");
        // The composer is stored on the component under composerName, or under id + "$composer"
        // when that is blank (id "main" gives "main$composer"). It is registered before loadAll so
        // EL in the zul can resolve it while binding.
        comp.setAttribute(StringUtils.isNotBlank(cname) ? cname : (comp.getId()+"$composer"), this);//$composer is used in EL expression from zul.
        beforeDataBinding();
        dataBinding();
        afterDataBinding();
        // This is set only after afterDataBinding returns, so saveAll does nothing until
        // composition has fully finished.
        afterCompose = true;
    }

    /**
     * Get the binding data source.
     *
     * @return the binding data source
     */
    public Map<String, Object> getDatasource() {
        return datasource;
    }

    /**
     * Before dataBinding method. override it to add some initiative, which will be done before dataBinding.
     */
    protected abstract void beforeDataBinding();

    /**
     * After dataBinding method. override it to add some change, which will be done after dataBinding.
     */
    protected abstract void afterDataBinding();

    public Map<String, List<Object>> getDropdownStores() {
        return dropdownStores;
    }

    /**
     * As the xxxbox component's default handler.
     *
     * @param e ForwardEvent
     */
    public void onUIAction(ForwardEvent e) {
        String data = (String)e.getData();
        Map<String, Object> actCtx = new HashMap<String, Object>();//prepare action context
        actCtx.put("$composer", this);
        actCtx.put("$target", e.getOrigin().getTarget());
        // The data has the form "action[param]": "doSave[draft]" runs action "doSave" with
        // "draft". Without brackets the whole string is the action and the parameter is null.
        MainWin.getCurrent().doUiAction(StringUtils.substringBefore(data, "["), StringUtils.substringBetween(data, "[", "]"), actCtx);
    }

    public void onTooltipOpen(ForwardEvent e) {
        Tooltip tip = (Tooltip)e.getOrigin().getTarget();
        String actionClass = tip.getActionClass();
        if(StringUtils.isNotBlank(actionClass)){
            Map<String, Object> actCtx = new HashMap<String, Object>();//prepare action context
            actCtx.put("$composer", this);
            actCtx.put("$target", tip);
            // The tooltip action runs only when an action class is configured, and it gets an
            // empty parameter.
            ActionExecutor.execute(actionClass, "", actCtx);
        }
    }

    /**
     * Set data source.
     *
     * @param datasource
     */
    public void setDatasource(Map<String, Object> datasource) {
        this.datasource = datasource;
    }

    /**
     * Binding data to view.
     */
    public void dataBinding() {
        binder.loadAll();
    }

    /**
     * Save all.
     */
    public void saveAll(){
        if (isAfterCompose()) {
            try {
                // A WrongValueException from saving is logged at info level and swallowed, so
                // callers of saveAll never see validation errors.
                binder.saveAll();
            } catch (WrongValueException e) {
                logger.info("Get ZK WrongValueException but needn't handle, component ID: " + e.getComponent().getId() + ", message: " + e.getMessage());
            }
        }
    }

    public AnnotateDataBinder getBinder() {
        return binder;
    }

    public Component getView() {
        return view;
    }

    public Object getArg(String key){
        return arg.get(key);
    }

    public boolean isAfterCompose() {
        return afterCompose;
    }
}
