package com.dw.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dw.loghub.LogHubUtil;

/**
 * Network state of the active connection. The availability and 2G/3G/4G checks are loghub's
 * (LogHubUtil); this adds the connection type.
 */
public class NetWorkUtils {

    public static boolean networkIsAvailable(Context context) {
        return LogHubUtil.networkIsAvailable(context);
    }

    /**
     * True when the active network is available and of the given ConnectivityManager type, e.g.
     * ConnectivityManager.TYPE_WIFI (1).
     */
    public static boolean networkIsAvailable(Context context, int type) {
        // Both must hold: an available network and an active type equal to type.
        return networkIsAvailable(context) && getNetworkType(context) == type;
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1 when
     * there is none.
     */
    public static int getNetworkType(Context context) {
        try {
            // Looks the service up through the application context, whatever context was passed.
            ConnectivityManager cmgr = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cmgr != null) {
                NetworkInfo info = cmgr.getActiveNetworkInfo();
                if (info != null) {
                    return info.getType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 for no service, no active network, or an exception.
        return -1;
    }

    public static boolean is2GNetwork(Context context) {
        return LogHubUtil.is2GNetwork(context);
    }

    public static boolean is3GNetwork(Context context) {
        return LogHubUtil.is3GNetwork(context);
    }

    public static boolean is4GNetwork(Context context) {
        return LogHubUtil.is4GNetwork(context);
    }
}
