package com.dw.loghub.builder;

import android.text.TextUtils;

import com.dw.loghub.Constants;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds one log hit: the map that LogController.sendLog takes. The hit's fields (event id, page,
 * custom label) are keys of the map; its properties go into the map as one JSON object text under
 * "customData". build() adds the local time. A plain builder makes a custom event
 * ({@link #EVENT_ID_CUSTOM}); subclasses set their own event id.
 */
public class QbbBaseHitBuilder {

    /** Event id of a custom (labelled) event. */
    public static final String EVENT_ID_CUSTOM = "2000";
    /** Event id of a network request's hit. */
    public static final String EVENT_ID_NETWORK = "3000";

    /**
     * Properties are kept apart from the fields and serialised into one JSON value only in
     * build().
     */
    protected HashMap<String, String> map = new HashMap<>();
    protected HashMap<String, String> properties = new HashMap<>();

    public QbbBaseHitBuilder() {
        // A subclass sets its own id after this, replacing the custom id.
        eventId(EVENT_ID_CUSTOM);
    }

    /**
     * Sets the event id; an empty id is ignored.
     */
    public QbbBaseHitBuilder eventId(String uniqId) {
        // An empty id keeps the previous one, so an id that is already set is never cleared.
        if (map != null && !TextUtils.isEmpty(uniqId)) {
            map.put(Constants.EVENT_ID, uniqId);
        }
        return this;
    }

    /**
     * The page the event belongs to; null leaves it out.
     */
    public QbbBaseHitBuilder eventPage(String page) {
        putOrRemove(map, Constants.PAGE, page);
        return this;
    }

    public QbbBaseHitBuilder customLabel(String label) {
        putOrRemove(map, Constants.CUSTOMLABEL, label);
        return this;
    }

    /**
     * Sets one property; a null key is ignored and a null value removes the property.
     */
    public QbbBaseHitBuilder property(String key, String value) {
        if (key != null) {
            putOrRemove(properties, key, value);
        }
        return this;
    }

    /**
     * Sets each of the properties, as property(key, value) does.
     */
    public QbbBaseHitBuilder properties(Map<String, String> props) {
        if (props != null) {
            for (Map.Entry<String, String> entry : props.entrySet()) {
                property(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * A new map of the hit, stamped with the local time ("local_time", and "local_timestamp" in
     * epoch milliseconds, which the log store orders and deletes by). The builder can go on and
     * build again.
     */
    public HashMap<String, String> build() {
        // The hit is a copy, so the time stamps never enter the builder and a second build gets
        // fresh ones.
        HashMap<String, String> hit = new HashMap<>(map);
        long now = System.currentTimeMillis();
        // Both stamps come from the same instant, so they always agree.
        hit.put(Constants.LOCAL_TIMESTAMP, String.valueOf(now));
        // A new SimpleDateFormat each call, since one instance is not thread-safe; Locale.US keeps
        // the digits ASCII; the time is in the device's default zone.
        hit.put(Constants.LOCAL_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        // With no properties the key is left out entirely rather than sent as "{}".
        if (!properties.isEmpty()) {
            // HashMap order is not fixed, so the key order in the JSON text can vary, e.g.
            // {"Ok":"1","Host":"a"}.
            hit.put(Constants.CUSTOMDATA, new Gson().toJson(properties));
        }
        return hit;
    }

    private static void putOrRemove(Map<String, String> target, String key, String value) {
        if (value != null) {
            target.put(key, value);
        } else {
            target.remove(key);
        }
    }
}
