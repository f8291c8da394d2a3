package com.dorvetec.ohbike.ohbikewebview.webviewDelegate;

import android.content.Context;

import com.dorvetec.ohbike.ohbikewebview.IdolTvWebViewCallJsManager;

import org.xwalk.core.XWalkView;

/**
 * Calls named JavaScript functions in the given XWalkView from native code, passing every argument
 * as a string.
 */
public class MainSceneWebviewDelegate {

    private Context mContext;
    private XWalkView videoDetailView;

    public MainSceneWebviewDelegate(Context mContext,XWalkView videoDetailView){
        this.mContext=mContext;
        this.videoDetailView=videoDetailView;
    }

    public void initUserInfo(String user_key,String nickname){
        String[] startApp=new String[]{user_key,nickname};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, videoDetailView,"initUserInfo",startApp);
    }

    /**
     * 调用JS方法显示选定车位的页面
     * walkCosts 步行距离
     * walkTime 步行时间
     */
    public void showBookingBikePage(float walkCosts,int walkTime,int walkCost,String scene){
        // The JS function gets these by position, so the leading "1" and the order distance, time,
        // cost, scene must stay. For example, walkCosts 1.5f is sent as "1.5".
        String[] requestInfo=new String[]{"1",String.valueOf(walkCosts),String.valueOf(walkTime),String.valueOf(walkCost),scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, videoDetailView, "showBookingBikePage", requestInfo);
    }

    /**
     * 调用JS函数设置选中结果
     */
    public void setLocationSearchResult(String scene){
        String[] requestInfo=new String[]{scene};
        // The JS name is all lower case, unlike the Java method. JavaScript names are
        // case-sensitive, so it must match the page exactly.
        IdolTvWebViewCallJsManager.CallJavascript(mContext, videoDetailView, "setlocationsearchresult", requestInfo);
    }

    /**
     * 调用JS函数设置搜索位置
     */
    public void setSearchLocation(String scene){
        String[] requestInfo=new String[]{scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, videoDetailView, "setSearchLocation", requestInfo);
    }

    /**
     *调用JS函数直接开锁
     */
    public void showOpenAction(String scene){
        String[] requestInfo=new String[]{scene};
        IdolTvWebViewCallJsManager.CallJavascript(mContext, videoDetailView, "showOpenAction", requestInfo);
    }



    public void userRechargeCompleted(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,videoDetailView,"userRechargeCompleted",requestInfo);
    }


    /**
     * These four refresh-button calls send only the function name and an empty argument array.
     */
    public void showRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,videoDetailView,"showRefreshButton",requestInfo);
    }

    public void hideRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,videoDetailView,"hideRefreshButton",requestInfo);
    }

    public void beginRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,videoDetailView,"beginRefreshButton",requestInfo);
    }

    public void stopRefreshButton(){
        String[] requestInfo=new String[]{};
        IdolTvWebViewCallJsManager.CallJavascript(mContext,videoDetailView,"stopRefreshButton",requestInfo);
    }
}
