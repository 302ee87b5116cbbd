/* libbtime: the app's JNI request signer for com.dw.edu.maths.tv.engine.BTEngine. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Secret appended to the signed string; the API stand-in (stubs/api) uses the same value. */
#define SIGN_SECRET "qbb-maths-tv-sign"
/* Fixed 8-character key returned by native_getDesEncryptKey. */
#define DES_KEY "bT1m3k8y"

static char g_host[512];

/* Lowercase hex MD5 of the UTF-8 bytes of (s + SIGN_SECRET), via java.security.MessageDigest.
   Returns NULL with a pending Java exception on failure. */
static jstring sign_of(JNIEnv *env, jstring s) {
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, strCls, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jmethodID getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, mdCls, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "([B)[B");
    if (s == NULL) s = (*env)->NewStringUTF(env, "");
    jstring all = (*env)->CallObjectMethod(env, s, concat, (*env)->NewStringUTF(env, SIGN_SECRET));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray bytes = (*env)->CallObjectMethod(env, all, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray out = (*env)->CallObjectMethod(env, md, digest, bytes);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyte d[16];
    char hex[33];
    (*env)->GetByteArrayRegion(env, out, 0, 16, d);
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) d[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL Java_com_dw_edu_maths_tv_engine_BTEngine_native_1init(JNIEnv *env, jclass cls) {
    g_host[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_dw_edu_maths_tv_engine_BTEngine_native_1setHost(JNIEnv *env, jobject self, jstring host) {
    g_host[0] = '\0';
    if (host == NULL) return;
    const char *h = (*env)->GetStringUTFChars(env, host, NULL);
    if (h == NULL) return;
    snprintf(g_host, sizeof g_host, "%s", h);
    (*env)->ReleaseStringUTFChars(env, host, h);
}

JNIEXPORT jstring JNICALL Java_com_dw_edu_maths_tv_engine_BTEngine_native_1getSign(JNIEnv *env, jobject self, jstring url) {
    return sign_of(env, url);
}

JNIEXPORT jstring JNICALL Java_com_dw_edu_maths_tv_engine_BTEngine_native_1getSignedUrl(JNIEnv *env, jobject self, jstring url) {
    jstring sign = sign_of(env, url);
    if (sign == NULL) return NULL;
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, strCls, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring base = url != NULL ? url : (*env)->NewStringUTF(env, "");
    jstring withKey = (*env)->CallObjectMethod(env, base, concat, (*env)->NewStringUTF(env, "&sign="));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (*env)->CallObjectMethod(env, withKey, concat, sign);
}

JNIEXPORT jstring JNICALL Java_com_dw_edu_maths_tv_engine_BTEngine_native_1getDesEncryptKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, DES_KEY);
}
