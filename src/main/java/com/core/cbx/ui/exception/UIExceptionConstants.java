package com.core.cbx.ui.exception;

/**
 * UI异常的静态常量定义。
 */
public final class UIExceptionConstants {
    
    /**
     * UI异常的Type ID。
     */
    public static final String UI_EXCEPTION_TYPE = "03";
    
    /**
     * 异常处理类自己的处理异常的编码。
     */
    public static final String EXCEPTION_00004 = "000004";
    
    /**
     * 私有化构造方法，防止实例化。
     */
    private UIExceptionConstants() {
        // Do nothing
    }
}
