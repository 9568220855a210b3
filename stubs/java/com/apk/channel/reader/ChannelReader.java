// Stand-in for the renamed APK channel reader (com.apk.channel.reader): the distribution channel marked in the
// installed APK by an entry "META-INF/channel_<name>" (the name is the channel); null when the APK has no such
// entry or cannot be read.
package com.apk.channel.reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    private static final String MARKER_PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apk)) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(MARKER_PREFIX) && name.length() > MARKER_PREFIX.length()) {
                    return name.substring(MARKER_PREFIX.length());
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                    // read-only; nothing to lose
                }
            }
        }
    }
}
