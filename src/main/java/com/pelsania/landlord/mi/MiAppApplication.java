/*
 * Stores the running Application in a static field so that initSDK can build a MiAppInfo from the
 * given id and key and initialize the Mi game center platform with it.
 */
package com.pelsania.landlord.mi;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiAppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        s_app = this;
    }
    
    public static MiAppApplication s_app = null;
    public static MiAppInfo appInfo ;
    
    public static void initSDK(String appId, String appKey){
    	appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // initSDK only works after onCreate has run; before that, s_app is still null.
        MiCommplatform.Init(s_app, appInfo);
    }

}
