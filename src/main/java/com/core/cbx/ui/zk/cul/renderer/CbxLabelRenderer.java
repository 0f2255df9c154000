/*
 * Contract for label renderers: render turns a label's raw value into display text, and
 * getLabelSclass names the style class to add, if any. The constants hold shared style class names
 * and the fully qualified renderer class names that the factory can instantiate by reflection.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;

public interface CbxLabelRenderer
{
    /**
     * Style class names returned by getLabelSclass of the matching renderers; the number and
     * decimal renderers share one.
     */
    public static final String NUMBER_LABEL_CLASS = "cbx-number-label-sclass";
    public static final String PATTERN_LABEL_CLASS = "cbx-pattern-label-sclass";
    public static final String DATE_LABEL_CLASS = "cbx-date-label-sclass";
    public static final String KEY_VALUE_LABEL_CLASS = "cbx-key-value-label-sclass";
    public static final String COMBO_LABEL_CLASS = "cbx-combo-label-sclass";

    /**
     * Used by the factory when no renderer class name is given.
     */
    public static final String DEFAULT_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer";
    public static final String COMBO_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer";
    public static final String DATE_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer";
    public static final String DATE_TIME_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxDateTimeLabelRenderer";
    public static final String KEY_VALUE_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer";
    public static final String NUMBER_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer";
    public static final String DECIMAL_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer";
    public static final String PATTERN_LABEL_RENDERER = "com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer";
    public static final String SELECTION_LABEL_RENDERER =
            "com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer";
    public static final String BOOLEAN_LABEL_RENDERER =
            "com.core.cbx.ui.zk.cul.renderer.CbxBooleanLabelRenderer";

    /**
     * Receives the label for its format and context, and returns the text to show.
     */
    public String render(CbxLabel label, Object value);

    /**
     * Returns a style class name, or null when no class is added.
     */
    public String getLabelSclass();
}
