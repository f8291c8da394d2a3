/*
 * Records which page is shown in the mutable static nowPageId, which starts at MAIN_PAGE.
 */
package com.dorvetec.ohbike.staticinfo;

public class NowShowPage {

    public static final int MAIN_PAGE = 1;
    public static final int PROFILE_PAGE = 2;
    public static final int LOGIN_PAGE = 3;
    public static final int SEARCH_PAGE = 4;
    public static final int ALERT_PAGE = 5;
    public static int nowPageId=MAIN_PAGE;
}
