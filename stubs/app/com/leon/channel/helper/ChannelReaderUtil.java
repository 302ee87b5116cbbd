// Stand-in for the channel library's reader (com.leon.channel), which is not served here; it reads
// the channel a package can carry in plain places instead of the library's signing-block format.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the distribution channel of the installed package.
 */
public class ChannelReaderUtil {

    /** Meta-data key, and the name of the APK entry, that hold the channel. */
    public static final String CHANNEL_KEY = "channel";
    private static final String CHANNEL_ENTRY = "META-INF/" + CHANNEL_KEY;
    private static final String CHANNEL_ENTRY_PREFIX = CHANNEL_ENTRY + "_";

    private ChannelReaderUtil() {
    }

    /**
     * The channel the installed package carries, from the first of: the APK entry
     * META-INF/channel (its first line), an APK entry named META-INF/channel_&lt;channel&gt;, the
     * application meta-data "channel". Empty when the package carries none.
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        String channel = readFromApk(context.getApplicationInfo());
        if (channel.isEmpty()) {
            channel = readFromMetaData(context);
        }
        return channel;
    }

    private static String readFromApk(ApplicationInfo info) {
        if (info == null || info.sourceDir == null) {
            return "";
        }
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            ZipEntry entry = apk.getEntry(CHANNEL_ENTRY);
            if (entry != null) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(apk.getInputStream(entry), StandardCharsets.UTF_8))) {
                    String line = reader.readLine();
                    return line == null ? "" : line.trim();
                }
            }
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY_PREFIX) && name.length() > CHANNEL_ENTRY_PREFIX.length()) {
                    return name.substring(CHANNEL_ENTRY_PREFIX.length()).trim();
                }
            }
        } catch (Exception e) {
            // No readable APK (as on a host): no channel from it.
        }
        return "";
    }

    private static String readFromMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(CHANNEL_KEY) : null;
            return value == null ? "" : String.valueOf(value).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
