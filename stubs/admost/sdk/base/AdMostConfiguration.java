package admost.sdk.base;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's configuration. The stand-in collects no data and shows no UI of its
 * own, so only the app id matters; the consent and warning settings change nothing.
 */
public class AdMostConfiguration {

    final String appId;

    AdMostConfiguration(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(Activity activity, String appId) {
            this.appId = appId;
        }

        public Builder setSubjectToGDPR(boolean subjectToGDPR) {
            return this;
        }

        public Builder setUserConsent(boolean userConsent) {
            return this;
        }

        public Builder setSubjectToCCPA(boolean subjectToCCPA) {
            return this;
        }

        public Builder showUIWarningsForDebuggableBuild(boolean show) {
            return this;
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration(appId);
        }
    }
}
