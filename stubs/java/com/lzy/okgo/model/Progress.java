// Stand-in for the OkGo 3.x HTTP wrapper: transfer progress of a download.
package com.lzy.okgo.model;

public class Progress {
    public String url;
    public String fileName;
    public String filePath;
    /** Bytes transferred so far. */
    public long currentSize;
    /** Total bytes, or -1 when the server sent no length. */
    public long totalSize;
    /** currentSize / totalSize in 0..1 (0 while the total is unknown). */
    public float fraction;

    @Override
    public String toString() {
        return "Progress{url=" + url + ", filePath=" + filePath + ", " + currentSize + "/" + totalSize + "}";
    }
}
