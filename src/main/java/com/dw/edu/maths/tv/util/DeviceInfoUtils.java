package com.dw.edu.maths.tv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device identifiers and network facts. Each getter returns null when the value is not available
 * (no permission, no such hardware, or the system hides it).
 */
public class DeviceInfoUtils {

    /** What Android reports instead of the real MAC address since 6.0. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    protected DeviceInfoUtils() {
    }

    /**
     * The telephony device id (IMEI or MEID); needs READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return null;
        }
        try {
            return emptyToNull(tm.getDeviceId());
        } catch (Exception e) {
            // SecurityException without the permission, or for apps from Android 10 on.
            return null;
        }
    }

    /**
     * The IMEI; needs READ_PHONE_STATE. Before Android 8.0 this is the telephony device id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return emptyToNull(tm.getImei());
            }
            return emptyToNull(tm.getDeviceId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The MAC address, "aa:bb:cc:dd:ee:ff" in lower case: the Wi-Fi interface's, else the wired
     * one's (TV boxes), else what WifiManager reports unless it is the hidden placeholder.
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddressNew(Context context) {
        for (String name : new String[]{"wlan0", "eth0"}) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                String mac = ni != null ? formatMac(ni.getHardwareAddress()) : null;
                if (mac != null) {
                    return mac;
                }
            } catch (Exception e) {
                // Try the next source.
            }
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            if (!TextUtils.isEmpty(mac) && !HIDDEN_MAC.equals(mac)) {
                return mac.toLowerCase();
            }
        } catch (Exception e) {
            // Not available.
        }
        return null;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback.
     */
    public static String getIPAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Not available.
        }
        return null;
    }

    /**
     * The mobile network operator's name, else the SIM operator code (MCC and MNC).
     */
    public static String getNetOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return null;
        }
        try {
            String operator = tm.getNetworkOperatorName();
            if (TextUtils.isEmpty(operator)) {
                operator = tm.getSimOperator();
            }
            return emptyToNull(operator);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    private static String formatMac(byte[] address) {
        if (address == null || address.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        String mac = sb.toString();
        return HIDDEN_MAC.equals(mac) ? null : mac;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
