/*
 * Adds URL parameter helpers on top of the core URI utilities. They double percent-encode and
 * double decode a single value, and parse a URL's query into a map from which a non-zero width and
 * height pair can be read.
 */
package com.dw.edu.maths.tv.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.dw.core.utils.UriUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BTUriUtils extends UriUtils {

    // encodes the value twice
    public static String paramURIEncode(String par) {
        String res = null;

        // Two passes turn a space into "+" and then "%2B"; paramURIDecode undoes both. Any
        // exception, such as one from a null input, leaves the result null.
        try {
            res = URLEncoder.encode(par, "utf-8");
            res = URLEncoder.encode(res, "utf-8");
        } catch (Exception e) {
        }


        return res;
    }

    // decodes the value twice
    public static String paramURIDecode(String par) {
        String res = null;

        // Decoding "a%2Bb" gives "a+b" and then "a b"; any failure returns null.
        try {
            String decodedOnce = URLDecoder.decode(par, "utf-8");
            res = URLDecoder.decode(decodedOnce, "utf-8");
        } catch (Exception e) {
        }



        return res;
    }

    /**
     * 返回所有URL query parameters
     *
     * @return null表示URL为空或者URL解析失败
     */
    @Nullable
    public static Map<String, String> parseParams(String encodedUrl) {
        if (TextUtils.isEmpty(encodedUrl)) {
            return null;
        }

        try {
            // Uri.getQueryParameter returns values already decoded and gives the first value for a
            // repeated name. A URL without a query yields an empty map, not null.
            Map<String, String> paramsMap = new HashMap<>();
            Uri uri = Uri.parse(encodedUrl);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null) {
                for (String paramName : params) {
                    if (paramName != null) {
                        String value = uri.getQueryParameter(paramName);
                        if (value != null) {
                            paramsMap.put(paramName, value);
                        }
                    }
                }
            }
            return paramsMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回数组:长度为2, 第一个元素是宽度px, 第二个元素是高度px
     *
     * @return null解析失败或没有 "qbbWidth" "qbbHeight"
     * /!\ never: 0wdith (or 0height)
     */
    @Nullable
    @Size(value = 2)
    public static int[] parseWidthAndHeight(String encodedUrl) {
        int[] result = null;

        Map<String, String> params = parseParams(encodedUrl);
        if (params != null) {
            String wStr = params.get("qbbWidth");
            String hStr = params.get("qbbHeight");
            // A missing parameter reaches Integer.valueOf as null and throws
            // NumberFormatException, which leaves the result null. A query such as
            // qbbWidth=640&qbbHeight=0 also gives null, while negative numbers pass.
            try {
                int width = Integer.valueOf(wStr);
                int height = Integer.valueOf(hStr);
                if (width != 0 && height != 0) {
                    result = new int[]{width, height};
                }
            } catch (NumberFormatException ignore) {
            }
        }

        return result;
    }
}
