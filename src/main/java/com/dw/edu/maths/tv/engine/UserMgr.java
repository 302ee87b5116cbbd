/*
 * Reads and writes the current user's login flag, id and profile in the user preferences held by
 * BTEngine's SpMgr. It also sends the TV login check through the RPC client that BaseMgr.init sets
 * up. Login is stored inverted, as a logout flag.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.os.Bundle;

import com.dw.cloudcommand.CloudCommand;
import com.dw.edu.maths.dto.tvuser.MathTVCheckLoginRes;
import com.dw.edu.maths.dto.user.UserData;
import com.dw.edu.maths.tv.engine.sp.BaseMgr;

import java.util.HashMap;

public class UserMgr extends BaseMgr {

    /**
     * Avatar size bound in pixels and gender codes; none of them is read within this class.
     */
    public static final int MAX_AVATAR_WIDTH = 640;
    public static final int MAX_AVATAR_HEIGHT = 640;
    public static final String MALE = "m";// 男性
    public static final String FEMALE = "f";// 女性
    private Context mContext;

    public UserMgr() {
        super("RPC-UserMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;

    }

    @Override
    public void unInit() {
        super.unInit();
    }

    /**
     * True exactly when the stored logout flag is false; setLogin writes the inverse.
     */
    public boolean isLogin() {
        return !BTEngine.singleton().getSpMgr().getUserSp().isLogout();
    }

    public void setLogin(boolean isLogin) {
        BTEngine.singleton().getSpMgr().getUserSp().setLogout(!isLogin);
    }

    public long getUID() {
        return BTEngine.singleton().getSpMgr().getUserSp().getUserId();
    }

    public void setUID(long uid) {
        BTEngine.singleton().getSpMgr().getUserSp().setUserId(uid);
    }

    public UserData getUserData() {
        return BTEngine.singleton().getSpMgr().getUserSp().getUser();
    }


    // 获取跟踪信息
    public String getTrackInfo() {
        UserData user = BTEngine.singleton().getSpMgr().getUserSp().getUser();
        // Returns null when no user is stored instead of dereferencing it.
        return user == null ? null : user.getTrackinfo();
    }


    /**
     *  校验登录信息
     * @return
     */
    public int checkLogin(String tvToken) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestType, int errorCode, Object param) {

            }

            @Override
            public void afterResponse(int requestType, int errorCode, Object param, Bundle reserve) {

            }
        };

        // The token is sent as the tvToken query parameter; the returned handle can be passed to
        // cancelRequest.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tvToken",tvToken);
        return mRPCClient.runGetHttps("/user/login/mathTV/check",map,MathTVCheckLoginRes.class,listener,null);
    }

    public void deleteAll() {

    }

}
