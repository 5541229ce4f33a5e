package common;

/**
 * The device session that the splash fills: this device's MAC, the playlist account's user and
 * expiry, and whether the playlist is an Xtream one (needed by the download dialogs).
 */
public final class AppState {
    public static final AppState current = new AppState();
    public String mac = "";
    public String userNameValue = "";
    public String expiry = "";
    public String expiryLong = "";
    public boolean authenticated;
}
