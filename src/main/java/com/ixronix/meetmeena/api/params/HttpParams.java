package com.ixronix.meetmeena.api.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of the API calls.
 */
public class HttpParams {

    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        return params;
    }

    /**
     * The common parameters and the id of the comic whose pages are wanted.
     */
    public static Map<String, String> dialogParams(String id) {
        Map<String, String> params = buildCommonParams();
        params.put("book_id", id);
        return params;
    }
}
