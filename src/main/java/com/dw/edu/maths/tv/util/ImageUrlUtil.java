package com.dw.edu.maths.tv.util;

import android.os.Bundle;

import com.dw.cloudcommand.CloudCommand;
import com.dw.edu.maths.dto.file.FileConfigRes;
import com.dw.edu.maths.tv.engine.BTEngine;

/**
 * Image address support: the file servers' configuration.
 */
public class ImageUrlUtil {

    /** The file API path of the file configuration (file types and file servers). */
    public static final String APIPATH_FILE_CONFIG_GET = "/file/config/get";

    private static CloudCommand sRPCClient;

    private ImageUrlUtil() {
    }

    /**
     * Requests the file configuration from the file host. The reply, a FileConfigRes, is posted on
     * the engine's message looper under {@link #APIPATH_FILE_CONFIG_GET}. Call on the main thread
     * after BTEngine is initialised.
     *
     * @return the request id
     */
    public static int getFileConfig() {
        if (sRPCClient == null) {
            sRPCClient = new CloudCommand("ImageUrlUtil");
            sRPCClient.init(BTEngine.singleton().getContext());
        }
        return sRPCClient.runGetHttps(APIPATH_FILE_CONFIG_GET, null, FileConfigRes.class,
                new CloudCommand.OnResponseListener() {
                    @Override
                    public void onResponse(int index, int result, Object retBody) {
                    }

                    @Override
                    public void afterResponse(int index, int result, Object retBody, Bundle bundle) {
                    }
                }, null);
    }
}
