/*
 * Runs common server calls through mRPCClient from BaseMgr and keeps their results: relationship
 * codes from the client config go into SettingSp, and the TV QR code URLs go into an in-memory map
 * read by getConfigUrl. Each request method returns the int that runGetHttps or runPostHttps
 * returns, and its listener handles the response; getConfigUrl returns null until getQRCode's
 * response has arrived.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dw.edu.maths.dto.auc.AucRes;
import com.dw.edu.maths.dto.commons.ClientConfigRes;
import com.dw.edu.maths.dto.commons.ICommons;
import com.dw.edu.maths.dto.course.tv.MathTVClientConfig;
import com.dw.edu.maths.dto.course.tv.MathTVClientConfigRes;
import com.dw.edu.maths.tv.engine.sp.SettingSp;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class CommonMgr extends BaseMgr {

    public static final int COMMON_NO = 0;
    public static final int  COMMON_YES = 1;

    private static final String FEEDBACK_SEPARATOR = "%";
    /**
     * Keyed by APP_DOWN_URL and WEIXIN_URL; the concurrent map lets the response listener write
     * while getConfigUrl callers read from other threads.
     */
    private ConcurrentHashMap<String, String> urlMap = new ConcurrentHashMap<>();

    CommonMgr() {
        super("CommonMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void unInit() {
        super.unInit();

    }

    /**
     * True only when cmd ends with "true" (String.valueOf(Boolean.TRUE)), case-sensitively; e.g.
     * "x|true" gives true, while "x|TRUE", null and "" give false.
     */
    public static boolean needAuc(final String cmd){
        if(TextUtils.isEmpty(cmd)) {
            return false;
        }
        if(cmd.endsWith(String.valueOf(Boolean.TRUE))) {
            return true;
        }
        return false;
    }

    /**
     * Posts the url over https to /auc/geturl with an AucRes response type; both listener methods
     * are empty, so this listener ignores the result.
     */
    public int getAucUrl(String url) {
        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("url", url);
        com.dw.cloudcommand.CloudCommand.OnResponseListener listener = new com.dw.cloudcommand.CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int cmd, int rc, Object res) {

            }

            @Override
            public void afterResponse(int cmd, int rc, Object res, Bundle attach) {

            }
        };
        return mRPCClient.runPostHttps("/auc/geturl", params, null,
                AucRes.class, listener);
    }

    public int refreshGetClientConfig() {
        com.dw.cloudcommand.CloudCommand.OnResponseListener listener = new com.dw.cloudcommand.CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int cmd, int rc, Object data) {

            }

            @Override
            public void afterResponse(int cmd, int rc, Object data, Bundle attach) {
                // Only a successful response (rc 0) is applied, and only in afterResponse.
                if (rc == 0) {
                    onConfigGet((ClientConfigRes)data);
                }
            }
        };

        return mRPCClient.runGetHttps("/edu/common/client/config/get", null,
                ClientConfigRes.class, listener, null);
    }

    /**
     * A null config or a null relationship code list leaves the stored list unchanged.
     */
    private void onConfigGet(ClientConfigRes configRes) {
        if (configRes != null) {
            SettingSp settingSp = BTEngine.singleton().getSpMgr().getSettingSp();
            if (configRes.getRelationShipCodes() != null) {
                settingSp.setRelationshipList(configRes.getRelationShipCodes());
            }
        }
    }

    public int getQRCode() {
        com.dw.cloudcommand.CloudCommand.OnResponseListener listener = new com.dw.cloudcommand.CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int cmd, int rc, Object data) {
                // A failed response, a missing config or an empty QR code URL keeps any value
                // already in urlMap.
                if(rc == 0) {
                    MathTVClientConfigRes clientConfigRes = (MathTVClientConfigRes) data;
                    if(clientConfigRes.getMathTVClientConfig() != null) {
                        MathTVClientConfig config = clientConfigRes.getMathTVClientConfig();
                        if(!TextUtils.isEmpty(config.getAppDownloadQRCode())) {
                            urlMap.put(APP_DOWN_URL, config.getAppDownloadQRCode());
                        }
                        if(!TextUtils.isEmpty(config.getWeixinOffiaccountQRCode())) {
                            urlMap.put(WEIXIN_URL, config.getWeixinOffiaccountQRCode());
                        }
                    }
                }
            }

            @Override
            public void afterResponse(int cmd, int rc, Object data, Bundle attach) {

            }
        };

        return mRPCClient.runGetHttps(ICommons.APIPATH_EDU_COMMON_TV_CLIENT_CONFIG_GET, null,
                MathTVClientConfigRes.class, listener, null);
    }

    /**
     * Returns null for unknown keys or before getQRCode's response has been handled.
     */
    public String getConfigUrl(String key) {
        return urlMap.get(key);
    }

    public static final String APP_DOWN_URL = "app_url";
    public static final String WEIXIN_URL = "weixin_offiaccount_url";

    public void deleteAll() {
    }
}
