package com.ixmevex.BatteryLower.net;

/**
 * Plain holder for a proxy's host and port. Fields are package-visible so the net package fills
 * them directly.
 */
public final class ProxyInfo {
    String host;
    String port;

    public final String getHost() {
        return host;
    }

    public final String getPort() {
        return port;
    }
}
