package com.core.cbx.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the query part of URLs.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * @return "?k1=v1&k2=v2" with keys and values URL-encoded; "" for no parameters.
     */
    public static String toUrlString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
