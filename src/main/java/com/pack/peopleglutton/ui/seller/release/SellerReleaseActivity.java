/*
 * Lets a seller compose a work (text, a yes/no top flag and media) and publish it, or edit an
 * existing work passed in the intent. Startup checks permissions, takes one location fix and then
 * loads platform settings (maximum video length and watermark flag); the page stays on a loading
 * or error layout until that request succeeds. Picked media go through the VideoProcessor
 * singleton for compression, cover, gif and watermarking, and the results are appended to
 * fileEntities while mediaCount tracks how many items are selected. Posting validates the form,
 * fetches temporary storage credentials, uploads the local files in fileEntities one after
 * another, collects their remote forms in uploadFiles and sends those as JSON with the text, flag
 * and coordinates.
 */
package com.pack.peopleglutton.ui.seller.release;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.LogUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.pagelayout.PageLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.CommonTypeDialog;
import com.pack.peopleglutton.entity.CommonTypeEntity;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.entity.ProductDetailEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.VideoProcessor;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.adapter.ReleasePicAdapter;
import com.pack.peopleglutton.ui.seller.adapter.ReleaseVideoAdapter;
import com.pack.peopleglutton.ui.seller.adapter.ReleaseVideoPicAdapter;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so results forwarded from onRequestPermissionsResult
 * reach onPermissionsGranted and onPermissionsDenied, told apart by request codes 1 to 4.
 */
