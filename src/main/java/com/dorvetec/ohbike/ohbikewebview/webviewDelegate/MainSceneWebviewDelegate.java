/*
 * Lets native code call named JavaScript functions in the main scene page. Each method packs its
 * arguments into a String array in the order the page function expects. It then passes the
 * function name and the array to IdolTvWebViewCallJsManager.CallJavascript with the stored context
 * and view. Methods that only signal an event send an empty array. The delegate keeps references
 * to the context and view but does not create them.
 */
package com.dorvetec.ohbike.ohbikewebview.webviewDelegate;

import android.content.Context;

import com.dorvetec.ohbike.ohbikewebview.IdolTvWebViewCallJsManager;

import org.xwalk.core.XWalkView;

public class MainSceneWebviewDelegate {

    private Context mContext;
    private XWalkView webview;

    public MainSceneWebviewDelegate(Context mContext,XWalkView webview){
        this.mContext=mContext;
        this.webview=webview;
    }

    public void initUserInfo(String userKey,String nickname){
        // The user key must come before the nickname, because the page reads the arguments by
        // position.
        String[] requestInfo=new String[]{userKey,nickname};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, webview,"initUserInfo",requestInfo);
    }

    /**
     * 调用JS方法显示选定车位的页面
     * walkDistance 步行距离
     * walkTime 步行时间
     */
    public void showBookingBikePage(float walkDistance,int walkTime,int walkCost,String scene){
        // The JS function gets these by position, so the leading "1" and the order distance, time,
        // cost, scene must stay. For example, walkDistance 1.5f is sent as "1.5".
        String[] requestInfo=new String[]{"1",String.valueOf(walkDistance),String.valueOf(walkTime),String.valueOf(walkCost),scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, webview, "showBookingBikePage", requestInfo);
    }

    /**
     * 调用JS函数设置选中结果
     */
    public void setLocationSearchResult(String scene){
        String[] requestInfo=new String[]{scene};
        // The JavaScript name is all lower case, unlike the Java method name; JavaScript names are
        // case-sensitive, so this string must match the page function exactly.
        IdolTvWebViewCallJsManager.CallJavascript(mContext, webview, "setlocationsearchresult", requestInfo);
    }

    /**
     * 调用JS函数设置搜索位置
     */
    public void setSearchLocation(String scene){
        String[] requestInfo=new String[]{scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, webview, "setSearchLocation", requestInfo);
    }

    /**
     *调用JS函数直接开锁
     */
    public void showOpenAction(String scene){
        String[] requestInfo=new String[]{scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, webview, "showOpenAction", requestInfo);
    }



    public void userRechargeCompleted(){
        // Sends no arguments; the call itself tells the page that the recharge has finished.
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,webview,"userRechargeCompleted",requestInfo);
    }


    /**
     * This and the next three methods each call one refresh-button function with no arguments.
     */
    public void showRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,webview,"showRefreshButton",requestInfo);
    }

    public void hideRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,webview,"hideRefreshButton",requestInfo);
    }

    public void beginRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,webview,"beginRefreshButton",requestInfo);
    }

    public void stopRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,webview,"stopRefreshButton",requestInfo);
    }
}
