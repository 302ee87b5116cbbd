/*
 * Gathers identifiers and device, screen, network and channel details. getDeviceInfo fills one
 * shared DeviceInfo with the fixed fields on its first call and refreshes orientation, network,
 * MAC, IP and operator on every call, so all callers hold the same object as it changes.
 * getUniqueDeviceId and getChannel are separate lookups, and getChannel also caches its result
 * once the text parses.
 */
package com.dw.edu.maths.tv.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dw.core.utils.ScreenUtils;
import com.dw.edu.maths.dto.device.DeviceInfo;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.leon.channel.helper.ChannelReaderUtil;

import java.util.UUID;

public class BTDeviceInfoUtils extends DeviceInfoUtils {
	private static DeviceInfo deviceInfoCache;
	/**
	 * -1 means no channel has parsed yet; an empty or unparsable read leaves it at -1, so the next
	 * call reads again.
	 */
	private static int cachedChannel = -1;

	/**
	 * Fallback chain: the device id, else the MAC with colons turned to dashes (01:23 becomes
	 * 01-23), else the persisted UUID, else a new random UUID saved to persistent prefs so later
	 * calls return the same one.
	 */
	public static String getUniqueDeviceId(Context context) {
		String uuid = getDeviceId(context);
		if (TextUtils.isEmpty(uuid)) {
			String macAddress = getMacAddressNew(context);
			if (TextUtils.isEmpty(macAddress)) {
				uuid = BTEngine.singleton().getSpMgr().getPersistSp().getDeviceUuid();
				if (TextUtils.isEmpty(uuid)) {
					uuid = UUID.randomUUID().toString();
					BTEngine.singleton().getSpMgr().getPersistSp().setDeviceUuid(uuid);
				}
			} else {
				uuid = macAddress.replaceAll(":", "-");
			}
		}
		return uuid;
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		if (context == null) {
			return null;
		}

		// Built only while the cache is empty, so size, model, channel, ids and device type keep
		// their first-call values; a null context has already returned null.
		if (deviceInfoCache == null) {
			deviceInfoCache = new DeviceInfo();

			// first time init
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			deviceInfoCache.setDW(dm.widthPixels);
			deviceInfoCache.setDH(dm.heightPixels);

			deviceInfoCache.setModel(Build.MODEL);
			deviceInfoCache.setVersion(Build.VERSION.RELEASE);
			deviceInfoCache.setOS("android");

			deviceInfoCache.setChannel(getChannel(context));

			deviceInfoCache.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			deviceInfoCache.setImeiCode(getIMEI(context));
			deviceInfoCache.setBrand(Build.BRAND);
			deviceInfoCache.setScreenWidth(dm.widthPixels);
			deviceInfoCache.setScreenHeight(dm.heightPixels);
			deviceInfoCache.setPixelRatio(dm.densityDpi);
			int deviceType = ScreenUtils.isTablet(context) ? 1 : 0;
			deviceInfoCache.setDeviceType(deviceType);
		}

		int orientation = 0; // 0-undefined, 1-portrait, 2-landscape
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 2;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		}
		deviceInfoCache.setOrientation(orientation); // 实时变化

		// network
		int networkCode = 0; // 0-invalid, 1-wifi, 2-2g, 3-3g, 4-4g
		// Checks run in this order and the first match wins; if none match, 0 is sent.
		if (BTNetWorkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
			networkCode = 1;
		} else if (BTNetWorkUtils.is2GNetwork(context)) {
			networkCode = 2;
		} else if (BTNetWorkUtils.is3GNetwork(context)) {
			networkCode = 3;
		} else if (BTNetWorkUtils.is4GNetwork(context)) {
		    networkCode = 4;
        }
		deviceInfoCache.setNetwork(networkCode);

		// mac address
		String macAddress = getMacAddressNew(context);
		// An empty result skips the setter, so the cache keeps any MAC or IP from an earlier call.
		if (!TextUtils.isEmpty(macAddress)) {
			deviceInfoCache.setMacAddress(macAddress.toUpperCase());
		}

		// ip address
		String ipAddr = getIPAddress(context.getApplicationContext());
		if (!TextUtils.isEmpty(ipAddr)) {
			deviceInfoCache.setIpHost(ipAddr);
		}

		deviceInfoCache.setNetOperator(getNetOperator(context));

		return deviceInfoCache;
	}

	public static int getChannel(Context context) {
		if (cachedChannel != -1) {
			return cachedChannel;
		}
		String channelTxt = ChannelReaderUtil.getChannel(context.getApplicationContext());
		// 39001 is returned when the text is empty or not an integer, and it is not cached.
		// Example: text "12345" yields 12345, which is stored for later calls.
		int channel = 39001;
		if (!TextUtils.isEmpty(channelTxt)) {
			try {
				channel = Integer.valueOf(channelTxt);
				cachedChannel = channel;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return channel;
	}

	/**
	 * 是否可复用旧的bitmap
	 */
	public static boolean reuseBitmap() {
		return !isHuawei();
	}
}
