/*
 * Base for the managers: it holds a CloudCommand client named by the task name, which init creates
 * and unInit releases. Subclasses send requests through mRPCClient, so init must come before any
 * request.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;

import com.dw.cloudcommand.CloudCommand;

/**
 * RPC命令基类
 *
 */
public class BaseMgr {

    private static final String TAG = BaseMgr.class.getSimpleName();

    protected CloudCommand mRPCClient;
    private String mTaskName;

    public BaseMgr(String taskName) {
        mTaskName = taskName;
    }

    public void init(Context context) {
        mRPCClient = new CloudCommand(mTaskName);
        mRPCClient.init(context);
    }

    public void initContext(Context context) {

    }

    /**
     * The null check lets this and unInit be called before init without effect.
     */
    public void switchNetworkType() {
        if (mRPCClient != null) {
            mRPCClient.switchNetworkType();
        }
    }

    public void unInit() {
        if (mRPCClient != null) {
            mRPCClient.uninit();
        }
    }

    public void cancelRequest(int requestId) {
        mRPCClient.cancel(requestId);
    }
}
