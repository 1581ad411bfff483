package admost.sdk.listener;

/**
 * Stand-in for the ad SDK's ad listener: only the methods AdMostExt overrides.
 */
public interface AdMostAdListener {
    void onStatusChanged(int status);
    void onReady(String zoneId, int network);
    void onShown(String zoneId);
    void onFail(int errorCode);
    void onComplete(String zoneId);
    void onDismiss(String zoneId);
    void onClicked(String zoneId);
}
