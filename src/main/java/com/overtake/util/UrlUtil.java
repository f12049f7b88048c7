package com.overtake.util;

import android.net.Uri;

import java.util.HashMap;

public class UrlUtil {

    /**
     * The query parameters of a URL, decoded; a URL without a query gives an empty map.
     */
    public static HashMap<String, String> getQueryParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" throw on getQueryParameterNames, so only hierarchical
        // ones are read.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
