/*
 * Holds the app's shared settings as static fields: local folder paths under one root, upload
 * status codes, server and web-service endpoints, FTP connection settings, and runtime values such
 * as login state and screen size. The final fields are fixed when the class loads. The non-final
 * ones act as global mutable state that any caller can read or overwrite.
 */
package com.sec.health.health.Base;

public class AppConfig {

    /**
     * Nested holder for a single compile-time flag; being a final static primitive it is inlined
     * into callers, so code that reads it must be rebuilt after a change.
     */
    public static class Config {
        public final static boolean DEVELOPER_MODE = false;
    }


    /**
     * 调试信息 debug
     */
    public static final boolean DEBUG = true;

    /**
     * Each folder path below is rootFolder plus a subfolder, computed once when the class loads,
     * so editing rootFolder moves them all.
     */
    public static final String rootFolder = "/mnt/sdcard/weirenwu";

    public static final String video = rootFolder + "/video";

    public static final String record = rootFolder + "/record";

    public static final String amr = rootFolder + "/amr";

    public static final String img = rootFolder + "/img";

    public static final String share = rootFolder + "/share";

    public static final String avater = rootFolder + "/avater";

    public static final String lrc = rootFolder + "/lrc";

    public static final String txt = rootFolder + "/txt";

    public static final String apk = rootFolder + "/apk";

    public static final String foyue = rootFolder + "/foyue";



    //取消
    public static final int FLAG_UL_CANCEL = 3;
    //开始
    public static final int FLAG_UL_START = 1;
    //正在处理
    public static final int FLAG_UL_PROCESS = 2;
    //失败
    public static final int FLAG_UL_FAIL = 4;
    //完成
    public static final int FLAG_UL_FINISH = 5;
    //删除
    public static final int FLAG_UL_DEL = 6;

    //已存在，完成
    public static final int FLAG_UL_EXISTS = 7;

    /**
     * Not final: these counters and flags are writable global values shared by any code that
     * touches AppConfig.
     */
    public static int killDownloader = 0;
    public static int addFlag = 0;
    public static int addSuccess = 0;

    public static String GGURL = "http://172.30.11.31:9005";

    public static String httpUrl = "http://203.0.113.1/rehaphoneIterface";


    public static final String webserviceUrl = "http://203.0.113.1/reha";

    public static String webAppUrl = "http://172.16.1.195:8080/";
    /**
     * Built from webAppUrl when the class initializes, so reassigning webAppUrl later does not
     * change these two URLs.
     */
    public static String downloadFileUrl = webAppUrl + "downloadfile?fileId=";
    public static String updloadPicUrl = webAppUrl + "updloadPicUrl";

    public static int apkVersion = 2;

    public static int dbVersion = 2;

    public static String checkApkVersion = "http://172.16.1.195:8080/YuanquMobileService/update_apk.jsp";

    public static int isLogin = 0;

    public static int screenFlag = 1;

    public static final String nameSpace = "http://eisp.example/";
    public static final String method = "MobileOperationEntry";
    /**
     * Joins nameSpace with the same text that method holds.
     */
    public static final String action = nameSpace  + "MobileOperationEntry";
    public static final String from = "android";

    /**
     * Both stay 0 until some code stores the real dimensions.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public static String ftpServer = "203.0.113.2";
    public static int ftpPort = 21;
    public static String ftpUserName = "ftpuser";
    public static String ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
    public static String ftpRootDir = "/";

    public static String fileServer = "http://203.0.113.3:80/chat/";

}
