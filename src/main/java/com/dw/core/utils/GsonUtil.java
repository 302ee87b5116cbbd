package com.dw.core.utils;

/**
 * The Gson for requests and replies: the one loghub's GsonUtil builds, which reads and writes
 * Date as epoch milliseconds (the server's serverTime) and byte[] as Base64. Use createGson().
 */
public class GsonUtil extends com.dw.loghub.GsonUtil {
}
