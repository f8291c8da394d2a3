/*
 * Defines unique int codes from 0 to 11 that tag HTTP requests and their results, so callers can
 * branch on them; any new code needs an unused number so existing branches are not matched by
 * mistake.
 */
package com.dorvetec.ohbike.httppro.staticinfo;

public class HttpRequestKey {
    public static final int CREATE_OR_LOGIN = 0;
    public static final int LOGOUT = 1;
    public static final int OPEN_LOCKER = 2;
    public static final int CHECK_LOCKER_STATUS = 3;
    public static final int GET_WE_CHAT_TOKEN_INFO = 4;
    public static final int GET_WE_CHAT_USER_DETAIL_INFO = 5;
    public static final int ANONYMITY_LOGIN = 6;
    public static final int PUBLISH_CLIENT_VERSION_CODE = 7;
    public static final int GET_BIKES_LIST = 8;
    public static final int GET_PAYMENT_REQUEST = 9;
    public static final int UPLOAD_IMAGE_SUCCESSFUL = 10;
    public static final int MODIFY_USER_NAME_SUCCESSFUL = 11;

}
