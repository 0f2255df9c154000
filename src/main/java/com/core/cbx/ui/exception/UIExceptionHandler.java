/*
 * Turns any exception raised in the UI into a UIException that carries a user-facing message, and
 * logs a report rendered from a Freemarker template. handle is the single entry point. It clears
 * the busy state and wraps input that is not a UIException. If a UI message is already set, it
 * returns at once. Otherwise it picks a system message by the type of the cause, builds a model of
 * ids, time, description, stack trace and login, and renders that model to a log entry. The
 * template name is read from the tpl.uiexception config of the current user's domain, falling back
 * to UIException.ftl.
 */
package com.core.cbx.ui.exception;

import com.core.cbx.action.exception.ActionAuthorizationException;
import com.core.cbx.action.exception.ActionDenyException;
import com.core.cbx.action.exception.DocLockedByOthersException;
import com.core.cbx.action.exception.DocNotLatestActionException;
import com.core.cbx.action.exception.IPChangeActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.common.util.FreemarkerUtil;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.resource.service.SystemMessageManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.util.Clients;

/**
 * UI异常处理类
 */
public final class UIExceptionHandler {
    // The system error code 消息编号
    /**
     * 一般的系统错误对应的错误编号。
     */
    private static final String GENERIC_ERR_MESSAGE_NUM = "00100001";
    
    /**
     * 权限错误。
     */
    private static final String AUTH_ERR_MESSAGE_NUM = "00100002";
    
    /**
     * 文档不是最新错误。
     */
    private static final String NOT_LATEST_ERR_MESSAGE_NUM = "00100003";
    
    /**
     * message for ip change.
     */
    private static final String IP_CHANGE_DETECTED = "02010064";
    
    /**
     * 文档被别人锁定错误。
     */
    private static final String DOC_LOCKED_MESSAGE_NUM = "00100004";
    
    /**
     * 日志对象。
     */
    private static final CNTLogger log = LogFactory.getLogger(UIExceptionHandler.class);
    
    /**
     * UIException.ftl的路径
     */
    private static final String DEFAULT_EXCEPTION_TEMPLATE = "UIException.ftl";
    
    /**
     * 私有化的构造方法，防止其它类实例化。
     */
    private UIExceptionHandler() {
        // Do nothing
    }
    
    /**
     * Holder idiom: the instance is created when this class is first initialized, which happens on
     * the first getInstance call and only once, without explicit locking.
     */
    private static class SingletonHolder {
        private static UIExceptionHandler instance = new UIExceptionHandler();
    }
    
    /**
     * 返回UIExceptionHandler单例
     * @return UIExceptionHandler单例
     */
    public static UIExceptionHandler getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * 异常处理逻辑的入口。
     * @param e
     *            异常对象。
     * @return 构造好的UIException
     */
    public UIException handle(Exception e) {
        // 清除画面处理中状态
        Clients.clearBusy();
        // 异常，如果是UIException，则直接返回，否则，将其包装为UIException。
        UIException uiException = convertOrRetrieveUIException(e);
        // An exception whose UI message is already set is returned as is, skipping the message
        // lookup and the logging below.
        if (uiException != null && StringUtils.isNotBlank(uiException.getUiMessage())) {
            return uiException;
        }
        
        // The cause is read once here and later decides the log level; for a wrapped exception it
        // is the original error.
        Throwable cause = uiException.getCause();
        
        // 准备UIException画面抛出信息
        uiException.setUiMessage(retrieveUiMessage(uiException));
        
        // 构造画面用的Model数据。
        Map<String, Object> model = constructModel(uiException);
        try {
            //从DB中取出自定义的UIException模板
            String uet = null;
            // Without a logged-in user no domain config is read, so the default template is used.
            if (AuthenticationUtil.getUser() != null) {
                uet = SystemConfigManager.getInstance().getConfigValue("tpl.uiexception", AuthenticationUtil.getUser().getDomainId());
            }
            String tpl = StringUtils.defaultIfBlank(uet, DEFAULT_EXCEPTION_TEMPLATE);
            String logMessage = FreemarkerUtil.processTemplateIntoString(tpl, model);
            
            // Denied actions go to info level, fatal exceptions to fatal level and all others to
            // error level, each with the rendered report.
            if ((cause instanceof ActionDenyException)) {
                log.info(logMessage);
            }
            else if (uiException.isFatal()) {
                log.fatal("03000001", logMessage);
            }
            else {
                log.error("03000001", logMessage);
            }
        }
        catch (IOException e1) {
            // A failure to load or render the template is only logged; the exception is still
            // returned with its UI message already set.
            log.error("03000001", "Fail to hanle exception!", e1);
        }
        catch (TemplateException e1) {
            log.error("03000001", "Fail to hanle exception!", e1);
        }
        
        return uiException;
    }
    
