// Stand-in for the RongCloud IM image message: an image address payload for the local chat store.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri remoteUri) {
        return new ImageMessage(remoteUri);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
