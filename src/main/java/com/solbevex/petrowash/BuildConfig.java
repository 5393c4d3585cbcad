package com.solbevex.petrowash;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.solbevex.petrowash";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.1.1";
}
