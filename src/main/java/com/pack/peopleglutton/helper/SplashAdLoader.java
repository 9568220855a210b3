/*
 * Keeps one splash-ad record in AppPreferences, a local file path plus the link it opens, and
 * refreshes it from the server. loadSplashAd can first open the stored link, then posts a request,
 * downloads the first ad's file and saves its path and link only once that download succeeds, so
 * both values change together and the earlier ad stays in place if either request fails. An empty
 * ad list clears both values. downloadFile is a separate helper that saves any URL into
 * PathConstants.DOCUMENT_PATH and confirms with a toast.
 */
package com.pack.peopleglutton.helper;

import android.content.Context;
import android.text.TextUtils;

import com.caltezo.cache.AppPreferences;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.PathConstants;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.entity.SplashAdEntity;
import com.pack.peopleglutton.ui.sys.BrowserActivity;

import java.io.File;

/**
 * 加载开屏广告的工具类
 */
public class SplashAdLoader {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SplashAdLoader instance;

    public static SplashAdLoader getInstance() {
        if (instance == null) {
            instance = new SplashAdLoader();
        }
        return instance;
    }

    private SplashAdLoader() {
    }

    /**
     * 加载广告
     *
     * @param flag    为1时先打开已保存的广告链接
     */
    public void loadSplashAd(Context context, int flag) {
        //如果已保存广告链接则先打开
        if (flag == 1) {
            // The link read here was saved by an earlier load, so the page opens before this
            // call's request has fetched a new one.
            if (!TextUtils.isEmpty(AppPreferences.getInstance(context).getSplashAdUrl())) {
                BrowserActivity.start(context, "广告", AppPreferences.getInstance(context).getSplashAdUrl());
            }
        }
        //请求后台的接口获取广告
        HttpParams params = new HttpParams();
        // Tagged with context.hashCode() so the request can be cancelled together with other OkGo
        // work tagged with the same context.
        HttpRequests.postWithContext(context, "https://www.adserver.example/api/ad/appStartAd", context.hashCode(), params, new JsonCallback<ResponseBean<SplashAdEntity>>() {
            @Override
            public void onSuccess(final Response<ResponseBean<SplashAdEntity>> response) {
                try {
                    // A missing body or data returns without touching the stored ad, unlike an
                    // empty list, which clears it.
                    if (response.body() == null || response.body().data == null) return;
                    //如果有广告
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0 && response.body().data.getList().get(0) != null) {
                        //获取第一条广告
                        final SplashAdEntity.ListBean bean = response.body().data.getList().get(0);
                        //下载这条广告
                        OkGo.<File>get(bean.getSave_name()).tag(context.hashCode()).execute(new FileCallback() {
                            // Runs after the file named by the ad's save_name field has been
                            // fetched; that download carries the same context tag as the ad
                            // request.
                            @Override
                            public void onSuccess(Response<File> response) {
                                try {
                                    File file = response.body();
                                    // Only a download with a non-empty absolute path stores the
                                    // path, paired with the same bean's url.
                                    if (file != null && file.getAbsolutePath().length() > 0) {
                                        //下载成功，保存广告本地路径和对应网页链接
                                        saveSplashAd(context, file.getAbsolutePath(), bean.getUrl());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                                super.downloadProgress(progress);
                            }
                        });
                    } else {
                        //如果没有广告
                        saveSplashAd(context, "", "");
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is printed and not rethrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SplashAdEntity>> response) {
                super.onError(response);
            }
        });
    }

    private void saveSplashAd(Context context, String savePath, String url) {
        AppPreferences.getInstance(context).setSplashAdLocalPath(savePath);
        AppPreferences.getInstance(context).setSplashAdUrl(url);
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url) {
        // The name is the current time in milliseconds plus the suffix FileUtils.getFileSuffix
        // finds in the URL; URLs containing "tkvideologo" get that word as a prefix, giving
        // "tkvideologo" + millis + ".mp4" for a link read as mp4.
        String name = System.currentTimeMillis() + "." + FileUtils.getFileSuffix(url);
        if (url.contains("tkvideologo")) {
            name = "tkvideologo" + System.currentTimeMillis() + "." + FileUtils.getFileSuffix(url);
        }
        // Tagged with the singleton's own hashCode rather than a context; the file lands in
        // PathConstants.DOCUMENT_PATH under the name built above.
        OkGo.<File>get(url).tag(hashCode()).execute(new FileCallback(PathConstants.DOCUMENT_PATH, name) {
            @Override
            public void onSuccess(Response<File> response) {
                try {
                    File file = response.body();
                    if (file != null && file.getAbsolutePath().length() > 0) {
                        ToastUtils.showToast("保存成功");
                        // With no caller context at hand, the path goes to MediaScanner.scanFile
                        // together with the application context.
                        MediaScanner.scanFile(file.getAbsolutePath(), App.getAppContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
            }
        });
    }
}
