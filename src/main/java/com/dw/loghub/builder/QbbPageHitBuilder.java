package com.dw.loghub.builder;

import com.dw.loghub.Constants;

/**
 * The hit of one page shown ({@link #EVENT_ID_PAGE}): the page, the page shown before it
 * ("referPage") and how long it was shown in milliseconds ("pageTime").
 */
public class QbbPageHitBuilder extends QbbBaseHitBuilder {

    /** Event id of a page's hit. */
    public static final String EVENT_ID_PAGE = "1000";
    public static final String REFER_PAGE = "referPage";

    public QbbPageHitBuilder(String pageName) {
        eventId(EVENT_ID_PAGE);
        eventPage(pageName);
    }

    /**
     * The page shown before; null leaves it out.
     */
    public QbbPageHitBuilder referPageName(String referPageName) {
        if (referPageName != null) {
            // referPage is a field of the hit, not a property, so it is not inside customData.
            map.put(REFER_PAGE, referPageName);
        } else {
            map.remove(REFER_PAGE);
        }
        return this;
    }

    public QbbPageHitBuilder duration(long duration) {
        // pageTime is also a field of the hit, in milliseconds.
        map.put(Constants.PAGETIME, String.valueOf(duration));
        return this;
    }
}
