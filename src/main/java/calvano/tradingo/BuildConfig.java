package calvano.tradingo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "calvano.tradingo.justrade";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "justrade";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "1.2.1";
}
