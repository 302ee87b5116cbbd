package com.dw.edu.maths.tv.util;

import com.google.gson.Gson;

/**
 * The app's Gson: createGson() is the request layer's (com.dw.core.utils.GsonUtil, Dates as epoch
 * milliseconds), so what the app stores reads back the way replies are read. createSimpleGson()
 * is a plain Gson for values that need no adapters.
 */
public class GsonUtil extends com.dw.core.utils.GsonUtil {

    private static Gson simpleGson;

    public static Gson createSimpleGson() {
        if (simpleGson == null) {
            simpleGson = new Gson();
        }
        return simpleGson;
    }
}