    /**
     * 构造Model
     * @param uiException
     *            作为Model的异常
     * @return 构造好的Model
     */
    private Map<String, Object> constructModel(UIException uiException) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("refId", uiException.getRefId());
        model.put("type", uiException.getTypeId());
        model.put("id", uiException.getId());
        DateTime datetime = DateTime.now();
        model.put("datetime", datetime.format("YYYY-MM-DD hh:mm:ss.ff"));
        model.put("description", uiException.getMessage());
        model.put("stackTrace", retrieveStackTrace(uiException));
        if (AuthenticationUtil.getUser() != null) {
            // loginId is put only when a user is logged in, so the template may see no such key.
            model.put("loginId", AuthenticationUtil.getUser().getUsername());
        }
        return model;
    }
    
    /**
     * 获取异常的stack trace
     * @param e
     *            异常对象
     * @return stack trace的字符串
     */
    private String retrieveStackTrace(Exception e) {
        StringBuilderWriter sw = new StringBuilderWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable cause = e.getCause();
        // The cause's trace is printed instead of the wrapper's when one exists, so a wrapped
        // exception shows where the original error was thrown.
        if (cause != null) {
            cause.printStackTrace(pw);
        }
        else {
            e.printStackTrace(pw);
        }
        // Closing the PrintWriter flushes its buffered text into the builder before toString reads
        // it.
        pw.close();
        sw.close();
        return sw.toString();
    }
    
    /**
     * 将抛出来的异常，统一转换为UIException。
     * @param e
     *            异常
     * @return 自定义异常
     */
    private UIException convertOrRetrieveUIException(Exception e) {
        UIException ex = null;
        // A UIException is reused unchanged, keeping its id and flags; any other exception becomes
        // the cause of a new UIException with a fixed id.
        if (e instanceof UIException) {
            ex = (UIException) e;
        }
        else {
            ex = new UIException("000001", e);
        }
        return ex;
    }
    
    /**
     * 获取UI抛出消息
     * @param uiException
     *            自定义异常
     * @return 画面弹出的消息
     */
    private String retrieveUiMessage(UIException uiException) {
        Throwable e = uiException.getCause();
        // Known action failures map to their own system messages; for a lock, the locking user's
        // name is filled into the message with String.format.
        if (e instanceof DocLockedByOthersException) {
            String sysMessage = String.format(getSystemMessage(DOC_LOCKED_MESSAGE_NUM), ((DocLockedByOthersException) e).getLockDocUserName());
            return sysMessage;
        }
        else if (e instanceof ActionDenyException) {
            return getSystemMessage(UIExceptionHandler.AUTH_ERR_MESSAGE_NUM);
        }
        else if (e instanceof ActionAuthorizationException) {
            return getSystemMessage(UIExceptionHandler.AUTH_ERR_MESSAGE_NUM);
        }
        else if (e instanceof DocNotLatestActionException) {
            return getSystemMessage(UIExceptionHandler.NOT_LATEST_ERR_MESSAGE_NUM);
        }
        else if (e instanceof IPChangeActionException) {
            return getSystemMessage(UIExceptionHandler.IP_CHANGE_DETECTED);
        }
        // Only unrecognised causes reach here; outside dev mode suppressPrompt is set, and the
        // generic message is still returned.
        if (!CbxUiUtils.isDevMode()) {
            uiException.setSuppressPrompt(true);
        }
        return getSystemMessage(UIExceptionHandler.GENERIC_ERR_MESSAGE_NUM);
    }
    
    private String getSystemMessage(String sysMsgId) {
        // Messages are looked up by id in the current UI locale.
        return SystemMessageManager.getInstance().getMessage(sysMsgId, CbxUiUtils.getCurrentLocale());
    }
}
