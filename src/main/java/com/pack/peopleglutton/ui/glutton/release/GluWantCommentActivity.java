/*
 * Collects the text and media for a comment on one shop, then hands everything to
 * GluWantCommentNextActivity. On start it fetches platform settings (maximum video length and the
 * watermark flag) behind a loading and error page. There are three grids: a video, images, or a
 * single cover that may be either. Each pick method sets loadConfig before opening the picker so
 * that onActivityResult can route the result. The result goes to a handler that registers a
 * callback on the VideoProcessor singleton, starts the work and posts the UI updates through the
 * Handler. hasUnsavedContent and fileEntities are shared by every add and remove path and keep the
 * total within maxCount; onDestroy clears the processor callback.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.pagelayout.PageLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.VideoProcessor;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.glutton.adapter.WantCommentPicAdapter;
import com.pack.peopleglutton.ui.glutton.adapter.WantCommentVideoAdapter;
import com.pack.peopleglutton.ui.glutton.adapter.WantCommentVideoPicAdapter;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 想评 第一步
 */
public class GluWantCommentActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Built in initData around contentSv. It shows loading during the platform fetch, an error
     * page whose retry refetches, and is hidden once valid settings arrive.
     */
    PageLayout pageLayout;
    @BindView(R.id.content_sv)
    ScrollView contentSv;
    @BindView(R.id.parent_content_sv)
    EditTextScrollView parentContentSv;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.expandgridview_video)
    ExpandGridView expandgridviewVideo;
    @BindView(R.id.expandgridview_pic)
    ExpandGridView expandgridviewPic;
    @BindView(R.id.expandgridview_video_pic)
    ExpandGridView expandgridviewVideoPic;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * Set by isContentValid to the trimmed text of the edit box, then sent as the "content" extra.
     */
    private String content;
    /**
     * Routes onActivityResult: 1 sends the result to the video branch, 2 to the image branch, and
     * any other value (3 here) to the cover branch.
     */
    private int loadConfig; // 加载配置
    // 视频
    private WantCommentVideoAdapter videoAdapter;
    /**
     * Holds one entry: the empty string while no video is added, or the processed video path after
     * onGifReady.
     */
    private List<String> videoList = new ArrayList<>();
    private int mediaType; // 0-图片 1-视频
    /**
     * Incremented once per image or cover image and once per video, even though a video adds three
     * entities. It is decremented by each remove method, and the pick methods refuse once it
     * reaches maxCount.
     */
    private int hasUnsavedContent; // 已添加的作品数量
    // 图片
    private WantCommentPicAdapter imageAdapter;
    /**
     * Image save names in the order added, followed by an empty-string entry while the total is
     * below maxCount.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Entities built from the latest picker result. The onWatermarkDone runnables read this list
     * after the processor finishes, so it is cleared only when a new result arrives.
     */
    private List<FileEntity> pendingFiles = new ArrayList<>();
    // 视频封面
    private WantCommentVideoPicAdapter coverAdapter;
    /**
     * Holds at most one cover: the image save name or the video logo path, or the empty string
     * when none is set.
     */
    private List<String> coverList = new ArrayList<>();

    /**
     * One cap shared by all three grids. For example, one video and five images count as 6, so the
     * image picker is opened with a limit of 3.
     */
    private final int maxCount = 9;

    /**
     * Starts as the dimensions of the picked video. onCompressed replaces them with those of the
     * processed file when they can be read, and they are copied into all three video entities.
     */
    private int mediaWidth;
    private int mediaHeight;

    /**
     * Sent as "fileNameList". Video entities sit at the front as logo, cover, gif; images and
     * cover images are appended after them.
     */
    private ArrayList<FileEntity> fileEntities = new ArrayList<>();

    private int shopId;
    private String shopName;

    /**
     * Created when the activity is constructed on the main thread, so the processor callbacks post
     * their list and adapter changes onto that thread.
     */
    private Handler handler = new Handler();
    /**
     * These stay empty strings until a video is processed, and they are sent to the next screen
     * even when empty.
     */
    private String videoLogoPath = "";
    private String videoCoverPath = "";
    private String videoGifPath = "";

    /**
     * Used for the picker's duration limit until a successful platform fetch replaces it with the
     * server's video_time.
     */
    private int videoMaxDuration = 15; // 默认15秒
    private int isWatermark = 0;

    /**
     * The extras written here under "shop_id" and "shop_name" are read back in initData.
     */
    public static void start(Context context, int shopId, String shopName) {
        Intent starter = new Intent(context, GluWantCommentActivity.class);
        starter.putExtra("shop_id", shopId);
        starter.putExtra("shop_name", shopName);
        NavigationUtils.startActivity(context, starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_want_comment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; it lets onMessageEvent receive the close event.
        EventBus.register(this);

        // Falls back to 0 when the caller left out the extra.
        shopId = getIntent().getIntExtra("shop_id",0);
        shopName = getIntent().getStringExtra("shop_name");

        setTitleText(shopName);

        pageLayout = new PageLayout.Builder(context)
                .setTarget(contentSv)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        fetchPlatformInfo();
                    }
                })
                .create();
        // Shows loading as soon as the layout exists; fetchPlatformInfo shows it again before each
        // request, including retries.
        pageLayout.showLoading();

        // Links the outer scroll view with the inner scroll view and the edit box, and passes a
        // line limit of 3 to it.
        parentContentSv.bind(contentSv, etContent);
        parentContentSv.setLimitLineCount(3);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows the live length against 500; for example, 42 characters display
                // "42/500". No limit is enforced in this listener.
                tvContentNum.setText(s.length()+"/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each grid starts with a single empty-string entry before any media exists.
        initVideoAdapter();
        initImageAdapter();
        initCoverAdapter();

        fetchPlatformInfo();

        // Cache directories are prepared when the screen opens, before any picker result can
        // arrive.
        FileUtils.initCacheDirs(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.unregister(this);
        // The anonymous callbacks hold a reference to this activity, so clearing them stops the
        // singleton from keeping the finished screen reachable.
        VideoProcessor.getInstance(context).setCallback(null);
    }

    /**
     * 初始化视频适配器
     */
    private void initVideoAdapter() {
        // Clearing first keeps a second call from adding another empty entry.
        videoList.clear();
        videoList.add("");

        videoAdapter = new WantCommentVideoAdapter(context, videoList);
        expandgridviewVideo.setAdapter(videoAdapter);
    }

    /**
     * 初始化图片适配器
     */
    private void initImageAdapter() {
        imageList.clear();
        imageList.add("");

        imageAdapter = new WantCommentPicAdapter(context, imageList);
        expandgridviewPic.setAdapter(imageAdapter);
    }

    /**
     * 初始化视频封面适配器
     */
    private void initCoverAdapter() {
        coverList.clear();
        coverList.add("");

        coverAdapter = new WantCommentVideoPicAdapter(context, coverList);
        expandgridviewVideoPic.setAdapter(coverAdapter);
    }

    /**
     * 获取平台参数信息
     */
    private void fetchPlatformInfo() {

        // Called on start and from the retry listener. It posts an empty parameter set and passes
        // the context's hash code as the third argument.
        pageLayout.showLoading();

        HttpParams params = new HttpParams();

        HttpRequests.postWithContext(
                context,
                "http://www.shop.example/api/index/index",
                context.hashCode(),
                params,
                new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {

                        // A missing body or data counts as a failure, so the defaults for duration
                        // and watermark stay in place.
                        if (response.body() == null || response.body().data == null) {
                            pageLayout.showError();
                            return;
                        }

                        pageLayout.hide();

                        // The picker limit and the processor then use the server's values instead
                        // of the defaults.
                        videoMaxDuration = response.body().data.getVideo_time();
                        isWatermark = response.body().data.getIs_watermark();
                    }

                    @Override
                    public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                        super.onError(response);

                        // The error page is shown in every error case; the server message is
                        // toasted only when a body came back.
                        pageLayout.showError();

                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Only the text is checked. The media list goes on as it is, even when empty, together with
     * the three video paths and the watermark flag.
     */
    @OnClick({R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:

                if (!isContentValid()) {
                    return;
                }

                Intent intent = new Intent(context, GluWantCommentNextActivity.class);
                intent.putExtra("shop_id", shopId);
                intent.putExtra("shop_name", shopName);
                // putParcelableArrayListExtra requires FileEntity to be Parcelable; the receiver
                // gets it under "fileNameList".
                intent.putParcelableArrayListExtra("fileNameList", fileEntities);
                intent.putExtra("content", content);

                intent.putExtra("videoLogoPath", videoLogoPath);
                intent.putExtra("videoCoverPath", videoCoverPath);
                intent.putExtra("videoGifPath", videoGifPath);

                intent.putExtra("is_watermark", isWatermark);

                launch(intent);

                break;
        }
    }

    /**
     * 判断内容是否合规
     */
    private boolean isContentValid() {

        // Trimming means whitespace-only input, such as "   ", becomes empty and is refused with a
        // toast.
        content = etContent.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            showToast("说点什么吧...");
            return false;
        }

        return true;
    }

    /**
     * 是否有未保存的内容
     */
    private boolean isContentUnsaved() {

        return false;
    }

    @Override
    public void onBackPressed() {

        // isContentUnsaved returns false, so this branch is not taken and back goes straight to
        // exitActivity.
        if (isContentUnsaved()) {

            new ConfirmDialog(context)
                    .setTitleText("提示")
                    .setContentText("您的内容尚未保存，是否确认退出？")
                    .setNoText("取消")
                    .setYesText("确认")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onYes() {
                            exitActivity();
                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onCheckChanged(boolean checked) {

                        }

                        @Override
                        public void onKnow() {

                        }

                    })
                    .setMode(1)
                    .show();

            return;
        }

        exitActivity();
    }

    /**
     * 退出页面
     */
    private void exitActivity() {
        // Calls the superclass directly; calling this class's onBackPressed here would run the
        // check and open the dialog again.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results that came back with RESULT_OK are handled; a cancelled pick changes
        // nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {

            try {
                List<LocalMedia> fileList = PictureSelector.obtainMultipleResult(data);

                if (fileList == null) {
                    return;
                }

                if (fileList.size() <= 0) {
                    return;
                }

                // The video branch uses only the first selected item.
                if (loadConfig == 1) { // 加载视频

                    LocalMedia localMedia = fileList.get(0);

                    if (localMedia != null) {

                        String originalPath = localMedia.getPath();

                        // When the picker reports no size, the size is read from the file. The map
                        // is used only when it holds both the width and height keys.
                        if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {

                            Map<String, Integer> sizeMap = FileUtils.getVideoSize(originalPath);

                            if (sizeMap.size() == 2) {
                                localMedia.setWidth(sizeMap.get("width"));
                                localMedia.setHeight(sizeMap.get("height"));
                            }
                        }

                        // Checked again after the fallback; a size still missing means the file is
                        // reported corrupt and nothing is added.
                        if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                            showToast("文件已损坏");
                            return;
                        }

                        mediaWidth = localMedia.getWidth();
                        mediaHeight = localMedia.getHeight();

                        processVideo(originalPath, mediaWidth, mediaHeight, localMedia.getDuration());

                    } else {
                        showToast("文件已损坏");
                    }

                } else if (loadConfig == 2) { // 加载图片

                    // Cleared so that files from an earlier batch are not added a second time by
                    // onWatermarkDone.
                    pendingFiles.clear();

                    for (LocalMedia localMedia : fileList) {
                        if (localMedia != null) {
                            // Prefers the compressed copy and falls back to the original path when
                            // there is none.
                            String compressPath = localMedia.getCompressPath();
                            if (TextUtils.isEmpty(compressPath)) {
                                compressPath = localMedia.getPath();
                            }

                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {

                                Map<String, Integer> sizeMap = FileUtils.getImageSize(compressPath);

                                if (sizeMap.size() == 2) {
                                    localMedia.setWidth(sizeMap.get("width"));
                                    localMedia.setHeight(sizeMap.get("height"));
                                }
                            }

                            // Unreadable images are skipped without a toast here. For example, if
                            // 4 are picked and 1 fails, 3 are kept and the count mismatch below
                            // shows the partial toast.
                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                continue;
                            }

                            FileEntity fileEntity = new FileEntity();
                            // The save name stored here is later added to imageList, and
                            // removeImage matches entities by it.
                            fileEntity.setSave_name(FileUtils.getSaveName(compressPath));
                            fileEntity.setWidth(localMedia.getWidth());
                            fileEntity.setHeight(localMedia.getHeight());

                            pendingFiles.add(fileEntity);
                        }
                    }

                    // processImages only starts the asynchronous work, so the partial-failure
                    // toast shows while processing runs.
                    if (pendingFiles.size() > 0) {

                        processImages();

                        if (pendingFiles.size() != fileList.size()) {
                            showToast("部分文件已损坏");
                        }
                    } else {
                        // When nothing is usable, the toast says "all corrupt" for a multi-item
                        // pick and "corrupt" for a single item.
                        if (fileList.size() > 1) {
                            showToast("文件全部已损坏");
                        } else {
                            showToast("文件已损坏");
                        }
                    }

                } else { // 加载视频或图片

                    // The cover branch uses the first item and decides from its mime type whether
                    // it is a video or an image.
                    LocalMedia localMedia = fileList.get(0);

                    if (localMedia != null) {

                        if (PictureMimeType.isVideo(localMedia.getPictureType())) { // 视频

                            String originalPath = localMedia.getPath();

                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {

                                Map<String, Integer> sizeMap = FileUtils.getVideoSize(originalPath);

                                if (sizeMap.size() == 2) {
                                    localMedia.setWidth(sizeMap.get("width"));
                                    localMedia.setHeight(sizeMap.get("height"));
                                }
                            }

                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                showToast("文件已损坏");
                                return;
                            }

                            // The cover adapter is switched to video mode and its video path reset
                            // before processing starts.
                            mediaType = 1;
                            coverAdapter.setMediaType(1);
                            coverAdapter.setVideoPath("");

                            mediaWidth = localMedia.getWidth();
                            mediaHeight = localMedia.getHeight();

                            // A non-empty path makes processMedia run video processing.
                            processMedia(originalPath, mediaWidth, mediaHeight, localMedia.getDuration());

                        } else { // 图片

                            String compressPath = localMedia.getCompressPath();
                            if (TextUtils.isEmpty(compressPath)) {
                                compressPath = localMedia.getPath();
                            }

                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {

                                Map<String, Integer> sizeMap = FileUtils.getImageSize(compressPath);

                                if (sizeMap.size() == 2) {
                                    localMedia.setWidth(sizeMap.get("width"));
                                    localMedia.setHeight(sizeMap.get("height"));
                                }
                            }

                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                showToast("文件已损坏");
                                return;
                            }

                            mediaType = 0;
                            coverAdapter.setMediaType(0);
                            coverAdapter.setVideoPath("");

                            // The image becomes the only pending file. In processMedia the empty
                            // path selects image watermarking, and the size and duration arguments
                            // are not used there.
                            pendingFiles.clear();
                            FileEntity fileEntity = new FileEntity();
                            fileEntity.setSave_name(FileUtils.getSaveName(compressPath));
                            fileEntity.setWidth(localMedia.getWidth());
                            fileEntity.setHeight(localMedia.getHeight());

                            pendingFiles.add(fileEntity);

                            processMedia("", 0, 0, -1);
                        }

                    } else {
                        showToast("文件已损坏");
                    }
                }
            } catch (Exception e) {
                // Any exception from the picker result handling is printed and swallowed, so the
                // screen stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理视频
     *
     * @param originalPath 原文件路径
     */
    private void processVideo(String originalPath, int width, int height, long duration) {

        // The callback below is registered before processing starts. Failure only dismisses the
        // loading dialog and leaves all lists unchanged.
        showLoading("视频处理中...");

        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {

            @Override
            public void onCompressed(String waterPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The processed output becomes the logo path, which later fills the video
                        // grid and the first entity of the triple.
                        videoLogoPath = waterPath;
                        Map<String, Integer> sizeMap = FileUtils.getVideoSize(waterPath);

                        if (sizeMap.size() == 2) {
                            // Width and height are replaced by those of the processed file, since
                            // these values go into the entities built in onGifReady.
                            mediaWidth = sizeMap.get("width");
                            mediaHeight = sizeMap.get("height");
                        }
                    }
                });
            }

            @Override
            public void onCoverReady(String coverPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoCoverPath = coverPath;
                    }
                });
            }

            @Override
            public void onWatermarkDone() {

            }

            @Override
            public void onGifReady(String gifPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable reads videoLogoPath and videoCoverPath. Those are assigned
                        // by the runnables posted from onCompressed and onCoverReady, and
                        // the handler runs posted runnables in the order they were posted.
                        videoGifPath = gifPath;

                        // The empty entry is replaced by the single processed video, so the video
                        // grid shows no add slot until removeVideo.
                        videoList.clear();
                        hasUnsavedContent += 1;
                        videoList.add(videoLogoPath);
                        videoAdapter.notifyDataSetChanged();

                        // At the cap, the image add slot is removed. For example, 8 images plus
                        // this video reach 9.
                        if (hasUnsavedContent >= maxCount) {
                            if (imageList.contains("")) {
                                imageList.remove("");

                                imageAdapter.notifyDataSetChanged();
                            }
                        }

                        // Each entity goes to index 0, so after the three inserts the list starts
                        // logo, cover, gif. removeVideo and removeCover rely on this order.
                        FileEntity fileEntity1 = new FileEntity();
                        fileEntity1.setWidth(mediaWidth);
                        fileEntity1.setHeight(mediaHeight);
                        fileEntity1.setSave_name(videoGifPath);
                        fileEntities.add(0, fileEntity1);

                        FileEntity fileEntity2 = new FileEntity();
                        fileEntity2.setWidth(mediaWidth);
                        fileEntity2.setHeight(mediaHeight);
                        fileEntity2.setSave_name(videoCoverPath);
                        fileEntities.add(0, fileEntity2);

                        FileEntity fileEntity3 = new FileEntity();
                        fileEntity3.setWidth(mediaWidth);
                        fileEntity3.setHeight(mediaHeight);
                        fileEntity3.setSave_name(videoLogoPath);
                        fileEntities.add(0, fileEntity3);

                        // The loading dialog closes only after the lists and entities are updated.
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });

        VideoProcessor.getInstance(context).processVideo(originalPath, width, height, duration, isWatermark);
    }

    /**
     * 处理图片
     */
    private void processImages() {

        // This callback only acts on onWatermarkDone and onFailure; the video stages are ignored
        // for images.
        showLoading("图片处理中...");

        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onCompressed(String waterPath) {

            }

            @Override
            public void onCoverReady(String coverPath) {

            }

            @Override
            public void onWatermarkDone() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The empty entry is removed first so that, if added back, it ends up
                        // after the new images.
                        if (imageList.contains("")) {
                            imageList.remove("");
                        }

                        // Each file adds one to the count. For example, with 2 items already added
                        // and 3 new images the count becomes 5, which is below 9, so the add slot
                        // comes back.
                        for (FileEntity f : pendingFiles) {

                            imageList.add(f.getSave_name());
                            hasUnsavedContent += 1;
                            fileEntities.add(f);
                        }

                        // The add slot is kept only below the cap; at 9 the image grid has no way
                        // to add more.
                        if (hasUnsavedContent < maxCount) {
                            imageList.add("");
                        }
                        imageAdapter.notifyDataSetChanged();

                        dismissLoading();
                    }
                });
            }

            @Override
            public void onGifReady(String gifPath) {

            }

            @Override
            public void onFailure() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });

        // pendingFiles is passed as is and read again in onWatermarkDone.
        VideoProcessor.getInstance(context).watermarkImages(pendingFiles, isWatermark);
    }

    /**
     * 处理封面
     */
    private void processMedia(String originalPath, int width, int height, long duration) {

        // An empty path means image mode; the same test later chooses which processor call to
        // make.
        if (!TextUtils.isEmpty(originalPath)) {
            showLoading("视频处理中...");
        } else {
            showLoading("图片处理中...");
        }

        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {

            @Override
            public void onCompressed(String waterPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoLogoPath = waterPath;
                        Map<String, Integer> sizeMap = FileUtils.getVideoSize(waterPath);

                        if (sizeMap.size() == 2) {
                            mediaWidth = sizeMap.get("width");
                            mediaHeight = sizeMap.get("height");
                        }
                    }
                });
            }

            @Override
            public void onCoverReady(String coverPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoCoverPath = coverPath;
                    }
                });
            }

            @Override
            public void onWatermarkDone() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cover list is replaced rather than extended, so any earlier cover is
                        // dropped from the grid.
                        coverList.clear();

                        for (FileEntity f : pendingFiles) {

                            coverList.add(f.getSave_name());
                            hasUnsavedContent += 1;
                            fileEntities.add(f);
                        }

                        coverAdapter.notifyDataSetChanged();

                        dismissLoading();
                    }
                });
            }

            @Override
            public void onGifReady(String gifPath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoGifPath = gifPath;

                        // The video logo path becomes the only cover entry, and the count rises by
                        // one for the video.
                        coverList.clear();
                        hasUnsavedContent += 1;
                        coverList.add(videoLogoPath);
                        coverAdapter.notifyDataSetChanged();

                        FileEntity fileEntity1 = new FileEntity();
                        fileEntity1.setWidth(mediaWidth);
                        fileEntity1.setHeight(mediaHeight);
                        fileEntity1.setSave_name(videoGifPath);
                        fileEntities.add(0, fileEntity1);

                        FileEntity fileEntity2 = new FileEntity();
                        fileEntity2.setWidth(mediaWidth);
                        fileEntity2.setHeight(mediaHeight);
                        fileEntity2.setSave_name(videoCoverPath);
                        fileEntities.add(0, fileEntity2);

                        FileEntity fileEntity3 = new FileEntity();
                        fileEntity3.setWidth(mediaWidth);
                        fileEntity3.setHeight(mediaHeight);
                        fileEntity3.setSave_name(videoLogoPath);
                        fileEntities.add(0, fileEntity3);

                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });

        if (!TextUtils.isEmpty(originalPath)) { // 视频
            VideoProcessor.getInstance(context).processVideo(originalPath, width, height, duration, isWatermark);
        } else { // 图片
            VideoProcessor.getInstance(context).watermarkImages(pendingFiles, isWatermark);
        }
    }

    /**
     * 选择视频
     */
    public void pickVideo() {
        // Every pick path checks the shared cap before asking for permissions or storage.
        if (hasUnsavedContent >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // All three permissions must be held; otherwise request code 1 is used so that
        // onPermissionsGranted reopens this same picker.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
            } else {

                // Set before the picker opens, because onActivityResult reads it when the result
                // comes back.
                loadConfig = 1;
                PictureSelectHelper.openVideoPickerWithSeconds(this, videoMaxDuration);
            }
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 1, perms);
        }
    }

    /**
     * 播放视频
     */
    public void playVideo(String path) {
        // The same full URL is passed for both the video and the image shown before playback
        // starts.
        VideoPlayActivity.launch(context, ShopConfig.toFullUrl(path), // 视频网址
                ShopConfig.toFullUrl(path), // 封面图片网址,用于显示播放开始前的图片
                0);
    }

    /**
     * 移除视频
     */
    public void removeVideo(int position) {
        // Takes the entry at the grid position, puts back an empty add slot and lowers the count
        // by one.
        try {
            String videoName = videoList.get(position);
            videoList.remove(position);
            hasUnsavedContent -= 1;
            videoList.add(""); // 添加一张空白图片可用于添加视频
            videoAdapter.notifyDataSetChanged();

            // Removing the video may bring the total below the cap, so the image add slot is
            // restored when it is missing.
            if (hasUnsavedContent < maxCount) { // 图片未上传至上限
                if (!imageList.contains("")) { // 图片列表中不含空白项
                    imageList.add(""); // 添加一张空白图片可用于添加图片
                }
            }

            imageAdapter.notifyDataSetChanged();

            // Drops the logo, cover and gif entities that onGifReady inserted together, starting
            // at this video's logo entry. The three calls must stay together, or the list falls
            // out of step with the grids.
            int index = indexOfEntity(videoName);
            fileEntities.remove(index);
            fileEntities.remove(index);
            fileEntities.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first entity whose save name matches, or -1.
     */
    private int indexOfEntity(String name) {
        for (int i = 0; i < fileEntities.size(); i++) {
            if (name.equals(fileEntities.get(i).getSave_name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选择图片
     */
    public void pickImages() {
        // The picker limit is the number of slots left; for example, with 3 items added it allows
        // 6.
        if (hasUnsavedContent >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
            } else {
                loadConfig = 2;
                // loadConfig 2 sends the result to the multi-image branch of onActivityResult.
                PictureSelectHelper.openImagePickerWithLimit(this, maxCount - hasUnsavedContent);
            }
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 2, perms);
        }
    }

    /**
     * 预览图片
     *
     * @param position 索引
     */
    public void previewImages(int position) {
        // Empty add-slot entries are left out. The slot is last, so the grid position still
        // matches an index in the filtered list.
        List<String> imageNameList = new ArrayList<>();

        for (String imageName : imageList) {
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }

            imageNameList.add(imageName);
        }

        String[] previewArray = new String[imageNameList.size()];
        imageNameList.toArray(previewArray);
        ImageGalleryActivity.launch(context, previewArray, position);
    }

    /**
     * 移除图片
     *
     * @param position 索引
     */
    public void removeImage(int position) {
        // Takes the save name before removing the entry, so the matching entity can be found
        // afterwards.
        try {
            String imageName = imageList.get(position);

            imageList.remove(position);
            hasUnsavedContent -= 1;

            if (hasUnsavedContent < maxCount) { // 图片未上传至上限
                if (!imageList.contains("")) { // 图片列表中不含空白项
                    imageList.add(""); // 添加一张空白图片可用于添加图片
                }
            }

            imageAdapter.notifyDataSetChanged();

            // 删除实体
            for (FileEntity fe : fileEntities) {
                if (imageName.equals(fe.getSave_name())) {

                    // Breaking right after the removal is required: continuing the for-each loop
                    // over a list that was just changed would throw
                    // ConcurrentModificationException.
                    fileEntities.remove(fe);

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择封面（视频或图片）
     */
    public void pickMedia() {

        // Same cap, permission and storage steps as the other pick methods, with request code 3
        // and loadConfig 3.
        if (hasUnsavedContent >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
            } else {

                loadConfig = 3;
                PictureSelectHelper.openMediaPicker(this, videoMaxDuration);
            }
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 3, perms);
        }
    }

    /**
     * 预览封面
     *
     * @param position 索引
     */
    public void previewCover(int type, String path, int position) {
        // Type 1 plays the path as a video; any other type opens a gallery of the cover entries as
        // full URLs.
        if (type == 1) {
            VideoPlayActivity.launch(context, ShopConfig.toFullUrl(path), // 视频网址
                    ShopConfig.toFullUrl(path), // 封面图片网址,用于显示播放开始前的图片
                    0);
        } else {
            List<String> imageNameList = new ArrayList<>();

            for (String imageName : coverList) {
                if (TextUtils.isEmpty(imageName)) {
                    continue;
                }

                imageNameList.add(ShopConfig.toFullUrl(imageName));
            }

            String[] previewArray = new String[imageNameList.size()];
            imageNameList.toArray(previewArray);
            ImageGalleryActivity.launch(context, previewArray, position);
        }
    }

    /**
     * 移除封面
     *
     * @param type     类型 0-图片 1-视频
     * @param position 索引
     */
    public void removeCover(int type, int position) {
        try {
            // The cover grid returns to a single empty add slot, and the count drops by one
            // whichever type was removed.
            String coverName = coverList.get(position);
            coverList.remove(position);
            hasUnsavedContent -= 1;
            coverList.add(""); // 添加一张空白图片可用于添加图片
            coverAdapter.notifyDataSetChanged();

            // 删除实体
            int index = indexOfEntity(coverName);
            if (type == 1) {
                // Removes the three-entry triple that onGifReady in processMedia inserted,
                // starting at this cover's logo entry.
                fileEntities.remove(index);
                fileEntities.remove(index);
                fileEntities.remove(index);
            } else {
                // An image cover owns a single entity, which is removed only when a match exists.
                if (index >= 0) {
                    fileEntities.remove(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Request codes match the pick methods: 1 reopens the video picker, 2 the image picker
        // with the slots left, and any other code the media picker.
        if (requestCode == 1) {

            loadConfig = 1;
            PictureSelectHelper.openVideoPickerWithSeconds(this, videoMaxDuration);

        } else if (requestCode == 2) {

            loadConfig = 2;
            PictureSelectHelper.openImagePickerWithLimit(this, maxCount - hasUnsavedContent);

        } else {

            loadConfig = 3;
            PictureSelectHelper.openMediaPicker(this, videoMaxDuration);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        showToast("没有读写文件和相机权限");

        // When the user has denied a permission for good, the system settings dialog is offered,
        // since asking again would not show a prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Delivered on the main thread while registered; code 109 closes this screen and every other
     * code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        switch (event.getCode()) {
            case 109://关闭activity
                closeActivity(context);
                break;
            default:
                break;
        }
    }
}
