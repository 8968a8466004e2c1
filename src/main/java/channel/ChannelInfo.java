/*
 * Holds one channel string fixed at construction. ChannelReader passes null when the JSON has no
 * channel key.
 */
package channel;

/**
 * The distribution channel written into the APK.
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
