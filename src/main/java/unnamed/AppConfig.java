package unnamed;

/**
 * The suite's JAD properties, written by the MIDlet at start-up and read by the texts and the ads
 * request.
 */
public final class AppConfig {

    /**
     * All fields stay null, or 0, until the MIDlet assigns them.
     */
    public static String appVersion;
    public static String vendor;
    public static String appName;
    public static String smId;
    public static String stats;
    public static String iof;
    public static int smIdNumber;
}
