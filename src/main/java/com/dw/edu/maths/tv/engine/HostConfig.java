/*
 * Holds the base URLs for the official, test, dev and pre-release environments of the edu API, the
 * file server, UC, auc, baby and log upload hosts, plus two static policy pages. The host fields
 * are mutable statics rather than constants. HOST_NAME is the active edu host: it starts as the
 * official one and LauncherSp reassigns it when the server type changes, so code reading it later
 * sees the current choice.
 */
package com.dw.edu.maths.tv.engine;

public class HostConfig {
    public static String HOST_NAME_PRE = "http://apieduprer.service.example";//预上线
    public static String HOST_NAME_TEST = "http://apiedutest.service.example";
    public static String HOST_NAME_OFFICIAL = "http://apiedu.service.example";
    /**
     * Dev uses the same edu host as test, so both server types send edu requests to one server.
     */
    public static String HOST_NAME_DEV = "http://apiedutest.service.example";

    //用来获取文件服务器地址
    public static String FILE_HOST = "http://apifile.service.example";
    /**
     * Alternative file hosts; LauncherSp.getFileHost returns only FILE_HOST.
     */
    public static String FILE_HOST_TEST = "http://apifiletest.service.example";
    public static String FILE_HOST_TEST_IM = "http://api1filetest.service.example";
    public static String FILE_HOST_PRER = "http://apifileprer.service.example";

    //uc
    public static String HOST_NAME_UC = "https://apiuser.service.example";
    /**
     * Each UC and baby host comes as an https form and a plain-http twin whose name ends in 1.
     */
    public static String HOST_NAME_UC1 = "http://apiuser.service.example";
    public static String HOST_NAME_UC_TEST = "https://apiusertest.service.example";
    public static String HOST_NAME_UC_TEST1 = "http://apiusertest.service.example";
    public static String HOST_NAME_UC_PRER = "https://apiuserprer.service.example";
    public static String HOST_NAME_UC_PRER1 = "http://apiuserprer.service.example";
    public static String HOST_NAME_UC_DEV = "https://apiuserdev.service.example";
    public static String HOST_NAME_UC_DEV1 = "http://apiuserdev.service.example";

    /**
     * Codes stored through PersistSp.setIsTestCustom and read back by LauncherSp; any other stored
     * value leaves HOST_NAME unchanged at startup.
     */
    public final static int SERVER_TYPE_OFFICIAL = 0x01;
    public final static int SERVER_TYPE_TEST = 0x02;
    public final static int SERVER_TYPE_DEV = 0x03;
    public final static int SERVER_TYPE_PRE = 0x04;

    /**
     * Active edu host, overwritten by LauncherSp.loadData and by its set*Server methods.
     */
    public static String HOST_NAME = HOST_NAME_OFFICIAL;
    
    //隐私协议URL
    public static final String QBB_PRIVACY_POLICY = "https://stlib.service.example/cnt0/"
            + "h5/"
            + "0/"
            + "167SVxroO/"
            + "1554806515797.html";

        //会管
    public static String HOST_NAME_AUC = "http://auc.service.example";
    public static String HOST_NAME_AUC_TEST = "http://auctest.service.example";
    /**
     * The dev auc host is the test one, and the pre-release auc host is the official one.
     */
    public static String HOST_NAME_AUC_DEV = "http://auctest.service.example";
    public static String HOST_NAME_AUC_PRER = "http://auc.service.example";

    public static String HOST_NAME_BABY = "https://api.service.example";
    public static String HOST_NAME_BABY1 = "http://api.service.example";

    public static String HOST_NAME_BABY_DEV = "https://apidev.service.example";//内测
    public static String HOST_NAME_BABY_DEV1 = "http://apidev.service.example";//内测
    public static String HOST_NAME_BABY_TEST = "https://apitest.service.example";
    public static String HOST_NAME_BABY_TEST1 = "http://apitest.service.example";
    public static String HOST_NAME_BABY_PRER = "https://apiprer.service.example"; //预上线
    public static String HOST_NAME_BABY_PRER1 = "http://apiprer.service.example"; //预上线

    public static String LOGHUB_HOST_OFFICIAL = "https://apilog.service.example";
    public static String LOGHUB_HOST_TEST = "https://apilogtest.service.example";
    public static String LOGHUB_HOST_PRER = "https://apilogprer.service.example";

    /**
     * A path only, with no host in it.
     */
    public static String LOGHUB_API = "/logtrack/log/upload/v5";

    //服务协议条款
    public static final String URL_POLICY = "https://stlib.service.example/cnt0/"
            + "h5/"
            + "0/"
            + "168HcwmGH/"
            + "1554809019416.html";

}
