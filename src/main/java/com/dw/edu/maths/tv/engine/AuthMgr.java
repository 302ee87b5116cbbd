/*
 * Builds and sends the device authentication request. It puts the device id, IMEI and MAC address
 * into the parameters, posts them over HTTPS to /auth/mathTV together with the device info, and
 * expects an AuthRes reply. The inherited init must have run so that mRPCClient exists.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dw.edu.maths.dto.auth.AuthRes;
import com.dw.edu.maths.tv.util.BTDeviceInfoUtils;

import java.util.HashMap;

public class AuthMgr extends BaseMgr {
    public AuthMgr(){
        super("RPC-CourseMgr");
    }
    /**
     * Returns the request id from the RPC client, which can be passed to cancelRequest.
     */
    public int doAuth(Context context){
        CloudCommand.OnResponseListener onResponseListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int reqId, int result, Object obj) {

            }

            @Override
            public void afterResponse(int reqId, int result, Object obj, Bundle bundle) {

            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        String key;
        key = BTDeviceInfoUtils.getUniqueDeviceId(context);
        // Each identifier is added only when non-empty, so a missing value leaves its key out of
        // the request entirely.
        if(!TextUtils.isEmpty(key))
            params.put("device", key);
        key = BTDeviceInfoUtils.getIMEI(context);
        if(!TextUtils.isEmpty(key))
            params.put("imeiCode", key);
        key = BTDeviceInfoUtils.getMacAddressNew(context);
        if(!TextUtils.isEmpty(key))
            params.put("macAddress", key);
        return mRPCClient.runPostHttps("/auth/mathTV", params, BTDeviceInfoUtils.getDeviceInfo(context), AuthRes.class, onResponseListener);
    }
}
