/*
 * Gathers device, network and app facts for log records and sends log payloads over HTTP.
 * postUploadJson asks buildSignedUrl for a query string of four parameters plus a signature, built
 * with a random nonce from getRandomString and double-decoded values, then POSTs the JSON body and
 * returns the response text or null. The network checks all read the active NetworkInfo from
 * ConnectivityManager; getNetType calls them in a fixed order and returns the first match. The
 * only shared state is one static Random, and most methods turn failures into null, false or a
 * default instead of throwing.
 */
package com.dw.loghub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.loghub.security.Sha1Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

public class LogHubUtil {

    /**
     * One generator serves every getRandomString call, so all nonces come from a single sequence
     * seeded when the class loads.
     */
    private static Random random = new Random();

    /**
     * Picks each character uniformly from a 62-character alphabet of letters and digits, so the
     * result needs no URL escaping. For example, length 32 makes 32 picks, each a nextInt(62)
     * index into base. A length of 0 or less gives an empty string.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns "" rather than defaultValue when the package lookup fails, and defaultValue when the
     * manifest has no meta-data (a null metaData bundle).
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(),
                PackageManager.GET_META_DATA);
            // Bundle.getString with a default also returns defaultValue when the key is absent or
            // mapped to null. The three possible outcomes are the stored string, defaultValue, or
            // "" from the catch below.
            return appInfo.metaData != null ? appInfo.metaData.getString(key, defaultValue) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null when the telephony service is missing or when any exception is thrown, such as
     * a SecurityException for a denied permission. The exception is only printed.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = null;
        String imei = null;

        try {
            tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * Follows the same null-on-failure contract as getIMEI, but reads the subscriber id instead of
     * the device id.
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = null;
        String imsi = null;

        try {
            tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi;
    }

    /**
     * Maps the SIM operator code when there is a network operator name; without one, and for codes
     * outside the listed ones, the result is null.
     */
    public static String getNetOperator(Context context) {
        TelephonyManager tm = null;
        String operator = null;

        try {
            tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null && !TextUtils.isEmpty(tm.getNetworkOperatorName())) {
                String simOperator = tm.getSimOperator();
                if (simOperator != null && simOperator.length() > 0) {
                    // Four exact codes map to three names, with 46000 and 46002 sharing one. The
                    // first equal check wins, and any other code, such as "46011", leaves operator
                    // null.
                    if (simOperator.equals("46000") || simOperator.equals("46002")) {
                        operator = "中国移动";
                    } else if (simOperator.equals("46001")) {
                        operator = "中国联通";
                    } else if (simOperator.equals("46003")) {
                        operator = "中国电信";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return operator;
    }

    /**
     * Encodes to UTF-8 bytes and decodes them back, which gives an equal string for well-formed
     * text; an unpaired surrogate comes back as '?'. A null str throws NullPointerException, which
     * is not caught here.
     */
    public static String toUtf8(String str) {
        String utf8 = null;
        try {
            utf8 = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return utf8;
    }

    /**
     * On HTTP 200 this returns the response body. It returns null for an empty log, an empty
     * signed URL, any other status code or any exception. usePortable only chooses which key
     * buildSignedUrl signs with.
     */
    public static String postUploadJson(String uploadUrl, String log, boolean usePortable) {
        BufferedReader reader = null;
        long startTime = 0L;
        try {
            if (TextUtils.isEmpty(log)) {
                return null;
            }
            // The signed URL is rebuilt on each call with a fresh timestamp and nonce, so every
            // request carries different query values.
            uploadUrl = buildSignedUrl(uploadUrl, usePortable);
            if (TextUtils.isEmpty(uploadUrl)) {
                DebugLogger.w("SignUrl = null");
                return null;
            }
            DebugLogger.d("SignUrl = " + uploadUrl);
            URL url = new URL(uploadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Waits up to 30 s to connect and up to 60 s for each read; a timeout throws and
            // control passes to the catch below.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // Content-length is the byte count of log in UTF-8, the charset the writer uses and the
            // header declares.
            connection.setRequestProperty("Content-length", String.valueOf(log.getBytes("UTF-8").length));
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");

            startTime = System.currentTimeMillis();
            outputStreamWriter.write(log);
            // The flush must come before getResponseCode, because that call sends the request and
            // blocks for the reply; writing to the body after it fails.
            outputStreamWriter.flush();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuffer = new StringBuilder();
                String line;
                // readLine drops line terminators, so a two-line reply "a" and "b" is returned as
                // "ab".
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                DebugLogger.d("UploadTask", "call upload API Success cost " + (System.currentTimeMillis() - startTime) + " ms");
                return result;
            } else {
                DebugLogger.d("UploadTask", "call upload API Fail cost " + (System.currentTimeMillis() - startTime) + " ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.w("UploadTask", "call upload API Error cost " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return null;
    }

    @Nullable
    private static String buildSignedUrl(String uploadUrl, boolean usePortable) {
        // An empty base URL yields null, which postUploadJson treats as a failure and logs as
        // "SignUrl = null".
        if (TextUtils.isEmpty(uploadUrl)) {
            return null;
        }
        // Milliseconds since the epoch, sent as a decimal string.
        long timestamp = new Date().getTime();
        // HashMap iteration order is unspecified, so the query parameters may appear in any order.
        // Only the signature input gets a fixed order, from the sort below.
        HashMap<String, Object> signParms = new HashMap<String, Object>();
        signParms.put("SDKVersionCode", 6);
        signParms.put("timestamp", String.valueOf(timestamp));
        signParms.put("appKey", "YOUR_APP_KEY");
        signParms.put("nonce_str", getRandomString(32));
        List<Object> urlValArr = new ArrayList<>();
        boolean isFirst = true;
        StringBuilder builderUrl = new StringBuilder(uploadUrl);
        for (Map.Entry<String, Object> entry : signParms.entrySet()) {
            // These guards skip null or empty entries. None of the four values set above is empty,
            // so the first pair gets '?' and the other three get '&', with values appended
            // unencoded.
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            String key = entry.getKey();
            String val = entry.getValue().toString();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                continue;
            }

            // Only values are collected for signing; the keys take no part in the signature.
            urlValArr.add(val);

            if (isFirst) {
                isFirst = false;
                builderUrl.append("?").append(key).append("=").append(val);
            } else {
                builderUrl.append("&").append(key).append("=").append(val);
            }
        }
        // String.compareTo compares character codes, so "6" sorts after "1234" because '6' > '1',
        // and uppercase letters sort before lowercase ones.
        Collections.sort(urlValArr, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return lhs.toString().compareTo(rhs.toString());
            }
        });
        String secualKey;
        StringBuilder stringBuilder = new StringBuilder();
        if (usePortable) {
            secualKey = "YOUR_PORTABLE_SECRET_KEY";
        } else {
            secualKey = "YOUR_SECRET_KEY";
        }
        // The signature input is key + sorted values + key. For example, with key K and values "6"
        // and "123", sorting gives "123", "6", and the text becomes K1236K.
        stringBuilder.append(secualKey);
        for (Object val : urlValArr) {
            // Decoding twice leaves letters and digits unchanged, so for the version, timestamp
            // and nonce the signed text matches what appears in the URL.
            stringBuilder.append(urlDecodeTwice(val.toString()));
        }
        stringBuilder.append(secualKey);
        String sign = stringBuilder.toString();
        try {
            // The bracketed text is passed to Sha1Util.calculateRFC2104HMAC together with the same
            // key that brackets it.
            sign = Sha1Util.calculateRFC2104HMAC(stringBuilder.toString(), secualKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sign is appended after the loop, so it is always the last query parameter.
        builderUrl.append("&").append("sign").append("=").append(sign);
        return builderUrl.toString();
    }

    /**
     * Decodes twice so that a value encoded twice ends up as plain text: "a%2520b" becomes
     * "a%20b", then "a b". Any exception, such as the invalid escape "%zz", yields null.
     */
    private static String urlDecodeTwice(String val) {
        try {
            return URLDecoder.decode(URLDecoder.decode(val, "utf-8"), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null or empty log or on any exception. Otherwise it gzips log.getBytes()
     * in the platform default charset and Base64-encodes the result with DEFAULT flags, which
     * insert line breaks, unlike the NO_WRAP encoding in GsonUtil.
     */
    public static String compressForGzip(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = null;
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(log.getBytes());
            // Closing the gzip stream writes the remaining deflate data and the gzip trailer;
            // taking the bytes before close would give a truncated stream.
            gzipOutputStream.close();
            byte[] arrayOfByte = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return Base64.encodeToString(arrayOfByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when an active network exists and reports isAvailable(). A missing service, no
     * active network, or any caught Exception or Error gives false.
     */
    public static boolean networkIsAvailable(Context context) {
        try {
            ConnectivityManager cmgr = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // 判断网络状况
            if (null != cmgr) {
                NetworkInfo info = cmgr.getActiveNetworkInfo();
                if (null != info && info.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (NoSuchMethodError e) {
            // NoSuchMethodError and NoSuchFieldError are Errors, not Exceptions, so catch
            // (Exception) alone would not stop them; catching them here keeps a missing platform
            // member from reaching the caller.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the asset "code.bt", joins its lines with no separator and parses the result as an
     * int, so lines "12" and "34" give 1234. If the asset cannot be opened, builder stays null and
     * 1000 is returned, the same as for an empty file. Text that is not a valid int throws
     * NumberFormatException, which is not caught.
     */
    public static int getChannel(Context context) {
        StringBuilder builder = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("code.bt");
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // The update clause appends the line read in the previous pass, so the loop breaks
                // on null before any null is appended.
                for (builder = new StringBuilder(); ; builder.append(line)) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                }
                inputStream.close();
            }
        } catch (IOException e) {

        }

        if (!TextUtils.isEmpty(builder)) {
            return Integer.valueOf(builder.toString()).intValue();
        } else {
            return 1000;
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: null context, no available network,
     * Wi-Fi, then 2G, 3G and 4G mobile subtypes. Anything else gives "UNKNOWN", including
     * non-mobile, non-Wi-Fi networks and mobile subtypes in none of the lists. Each check reads
     * the active network again, so a change between calls can mix states.
     */
    public static String getNetType(Context context) {
        if (null == context) {
            return "UNKNOWN";
        }
        if (!networkIsAvailable(context)) {
            return "NO NETWORK";
        }
        if (isWifi(context)) {
            return "WIFI";
        }
        if (is2GNetwork(context)) {
            return "2G";
        }
        if (is3GNetwork(context)) {
            return "3G";
        }
        if (is4GNetwork(context)) {
            return "4G";
        }

        return "UNKNOWN";
    }

    /**
     * Counts NETWORK_TYPE_UNKNOWN as 2G, so getNetType reports a mobile link with an unreported
     * subtype as "2G". Any non-mobile network gives false.
     */
    public static boolean is2GNetwork(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = networkInfo.getSubtype();
                        return subtype == TelephonyManager.NETWORK_TYPE_GPRS
                                || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                                || subtype == TelephonyManager.NETWORK_TYPE_CDMA
                                || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                                || subtype == TelephonyManager.NETWORK_TYPE_IDEN
                                || subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    }
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches nine mobile subtypes. A non-mobile network, an unlisted subtype or a failure gives
     * false.
     */
    public static boolean is3GNetwork(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = networkInfo.getSubtype();
                        return subtype == TelephonyManager.NETWORK_TYPE_UMTS
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                                || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                                || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                                || subtype == TelephonyManager.NETWORK_TYPE_HSPAP;
                    }
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only NETWORK_TYPE_LTE counts, so any other mobile subtype not in the 2G or 3G lists falls
     * through to "UNKNOWN" in getNetType.
     */
    public static boolean is4GNetwork(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = networkInfo.getSubtype();
                        return subtype == TelephonyManager.NETWORK_TYPE_LTE;
                    }
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the active network's type is TYPE_WIFI. It does not check availability, which
     * getNetType covers by calling networkIsAvailable first.
     */
    public static boolean isWifi(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
