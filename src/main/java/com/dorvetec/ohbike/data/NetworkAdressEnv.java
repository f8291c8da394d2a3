/*
 * Holds the app's network settings as static fields. envStates picks one of three environments,
 * and InitEnv copies that environment's socket address, port, HTTP, upload and avatar addresses,
 * credentials and page-load flag into the fields. Until InitEnv runs, only the socket address and
 * port have non-empty presets. Code that reads these fields depends on InitEnv having run first,
 * as SplashActivity does in onCreate.
 */
package com.dorvetec.ohbike.data;

public class NetworkAdressEnv
{
    //网络ip环境设置
    public static final int ENV_LOCAL = 0;
    public static final int ENV_LIVE_ON_13 = 1;
    public static final int ENV_LIVE_ON_131 = 2;

    public static final int LOGIN_TYPE_WECHAT = 0;
    public static final int LOGIN_TYPE_VTC = 1;

    public static String SOCKET_ADDRESS = "192.168.0.190";
    public static int SOCKET_PORT = 8282;
    public static String HTTP_IP_ADDRESS = "";
    public static String UPLOAD_IMAGE_ADDRESS = "";
    public static int FINISH_PAGE_LOAD_ENV = 0;

    /**
     * Must be set before InitEnv is called; only the values 0, 1 and 2 are accepted.
     */
    public static int envStates = ENV_LIVE_ON_13;

    public static String AVATAR_SERVER_ADDRESS = "";

    public static String VTC_PRIVATE_ID = "";
    public static String VTC_PRIVATE_KEY = "";

    /**
     * Starts as WECHAT, and nothing shown here changes it.
     */
    public static int loginType = LOGIN_TYPE_WECHAT;


    public static void InitEnv()
    {
        switch (envStates){
            case ENV_LIVE_ON_13:
            {
                SOCKET_ADDRESS = "203.0.113.20";
                SOCKET_PORT = 8282;
                HTTP_IP_ADDRESS = "http://203.0.113.10/v1/";
                UPLOAD_IMAGE_ADDRESS = "http://203.0.113.20";
                AVATAR_SERVER_ADDRESS = "http://203.0.113.20/uc/uc_server/avatar.php?uid=";

                VTC_PRIVATE_ID = "YOUR_VTC_PRIVATE_ID";
                VTC_PRIVATE_KEY = "YOUR_VTC_PRIVATE_KEY";
                // FINISH_PAGE_LOAD_ENV is 0 for the first two environments and 1 only for
                // ENV_LIVE_ON_131.
                FINISH_PAGE_LOAD_ENV = 0;
                break;
            }
            // Shares the HTTP, upload, avatar and credential values with ENV_LIVE_ON_13; only the
            // socket address differs.
            case ENV_LOCAL:
            {
                SOCKET_ADDRESS = "192.168.0.190";
                SOCKET_PORT = 8282;
                HTTP_IP_ADDRESS = "http://203.0.113.10/v1/";
                UPLOAD_IMAGE_ADDRESS = "http://203.0.113.20";
                AVATAR_SERVER_ADDRESS = "http://203.0.113.20/uc/uc_server/avatar.php?uid=";

                VTC_PRIVATE_ID = "YOUR_VTC_PRIVATE_ID";
                VTC_PRIVATE_KEY = "YOUR_VTC_PRIVATE_KEY";
                FINISH_PAGE_LOAD_ENV = 0;
                break;
            }
            case ENV_LIVE_ON_131:
            {
                SOCKET_ADDRESS = "203.0.113.21";
                SOCKET_PORT = 8282;
                HTTP_IP_ADDRESS = "http://203.0.113.10/v1/";
                UPLOAD_IMAGE_ADDRESS = "http://media-host.example";
                AVATAR_SERVER_ADDRESS = "http://media-host.example/uc/uc_server/avatar.php?uid=";
                VTC_PRIVATE_ID = "YOUR_VTC_LIVE_PRIVATE_ID";
                VTC_PRIVATE_KEY = "YOUR_VTC_PRIVATE_KEY";
                FINISH_PAGE_LOAD_ENV = 1;
                break;
            }
            default:
            {
                // An unknown value throws Error rather than Exception, so a catch (Exception)
                // around InitEnv will not stop it.
                throw new Error("The Env is Wrong");
            }
        }
    }
}
