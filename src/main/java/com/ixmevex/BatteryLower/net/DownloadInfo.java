package com.ixmevex.BatteryLower.net;

/**
 * Plain holder for a download's tag, local path and url. Fields are package-visible so the net
 * package fills them directly.
 */
public final class DownloadInfo {
    String tag;
    String path;
    String url;

    public final String getPath() {
        return path;
    }

    public final String getUrl() {
        return url;
    }
}
