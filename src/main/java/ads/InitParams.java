/*
 * Holder for the app id and channel given to initialization. Builder collects both, and build
 * copies them into a new instance, so later builder changes do not affect params already built;
 * unset fields stay null.
 */
package ads;

/**
 * Init Parameters
 */
public class InitParams {
    private String appId;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public String getChannel() { return channel; }

    /**
     * Builder to create {@link InitParams}.
     */
    public static class Builder {
        private String appId;
        private String channel;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public InitParams build() {
            InitParams params = new InitParams();
            params.appId = appId;
            params.channel = channel;
            return params;
        }
    }
}
