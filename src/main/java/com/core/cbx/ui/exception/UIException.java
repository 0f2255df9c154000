package com.core.cbx.ui.exception;

import com.core.cbx.common.exception.SystemRuntimeException;

/**
 * UI异常类
 */
public class UIException extends SystemRuntimeException {
    
    /**
    * message id 前两位的type ID
    */
    private static final String TYPE_ID = "03";
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8267654514215418390L;
    
    /**
     * 画面显示消息
     */
    private String uiMessage;
    
    /**
     * 已经提示到UI了，不需要弱国尝试UI提示。
     */
    private boolean suppressPrompt;
    
    /**
     * 构造方法。
     * @param id
     *            异常的消息ID。
     */
    public UIException(String id) {
        super(id);
    }
    
    /**
     * 构造方法
     * @param id
     *        错误ID
     * @param messageArgs
     *            替换消息参数
     */
    public UIException(String id, Object[] messageArgs) {
        super(id, messageArgs);
    }
    
    /**
     * 构造方法。
     * @param id
     *            异常的消息ID。
     * @param description
     *            异常的描述消息
     */
    public UIException(String id, String description) {
        super(id, description);
    }
    
    /**
     * 构造方法
     * @param id
     *            错误ID
     * @param messageArgs
     *            替换消息参数
     * @param description
     *            异常的描述
     */
    public UIException(String id, Object[] messageArgs, String description) {
        super(id, messageArgs, description);
    }
    
    /**
     * 构造方法。
     * @param id
     *            异常的消息ID。
     * @param cause
     *            异常的原因。
     */
    public UIException(String id, Throwable cause) {
        super(id, cause);
    }
    
    /**
     * 构造方法。
     * @param id
     *            异常的消息ID。
     * @param messageArgs
     *            替换消息参数
     * @param cause
     *            异常的原因。
     */
    public UIException(String id, Object[] messageArgs, Throwable cause) {
        super(id, messageArgs, cause);
    }
    
    /**
     * 构造方法。
     * @param id
     *            异常的消息ID。
     * @param description
     *            异常的描述消息
     * @param cause
     *            异常的原因。
     */
    public UIException(String id, String description, Throwable cause) {
        super(id, description, cause);
        // Unlike the other constructors, this one prints the cause's stack trace as soon as the
        // exception is built, so it expects a non-null cause.
        cause.printStackTrace();
    }
    
    /**
     * 构造方法
     * @param id
     *            错误ID
     * @param messageArgs
     *            替换消息参数
     * @param description
     *            异常的描述
     * @param cause
     *            异常的原因。
     */
    public UIException(String id, Object[] messageArgs, String description, Throwable cause) {
        super(id, messageArgs, description, cause);
    }
    
    /**
     * 获得Type ID
     * @return 返回"03".
     */
    protected String getTypeId() {
        // Two-digit type prefix of the message id; it has the same value as
        // UIExceptionConstants.UI_EXCEPTION_TYPE, but the two are separate literals, so change
        // both together.
        return TYPE_ID;
    }
    
    /**
     * @param uiMessage
     *            the uiMessage to set
     */
    public void setUiMessage(String uiMessage) {
        // Once this is non-blank, UIExceptionHandler.handle returns the exception as is, with no
        // message lookup and no logging.
        this.uiMessage = uiMessage;
    }
    
    /**
     * @return the uiMessage
     */
    public String getUiMessage() {
        return uiMessage;
    }
    
    /**
     * @return the suppressPrompt
     */
    public boolean isSuppressPrompt() {
        return suppressPrompt;
    }
    
    /**
     * @param suppressPrompt
     *            the suppressPrompt to set
     */
    public void setSuppressPrompt(boolean suppressPrompt) {
        // UIExceptionHandler sets this to true only for the generic fallback message, and only
        // when not in dev mode.
        this.suppressPrompt = suppressPrompt;
    }
    
}
