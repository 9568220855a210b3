/*
 * Shows a launch screen, then sends the user to a screen chosen from their login state and role.
 * If a local ad image path exists, the image is decoded and shown with a skip label. That label
 * counts down from 5, once a second, through what=1 messages on SplashHandler. If there is no ad,
 * the screen simply waits 2 seconds. Tapping the ad or the skip label sets jumped, which silences
 * both the countdown and the delayed jump, then navigates at once. initData must run before
 * showSplash, because it creates the handler that the countdown posts to.
 */
package com.pack.peopleglutton.ui.sys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;
import com.pack.peopleglutton.ui.user.LoginActivity;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.image_welcome)
    ImageView imageWelcome;
    @BindView(R.id.jump_tv)
    TextView jumpTv;

    /**
     * 延迟时间 ms
     */
    private final int welcomeDelay = 2000;
    /**
     * 启动页显示时长 ms
     */
    private final int displayDuration = 5000;
    /**
     * The handler is created once in initData on the main looper. Each countdown tick is a what=1
     * message posted back to it with a 1000 ms delay.
     */
    private SplashHandler handler;

    /**
     * Seconds shown on the skip label. Each tick lowers it by one, so five ticks (about 5 seconds)
     * pass before the automatic jump.
     */
    private int countdown = 5;

    /**
     * 标记是否手动跳过启动页
     */
    private boolean jumped = false;
    /**
     * 启动页bitmap
     */
    private Bitmap welcomeBitmap = null;
    /**
     * Set to 1 only when the ad image is tapped. It stays 0 for a skip, a timeout or no ad, and
     * every destination intent carries it as the "adClick" extra.
     */
    private int adClick = 0;
 
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        jumpTv.setOnClickListener(this);
        // The null check lets a repeat initData on the same instance reuse the existing handler
        // instead of making a second one.
        if (handler == null) {
            handler = new SplashHandler(context.getMainLooper(), this);
        }
        showSplash();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message keeps a queued countdown tick from reaching this activity
        // after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Recycling frees the decoded ad's pixel memory as soon as the screen is torn down.
        if (welcomeBitmap != null) {
            welcomeBitmap.recycle();
            welcomeBitmap = null;
        }
        super.onDestroy();
    }

    private void showSplash() {
        // TextUtils.isEmpty treats a null path like an empty one, and either case falls through to
        // the plain 2-second wait.
        if (!TextUtils.isEmpty(utils.getSplashAdLocalPath())) {
            //若本地有启动页，显示启动页
            try {
                // If decoding returns null or throws, welcomeBitmap stays null. The image is then
                // left as laid out and is not made clickable, but the countdown still runs.
                welcomeBitmap = BitmapFactory.decodeFile(utils.getSplashAdLocalPath());
            } catch (Exception e) {
                welcomeBitmap = null;
                e.printStackTrace();
            }

            if (welcomeBitmap != null) {
                imageWelcome.setImageBitmap(welcomeBitmap);
                imageWelcome.setOnClickListener(this);
            }

            // With countdown at 5, the label reads the pass string followed by 5, matching the
            // first tick's starting point.
            String text = getString(R.string.pass) + countdown;
            jumpTv.setText(text);

            //倒计时
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            //若本地没有启动页，延迟后直接跳转
            imageWelcome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The jumped check stops a second navigation if the skip label was tapped
                    // during the 2-second wait.
                    if (!jumped) {
                        goToNextScreen();
                    }
                }
            }, 2000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the ad records adClick = 1 before leaving.
            case R.id.image_welcome:
                jumped = true;
                adClick = 1;
                goToNextScreen();
                break;
            case R.id.jump_tv:
                jumped = true;
                goToNextScreen();
                break;
            default:
                break;
        }
    }


    /**
     * 处理倒计时的Handler
     */
    private class SplashHandler extends Handler {
        /**
         * The activity is held weakly so a queued message does not keep a finished activity alive.
         */
        private WeakReference<Activity> activityRef;

        public SplashHandler(Looper mainLooper, Activity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = (SplashActivity) activityRef.get();

            // This reads the outer activity's jumped flag, so a tick that arrives after a skip
            // does nothing.
            if (jumped) {
                return;
            }
            // Only what=1 drives the countdown; any other message code is ignored.
            if (msg.what == 1) {
                activity.onCountdownTick();
            }
        }
    }

    /**
     * Trace: 5→4, 4→3, 3→2 and 2→1 each update the label and schedule another tick. At 1→0 the
     * method calls goToNextScreen instead of rescheduling.
     */
    private void onCountdownTick() {
        countdown--;
        if (countdown <= 0) {
            goToNextScreen();
        } else {
            jumpTv.setText(String.format("%s%d", getString(R.string.pass), countdown));
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    /**
     * If checkLogin passes, role 2 (seller) goes to one of three screens. A shop id of 0 leads to
     * the first submission screen, isNotCertified leads to the certification status screen, and
     * otherwise the seller home opens. Role 1 goes to the main screen, and any other role goes to
     * login. closeActivity runs whether or not a screen was launched.
     */
    private void goToNextScreen() {

        if (UserSession.checkLogin(context)) {
            if (UserPrefs.getRole() == 2) {
                //商家
                if (UserPrefs.getShopId() == 0) {
                    //未进驻商家
                    Intent intent = new Intent(context, SellCerFirstCommitActivity.class);
                    intent.putExtra("adClick",adClick);
                    launch(intent);
                } else if (UserPrefs.isNotCertified()) {
                    //审核未通过（审核中）
                    Intent intent = new Intent(context, SellCerActivity.class);
                    intent.putExtra("adClick",adClick);
                    launch(intent);
                } else {
                    //商家首页
                    Intent intent = new Intent(context, SellerMainActivity.class);
                    intent.putExtra("adClick",adClick);
                    launch(intent);
                }
            }  else if (UserPrefs.getRole() == 1) {
                //用户 首页
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("adClick",adClick);
                launch(intent);
            } else {
                //登录
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("adClick",adClick);
                launch(intent);
            }
        }

        closeActivity(context);
    }
}
