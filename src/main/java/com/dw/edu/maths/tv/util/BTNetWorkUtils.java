/*
 * Extends the core network utilities with a check that classifies a server result code as a
 * network failure.
 */
package com.dw.edu.maths.tv.util;

import com.dw.core.utils.NetWorkUtils;
import com.dw.edu.maths.tv.engine.ErrorCode;

public class BTNetWorkUtils extends NetWorkUtils {

    private static final String logTag = BTNetWorkUtils.class.getSimpleName();
    /**
     * 是否网络错误
     *
     * @param code 服务器返回的code
     * @return true 表示是网络错误(包括Boss后台的网络状态码)，false表示不是网络错误
     */
    public static boolean isNetworkError(int code) {
        boolean ret = false;
        // Only these three codes count; any other code, including success, returns false.
        if (ErrorCode.ERROR_NETWORK == code || ErrorCode.ERROR_TIMEOUT == code || ErrorCode.ERROR_UNKNOWN_HOST == code) {
            ret = true;
        }

        return ret;
    }

}
