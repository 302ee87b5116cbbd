/*
 * Keeps one shared engine per process that holds the application context, config, preference
 * manager, file cache and feature managers. Its class loads the btime native library, whose
 * methods set the host and produce signatures, signed URLs and a key. init must be called before
 * the getters, which return null until then. isAuth counts a stored non-empty token as being
 * authenticated.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.filecache.FileLocalCache;
import com.dw.edu.maths.tv.base.BTListenerMgr;
import com.dw.edu.maths.tv.base.MyApplication;
import com.dw.edu.maths.tv.engine.sp.SpMgr;
import com.dw.edu.maths.tv.util.BTDeviceInfoUtils;

public class BTEngine {
    private static final String TAG = "BTEngine";
    private int mAuthRequestId = 0;
    /**
     * volatile lets the double-checked lock in singleton publish a fully constructed engine to
     * other threads.
     */
    private static volatile BTEngine sEngine = null;
    private Context mContext;
    private Config mConfig;
    private SpMgr mSpMgr;
    private FileLocalCache mFileLocalCache;
    private UserMgr mUserMgr;
    private CourseMgr mCourseMgr;
    private AuthMgr mAuthMgr;
    private CloudCommand mCloudCommand;
    private CommonMgr mCommonMgr;
    public static final native void native_init();
    public final native void native_setHost(String host);
    public final native String native_getSign(String url);
    public final native String native_getSignedUrl(String url);
    public final native String native_getDesEncryptKey();

    /**
     * The outer null check skips locking once the engine exists; the inner check stops two threads
     * that both saw null from creating two engines.
     */
    public static BTEngine singleton(){
        if(sEngine == null){
            synchronized (BTEngine.class){
                if(sEngine == null){
                    sEngine = new BTEngine();
                }
            }
        }
        return sEngine;
    }
    private BTEngine(){

    }
    /**
     * unInit has an empty body, so this only drops the instance; the next singleton() call returns
     * a new engine whose managers stay null until init runs again.
     */
    public static void releaseSingleton(){
        sEngine.unInit();
        sEngine = null;
    }

    public void init(Context context){
        // Holds the application context rather than the caller's, since the engine lives as long
        // as the process.
        mContext = context.getApplicationContext();
        mConfig = new Config(mContext);
        mCloudCommand = new CloudCommand(null);
        mCloudCommand.init(mContext);
        mSpMgr = new SpMgr();
        mSpMgr.initContext(mContext);
        mFileLocalCache = new FileLocalCache();
        mCommonMgr = new CommonMgr();
        mCommonMgr.init(mContext);
        mUserMgr = new UserMgr();
        mUserMgr.init(mContext);
        mCourseMgr = new CourseMgr();
        mCourseMgr.init(mContext);
        mAuthMgr = new AuthMgr();
        mAuthMgr.init(mContext);
        // Must run after mSpMgr.initContext, because the native host is read from the launcher
        // preferences.
        native_setHost(mSpMgr.getLauncherSp().getHost(true));
        mCloudCommand = new CloudCommand(null);
        mCloudCommand.init(mContext);
    }

    public void unInit(){

    }

    public SpMgr getSpMgr() {
        return mSpMgr;
    }
    CloudCommand getCloudCommand() {
        return mCloudCommand;
    }

    public CourseMgr getCourseMgr() {
        return mCourseMgr;
    }
    public CommonMgr getCommonMgr() {
        return mCommonMgr;
    }
    public UserMgr getUserMgr() {
        return mUserMgr;
    }

    public AuthMgr getAuthMgr() {
        return mAuthMgr;
    }

    public FileLocalCache getFileLocalCache() {
        return mFileLocalCache;
    }

    public Config getConfig() {
        return mConfig;
    }

    public Context getContext(){
        return mContext;
    }


    /**
     * Creates the shared looper on first use, bound to MyApplication.mHandler, and keeps it in
     * BTListenerMgr's static field so later calls reuse it.
     */
    public BTMessageLooper getMessageLooper() {
        if (BTListenerMgr.mBTMessageLooper == null) {
            BTListenerMgr.mBTMessageLooper = new BTMessageLooper(MyApplication.mHandler);
        }
        return BTListenerMgr.mBTMessageLooper;
    }

    public boolean isAuth(){
        return !TextUtils.isEmpty(getSpMgr().getLauncherSp().getToken());
    }
    public void deleteAll(){
        // Only resets the stored auth request id to 0.
        mAuthRequestId = 0;
    }

    public int getChannel(){
        return BTDeviceInfoUtils.getChannel(mContext);
    }

    static {
        // Runs once when the class loads, so the library is loaded and native_init has run before
        // any native method is called.
        System.loadLibrary("btime");
        native_init();
    }
}
