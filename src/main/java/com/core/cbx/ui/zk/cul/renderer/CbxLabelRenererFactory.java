/*
 * Creates label renderers from class names, through one shared factory instance kept in a lazily
 * initialized holder class.
 */
package com.core.cbx.ui.zk.cul.renderer;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

public class CbxLabelRenererFactory {
    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance.
     */
    static final class SingltonHolder {
        static CbxLabelRenererFactory instance = new CbxLabelRenererFactory();

        private SingltonHolder() {

        }
    }

    public static CbxLabelRenererFactory getInstance() {
        return SingltonHolder.instance;
    }

    public CbxLabelRenderer getRender(String fullClassName) throws Exception {
        String className = fullClassName;
        if (StringUtils.isEmpty(fullClassName)) {
            className = CbxLabelRenderer.DEFAULT_RENDERER;
        }
        // Each call builds a new renderer through its public no-arg constructor; an unknown class,
        // a class that is not a renderer, or a failing constructor reaches the caller as an
        // exception.
        CbxLabelRenderer render = (CbxLabelRenderer) ClassUtils.getClass(className).newInstance();

        return render;
    }
}
