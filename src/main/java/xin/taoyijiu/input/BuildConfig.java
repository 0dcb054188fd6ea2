package xin.taoyijiu.input;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "xin.taoyijiu.input";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "0.1.6";
    public static final int VERSION_CODE = 6;
}
