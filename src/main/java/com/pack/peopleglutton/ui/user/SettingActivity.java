/*
 * Settings screen whose rows depend on the stored user role: message settings appear only for role
 * 1, and the account row opens a different editor per role. On start it sums the sizes of the
 * internal files directory, the internal cache directory and the external cache directory for
 * display. Clearing the cache and logging out each go through a confirm dialog. The cache clear
 * runs on a worker thread and reports back through a Handler, which updates the size label.
 */
package com.pack.peopleglutton.ui.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.CacheDirUtils;
import com.caltezo.cache.ConfirmCallback;
import com.caltezo.cache.DialogUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.ThreadUtils;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.utils.CacheCleaner;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.base.ConfigStore;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluEditUserActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellDetailActivity;

import java.io.File;
import java.util.Properties;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.layout_msg_setting)
    View msgSetting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("设置");
        // Message settings are shown only when the role is 1, and layout_account uses the same
        // check.
        msgSetting.setVisibility(UserPrefs.getRole() == 1 ? View.VISIBLE : View.GONE);
        // The size is computed only here; afterwards only a successful clear changes the label.
        showCacheSize();
    }

    @OnClick({R.id.layout_msg_setting, R.id.layout_account, R.id.layout_personal_info, R.id.layout_cache, R.id.tv_logout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account:
                // A role of 1 opens GluEditUserActivity, and any other role opens
                // SellDetailActivity.
                if (UserPrefs.getRole() == 1)
                    NavigationUtils.startActivity(context, GluEditUserActivity.class);
                else
                    NavigationUtils.startActivity(context, SellDetailActivity.class);
                break;
            case R.id.layout_personal_info:
                NavigationUtils.startActivity(context, PersonalInfoActivity.class);
                break;
            case R.id.layout_msg_setting:
                NavigationUtils.startActivity(context, MsgSettingActivity.class);
                break;
            case R.id.layout_cache:
                DialogUtils.showConfirmDialog(this, "是否清空缓存?", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        clearCache(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_logout:
                DialogUtils.showConfirmDialog(this, "是否退出当前登录?", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Order matters: the session and shared helper are cleared before
                        // checkLogin runs, so the check sees the logged-out state.
                        UserSession.logout();
                        App.commonHelper.clear();
                        UserSession.checkLogin(context);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
    }

    private void showCacheSize() {
        String emptyText = getString(R.string.empty_cache);
        /**
         *   /data/data/xxx.xxx.xxx/files
         */
        File filesDir = this.getFilesDir();
        /**
         *  /data/data/xxx.xxx.xxx/cache
         */
        File cacheDir = this.getCacheDir();
        // The total covers three folders; for example 2 MB of files plus 1 MB of cache plus 0
        // external gives 3 MB formatted.
        long dataSize = FileUtils.getFolderSize(filesDir)
                + FileUtils.getFolderSize(cacheDir);
        dataSize += FileUtils.getFolderSize(CacheDirUtils.getExternalCacheDir(this));
        // A total of exactly 0 shows the empty_cache text instead of a formatted size.
        String cacheSize = dataSize > 0 ? FileUtils.formatFileSize(dataSize)
                : emptyText;
        mTvCacheSize.setText(cacheSize);
    }

    /**
     * 清除缓存
     *
     * @param hasMsg
     */
    public void clearCache(boolean hasMsg) {
        // clearCache is called from the dialog callback on the main thread, so this Handler binds
        // to the main looper and handleMessage may safely touch views. With hasMsg false no
        // handler exists, and the clear runs with no toast or label change.
        Handler handler = null;
        if (hasMsg) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    // what is 1 after clearCacheFiles returns and -1 after a RuntimeException; any
                    // other throwable is not caught, and no message is sent.
                    if (msg.what == 1) {
                        ToastUtils.showToast("缓存清除成功");
                        // The label is set to the empty text rather than recomputed from disk.
                        mTvCacheSize.setText(R.string.empty_cache);
                    } else {
                        ToastUtils.showToast("缓存清除失败");
                    }
                }
            };
        }
        final Handler finalHandler = handler;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only the worker thread runs the file deletion, so the UI stays responsive while
                // folders are removed.
                Message msg = new Message();
                try {
                    clearCacheFiles();
                    msg.what = 1;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                if (finalHandler != null) {
                    finalHandler.sendMessage(msg);
                }
            }
        });
    }

    public void clearCacheFiles() {
        //清除内部缓存
        CacheCleaner.clearInternalCache(this);
        //清除外部缓存
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            CacheCleaner.clearDirectory(CacheDirUtils
                    .getExternalCacheDir(this));
        }
        //清除临时存的数据
        for (Object obj : loadProperties().keySet()) {
            String key = obj.toString();
            if (key.startsWith("temp")) {
                removeTempKeys(key);
            }
        }
    }

    /**
     * 当前设置的SDK版本号是否>=给定的限制版本
     *
     * @param manState 版本号
     */
    public static boolean isSdkAtLeast(int manState) {
        // Compares the running device's level against the given one, for example 8 against a
        // device at 21 gives true.
        return Build.VERSION.SDK_INT >= manState;
    }

    public void removeTempKeys(String... keys) {
        // The varargs array is handed straight to ConfigStore's remove.
        ConfigStore.getInstance(App.getAppContext()).remove(keys);
    }


    public Properties loadProperties() {
        return ConfigStore.getInstance(App.getAppContext()).loadProperties();
    }
}
