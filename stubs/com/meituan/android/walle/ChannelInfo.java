// Stand-in for walle (not served): channel written into the package.
package com.meituan.android.walle;

/**
 * Lacks walle's getExtraInfo.
 */
public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
