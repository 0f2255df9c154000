/*
 * Holds a single shared table that maps the size keys XS to XXL onto fixed widths, reached through
 * getInstance. The table is filled once, in the private constructor, when the holder class first
 * creates the instance. getWidth falls back to the M width for any key it does not know.
 */
package com.core.cbx.ui.zk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面項目幅処理のヘルパークラス.
 */
public final class FormFieldSizeUtil {
    /** 項目幅(XS). */
    public static final String SIZE_XS = "XS";
    /** 項目幅(S). */
    public static final String SIZE_S = "S";
    /** 項目幅(M). */
    public static final String SIZE_M = "M";
    /** 項目幅(L). */
    public static final String SIZE_L = "L";
    /** 項目幅(XL). */
    public static final String SIZE_XL = "XL";
    /** 項目幅(XXL). */
    public static final String SIZE_XXL = "XXL";

    /** 項目幅定義. */
    private final Map<String, Integer> sizeWidths = new HashMap<String, Integer>();

    /**
     * コンストラクター.
     */
    private FormFieldSizeUtil() {
        // Widths grow from 35 for XS up to 525 for XXL, and M (105) is the default that getWidth
        // uses.
        sizeWidths.put(SIZE_XS, 35);
        sizeWidths.put(SIZE_S, 70);
        sizeWidths.put(SIZE_M, 105);
        sizeWidths.put(SIZE_L, 175);
        sizeWidths.put(SIZE_XL, 280);
        sizeWidths.put(SIZE_XXL, 525);
    }

    // シングルトンパターン.
    /**
     * Singleton Holder.
     */
    static class SingletonHolder {
        /** インスタンス. */
        static FormFieldSizeUtil instance = new FormFieldSizeUtil();
    }

    /**
     * マネージャ取得。
     *
     * @return マネージャ
     */
    public static FormFieldSizeUtil getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation ensures
        // that only one instance is built.
        return SingletonHolder.instance;
    }

    /**
     * サイズキーより項目幅定義を取得.
     *
     * @param size
     *            サイズキー
     * @return 項目幅定義
     */
    public int getWidth(final String size) {
        // An unknown or null key gives the M width: getWidth("XXS") returns 105.
        return sizeWidths.containsKey(size) ? sizeWidths.get(size) : sizeWidths.get(SIZE_M);
    }
}
