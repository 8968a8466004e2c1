/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): a challenge's settings, made
 * with its builder.
 */
package com.hcaptcha.sdk;

public class HCaptchaConfig {

    private String siteKey;
    private HCaptchaSize size = HCaptchaSize.INVISIBLE;
    private boolean loading = true;
    private boolean hideDialog;
    private long tokenExpiration = 120;
    private boolean resetOnTimeout;
    private boolean diagnosticLog;

    public static Builder builder() {
        return new Builder();
    }

    public String getSiteKey() {
        return siteKey;
    }

    public static class Builder {
        private final HCaptchaConfig config = new HCaptchaConfig();

        public Builder siteKey(String siteKey) {
            config.siteKey = siteKey;
            return this;
        }

        public Builder size(HCaptchaSize size) {
            config.size = size;
            return this;
        }

        public Builder loading(boolean loading) {
            config.loading = loading;
            return this;
        }

        public Builder hideDialog(boolean hideDialog) {
            config.hideDialog = hideDialog;
            return this;
        }

        public Builder tokenExpiration(long tokenExpiration) {
            config.tokenExpiration = tokenExpiration;
            return this;
        }

        public Builder resetOnTimeout(boolean resetOnTimeout) {
            config.resetOnTimeout = resetOnTimeout;
            return this;
        }

        public Builder diagnosticLog(boolean diagnosticLog) {
            config.diagnosticLog = diagnosticLog;
            return this;
        }

        public HCaptchaConfig build() {
            return config;
        }
    }
}