public class SellerReleaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    private CommonTypeDialog typeDialog;

    /**
     * Holds exactly two options built by initTypeList, id 1 first and id 0 second; the dialog
     * reports a position into this list.
     */
    private List<CommonTypeEntity> typeList;

    /**
     * Sent as is_top; starts at 0, is copied from the work being edited, and afterwards takes the
     * id of the option picked in the dialog.
     */
    private int isTop = 0;

    /**
     * Non-null means edit mode: it sets the title, fills the form in loadEditData and supplies
     * work_id in publishWork.
     */
    private ProductDetailEntity productDetail;

    /**
     * Captured by validateInput at the moment post is tapped; publishWork reads this copy, not the
     * live text box.
     */
    private String content;

    @BindView(R.id.expandgridview_pic)
    ExpandGridView expandgridviewPic;

    @BindView(R.id.expandgridview_video)
    ExpandGridView expandgridviewVideo;

    @BindView(R.id.expandgridview_video_pic)
    ExpandGridView expandgridviewVideoPic;

    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.tv_content_num)
    TextView tvContentNum;

    private ReleaseVideoAdapter videoAdapter;

    private List<String> videoPaths = new ArrayList<>();

    private ReleasePicAdapter picAdapter;

    private List<String> picPaths = new ArrayList<>();

    @BindView(R.id.tv_top)
    TextView tvTop;

    @BindView(R.id.tv_post)
    TextView tvPost;

    @BindView(R.id.parent_content_sv)
    EditTextScrollView parentContentSv;

    @BindView(R.id.content_sv)
    ScrollView contentSv;

    PageLayout pageLayout;

    /**
     * Rises by one per picture and by one per video (even though a video adds three fileEntities)
     * and drops by one per removal; the limit checks compare it with mediaLimit.
     */
    private int mediaCount;//已选文件数
    private final int mediaLimit = 1;//最多限制多少个文件
    /**
     * Pictures from the latest pick, waiting for watermarking; the watermark callbacks move them
     * into the grid lists and fileEntities.
     */
    private List<FileEntity> picFiles = new ArrayList<>();
    private List<String> videoPicPaths = new ArrayList<>();

    private ReleaseVideoPicAdapter videoPicAdapter;

    private OSS ossClient;

    /**
     * Index into fileEntities of the next file to upload; reset to 0 in requestStsAndUpload and
     * advanced only after a successful upload or a pass-through entry.
     */
    private int uploadIndex = 0;
    /**
     * Ordered list of everything to publish. A processed video fills the first three slots as
     * video, cover, gif; uploadNextFile rewrites save_name of entries to their remote paths while
     * uploading.
     */
    private List<FileEntity> fileEntities = new ArrayList<>();
    /**
     * Created with the activity, so its posts run on the main thread; every VideoProcessor
     * callback goes through it before touching fields or adapters.
     */
    private Handler handler = new Handler();
    /**
     * These three stay empty until processing fills them; uploadNextFile compares each entry's
     * local path with them to decide the entry's role.
     */
    private String videoPath = "";//处理后的视频路径
    private String coverPath = "";//视频缩略图路径
    private String gifPath = "";//视频Gif动图路径
    private int mediaWidth = 0;//已选视频或图片宽度
    private int mediaHeight = 0;//已选视频或图片高度
    // 上传文件集合
    private List<FileEntity> uploadFiles = new ArrayList<>();

    //1=视频，2=图片，3=视频或图片
    private int selectType;


    /**
     * Default used until fetchPlatformInfo replaces it with video_time; passed to both pickers
     * that can record video.
     */
    private int maxVideoTime = 15;
    /**
     * Passed to every VideoProcessor call; when it equals 1 the video also gets a different remote
     * file name in uploadNextFile.
     */
    private int watermarkFlag = 0;

    /**
     * Also passed to videoPicAdapter.setMode, so the single media slot knows whether it holds a
     * video or a picture.
     */
    private int mediaType;// 0=图片，1=视频

    /**
     * Set on the first upload and then kept, so every post from this screen reuses it; names stay
     * distinct through the 1-based index appended after it.
     */
    private String uploadTimestamp;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Longitude and latitude stay 0.0 when no fix arrives (denied permission, no storage or a
     * failed fix) and are sent as is.
     */
    private double longitude;

    private double latitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_release;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title switches between the edit and the release wording depending on whether a work
        // was passed in.
        productDetail = getIntent().getParcelableExtra("productDetailEntity");
        if (productDetail != null) {
            setTitleText("编辑作品");
        } else {
            setTitleText("商家发布");
        }
        // The retry button only repeats the platform request; location is not attempted again.
        pageLayout = new PageLayout.Builder(context).initPage(contentSv).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                fetchPlatformInfo();
            }
        }).create();
        // Location success, location failure, missing storage and denied permission all lead to
        // fetchPlatformInfo, which hides this loading state on success.
        pageLayout.showLoading();
        parentContentSv.bindViews(contentSv, etContent);
        parentContentSv.setLimitLineCount(3);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 500 on every change; 12 characters, for example,
                // show as 12/500.
                tvContentNum.setText(s.length() + "/" + 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each grid list starts with one empty string as a placeholder entry; later code removes
        // it when media fill the slot and puts it back when media are removed.
        initVideoAdapter();
        initPicAdapter();
        initVideoPicAdapter();
        // Must run after initVideoPicAdapter, because it clears videoPicPaths and calls methods on
        // videoPicAdapter.
        loadEditData();
        checkPermissionsAndLocate();
        FileUtils.initCacheDirs(context);
    }

    /**
     * Clears and reseeds the list before handing it to the adapter, which works on this same list
     * object, so later add/remove plus notifyDataSetChanged update the grid.
     */
    private void initVideoAdapter() {
        videoPaths.clear();
        videoPaths.add("");
        videoAdapter = new ReleaseVideoAdapter(context, videoPaths);
        expandgridviewVideo.setAdapter(videoAdapter);
    }

    private void initPicAdapter() {
        picPaths.clear();
        picPaths.add("");
        picAdapter = new ReleasePicAdapter(context, picPaths);
        expandgridviewPic.setAdapter(picAdapter);
    }

    private void initVideoPicAdapter() {
        videoPicPaths.clear();
        videoPicPaths.add("");
        videoPicAdapter = new ReleaseVideoPicAdapter(context, videoPicPaths);
        expandgridviewVideoPic.setAdapter(videoPicAdapter);
    }

    /**
     * Builds the yes (id 1) and no (id 0) options, marks the one equal to isTop as selected and
     * shows its name in tvTop. It must run after loadEditData has set isTop; a value other than 0
     * or 1 selects neither and leaves tvTop unchanged.
     */
    private void initTypeList() {
        typeList = new ArrayList<>();
        CommonTypeEntity typeEntity = new CommonTypeEntity();
        typeEntity.setId(1);
        typeEntity.setName("是");
        if (isTop == 1) {
            typeEntity.setIsSelect(1);
            tvTop.setText(typeEntity.getName());
        }
        typeList.add(typeEntity);
        typeEntity = new CommonTypeEntity();
        typeEntity.setId(0);
        typeEntity.setName("否");
        if (isTop == 0) {
            typeEntity.setIsSelect(1);
            tvTop.setText(typeEntity.getName());
        }
        typeList.add(typeEntity);
    }

    /**
     * Copies an existing work into the form. Each file becomes a FileEntity that keeps its remote
     * save_name, cover, gif and size, and counts toward mediaCount, so the existing files count
     * against the limit.
     */
    private void loadEditData() {
        isTop = 0;
        if (productDetail != null) {
            isTop = productDetail.getIs_top();
            etContent.setText(productDetail.getDesc());
            etContent.setSelection(etContent.length());
            if (productDetail.getFile() != null && productDetail.getFile().size() > 0) {
                videoPicPaths.clear();
                fileEntities.clear();
                for (ProductDetailEntity.FileBean fileBean : productDetail.getFile()) {
                    mediaCount++;
                    // Entries with ext 2 are videos, so the grid shows their cover image; others
                    // show save_name directly.
                    videoPicPaths.add(fileBean.getExt() == 2 ? fileBean.getCover() : fileBean.getSave_name());
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.setExt(fileBean.getExt());
                    // Mode and selected path are set once per file, so with several files the last
                    // one decides what the adapter shows.
                    videoPicAdapter.setMode(fileBean.getExt() == 2 ? 1 : 0);
                    videoPicAdapter.setSelectedPath(fileBean.getExt() == 2 ? fileBean.getSave_name() :"");
                    fileEntity.setGif(fileBean.getGif());
                    fileEntity.setCover(fileBean.getCover());
                    // save_name stays the remote path here; on upload, entries for which
                    // ShopConfig.isDevPath holds are passed through without uploading again.
                    fileEntity.setSave_name(fileBean.getSave_name());
                    fileEntity.setWidth(fileBean.getWidth());
                    fileEntity.setHeight(fileBean.getHeight());
                    fileEntities.add(fileEntity);
                }
                if (mediaCount < 1) {
                    videoPicPaths.add("");
                }
                videoPicAdapter.notifyDataSetChanged();
            }
        }
        initTypeList();
    }

    /**
     * Starts the location client with a listener that handles only the first report: it stores the
     * coordinates or shows a failure toast, stops the client and loads platform info. Exceptions
     * in setup or in the listener are printed and swallowed.
     */
    public void initLocation() {
        try {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        if (null != aMapLocation) {
                            if (aMapLocation.getErrorCode() == 0) {
                                longitude = aMapLocation.getLongitude();
                                latitude = aMapLocation.getLatitude();
                            } else {
                                showToast("定位失败");
                            }
                        } else {
                            showToast("定位失败");
                        }
                        // Stopping here makes the 2000 ms interval irrelevant after the first
                        // report; the platform request follows whether the fix succeeded or not.
                        locationClient.stopLocation();
                        fetchPlatformInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationOption.setNeedAddress(true);
            locationOption.setHttpTimeOut(10000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for location, storage and phone-state permissions under request code 4, which
     * onPermissionsGranted and onPermissionsDenied recognise.
     */
    private void checkPermissionsAndLocate() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // Without mounted storage, location is skipped but platform info is still loaded so
            // the page can leave the loading state.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                fetchPlatformInfo();
                return;
            }
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, "请授予定位相关权限", 4,
                    perms);
        }
    }

    /**
     * Loads platform settings. Only a body with non-null data hides the loading page and updates
     * maxVideoTime and watermarkFlag; a missing body or data, or an error, shows the error page
     * with its retry button.
     */
    private void fetchPlatformInfo() {
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.shop-api.example/api/index/index", context.hashCode(), params, new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    pageLayout.hide();
                    maxVideoTime = response.body().data.getVideo_time();
                    watermarkFlag = response.body().data.getIs_watermark();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @OnClick({R.id.ll_top, R.id.tv_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top:
                // A new dialog is built on each tap over the shared typeList; the listener copies
                // the chosen option's name and id into tvTop and isTop.
                typeDialog = null;
                typeDialog = new CommonTypeDialog(context, typeList).setTypeListener(new CommonTypeDialog.TypeSelectListener() {

                    @Override
                    public void onTypeSelected(int position) {
                        try {
                            tvTop.setText(typeList.get(position).getName());
                            isTop = typeList.get(position).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                typeDialog.show();
                break;
            case R.id.tv_post:
                // Upload starts only after validation passes, which also refreshes content for
                // publishWork.
                if (validateInput()) {
                    requestStsAndUpload();
                }
                break;
        }
    }

    /**
     * Checks in order: trimmed text must be non-empty, then at least one media item must be
     * counted. Input of only spaces trims to "" and fails with the text prompt before media are
     * checked.
     */
    private boolean validateInput() {
        content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入作品内容");
            return false;
        }
        if (mediaCount <= 0) {
            showToast("请选择视频/图片");
            return false;
        }
        return true;
    }

    /**
     * Resets uploadIndex and uploadFiles so every tap on post starts the chain from the first
     * file, then requests temporary credentials; only a successful response leads to initOssClient
     * and uploadNextFile.
     */
    private void requestStsAndUpload() {
        showPleaseWait();
        uploadIndex = 0;
        uploadFiles.clear();
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "https://www.shop-api.example/api/oss/sts", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                // A body without data just closes the wait dialog, with no message.
                if (response.body() == null || response.body().data == null) {
                    dismissLoading();
                } else {
                    // The client must exist before uploadNextFile, which uploads through
                    // ossClient.
                    initOssClient(response.body().data.getAccessKeyId(), response.body().data.getAccessKeySecret(), response.body().data.getSecurityToken(),response.body().data.getEndpoint());
                    uploadNextFile();
                }
            }

            @Override
            public void onError(Response<ResponseBean<STSEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String endpoint) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时
        conf.setSocketTimeout(15000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(getApplicationContext(), "https://" + endpoint, credentialProvider, conf);
    }

    /**
     * Uploads fileEntities one at a time: each success callback advances uploadIndex and calls
     * this method again, and once the index passes the end publishWork runs. An empty list returns
     * at once, so publishWork is not reached.
     */
    private void uploadNextFile() {
        if (fileEntities == null || fileEntities.size() <= 0) {
            return;
        }
        if (uploadIndex < fileEntities.size()) {
            final FileEntity fileEntity = fileEntities.get(uploadIndex);
            final String localPath = fileEntity.getSave_name();
            // Entries already on the server are kept as they are and skipped without an upload,
            // recursing straight to the next index.
            if (ShopConfig.isDevPath(localPath)) {
                uploadFiles.add(fileEntity);
                uploadIndex++;
                uploadNextFile();
                return;
            }
            if (TextUtils.isEmpty(uploadTimestamp)) {
                uploadTimestamp = DateUtils.formatDate(System.currentTimeMillis(),
                        "yyyyMMddHHmmss");
            }
            // With timestamp T, uploadIndex 0 and a local file ending in .mp4, the name is
            // T_1.mp4, placed under ShopConfig.getDevPathPrefix().
            String fileName = uploadTimestamp + "_" + (uploadIndex + 1) + '.' +
                    FileUtils.getFileExtension(localPath);
            String remotePath = ShopConfig.getDevPathPrefix() + fileName;
            // The local path decides the role: the processed video becomes an ext 2 entry in
            // uploadFiles; cover and gif are not added as entries but stored on uploadFiles[0]
            // when that is the video; anything else is a picture with ext 1. This works because
            // the video sits before its cover and gif in fileEntities.
            if (videoPath.equals(localPath)) {
                fileEntity.setExt(2);
                // With watermarking on, the video's name uses a fresh current time instead of
                // uploadTimestamp, with the same index and extension.
                if (watermarkFlag == 1) {
                    remotePath = ShopConfig.getDevPathPrefix() + "tkvideologo" + DateUtils.formatDate(System.currentTimeMillis(),
                            "yyyyMMddHHmmss") + "_" + (uploadIndex + 1) + '.' +
                            FileUtils.getFileExtension(localPath);
                }
                // save_name is switched to the remote path before the upload; onFailure puts the
                // local path back.
                fileEntity.setSave_name(remotePath);
                uploadFiles.add(fileEntity);
            } else if (coverPath.equals(localPath)) {
                if (uploadFiles != null && uploadFiles.size() > 0 && uploadFiles.get(0) != null && uploadFiles.get(0).getExt() == 2) {
                    uploadFiles.get(0).setCover(remotePath);
                }
            } else if (gifPath.equals(localPath)) {
                if (uploadFiles != null && uploadFiles.size() > 0 && uploadFiles.get(0) != null && uploadFiles.get(0).getExt() == 2) {
                    uploadFiles.get(0).setGif(remotePath);
                }
            } else {
                fileEntity.setExt(1);
                fileEntity.setSave_name(remotePath);
                uploadFiles.add(fileEntity);
            }
            // Every entry reaching this point is uploaded, cover and gif included, into the bucket
            // from ShopConfig.getAppTag() under remotePath.
            PutObjectRequest putObjectRequest = new PutObjectRequest(ShopConfig.getAppTag(), remotePath, localPath);
            putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    LogUtil.logError("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtil.logError("PutObject", "UploadSuccess");
                    LogUtil.logError("ETag", result.getETag());
                    LogUtil.logError("RequestId", result.getRequestId());
                    // Advancing only after a success keeps uploads strictly sequential and in list
                    // order.
                    uploadIndex++;
                    uploadNextFile();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failure ends the chain; tapping post again restarts from index 0 through
                    // requestStsAndUpload.
                    dismissLoading();
                    showToast("操作失败");
                    // Undoes the changes made for this entry so it is local again. For a cover or
                    // gif the removal finds nothing, since those were never added to uploadFiles.
                    uploadFiles.remove(fileEntity);
                    fileEntity.setSave_name(localPath);
                    // Request exception
                    if (clientExcepion != null) {
                        // Local exception, such as a network exception
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // Service exception
                        LogUtil.logError("ErrorCode", serviceException.getErrorCode());
                        LogUtil.logError("RequestId", serviceException.getRequestId());
                        LogUtil.logError("HostId", serviceException.getHostId());
                        LogUtil.logError("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } else {
            publishWork();
        }
    }

    /**
     * Sends the form with the uploaded file list. work_id is the edited work's id, or an empty
     * string for a new work.
     */
    private void publishWork() {
        HttpParams params = new HttpParams();
        params.put("desc", content, new boolean[0]);
        params.put("is_top", isTop, new boolean[0]);
        if (productDetail != null) {
            params.put("work_id", productDetail.getWorks_id(), new boolean[0]);
        } else {
            params.put("work_id", "", new boolean[0]);
        }
        params.put("longitude", longitude, new boolean[0]);
        params.put("latitude", latitude, new boolean[0]);
        // uploadFiles is serialized by Gson; a video entry carries ext 2, its remote save_name,
        // the cover and gif paths set during upload, and width and height.
        params.put("file", new Gson().toJson(uploadFiles), new boolean[0]);
        HttpRequests.postWithContext(context, "http://www.shop-api.example/api/works/publish", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                dismissLoading();
                // Only a body with data shows the server message, posts EventBusEvent(102) and
                // closes the screen; otherwise the screen stays open with the wait dialog
                // dismissed.
                if (response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    EventBusUtil.post(new EventBusEvent(102));
                    closeActivity(context);
                }
            }

            @Override
            public void onError(Response<ResponseBean<STSEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Handles picker results according to selectType set just before the picker opened: 1 for
     * video only, 2 for pictures, anything else for the single mixed slot. Any exception while
     * handling is printed and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                if (selectList == null || selectList.size() <= 0) {
                    return;
                }

                if (selectType == 1) {
                    LocalMedia localMedia1 = selectList.get(0);
                    if (null != localMedia1) {
                        String path = localMedia1.getPath();
                        // When the picker reports no size, it is read from the file; the result is
                        // used only if the map has exactly two entries. A size still not positive
                        // counts as a damaged file.
                        if (localMedia1.getWidth() <= 0 || localMedia1.getHeight() <= 0) {
                            Map<String, Integer> integerMap = FileUtils.getVideoSize(path);
                            if (integerMap.size() == 2) {
                                localMedia1.setWidth(integerMap.get("width"));
                                localMedia1.setHeight(integerMap.get("height"));
                            }
                        }
                        if (localMedia1.getWidth() > 0 && localMedia1.getHeight() > 0) {
                            mediaWidth = localMedia1.getWidth();
                            mediaHeight = localMedia1.getHeight();
                            processVideo(path, mediaWidth, mediaHeight, localMedia1.getDuration());
                        } else {
                            showToast("文件已损坏");
                        }
                    } else {
                        showToast("文件已损坏");
                    }
                } else if (selectType == 2) {
                    // picFiles is rebuilt from this pick; the compressed path is preferred when
                    // present, and only images with a positive size are kept.
                    picFiles.clear();
                    FileEntity fileEntity;
                    for (LocalMedia localMedia2 : selectList) {
                        if (null != localMedia2) {
                            String path = localMedia2.getCompressPath();
                            if (TextUtils.isEmpty(path)) {
                                path = localMedia2.getPath();
                            }
                            if (localMedia2.getWidth() <= 0 || localMedia2.getHeight() <= 0) {
                                Map<String, Integer> integerMap = FileUtils.getImageSize(path);
                                if (integerMap.size() == 2) {
                                    localMedia2.setWidth(integerMap.get("width"));
                                    localMedia2.setHeight(integerMap.get("height"));
                                }
                            }
                            if (localMedia2.getWidth() > 0 && localMedia2.getHeight() > 0) {
                                fileEntity = new FileEntity();
                                fileEntity.setSave_name(FileUtils.getFileName(path));
                                fileEntity.setWidth(localMedia2.getWidth());
                                fileEntity.setHeight(localMedia2.getHeight());
                                picFiles.add(fileEntity);
                            }
                        }
                    }
                    if (picFiles.size() > 0) {
                        processPictures();
                        // For example, 3 picked with 2 readable: the 2 are processed and a
                        // partial-damage toast is shown.
                        if (picFiles.size() != selectList.size()) {
                            showToast("部分文件已损坏");
                        }
                    } else {
                        // With none readable the message depends on whether more than one file was
                        // picked.
                        if (selectList.size() > 1) {
                            showToast("文件全部已损坏");
                        } else {
                            showToast("文件已损坏");
                        }
                    }
                } else {
                    LocalMedia localMedia = selectList.get(0);
                    if (null != localMedia) {
                        // In the mixed slot a video sets mode 1 and goes through processMedia with
                        // its path and duration; a picture sets mode 0 and becomes the only
                        // picFiles entry.
                        if (PictureMimeType.isVideo(localMedia.getPictureType())) {
                            String path = localMedia.getPath();
                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                Map<String, Integer> integerMap = FileUtils.getVideoSize(path);
                                if (integerMap.size() == 2) {
                                    localMedia.setWidth(integerMap.get("width"));
                                    localMedia.setHeight(integerMap.get("height"));
                                }
                            }
                            if (localMedia.getWidth() > 0 && localMedia.getHeight() > 0) {
                                mediaType = 1;
                                videoPicAdapter.setMode(mediaType);
                                videoPicAdapter.setSelectedPath("");
                                mediaWidth = localMedia.getWidth();
                                mediaHeight = localMedia.getHeight();
                                processMedia(path, mediaWidth, mediaHeight, localMedia.getDuration());
                            } else {
                                showToast("文件已损坏");
                            }
                        } else {
                            String path = localMedia.getCompressPath();
                            if (TextUtils.isEmpty(path)) {
                                path = localMedia.getPath();
                            }
                            if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                Map<String, Integer> integerMap = FileUtils.getImageSize(path);
                                if (integerMap.size() == 2) {
                                    localMedia.setWidth(integerMap.get("width"));
                                    localMedia.setHeight(integerMap.get("height"));
                                }
                            }
                            if (localMedia.getWidth() > 0 && localMedia.getHeight() > 0) {
                                mediaType = 0;
                                videoPicAdapter.setMode(mediaType);
                                videoPicAdapter.setSelectedPath("");
                                picFiles.clear();
                                FileEntity fileEntity = new FileEntity();
                                fileEntity.setSave_name(FileUtils.getFileName(path));
                                fileEntity.setWidth(localMedia.getWidth());
                                fileEntity.setHeight(localMedia.getHeight());
                                picFiles.add(fileEntity);
                                // An empty path makes processMedia take the picture route; the
                                // size and duration arguments are then unused.
                                processMedia("", 0,0,-1);
                            } else {
                                showToast("文件已损坏");
                            }
                        }
                    } else {
                        showToast("文件已损坏");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the singleton VideoProcessor's callback, then starts processing. onCompressed and
     * onCoverReady only record paths; onGifReady reads videoPath and coverPath, so it must arrive
     * after them. Posting each to the same handler keeps them in arrival order.
     */
    private void processVideo(String videoPath, int width, int height, long duration) {
        showLoading("视频处理中...");
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onCompressed(final String compressedPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The compressed file's size replaces the picked size when it can be read,
                        // since it is what gets uploaded.
                        SellerReleaseActivity.this.videoPath = compressedPath;
                        Map<String, Integer> integerMap = FileUtils.getVideoSize(compressedPath);
                        if (integerMap.size() == 2) {
                            mediaWidth = integerMap.get("width");
                            mediaHeight = integerMap.get("height");
                        }
                    }
                });
            }

            @Override
            public void onWatermarkDone() {
            }

            @Override
            public void onCoverReady(final String coverPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SellerReleaseActivity.this.coverPath = coverPath;
                    }
                });
            }

            @Override
            public void onGifReady(final String gifPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Finishes the video: it fills the video grid, counts one item and removes
                        // the picture placeholder because the single allowed item is now taken.
                        // The three add(0, …) calls insert gif, then cover, then video at the
                        // front, leaving the order video, cover, gif that uploadNextFile and
                        // removeVideo rely on.
                        SellerReleaseActivity.this.gifPath = gifPath;
                        videoPaths.clear();
                        mediaCount++;
                        videoPaths.add(SellerReleaseActivity.this.videoPath);
                        videoAdapter.notifyDataSetChanged();
                        if (mediaCount >= 1 && picPaths.contains("")) {
                            picPaths.remove("");
                            picAdapter.notifyDataSetChanged();
                        }
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.gifPath);
                        fileEntities.add(0, fileEntity);
                        fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.coverPath);
                        fileEntities.add(0, fileEntity);
                        fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.videoPath);
                        fileEntities.add(0, fileEntity);
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                // On failure nothing is added and mediaCount is unchanged; only the wait dialog
                // closes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
        VideoProcessor.getInstance(context).processVideo(videoPath, width, height, duration, watermarkFlag);
    }

    /**
     * Watermarks the pending pictures, then in onWatermarkDone drops the placeholder, appends each
     * picture to picPaths and fileEntities, counts one per picture and adds the placeholder back
     * only if the count is still below 1.
     */
    private void processPictures() {
        showLoading("图片处理中...");
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {

            @Override
            public void onWatermarkDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picPaths.contains("")) {
                            picPaths.remove("");
                        }
                        for (FileEntity fileEntity : picFiles) {
                            picPaths.add(fileEntity.getSave_name());
                            mediaCount++;
                            fileEntities.add(fileEntity);
                        }
                        if (mediaCount < 1) {
                            picPaths.add("");
                        }
                        picAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCompressed(String compressedPath) {

            }

            @Override
            public void onCoverReady(String coverPath) {
            }

            @Override
            public void onGifReady(final String gifPath) {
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
        // Started only after the callback is registered, so the completion cannot be missed.
        VideoProcessor.getInstance(context).watermarkImages(picFiles, watermarkFlag);
    }

    /**
     * Same flow as processVideo and processPictures but for the single mixed slot: a non-empty
     * videoPath selects video processing, an empty one watermarks picFiles, and results go to
     * videoPicPaths instead of the separate grids.
     */
    private void processMedia(String videoPath, int width, int height, long duration) {
        if (!TextUtils.isEmpty(videoPath)) {
            showLoading("视频处理中...");
        } else {
            showLoading("图片处理中...");
        }
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onCompressed(final String compressedPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SellerReleaseActivity.this.videoPath = compressedPath;
                        Map<String, Integer> integerMap = FileUtils.getVideoSize(compressedPath);
                        if (integerMap.size() == 2) {
                            mediaWidth = integerMap.get("width");
                            mediaHeight = integerMap.get("height");
                        }
                    }
                });
            }

            @Override
            public void onWatermarkDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first replaces the placeholder, so the slot shows only the new
                        // picture.
                        videoPicPaths.clear();
                        for (FileEntity fileEntity : picFiles) {
                            videoPicPaths.add(fileEntity.getSave_name());
                            mediaCount++;
                            fileEntities.add(fileEntity);
                        }
                        videoPicAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCoverReady(final String coverPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SellerReleaseActivity.this.coverPath = coverPath;
                    }
                });
            }

            @Override
            public void onGifReady(final String gifPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SellerReleaseActivity.this.gifPath = gifPath;
                        // Clearing first replaces the placeholder with the video; fileEntities
                        // then gets video, cover, gif at the front as in processVideo.
                        videoPicPaths.clear();
                        mediaCount++;
                        videoPicPaths.add(SellerReleaseActivity.this.videoPath);
                        videoPicAdapter.notifyDataSetChanged();
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.gifPath);
                        fileEntities.add(0, fileEntity);
                        fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.coverPath);
                        fileEntities.add(0, fileEntity);
                        fileEntity = new FileEntity();
                        fileEntity.setWidth(mediaWidth);
                        fileEntity.setHeight(mediaHeight);
                        fileEntity.setSave_name(SellerReleaseActivity.this.videoPath);
                        fileEntities.add(0, fileEntity);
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
        if (!TextUtils.isEmpty(videoPath)) {
            VideoProcessor.getInstance(context).processVideo(videoPath, width, height, duration, watermarkFlag);
        } else {
            VideoProcessor.getInstance(context).watermarkImages(picFiles, watermarkFlag);
        }
    }

    /**
     * Refuses once mediaCount reaches mediaLimit. Without permissions it asks under code 1, and
     * onPermissionsGranted opens the same picker.
     */
    public void recordVideo() {
        if (mediaCount >= mediaLimit) {
            showToast("作品已到达" + mediaLimit + "张上限");
            return;
        }
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            selectType = 1;
            PictureSelectHelper.openVideoPickerWithSeconds(this, maxVideoTime);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 1,
                    perms);
        }
    }

    public void playVideo(String videoUrl) {
        // Both the video address and its second argument use the same full URL built from the
        // stored path.
        VideoPlayActivity.launch(context, ShopConfig.toFullUrl(videoUrl), ShopConfig.toFullUrl(videoUrl), 0);
    }

    /**
     * Clears the video slot: restores its placeholder, restores the picture placeholder when
     * nothing remains counted, then drops the first three fileEntities, which processVideo placed
     * as video, cover, gif. If fewer than three exist, the exception is caught after the earlier
     * steps have already run.
     */
    public void removeVideo(int position) {
        try {
            videoPaths.remove(position);
            mediaCount--;
            videoPaths.add("");
            videoAdapter.notifyDataSetChanged();
            if (mediaCount < 1 && !picPaths.contains("")) {
                picPaths.add("");
            }
            picAdapter.notifyDataSetChanged();
            fileEntities.remove(0);
            fileEntities.remove(0);
            fileEntities.remove(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker limit is mediaLimit minus mediaCount, so with the limit of 1 it is 1 when empty
     * and 0 when an item is already selected.
     */
    public void addPicture() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            selectType = 2;
            PictureSelectHelper.openImagePickerWithLimit(this, mediaLimit - mediaCount);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 2,
                    perms);
        }
    }

    /**
     * Placeholders are skipped, so the gallery gets only real paths, passed without toFullUrl.
     */
    public void previewPictures(int position) {
        List<String> dataList = new ArrayList<>();
        for (String path : picPaths) {
            if (!TextUtils.isEmpty(path)) {
                dataList.add(path);
            }
        }
        // toArray with an empty array yields a new String[] of the list's size.
        String[] picList = {};
        picList = dataList.toArray(picList);
        ImageGalleryActivity.launch(context, picList, position);
    }

    /**
     * Removes the grid path, updates the count and placeholder, then deletes the first fileEntity
     * whose save_name equals that path. The break matters: continuing the for-each after removing
     * would throw ConcurrentModificationException.
     */
    public void removePicture(int position) {
        try {
            String localPath = picPaths.get(position);
            picPaths.remove(position);
            mediaCount--;
            if (mediaCount < 1 && !picPaths.contains("")) {
                picPaths.add("");
            }
            picAdapter.notifyDataSetChanged();
            for (FileEntity fileEntity : fileEntities) {
                if (localPath.equals(fileEntity.getSave_name())) {
                    fileEntities.remove(fileEntity);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as recordVideo, with request code 3 and selectType 3 for the mixed picker.
     */
    public void recordVideoOrPicture() {
        if (mediaCount >= mediaLimit) {
            showToast("作品已到达" + mediaLimit + "张上限");
            return;
        }
        String[] perms =  {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            selectType = 3;
            PictureSelectHelper.openMediaPicker(this, maxVideoTime);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 3,
                    perms);
        }
    }

    /**
     * Type 1 plays the video from its full URL; otherwise every non-empty slot path is turned into
     * a full URL for the gallery.
     */
    public void previewMedia(int type, String path, int position) {
        if (type == 1) {
            VideoPlayActivity.launch(context, ShopConfig.toFullUrl(path), ShopConfig.toFullUrl(path), 0);
        } else {
            List<String> dataList = new ArrayList<>();
            for (String videoPicPath : videoPicPaths) {
                if (!TextUtils.isEmpty(videoPicPath)) {
                    dataList.add(ShopConfig.toFullUrl(videoPicPath));
                }
            }
            String[] picList = {};
            picList = dataList.toArray(picList);
            ImageGalleryActivity.launch(context, picList, position);
        }
    }

    /**
     * A video (type 1) owns three entries at the front of fileEntities (video, cover, gif); a
     * picture owns one. The slot always gets its placeholder back.
     */
    public void removeMediaAt(int type, int position) {
        try {
            videoPicPaths.remove(position);
            mediaCount--;
            videoPicPaths.add("");
            videoPicAdapter.notifyDataSetChanged();
            if (type == 1) {
                fileEntities.remove(0);
                fileEntities.remove(0);
                fileEntities.remove(0);
            } else {
                fileEntities.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 1 to 3 reopen the picker that asked for the permissions, without checking storage
     * again. For code 4, location starts only if all five permissions are now held, since the
     * callback also fires when only some were granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            selectType = 1;
            PictureSelectHelper.openVideoPickerWithSeconds(this, maxVideoTime);
        } else if (requestCode == 2) {
            selectType = 2;
            PictureSelectHelper.openImagePickerWithLimit(this, mediaLimit - mediaCount);
        } else if (requestCode == 3) {
            selectType = 3;
            PictureSelectHelper.openMediaPicker(this, maxVideoTime);
        } else if (requestCode == 4 && EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            initLocation();
        }
    }

    /**
     * Denied location still loads platform info so the page leaves its loading state. Any
     * permanently denied permission opens the app settings dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 4) {
            showToast("没有定位相关权限");
            fetchPlatformInfo();
        } else {
            showToast("没有读写文件和相机权限");
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Clearing the singleton's callback drops its reference to the anonymous callback, which holds
     * this activity.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        VideoProcessor.getInstance(context).setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required for EasyPermissions to call onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
