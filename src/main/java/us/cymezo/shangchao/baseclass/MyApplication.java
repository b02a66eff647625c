/*
 * Application entry that keeps static references to itself and its context and sets up image
 * loading, push, location and the two share APIs in onCreate.
 */
package us.cymezo.shangchao.baseclass;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cn.jpush.android.api.JPushInterface;
import us.cymezo.shangchao.utils.LocationHelper;

/**
 * 应用入口：保存全局context，初始化图片加载、推送、定位、微信和QQ分享
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Both statics are null until onCreate runs, so getAppContext and getInstance return null if
     * called earlier.
     */
    private static Context context;

    //定位帮助类，PunchActivity从这里取
    public LocationHelper locationHelper;
    //微信分享
    public IWXAPI wxApi;
    //QQ分享
    public Tencent tencentApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Fresco must be initialized before any drawee view is inflated, which is why it runs
        // first in onCreate.
        Fresco.initialize(this);
        JPushInterface.init(this);
        // Built with the application context, so the helper does not hold any activity.
        locationHelper = new LocationHelper(context);
        // The code names no app id for WeChat or QQ, so none is registered here.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        tencentApi = Tencent.createInstance(null, context);
    }

    public static Context getAppContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
