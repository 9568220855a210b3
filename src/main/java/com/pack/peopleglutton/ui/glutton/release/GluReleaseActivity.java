/*
 * Lets the user write a post's text and attach media from three grids: a one-slot video grid, a
 * picture grid, and a mixed grid that takes either a video or an image. Once processed, each pick
 * adds file records to fileEntities and paths to that grid's list. A video adds three records
 * (logo, cover, gif) at the front, and each image adds one record at the end. A single
 * selectedCount, shared by all grids, is checked against maxCount before any picker opens. Startup
 * runs in this order: request permissions, take one location fix, then fetch platform settings
 * (video length limit, watermark flag). The next button checks the input and passes text, files,
 * video paths, coordinates and the watermark flag to GluReleaseNextActivity.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.Manifest;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtils;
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
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.GluProductDetailEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.VideoProcessor;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.glutton.adapter.ReleasePicAdapter;
import com.pack.peopleglutton.ui.glutton.adapter.ReleaseVideoAdapter;
import com.pack.peopleglutton.ui.glutton.adapter.ReleaseVideoPicAdapter;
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
 * 食人族发布作品
 */

public class GluReleaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set just before a picker opens (1 by pickVideo, 2 by addPicture, 3 by pickVideoCover, or by
     * the matching permission branch) and read in onActivityResult to pick a branch. Any value
     * other than 1 or 2 takes the mixed branch.
     */
    private int pickMode;
    /**
     * 视频缓存
     */
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Backed by videoPaths, which holds one entry: either an empty-string add slot or the path of
     * the processed video.
     */
    private ReleaseVideoAdapter videoAdapter;
    /**
     * Backed by picPaths, which holds picture paths followed by one empty add slot while
     * selectedCount is below the cap.
     */
    private ReleasePicAdapter picAdapter;
    //视频封面
    private List<String> videoCoverPaths = new ArrayList<>();
    /**
     * Backed by videoCoverPaths, the mixed grid. It holds draft files, a picked video or picked
     * images, plus an empty add slot in some cases.
     */
    private ReleaseVideoPicAdapter videoCoverAdapter;

    /*** 图片缓存**/
    private List<String> picPaths = new ArrayList<>();
    /**
     * Cap on selectedCount shared by all three grids, also used to limit how many images the
     * picture picker may return. loadDraft, processVideo and processImages compare against a
     * literal 9 rather than this field.
     */
    private final int maxCount = 9;

    /**
     * Staging list for the current image pick. onActivityResult fills it, watermarkImages receives
     * it, and onWatermarkDone copies it into fileEntities and a grid list. Each image pick clears
     * it first.
     */
    private List<FileEntity> compressedFiles = new ArrayList<>();
    /**
     * One counter for all grids. A video adds one, each image adds one, each draft file adds one,
     * and each removal subtracts one. Pickers and validateInput read it.
     */
    private int selectedCount;//已选文件数量
    /**
     * Written only in the mixed branch of onActivityResult: 1 after a video passes the size check,
     * 0 after an image does.
     */
    private int mediaType; //0图片 1视频
    /**
     * Ordered file records sent to the next screen as "fileNameList". Video records go in at index
     * 0 and image records are appended, so a video's three records come before any image records.
     */
    private ArrayList<FileEntity> fileEntities = new ArrayList<>();
    /**
     * Wraps contentSv to switch between loading, error and content views. Its retry listener
     * reruns fetchPlatformInfo.
     */
    PageLayout pageLayout;
    @BindView(R.id.content_sv)
    ScrollView contentSv;
    @BindView(R.id.parent_content_sv)
    EditTextScrollView parentContentSv;
    @BindView(R.id.et_content)
    EditText etContent;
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
    /**
     * Created as a field of the activity, so it is bound to the main thread. VideoProcessor
     * callbacks post through it, so lists, adapters and the loading dialog are touched on the main
     * thread whatever thread the callback comes from.
     */
    private Handler handler = new Handler();

    /**
     * Trimmed editor text, refreshed by validateInput and hasUnsavedContent. The value put into
     * the next-screen intent is the one validateInput read just before.
     */
    private String inputText;

    /**
     * Non-null only when editing an existing post. It sets the title, is preloaded by loadDraft,
     * and is forwarded unchanged to the next screen.
     */
    private GluProductDetailEntity productDetail;
    // 处理后的视频路径
    private String videoLogoPath = "";
    // 视频封面路径
    private String videoCoverPath = "";
    // GIF封面路径
    private String videoGifPath = "";

    /**
     * Start as the picked media's size, or as the probed size when the picker reports none.
     * onCompressed replaces them with the compressed file's size, and the three video records copy
     * them.
     */
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Seconds limit passed to the video and mixed pickers. It stays 15 until fetchPlatformInfo
     * succeeds and stores the server's video_time.
     */
    private int maxVideoDuration = 15;  //视频长度
    /**
     * Passed to every VideoProcessor call and forwarded as "is_watermark". It stays 0 until the
     * server's is_watermark arrives.
     */
    private int watermarkFlag = 0;       //是否开启水印
    /**
     * Remain 0.0 unless a location callback reports error code 0. Whatever they hold when next is
     * tapped is sent on.
     */
    private double longitude, latitude;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    @Override
    public void initData(Bundle bundle) {

        // Registering here lets onMessageEvent receive events from now on; onDestroy unregisters,
        // keeping the pair balanced.
        EventBusUtils.register(this);

        // The presence of this extra is what switches the page between edit mode and new-post
        // mode.
        productDetail = getIntent().getParcelableExtra("gluProductDetailEntity");

        if (productDetail != null) {
            setTitleText("编辑作品");
        } else {
            setTitleText("发布作品");
        }

        // The retry listener reruns fetchPlatformInfo, which is the only way to recover from the
        // error view.
        pageLayout = new PageLayout.Builder(context)
                .setTarget(contentSv).setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        fetchPlatformInfo();
                    }
                }).build();

        // The content stays hidden behind the loading view until fetchPlatformInfo gets settings
        // back.
        pageLayout.showLoading();
        parentContentSv.bindViews(contentSv, etContent);
        parentContentSv.setLimitLineCount(3);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 500, for example 42 characters gives "42/500". It
                // also runs when loadDraft calls setText, so a loaded draft shows its count at
                // once.
                tvContentNum.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapters must exist before loadDraft runs, because loadDraft rewrites
        // videoCoverPaths and calls methods on videoCoverAdapter.
        initVideoAdapter();
        initPicAdapter();
        initVideoCoverAdapter();
        loadDraft();

        // Starts the chain permission → location fix → fetchPlatformInfo that takes the page out
        // of its loading state.
        requestLocationPermission();

        FileUtils.initCacheDirs(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Clears the callback this page set on the VideoProcessor instance, so processing results
        // arriving later don't run this page's handlers.
        VideoProcessor.getInstance(context).setCallback(null);
        // Null when initLocation never ran, for example when location permission was denied or
        // storage was missing.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * 视频
     */
    private void initVideoAdapter() {
        // An empty string marks the add slot. processVideo replaces it with the video path, and
        // removeVideo restores it.
        videoPaths.clear();
        videoPaths.add("");
        videoAdapter = new ReleaseVideoAdapter(context, videoPaths);
        expandgridviewVideo.setAdapter(videoAdapter);
    }

    /**
     * 图片
     */
    private void initPicAdapter() {
        // Starts the picture grid with just the add slot. processImages and removePicture keep the
        // slot last while there is room.
        picPaths.clear();
        picPaths.add("");
        picAdapter = new ReleasePicAdapter(context, picPaths);
        expandgridviewPic.setAdapter(picAdapter);
    }

    /**
     * 视频封面
     */
    private void initVideoCoverAdapter() {
        // Starts the mixed grid with just the add slot. loadDraft may clear it at once when a
        // draft has files.
        videoCoverPaths.clear();
        videoCoverPaths.add("");
        videoCoverAdapter = new ReleaseVideoPicAdapter(context, videoCoverPaths);
        expandgridviewVideoPic.setAdapter(videoCoverAdapter);
    }

    /**
     * 编辑时加载已有作品
     */
    private void loadDraft() {

        // New posts have nothing to preload; only edit mode continues.
        if (productDetail == null) return;

        etContent.setText(productDetail.getDesc());
        // Puts the cursor after the loaded text so typing continues at the end.
        etContent.setSelection(etContent.length());
        // Replaces the mixed grid's placeholder with the draft's files and rebuilds fileEntities
        // with one record per saved file.
        if (productDetail != null && productDetail.getFile() != null && productDetail.getFile().size() > 0) {
            videoCoverPaths.clear();
            fileEntities.clear();
            for (GluProductDetailEntity.FileBean fileBean : productDetail.getFile()) {
                // Each saved file counts toward the shared cap, so a draft with 3 files leaves
                // room for 6 more picks.
                selectedCount++;
                // A file with ext 2 is shown by its cover image; any other file is shown by its
                // save_name.
                videoCoverPaths.add(fileBean.getExt() == 2 ? fileBean.getCover() : fileBean.getSave_name());

                FileEntity file = new FileEntity();
                file.setExt(fileBean.getExt());
                // The adapter's type and video path are overwritten on every loop turn, so the
                // last file decides them. For example, files [ext 2, ext 1] leave type 0 and video
                // path "".
                videoCoverAdapter.setType(fileBean.getExt() == 2 ? 1 : 0);
                videoCoverAdapter.setVideoPath(fileBean.getExt() == 2? fileBean.getSave_name() : "");
                file.setGif(fileBean.getGif());
                file.setCover(fileBean.getCover());
                file.setSave_name(fileBean.getSave_name());
                file.setWidth(fileBean.getWidth());
                file.setHeight(fileBean.getHeight());

                fileEntities.add(file);
            }

            // The add slot comes back only while under the cap. A 9-file draft shows no add slot
            // in the mixed grid.
            if (selectedCount < 9) {
                videoCoverPaths.add("");
            }
            videoCoverAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a location client for high accuracy, a 2000 ms interval, an address lookup and a
     * 10000 ms timeout, then starts it. Exceptions from setup are printed and swallowed.
     */
    public void initLocation() {

        try {
            this.locationClient = new AMapLocationClient(context);
            this.locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {

                    try {
                        // Coordinates are stored only when the fix reports error code 0. A null
                        // result or a non-zero code shows a toast and leaves the previous values,
                        // 0.0 at first.
                        if (null != location) {
                            if (location.getErrorCode() == 0) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            } else {
                                showToast("定位失败");
                            }
                        } else {
                            showToast("定位失败");
                        }
                        // Only the first callback is used. Stopping here means the 2000 ms
                        // interval never triggers a second fetchPlatformInfo. Platform settings
                        // load only after this point, after location permission is denied, or
                        // when external storage is missing, so the page stays in its loading
                        // state until then.
                        locationClient.stopLocation();
                        // Settings are fetched whether or not the fix succeeded, so a failed fix
                        // still takes the page out of loading.
                        fetchPlatformInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            locationOption = new AMapLocationClientOption();
            // Hight_Accuracy is the library's own enum constant spelling.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationOption.setNeedAddress(true);
            locationOption.setHttpTimeOut(10000);
            this.locationClient.setLocationOption(locationOption);
            this.locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取定位+存储权限
     */
    private void requestLocationPermission() {
        // All five permissions must be held before location starts. Holding only part of them goes
        // to the request path.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // Without mounted external storage, location is skipped and settings are fetched
            // straight away. The return keeps initLocation from running.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                fetchPlatformInfo();
                return;
            }
            //开启定位
            initLocation();

        } else {
            // Request code 4 sends the result to the location branches of onPermissionsGranted and
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 4, perms);
        }
    }

    /**
     * 参数配置数据
     */
    private void fetchPlatformInfo() {

        // Shown again here because a retry from the error view comes back through this method.
        pageLayout.showLoading();

        HttpParams httpParams = new HttpParams();

        HttpRequests.postWithContext(context, "http://www.app.example/api/index/index", context.hashCode(), httpParams,
                new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {

                        // A reply without a body or data counts as failure and shows the error
                        // view with retry.
                        if (response.body() == null || response.body().data == null) {
                            pageLayout.showError();
                            return;
                        }
                        pageLayout.showContent();
                        // Overwrites the default limit and watermark flag. Picks made before this
                        // point used the defaults.
                        maxVideoDuration = response.body().data.getVideo_time();
                        watermarkFlag = response.body().data.getIs_watermark();
                    }

                    @Override
                    public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                        // Any request failure shows the error view. The server's message is
                        // toasted only when a body came back.
                        super.onError(response);
                        pageLayout.showError();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });


    }


    @OnClick({R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // validateInput also refreshes inputText, which is put into the intent a few lines
                // below.
                if (validateInput()) {
                    Intent intent = new Intent(context, GluReleaseNextActivity.class);
                    if (productDetail != null) {
                        intent.putExtra("gluProductDetailEntity", productDetail);
                    }
                    // The list's order is kept: any video's logo, cover and gif records come
                    // first, then image records.
                    intent.putParcelableArrayListExtra("fileNameList", fileEntities);//资源路径
                    intent.putExtra("content", inputText);//文字内容
                    // These three paths are set only by a video processed on this page, so they
                    // stay empty strings when no video was picked, including in edit mode.
                    intent.putExtra("videoLogoPath", videoLogoPath);
                    intent.putExtra("videoCoverPath", videoCoverPath);
                    intent.putExtra("videoGifPath", videoGifPath);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("is_watermark", watermarkFlag);
                    launch(intent);
                }
                break;

        }
    }


    /**
     * Requires non-empty trimmed text and at least one file. For example, "   " fails with the
     * content toast before the file count is checked.
     */
    private boolean validateInput() {

        inputText = etContent.getText().toString().trim();

        if (TextUtils.isEmpty(inputText)) {
            showToast("请输入作品内容");
            return false;
        }

        // selectedCount includes draft files, so an edit with preloaded files passes this check.
        if (selectedCount <= 0) {
            showToast("请选择视频/图片");
            return false;
        }
        return true;
    }

    /**
     * 是否有自己输入的数据
     */
    private boolean hasUnsavedContent() {
        // Any text or any file counts as unsaved, so an edit page with preloaded text or files
        // also asks before leaving.
        inputText = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(inputText)) {
            return true;
        }
        if (selectedCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        if (hasUnsavedContent()) {
            // Only onYes leaves the page. The other listener methods are empty, so choosing cancel
            // keeps the user here.
            new ConfirmDialog(context).setTitleText("提示")
                    .setContentText("您的内容尚未保存，是否确认退出？")
                    .setNoText("取消")
                    .setYesText("确认")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onYes() {
                            finishActivity();
                        }

                        @Override
                        public void onKnow() {

                        }

                        @Override
                        public void onCheckChanged(boolean bChecked) {

                        }

                        @Override
                        public void onNo() {

                        }
                    }).setMode(1).show();
        } else {
            finishActivity();
        }

    }

    /**
     * Calls the superclass back handling directly, so this class's onBackPressed, which would show
     * the dialog again, is skipped.
     */
    private void finishActivity() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the picker request are handled; a cancelled pick changes
        // nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            try {
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);

                if (localMedia != null && localMedia.size() > 0) {

                    // Video mode uses only the first returned item.
                    if (pickMode == 1) {
                        //视频
                        LocalMedia media = localMedia.get(0);
                        if (media != null) {
                            String videoPath = media.getPath();

                            // When the picker reports no size, FileUtils probes the file. The
                            // probe result is used only when it holds both keys (map size 2).
                            if (media.getWidth() <= 0 || media.getHeight() <= 0) {
                                Map<String, Integer> mediaSizeMap = FileUtils.getMediaSize(videoPath);
                                if (mediaSizeMap.size() == 2) {
                                    media.setWidth(mediaSizeMap.get("width"));
                                    media.setHeight(mediaSizeMap.get("height"));
                                }
                            }


                            // Both sides must be positive, otherwise the file counts as damaged
                            // and no processing starts.
                            if (media.getWidth() > 0 && media.getHeight() > 0) {
                                videoWidth = media.getWidth();
                                videoHeight = media.getHeight();
                                //处理视频
                                processVideo(videoPath, videoWidth, videoHeight, media.getDuration());
                            } else {
                                showToast("文件已损坏");
                            }

                        } else {
                            showToast("文件已损坏");
                        }

                    } else if (pickMode == 2) {
                        //照片
                        compressedFiles.clear();
                        // Each returned image is checked on its own, so damaged ones are skipped
                        // while the rest go on.
                        for (LocalMedia image : localMedia) {
                            if (image == null) continue;

                            // The compressed copy is preferred; the original path is the fallback
                            // when the picker made none.
                            String imagePath = image.getCompressPath();
                            if (TextUtils.isEmpty(imagePath)) {
                                imagePath = image.getPath();
                            }


                            // Same size probe as the video path, but using FileUtils.getImageSize.
                            if (image.getWidth() <= 0 || image.getHeight() <= 0) {
                                Map<String, Integer> mediaSizeMap = FileUtils.getImageSize(imagePath);
                                if (mediaSizeMap.size() == 2) {
                                    image.setWidth(mediaSizeMap.get("width"));
                                    image.setHeight(mediaSizeMap.get("height"));
                                }
                            }


                            // Only images with a usable size are staged. For example, 3 picked
                            // with 1 unreadable stages 2.
                            if (image.getWidth() > 0 && image.getHeight() > 0) {
                                FileEntity file = new FileEntity();
                                // The local path is kept as save_name. removePicture later
                                // matches picPaths against this same value.
                                file.setSave_name(FileUtils.getFileName(imagePath));
                                file.setWidth(image.getWidth());
                                file.setHeight(image.getHeight());
                                compressedFiles.add(file);
                            }
                        }
                        // Processing starts when at least one image survived. The partial-damage
                        // toast compares the staged count with the returned count, for example 2
                        // versus 3.
                        if (compressedFiles.size() > 0) {
                            //处理图片
                            processImages();
                            if (compressedFiles.size() != localMedia.size()) {
                                showToast("部分文件已损坏");
                            }
                        } else {
                            // When nothing survived, a multi-item pick gets the "all damaged"
                            // message and a single item gets the plain one.
                            if (localMedia.size() > 1) {
                                showToast("文件全部已损坏");
                            } else {
                                showToast("文件已损坏");
                            }
                        }
                    } else {
                        //pickMode == 3 视频/照片
                        LocalMedia media = localMedia.get(0);

                        if (media != null) {
                            // The mime type of the first item decides between the video and image
                            // paths; any other items are ignored.
                            if (PictureMimeType.isVideo(media.getPictureType())) {

                                //视频
                                String videoPath = media.getPath();
                                if (media.getWidth() <= 0 || media.getHeight() <= 0) {
                                    Map<String, Integer> mediaSizeMap = FileUtils.getMediaSize(videoPath);
                                    if (mediaSizeMap.size() == 2) {
                                        media.setWidth(mediaSizeMap.get("width"));
                                        media.setHeight(mediaSizeMap.get("height"));
                                    }
                                }

                                if (media.getWidth() > 0 && media.getHeight() > 0) {
                                    // The grid adapter is switched to video type, and its path is
                                    // cleared before processing starts.
                                    mediaType = 1;
                                    videoCoverAdapter.setType(1);
                                    videoCoverAdapter.setVideoPath("");

                                    videoWidth = media.getWidth();
                                    videoHeight = media.getHeight();

                                    //处理视频
                                    processMedia(videoPath, videoWidth, videoHeight, media.getDuration());
                                } else {
                                    showToast("文件已损坏");
                                }


                            } else {
                                // Same compressed-path preference and size probe as picture mode,
                                // for a single image.
                                String imagePath = media.getCompressPath();
                                if (TextUtils.isEmpty(imagePath)) {
                                    imagePath = media.getPath();
                                }

                                if (media.getWidth() <= 0 || media.getHeight() <= 0) {
                                    Map<String, Integer> mediaSizeMap = FileUtils.getImageSize(imagePath);
                                    if (mediaSizeMap.size() == 2) {
                                        media.setWidth(mediaSizeMap.get("width"));
                                        media.setHeight(mediaSizeMap.get("height"));
                                    }
                                }

                                if (media.getWidth() > 0 && media.getHeight() > 0) {
                                    mediaType = 0;
                                    videoCoverAdapter.setType(0);
                                    videoCoverAdapter.setVideoPath("");
                                    // The staging list is reset so that it holds just this one
                                    // image when processMedia watermarks it.
                                    compressedFiles.clear();
                                    FileEntity file = new FileEntity();
                                    file.setSave_name(FileUtils.getFileName(imagePath));
                                    file.setWidth(media.getWidth());
                                    file.setHeight(media.getHeight());
                                    compressedFiles.add(file);

                                    //处理图片
                                    processMedia("", 0, 0, -1);
                                } else {

                                    showToast("文件已损坏");
                                }


                            }
                        } else {
                            showToast("文件已损坏");
                        }

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a loading dialog, installs callbacks, then starts VideoProcessor. onGifReady reads
     * videoLogoPath and videoCoverPath, so it needs onCompressed and onCoverReady to have been
     * posted before it.
     */
    private void processVideo(String videoPath, int width, int height, long duration) {
        showLoading("视频处理中...");
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onFailure() {
                // Failure only hides the loading dialog. No path, count or record is added.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onCompressed(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // path是传过来的路径
                        videoLogoPath = path;

                        // Probes the compressed file and, when both sides come back, uses its size
                        // instead of the picked size for the three records.
                        Map<String, Integer> mediaSizeMap = FileUtils.getMediaSize(videoLogoPath);
                        if (mediaSizeMap.size() == 2) {
                            videoWidth = mediaSizeMap.get("width");
                            videoHeight = mediaSizeMap.get("height");
                        }

                    }
                });
            }

            @Override
            public void onCoverReady(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // path是传过来的路径
                        videoCoverPath = path;
                    }
                });
            }


            @Override
            public void onGifReady(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoGifPath = path;

                        // The add slot is replaced by the video path, making it the grid's single
                        // entry.
                        videoPaths.clear();
                        // The video counts as one file toward the cap, even though it adds three
                        // records.
                        selectedCount++;
                        videoPaths.add(videoLogoPath);
                        videoAdapter.notifyDataSetChanged();

                        // When the shared total reaches 9, the picture grid loses its add slot.
                        // For example, 8 pictures plus this video gives 9.
                        if (selectedCount >= 9 && picPaths.contains("")) {
                            picPaths.remove("");
                            picAdapter.notifyDataSetChanged();
                        }

                        // Each add(0, …) pushes the earlier entries back, so after these three
                        // inserts the list starts with logo, cover and gif, in that order, ahead
                        // of any pictures. removeVideo and removeMedia rely on this and drop
                        // exactly three entries from the logo's index.
                        FileEntity file = new FileEntity();
                        file.setWidth(videoWidth);
                        file.setHeight(videoHeight);
                        file.setSave_name(videoGifPath);
                        fileEntities.add(0, file);

                        FileEntity cover = new FileEntity();
                        cover.setWidth(videoWidth);
                        cover.setHeight(videoHeight);
                        cover.setSave_name(videoCoverPath);

                        fileEntities.add(0, cover);
                        FileEntity logo = new FileEntity();
                        logo.setWidth(videoWidth);
                        logo.setHeight(videoHeight);
                        logo.setSave_name(videoLogoPath);
                        fileEntities.add(0, logo);

                        //完成
                        hideLoading();
                    }
                });


            }

            @Override
            public void onWatermarkDone() {

            }
        });
        // Uses the watermark flag from settings, or 0 when settings never loaded.
        VideoProcessor.getInstance(context).processVideo(videoPath, width, height, duration, watermarkFlag);
    }

    /**
     * Watermarks the staged images. Only onFailure and onWatermarkDone do anything here; the
     * video-stage callbacks are empty.
     */
    private void processImages() {
        showLoading("图片处理中...");
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onCompressed(String path) {


            }

            @Override
            public void onWatermarkDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The add slot is taken out first, so that the new paths follow the
                        // existing ones and the slot can be appended last again.
                        if (picPaths.contains("")) {
                            picPaths.remove("");
                        }

                        // Each staged image adds one grid path, one count and one appended record,
                        // keeping images after any video records.
                        for (FileEntity fileEntity : compressedFiles) {
                            picPaths.add(fileEntity.getSave_name());
                            selectedCount++;
                            fileEntities.add(fileEntity);
                        }

                        // For example, 2 existing plus 5 new gives 7, so the add slot returns;
                        // reaching 9 leaves none.
                        if (selectedCount < 9) {
                            picPaths.add("");
                        }
                        picAdapter.notifyDataSetChanged();

                        //完成
                        hideLoading();


                    }
                });
            }

            @Override
            public void onCoverReady(String path) {

            }

            @Override
            public void onGifReady(String path) {


            }

        });
        // Runs on compressedFiles, which must not be cleared until onWatermarkDone has copied it.
        VideoProcessor.getInstance(context).watermarkImages(compressedFiles, watermarkFlag);
    }


    /**
     * Serves the mixed grid for both media kinds. An empty videoPath selects image mode, with
     * width, height and duration unused.
     */
    private void processMedia(String videoPath, int width, int height, long duration) {

        if (!TextUtils.isEmpty(videoPath)) {
            showLoading("视频处理中...");
        } else {
            showLoading("图片处理中...");
        }

        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onCompressed(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // path是传过来的路径
                        videoLogoPath = path;

                        // Same size re-probe as processVideo, applied to the compressed video from
                        // the mixed grid.
                        Map<String, Integer> mediaSizeMap = FileUtils.getMediaSize(videoLogoPath);
                        if (mediaSizeMap.size() == 2) {
                            videoWidth = mediaSizeMap.get("width");
                            videoHeight = mediaSizeMap.get("height");
                        }

                    }
                });
            }

            @Override
            public void onWatermarkDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // remove(Object) drops only the first empty string, which is the add slot.
                        videoCoverPaths.remove("");
                        // This pick is appended after the entries already in the grid, and no add
                        // placeholder is appended here.
                        for (FileEntity fileEntity : compressedFiles) {
                            // Each watermarked image adds one path, one count and one appended
                            // record.
                            videoCoverPaths.add(fileEntity.getSave_name());
                            selectedCount++;
                            fileEntities.add(fileEntity);
                        }

                        videoCoverAdapter.notifyDataSetChanged();
                        //完成
                        hideLoading();


                    }
                });
            }

            @Override
            public void onCoverReady(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // path是传过来的路径
                        videoCoverPath = path;
                    }
                });
            }

            @Override
            public void onGifReady(String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //视频
                        videoCoverPaths.clear();
                        // The mixed grid list is cleared and then holds only the video path, with
                        // no add slot.
                        videoCoverPaths.add(videoLogoPath);
                        videoGifPath = path;
                        // One count for the video, as in processVideo.
                        selectedCount++;
                        videoCoverAdapter.notifyDataSetChanged();

                        FileEntity video_gif = new FileEntity();
                        video_gif.setWidth(videoWidth);
                        video_gif.setHeight(videoHeight);
                        video_gif.setSave_name(videoGifPath);
                        // These three front inserts leave logo, cover and gif at indices 0, 1 and
                        // 2, the layout that removeMedia's type 1 branch removes.
                        fileEntities.add(0, video_gif);


                        FileEntity video_cover = new FileEntity();
                        video_cover.setWidth(videoWidth);
                        video_cover.setHeight(videoHeight);
                        video_cover.setSave_name(videoCoverPath);
                        fileEntities.add(0, video_cover);


                        FileEntity video_logo = new FileEntity();
                        video_logo.setWidth(videoWidth);
                        video_logo.setHeight(videoHeight);
                        video_logo.setSave_name(videoLogoPath);
                        fileEntities.add(0, video_logo);

                        //完成
                        hideLoading();


                    }
                });
            }
        });

        // Starts the same kind of work that the loading message chose: video processing, or
        // watermarking of the staged image.
        if (!TextUtils.isEmpty(videoPath)) {
            //处理视频
            VideoProcessor.getInstance(context).processVideo(videoPath, width, height, duration, watermarkFlag);

        } else {
            //处理图片
            VideoProcessor.getInstance(context).watermarkImages(compressedFiles, watermarkFlag);

        }
    }


    /**
     * 添加视频
     */
    public void pickVideo() {

        // The cap is checked before permissions, so a full post never opens a prompt.
        if (selectedCount >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        // Storage and camera are needed for picking. Request code 1 makes onPermissionsGranted
        // reopen this picker.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            // Set before the picker opens, so onActivityResult takes the video branch.
            pickMode = 1;
            // The length limit is the server value, or 15 seconds before settings arrive.
            PictureSelectHelper.openVideoPickerWithSeconds(GluReleaseActivity.this, maxVideoDuration);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 1, perms);
        }
    }

    /**
     * 预览视频
     */
    public void previewVideo(String videoPath) {
        VideoPlayActivity.launch(context, ShopConfig.toFullUrl(videoPath), ShopConfig.toFullUrl(videoPath), 0);

    }

    /**
     * 移除视频
     */
    public void removeVideo(int position) {
        try {
            // This relies on the video's three entries standing together, logo first, in
            // fileEntities. The video grid holds a single slot, so an empty placeholder is put
            // back to act as the add slot.
            String videoName = videoPaths.get(position);
            // The path is read before removal, because it is needed later to find the video's
            // records.
            videoPaths.remove(position);
            selectedCount--;
            // The video grid goes back to its single empty add slot.
            videoPaths.add("");
            videoAdapter.notifyDataSetChanged();

            // Removing a video frees one slot, so the picture add slot is restored if it was
            // missing.
            if (selectedCount < maxCount && !picPaths.contains("")) {
                picPaths.add("");
            }
            picAdapter.notifyDataSetChanged();
            //去除视频，视频、缩略图、伪视频
            int index = indexOfEntity(videoName);
            // Three removals at the same index work because each one shifts the rest down. For
            // example, [logo, cover, gif, img] at index 0 becomes [img].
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
        // Linear scan that returns the first match. Duplicate names resolve to the earliest
        // record.
        for (int i = 0; i < fileEntities.size(); i++) {
            if (name.equals(fileEntities.get(i).getSave_name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 添加图片
     */
    public void addPicture() {
        if (selectedCount >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            pickMode = 2;
            // The picker may return only the remaining room. For example, selectedCount 3 allows
            // up to 6 images.
            PictureSelectHelper.openImagePickerWithLimit(GluReleaseActivity.this, maxCount - selectedCount);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 2, perms);
        }
    }

    /**
     * 预览图片
     */
    public void previewPicture(int position) {
        // Placeholders are dropped from the list. The add slot is always last, so grid positions
        // still line up with the preview array.
        List<String> temp = new ArrayList<>();
        for (String path : picPaths) {
            if (!TextUtils.isEmpty(path)) {
                temp.add(path);
            }
        }

        String[] stockArr = new String[temp.size()];
        stockArr = temp.toArray(stockArr);
        ImageGalleryActivity.launch(context, stockArr, position);
    }

    /**
     * 移除图片
     */
    public void removePicture(int position) {

        try {
            // Read before removal, because it is the key for finding the matching record below.
            String path = picPaths.get(position);
            picPaths.remove(position);
            selectedCount--;
            // Any removal below the cap brings back a missing add slot.
            if (selectedCount < maxCount && !picPaths.contains("")) {
                picPaths.add("");
            }
            picAdapter.notifyDataSetChanged();

            for (FileEntity fileEntity : fileEntities) {
                // Only the first matching record is removed. The break right after remove also
                // stops the for-each loop, which would otherwise go on over a list that was just
                // changed.
                if (path.equals(fileEntity.getSave_name())) {
                    fileEntities.remove(fileEntity);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加视频封面
     */
    public void pickVideoCover() {
        // Same cap check as the other pickers, before any prompt.
        if (selectedCount >= maxCount) {
            showToast("作品已到达" + maxCount + "张上限");
            return;
        }

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            pickMode = 3;
            // Opens the mixed picker with the same length limit. Request code 3 repeats this after
            // a grant.
            PictureSelectHelper.openMediaPicker(GluReleaseActivity.this, maxVideoDuration);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 3, perms);
        }
    }


    /**
     * 预览视频封面
     *
     * @param type     0图片 1视频
     */
    public void previewMedia(int type, String filePath, int postion) {

        // Type 1 plays the given file. Otherwise all non-empty mixed-grid paths are turned into
        // full URLs for the gallery, with postion as the starting index.
        if (type == 1) {
            //视频
            VideoPlayActivity.launch(context, ShopConfig.toFullUrl(filePath), ShopConfig.toFullUrl(filePath), 0);
        } else {
            //图片
            List<String> temp = new ArrayList<>();
            for (String path : videoCoverPaths) {
                if (!TextUtils.isEmpty(path)) {
                    temp.add(ShopConfig.toFullUrl(path));
                }
            }

            String[] stockArr = new String[temp.size()];
            stockArr = temp.toArray(stockArr);
            ImageGalleryActivity.launch(context, stockArr, postion);

        }

    }

    /**
     * 移除封面或图片
     */
    public void removeMedia(int type, int position) {
        try {
            // Read before removal; it is the key passed to indexOfEntity.
            String path = videoCoverPaths.get(position);
            videoCoverPaths.remove(position);
            selectedCount--;
            // The add slot is restored whenever it is missing, with no check against the cap.
            if (!videoCoverPaths.contains("")) {
                videoCoverPaths.add("");
            }
            videoCoverAdapter.notifyDataSetChanged();
            // Type 1 drops the three entries that processMedia inserts for a video, from its logo on.
            // Any other type drops the first entry whose save_name matches the removed path.
            int index = indexOfEntity(path);
            if (type == 1) {
                //去除视频，视频、缩略图、伪视频
                fileEntities.remove(index);
                fileEntities.remove(index);
                fileEntities.remove(index);
            } else {
                if (index >= 0) {
                    fileEntities.remove(index);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after EasyPermissions forwards a result, with the granted subset in perms.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // The request codes match the callers: 1 is pickVideo, 2 is addPicture, 3 is
        // pickVideoCover and 4 is requestLocationPermission. Granting repeats the step that was
        // waiting for permission.
        if (requestCode == 1) {
            //添加视频
            pickMode = 1;
            PictureSelectHelper.openVideoPickerWithSeconds(GluReleaseActivity.this, maxVideoDuration);
        } else if (requestCode == 2) {
            //添加图片
            pickMode = 2;
            PictureSelectHelper.openImagePickerWithLimit(GluReleaseActivity.this, maxCount - selectedCount);
        } else if (requestCode == 3) {
            //添加视频+图片封面
            pickMode = 3;
            PictureSelectHelper.openMediaPicker(GluReleaseActivity.this, maxVideoDuration);
        } else if (requestCode == 4 && EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            //开启定位
            initLocation();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // A location denial still fetches settings, so the page leaves its loading state without
        // coordinates.
        if (requestCode == 4) {
            showToast("没有定位相关权限");
            fetchPlatformInfo();
        } else {
            showToast("没有读写文件和相机权限");
        }

        // For permissions the user has blocked permanently, the system settings dialog is the only
        // way left to grant them.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //引导用户开启权限的，
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, GluReleaseActivity.this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_release;
    }

    /**
     * Delivered on the main thread, so closing the page here happens on the UI thread.
     * Registration runs from initData to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        // Event code 108 is the only one acted on; all other codes are ignored.
        if (event.getEventCode() == 108) {
            //关闭作品发布页
            closeActivity(context);
        }

    }
}
