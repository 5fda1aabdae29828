package com.ElneZa.MemberSuite;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.memberapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "demo";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "18.5.1";
    public static final String BASE_URL = "https://api.memberapp.example/";
    public static final String DOMAIN = "demo.memberapp.example";
    public static final String MASTER_URL = "https://master.memberapp.example/MasterService.svc";
    public static final String HEADER_PASSWORD = "<header-password>";
    public static final String HEADER_USER_NAME = "<header-user-name>";
    public static final String Org_Group = "DEMO";
    public static final String Org_Prefix = "DEMO";
    public static final int WHICH_CLIENT = 53;
    public static final String WS_VERSION = "18.5";
}
