/*
 * Sets up process-wide state once, before any screen starts. onCreate stores this object for
 * getAppContext and getAppResources, fetches the shared ActivityStack that BaseActivity registers
 * every screen with, and turns off Logger. It then configures OkGo's HTTP client, Umeng analytics
 * and sharing, JPush and ChatManager, in that order. The public static fields hold location,
 * update and push flags that screens read and write directly. In the LeakCanary analyzer process
 * all of this is skipped.
 */
package com.pack.peopleglutton.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.apk.channel.reader.ChannelReader;
import com.app.logging.LogConfig;
import com.caltezo.cache.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.pack.peopleglutton.BuildConfig;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.immessage.ChatManager;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class App extends Application {

    public static boolean isUpdateDownloading = false;

    public static int versionCode = -1;
    public static int channelId = -1;

    public static String province;
    public static String city;
    public static String district;
    public static String address;
    public static double longitude;
    public static double latitude;

    public static boolean openedFromPush = false;
    public static boolean isForceUpdate = false;
    public static com.caltezo.cache.ActivityStack commonHelper;

    private static App instance;
    /**
     * Returns null until onCreate has run, and always returns null in the LeakCanary analyzer
     * process, where instance is never assigned.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Returns before instance and commonHelper are set, so nothing below runs in the
        // heap-analysis process.
        if (LeakCanary.isInAnalyzerProcess(this))
            return;

        instance = this;

        // Must be set here because BaseActivity.initWindow calls App.commonHelper on every screen,
        // and Application.onCreate runs before any activity is created.
        commonHelper = com.caltezo.cache.ActivityStack.getInstance();

        Logger.setEnabled(false);

        initOkGo();
        initUmeng();
        initJPush();

        ChatManager.init(this);

    }

    private void initJPush() {
        // 关闭调试日志
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(this);
    }

    private void initUmeng() {
        String ali = ChannelReader.getChannel(getApplicationContext());
        // An empty or null channel (TextUtils.isEmpty covers both) is reported as "Umeng".
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", TextUtils.isEmpty(ali) ? "Umeng" : ali, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Automatic activity timing is off because BaseActivity and BaseFragment report pages
        // themselves with onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        //设置微信appID和appSecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //设置新浪appID和appSecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        //设置QQappID和appKEY
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void initOkGo() {
        LogConfig.init(false, getString(R.string.app_name));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("app");
        // In a debug build, BODY logs full request and response bodies for every call through this client.
        loggingInterceptor.setPrintLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // Setting, unset by default: -Dpeopleglutton.backend=http://127.0.0.1:PORT sends every request,
        // whatever host the app names, to the backend at that address.
        final HttpUrl backend = HttpUrl.parse(System.getProperty("peopleglutton.backend", ""));
        if (backend != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(backend.scheme())
                            .host(backend.host()).port(backend.port()).build()).build()));
        }
        // With retry count 0, OkGo does not retry a failed request, and with NO_CACHE the expiry
        // time does not come into play.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                .setRetryCount(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are loaded before any
        // library class used in onCreate is touched.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
