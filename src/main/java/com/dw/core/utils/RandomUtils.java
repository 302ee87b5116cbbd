package com.dw.core.utils;

import com.dw.loghub.LogHubUtil;

public class RandomUtils {

    /**
     * A string of the given length of random letters and digits (loghub's generator), e.g. for a
     * request nonce.
     */
    public static String getRandomString(int length) {
        // Empty or negative lengths behave as LogHubUtil decides.
        return LogHubUtil.getRandomString(length);
    }
}
