/*
 * Base for managers that each own an RPC client created under a task name. init creates and
 * initializes the client; unInit and switchNetworkType do nothing if init never ran. cancelRequest
 * calls the client directly, so init must come first.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;

public class BaseMgr {
    private static final String TAG = "BaseMgr";
    protected com.dw.cloudcommand.CloudCommand mRPCClient;
    private String mTaskName;

    public BaseMgr(String task){
        mTaskName = task;
    }

    public void init(Context context){
        mRPCClient = new com.dw.cloudcommand.CloudCommand(mTaskName);
        mRPCClient.init(context);
    }
    public void unInit(){
        if(mRPCClient != null){
            mRPCClient.uninit();
        }
    }
    public void cancelRequest(int reqId){
        mRPCClient.cancel(reqId);
    }
    public void switchNetworkType(){
        if(mRPCClient != null){
            mRPCClient.switchNetworkType();
        }
    }
    /**
     * Empty hook that subclasses may override.
     */
    public void initContext(Context context){

    }
}
