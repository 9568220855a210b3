/*
 * Full-screen player for a single video, with a cover image, a loading indicator and an optional
 * save button. launch passes the path, the cover and the save flag as extras; onCreate reads them
 * and wires up the views. onStart loads the cover and starts playback, while onPause and onResume
 * stop playback and later restore it at the saved position. When the player reports that the first
 * frame is rendering, the cover and loading views are hidden. A play button appears when playback
 * completes and restarts it on tap, and the save button hands the video path to SplashAdLoader.
 */
package com.pack.peopleglutton.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.loading.Loading;
import com.luck.picture.lib.PictureBaseActivity;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.SplashAdLoader;

public class VideoPlayActivity extends PictureBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    private VideoView videoView;
    private ImageView backBtn, saveButton;
    private ImageView playBtn;
    private ImageView coverImage;
    private String videoPath = "";
    private String coverPath = "";
    private int saveFlag = 0 ;
    private LinearLayout loadingLayout;
    private Loading loadingView;
    private MediaController mediaController;

    /**
     * 打开视频播放界面
     */
    public static void launch(Context context, String videoPath, String coverPath, int isSave) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_cover", coverPath);
        intent.putExtra("isSave", isSave);
        NavigationUtils.startActivity(context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate and setContentView, so the
        // window already has it when the content is laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoPath = getIntent().getStringExtra("video_path");
        coverPath = getIntent().getStringExtra("video_cover");
        saveFlag = getIntent().getIntExtra("isSave" , 0);
        backBtn = (ImageView) findViewById(R.id.picture_left_back);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        // An isSave value of 1 shows the save button; any other value, including the default 0
        // when the extra is missing, hides it.
        if(saveFlag == 1){
            saveButton.setVisibility(View.VISIBLE);
        }else {
            saveButton.setVisibility(View.GONE);
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        // The black background covers the video surface until rendering starts; at that point the
        // info listener registered in onPrepared makes it transparent.
        videoView.setBackgroundColor(Color.BLACK);
        playBtn = (ImageView) findViewById(R.id.iv_play);
        // 创建 MediaController 对象
        mediaController = new MediaController(this);
        videoView.setOnCompletionListener(this);
        // 为 videoView 设置 MediaController 对象
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);
        backBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingView = (Loading) findViewById(R.id.loading);
    }

    @Override
    public void onStart() {
        // 加载封面
        ImageLoader2.loadCircleUrlWithPlaceholder(mContext, coverPath, coverImage, R.color.black);
        // 为视频播放设置路径。
        videoView.setVideoPath(videoPath);
        // 开始播放视频
        videoView.start();

        // The path is set and playback is started on every onStart. When the activity returns from
        // a stopped state, this runs before onResume, which then seeks to the saved position.
        super.onStart();
    }

    @Override
    public void onPause() {
        // The position is read before stopPlayback releases the player; onResume uses it to
        // continue from the same point.
        resumePosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // References are cleared here, so onCompletion checks playBtn for null before using it.
        mediaController = null;
        videoView = null;
        playBtn = null;
        super.onDestroy();
    }

    /**
     * A value of -1 means there is no position to restore; onPause sets it and onResume uses it
     * up.
     */
    private int resumePosition = -1;

    @Override
    public void onResume() {
        // On first launch the value is still -1, so the playback started in onStart is left alone.
        // After a pause, the path is set again because stopPlayback released the player, and then
        // the saved position is sought.
        if (resumePosition >= 0) {
            videoView.setVideoPath(videoPath);
            videoView.seekTo(resumePosition);
            videoView.start();
            resumePosition = -1;
        }
        super.onResume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playBtn is null after onDestroy, so a completion callback arriving that late changes
        // nothing.
        if (null != playBtn) {
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_left_back) {
            finish();
        } else if (v.getId() == R.id.iv_play) {
            // After completion, start plays the video from the beginning; the button stays hidden
            // until the next completion.
            videoView.start();
            playBtn.setVisibility(View.INVISIBLE);
        } else if(v.getId() == R.id.iv_save){
            // Saving passes the video path to SplashAdLoader's downloadFile; nothing here depends
            // on its result.
            SplashAdLoader.getInstance().downloadFile(videoPath);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {

        // The wrapper returns the application context's service when asked for "audio" (the value
        // of Context.AUDIO_SERVICE), so the AudioManager that VideoView obtains is not tied to
        // this activity. All other services come from the normal base context.
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The listener is registered on every prepare, so each player instance created after a new
        // setVideoPath also gets it.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the rendering-start event is consumed by returning true; every other info
                // code returns false and is left to default handling.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 视频开始渲染，隐藏封面和加载中
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    // The views are hidden only when all three are still present.
                    if (null != loadingLayout && null != loadingView && null != coverImage) {
                        coverImage.setVisibility(View.GONE);
                        loadingView.stop();
                        loadingLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled here, so VideoView's default error handling
        // applies.
        return false;
    }
}
