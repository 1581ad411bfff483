package admost.sdk.listener;

/**
 * Stand-in for the ad SDK's init listener: only the methods AdMostExt overrides.
 */
public interface AdMostInitListener {
    void onInitCompleted();
    void onInitFailed(int errorCode);
}
