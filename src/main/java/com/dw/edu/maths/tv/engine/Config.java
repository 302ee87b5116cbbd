/*
 * Holds app-wide constants and getters: the app key and secret, avatar and crop size limits, JPEG
 * quality and the build's version name. The local-time methods keep no state: isLocalTimeCorrect
 * returns false and the two setters have no effect.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;

import com.dw.edu.maths.tv.BuildConfig;

/**
 * App参数配置（密钥，文件路径等）
 */
public class Config {
    public static final String APP_NAME = "qbb6.maths.tv.android";

    /**
     * Static and not final, so getAppKey and getAppSecret return whatever these fields hold at
     * call time.
     */
    public static String APP_KEY =   "YOUR_APP_KEY";
    public static String APP_SECRET =  "YOUR_APP_SECRET";

    public static final int MAX_AVATAR_WIDTH = 640;
    /**
     * Height follows width, so avatars are limited to a 640 by 640 square.
     */
    public static final int MAX_AVATAR_HEIGHT = MAX_AVATAR_WIDTH;
    public static final int AVATAR_JPG_QUALITY = 85;
    public static final int DEFAULT_MAX_CROP_PIC_WIDTH = 640;
    public static final int DEFAULT_MAX_CROP_PIC_HEIGHT = 640;

    public final String getAppSecret() {
        return APP_SECRET;
    }

    public Config(Context context) {
        super();
    }

    public String getAppKey() {
        return APP_KEY;
    }

    public String getClassName() {
        return "Btime.class";
    }

    public String getClassPath() {
        return "be1254op855";
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public boolean isLocalTimeCorrect() {
        return false;
    }

    public void setLocalTimeCorrect(boolean set) {
        return ;
    }

    public void setNeedShowAdjustTime(boolean isNeeded) {

    }
}
