/*
 * Lets a seller fill in and submit an activity: a title, a start and end date, an original and a
 * current price, labels returned by SelectLabelActivity, a text body with a length counter, and
 * pictures up to initialCount. When a SellerExerciseDetailEntity arrives in the intent, the form
 * is prefilled and the submission carries its activity id; otherwise an empty id is sent. Picked
 * pictures pass through VideoProcessor with the flag fetched by requestWatermarkInfo before they
 * enter the grid. Posting runs a fixed chain: validateInput, fetchStsToken, initOssClient,
 * uploadImages one file at a time, and finally submitActivity. imagePaths, fileEntities and
 * picCount are kept in step by every method that adds or removes a picture.
 */
package com.pack.peopleglutton.ui.seller.release;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.Logger;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.TimePickerDialog.Picker;
import com.caltezo.widget.TimePickerDialog.callback.OnTimeSelectListener;
import com.caltezo.widget.TimePickerDialog.model.Type;
import com.caltezo.widget.pagelayout.PageLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.DateTimePickerDialog;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.entity.SellerExerciseDetailEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.VideoProcessor;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.adapter.ExercisePicAdapter;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives the EasyPermissions callbacks for the storage and camera request made in
 * selectPicture.
 */
public class SellerReleaseExerciseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.clear_edit_text_title)
    ClearEditText clearEditTextTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.clear_edit_text_origin_price)
    ClearEditText clearEditTextOriginPrice;
    @BindView(R.id.clear_edit_text_now_price)
    ClearEditText clearEditTextNowPrice;
    @BindView(R.id.tv_add_cook_type)
    TextView tvAddCookType;
    @BindView(R.id.tag_flow_layout_cook_type)
    TagFlowLayout tagFlowLayoutCookType;
    @BindView(R.id.ll_cook_type)
    LinearLayout llCookType;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.expandgridview_pic)
    ExpandGridView expandgridviewPic;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.parent_content_sv)
    EditTextScrollView parentContentSv;
    @BindView(R.id.content_sv)
    ScrollView contentSv;

    /**
     * validateInput and hasUnsavedInput fill these from the views just before posting;
     * submitActivity reads the title, content, prices and menuIds from here rather than from the
     * views.
     */
    private String title, startTime, endTime;
    private String originPrice, nowPrice;
    private String content, menuIds;
    private DateTimePickerDialog startTimePicker, endTimePicker;
    //待显示的图片路径列表
    private List<String> imagePaths = new ArrayList<>();
    //视频处理后的文件列表
    private List<FileEntity> selectedFiles = new ArrayList<>();
    //上传后的文件列表
    private List<FileEntity> uploadedFiles = new ArrayList<>();
    //已选中的文件
    private List<FileEntity> fileEntities = new ArrayList<>();
    /**
     * Non-null only in edit mode; it decides the screen title, the prefill in fillExerciseData and
     * whether submitActivity sends a real activity_id.
     */
    private SellerExerciseDetailEntity exerciseDetail;

    /**
     * Backed directly by imagePaths, so it must be notified after every change to that list.
     */
    private ExercisePicAdapter imageAdapter;
    /**
     * Shared by labelAdapter, the intent to SelectLabelActivity and the comma list built on post;
     * it is always changed in place so that labelAdapter keeps seeing the same list object.
     */
    private ArrayList<LabelEntity.ListBean> selectedLabels = new ArrayList<>();
    private TagAdapter<LabelEntity.ListBean> labelAdapter;
    /**
     * Upper bound on pictures: the picker is opened with initialCount - picCount free slots, and
     * the empty grid entry is kept while picCount is below it. With a value of 1, at most one
     * picture can be chosen.
     */
    private final int initialCount = 1;
    /**
     * Midnight of the chosen start day in milliseconds; 0 means no start has been chosen yet,
     * which blocks the end picker.
     */
    private long startTimeMillis = 0;
    /**
     * Last second (23:59:59) of the chosen end day in milliseconds; 0 means no end has been
     * chosen.
     */
    private long endTimeMillis = 0;
    /**
     * Created with the activity, so runnables posted from VideoProcessor callbacks run on the
     * thread that owns the views.
     */
    private Handler handler = new Handler();
    /**
     * Index into fileEntities of the next file to upload; it is reset to 0 on each post.
     */
    private int uploadIndex = 0;
    PageLayout pageLayout;
    /**
     * Timestamp text that starts every uploaded object key; it is set on the first upload and
     * reused for later ones while the activity lives.
     */
    private String fileNamePrefix;
    /**
     * watermarkFlag comes from the platform info request and is handed to watermarkImages.
     * picCount counts the real pictures in imagePaths and leaves out the empty entry.
     */
    private int watermarkFlag = 0, picCount;
    /**
     * Rebuilt from fresh temporary credentials each time fetchStsToken succeeds.
     */
    private OSS ossClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_release_exercise;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extra is present only when an existing activity is opened for editing.
        exerciseDetail = getIntent().getParcelableExtra("sellerExerciseDetailEntity");
        if (exerciseDetail != null) {
            setTitleText("编辑活动");
        } else {
            setTitleText("创建活动");
        }
        // Wraps the scroll content so that loading, error and retry states cover the form until
        // requestWatermarkInfo succeeds; retry repeats that request.
        pageLayout = new PageLayout.Builder(context)
                .initPage(contentSv)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        requestWatermarkInfo();
                    }
                })
                .create();
        // This loading state is cleared only by a successful platform info response.
        pageLayout.showLoading();

        clearEditTextTitle.requestFocus();

        // Normalizes price input to a number with no leading dot, no leading zeros and at most two
        // decimals. Each deletion edits the Editable, which re-enters this watcher, so the checks
        // repeat on the shortened text.
        clearEditTextOriginPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String value = s.toString();
                    // i is -1 when there is no dot, 0 when the text starts with a dot, and
                    // positive otherwise.
                    int i = value.indexOf(".");
                    if (i <= 0) {
                        if (i == 0) {
                            // Text that starts with a dot loses its last character; for "." alone
                            // the field becomes empty.
                            s.delete(value.length() - 1, value.length());
                        } else {
                            try {
                                // An empty field, or a number beyond int range, throws here and is
                                // only logged, leaving the text unchanged.
                                int result = Integer.valueOf(value);
                                // Trims zeros: "00" becomes "0" by keeping only the first
                                // character, and "05" parses to 5, whose shorter length removes
                                // the leading zero to give "5".
                                if (value.length() > 1 && result == 0) {
                                    s.delete(1, value.length());
                                } else if (value.length() != ("" + result).length()) {
                                    s.delete(0, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Counts the digits after the dot: with "12.345", i is 2 and three digits
                        // follow, so the character at index 5 is removed, giving "12.34".
                        if (value.length() - i - 1 > 2) {
                            s.delete(i + 3, i + 4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Applies the same rules as the original price watcher: no leading dot, no leading zeros,
        // at most two decimals.
        clearEditTextNowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String value = s.toString();
                    int i = value.indexOf(".");
                    if (i <= 0) {
                        if (i == 0) {
                            s.delete(value.length() - 1, value.length());
                        } else {
                            try {
                                int result = Integer.valueOf(value);
                                if (value.length() > 1 && result == 0) {
                                    s.delete(1, value.length());
                                } else if (value.length() != ("" + result).length()) {
                                    s.delete(0, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (value.length() - i - 1 > 2) {
                            s.delete(i + 3, i + 4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //初始化菜谱标签
        initLabelTags();
        //多层滚动嵌套处理
        parentContentSv.bindScrollViews(contentSv, etContent);
        parentContentSv.setLimitLineCount(3);
        // Only updates the counter text, shown as the current length out of 500.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvContentNum.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //初始化图片选择
        initPicGrid();
        //填充活动数据
        fillExerciseData();
        //获取平台水印
        requestWatermarkInfo();
        //初始化文件存储目录
        FileUtils.initCacheDirs(context);
    }

    /**
     * 初始化菜谱标签
     */
    private void initLabelTags() {
        // Each tag view shows a label name with a delete icon; the adapter holds selectedLabels
        // itself, so removals show up after notifyDataChanged.
        labelAdapter = new TagAdapter<LabelEntity.ListBean>(selectedLabels) {
            @Override
            public View getView(FlowLayout parent, final int position, LabelEntity.ListBean s) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_release_cookbook_type_tag_item, null);
                TextView labelName = view.findViewById(R.id.tv_name);
                ImageView iv_delete = view.findViewById(R.id.iv_delete);
                labelName.setText(s.getName());
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // position is the index captured when the view was built; the adapter
                            // is notified right after, so the views are rebuilt with current
                            // indexes. When the last label goes, the whole label row is hidden.
                            selectedLabels.remove(position);
                            labelAdapter.notifyDataChanged();
                            if (selectedLabels.size() <= 0) {
                                llCookType.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            }
        };
        tagFlowLayoutCookType.setAdapter(labelAdapter);
    }

    /**
     * 初始化图片选择
     */
    private void initPicGrid() {
        // Starts the grid with a single empty entry, which previewImages skips and picCount does
        // not count.
        imagePaths.clear();
        imagePaths.add("");
        imageAdapter = new ExercisePicAdapter(context, imagePaths);
        expandgridviewPic.setAdapter(imageAdapter);
    }

    /**
     * 填充活动数据
     */
    private void fillExerciseData() {
        // Relies on initLabelTags and initPicGrid having run already, because it notifies
        // labelAdapter and imageAdapter.
        if (exerciseDetail != null) {
            clearEditTextTitle.setText(exerciseDetail.getTitle());
            clearEditTextTitle.setSelection(clearEditTextTitle.length());

            tvStartTime.setText(exerciseDetail.getStart_time());
            // The start date is parsed at day precision, giving midnight of the start day.
            startTimeMillis = DateUtils.toMillis(exerciseDetail.getStart_time(), "yyyy-MM-dd");
            tvEndTime.setText(exerciseDetail.getEnd_time());
            // The end date is parsed, reformatted and given the suffix 23:59:59, so the activity
            // lasts through its last day; this matches what showEndTimePicker stores.
            endTimeMillis = DateUtils.toMillis(DateUtils.formatDate(DateUtils.toMillis(exerciseDetail.getEnd_time(), "yyyy-MM-dd")) + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            clearEditTextOriginPrice.setText(exerciseDetail.getPrice());
            clearEditTextNowPrice.setText(exerciseDetail.getDiscount());
            etContent.setText(exerciseDetail.getContent());
            //菜谱
            selectedLabels.clear();
            // Server menu entries are copied into LabelEntity.ListBean objects so they can be
            // shown as tags and sent back to SelectLabelActivity.
            if (exerciseDetail.getMenu_arr() != null && exerciseDetail.getMenu_arr().size() > 0) {
                llCookType.setVisibility(View.VISIBLE);
                for (SellerExerciseDetailEntity.MenuArrBean menuArrBean : exerciseDetail.getMenu_arr()) {
                    LabelEntity.ListBean labelEntity = new LabelEntity.ListBean();
                    labelEntity.setMenu_id(menuArrBean.getMenu_id());
                    labelEntity.setName(menuArrBean.getName());
                    selectedLabels.add(labelEntity);
                }
                labelAdapter.notifyDataChanged();
            } else {
                llCookType.setVisibility(View.GONE);
            }
            //图片
            if (exerciseDetail.getFile_arr() != null && exerciseDetail.getFile_arr().size() > 0) {
                imagePaths.clear();
                fileEntities.clear();
                for (SellerExerciseDetailEntity.FileArrBean fileArrBean : exerciseDetail.getFile_arr()) {
                    picCount++;
                    // Each stored name goes into imagePaths for display and, with its size, into
                    // fileEntities for submission, keeping the two lists aligned.
                    imagePaths.add(fileArrBean.getSave_name());
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.setSave_name(fileArrBean.getSave_name());
                    fileEntity.setWidth(fileArrBean.getWidth());
                    fileEntity.setHeight(fileArrBean.getHeight());
                    fileEntities.add(fileEntity);
                }
                if (picCount < 1) {
                    imagePaths.add("");
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取平台水印相关信息
     */
    private void requestWatermarkInfo() {
        // A successful response shows the form and stores is_watermark. A missing body or data, or
        // a request error, shows the error page, whose retry calls this method again.
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.server.example/api/index/index", context.hashCode(), params, new JsonCallback<ResponseBean<PlatformInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    pageLayout.hide();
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

    @OnClick({R.id.tv_add_cook_type, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens label selection with the current labels; the result arrives in
            // onActivityResult under request code 11.
            case R.id.tv_add_cook_type:
                Intent intent = new Intent(this, SelectLabelActivity.class);
                intent.putExtra("type", 2);
                intent.putParcelableArrayListExtra("labelSelectList", selectedLabels);
                launchForResult(intent, 11);
                break;
            case R.id.tv_start_time:
                showStartTimePicker();
                break;
            case R.id.tv_end_time:
                // The end picker compares against startTimeMillis, so a start date is required
                // first.
                if (startTimeMillis <= 0) {
                    showToast("请先选择开始时间");
                    return;
                }
                showEndTimePicker();
                break;
            case R.id.tv_post:
                if (validateInput()) {
                    // Joins the label ids with commas; ids 3 and 7 give "3,7".
                    menuIds = "";
                    for (LabelEntity.ListBean labelEntity : selectedLabels) {
                        if (!TextUtils.isEmpty(menuIds)) {
                            menuIds += ",";
                        }
                        menuIds += labelEntity.getMenu_id();
                    }
                    // Resetting these lets a failed post be retried from the first file without
                    // duplicating entries uploaded earlier.
                    uploadIndex = 0;
                    uploadedFiles.clear();
                    fetchStsToken();
                }
                break;
        }
    }

    /**
     * 获取阿里云STStoken
     */
    private void fetchStsToken() {
        // The loading indicator shown here stays up through every upload until submitActivity gets
        // a reply or a step fails.
        showLoading();
        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "https://www.server.example/api/oss/sts", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    // The temporary credentials and endpoint from the server build ossClient
                    // before any upload starts, since uploadImages calls it directly.
                    initOssClient(response.body().data.getAccessKeyId(), response.body().data.getAccessKeySecret(), response.body().data.getSecurityToken(), response.body().data.getEndpoint());
                    uploadImages();
                } else {
                    dismissLoading();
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
     * 初始化OSSClient
     *
     * @param accessKeyId     stsToken
     * @param accessKeySecret stsToken
     * @param securityToken   stsToken
     * @param endpoint        域名
     */
    private void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String endpoint) {
        // Gives the OSS SDK the temporary key pair and security token returned by the STS request.
        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        configuration.setSocketTimeout(15 * 1000); // socket超时，15秒
        configuration.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        configuration.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        ossClient = new OSSClient(getApplicationContext(), "https://" + endpoint, credentialProvider, configuration);
    }

    /**
     * 上传文件至阿里云OSS
     */
    private void uploadImages() {
        // With no files there is nothing to upload, and submitActivity is not reached from here.
        if (fileEntities == null || fileEntities.size() <= 0) {
            return;
        }
        // Uploads run strictly one after another: each success increments uploadIndex and calls
        // this method again, and once the index passes the last file the activity is submitted.
        if (uploadIndex < fileEntities.size()) {
            final FileEntity fileEntity = fileEntities.get(uploadIndex);
            //本地存储路径或网络地址
            final String saveName = fileEntity.getSave_name();
            // Names for which ShopConfig.isDevPath returns true are not uploaded; they are marked
            // with ext 1 and passed on with their name unchanged.
            if (ShopConfig.isDevPath(saveName)) {
                fileEntity.setExt(1);
                fileEntity.setSave_name(saveName);
                uploadedFiles.add(fileEntity);
                //上传下一张
                uploadIndex++;
                uploadImages();
                return;
            }
            //文件名
            if (TextUtils.isEmpty(fileNamePrefix)) {
                fileNamePrefix = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss");
            }
            String objectKey = fileNamePrefix + "_" + (uploadIndex + 1) + "." + FileUtils.getFileExtension(saveName);
            //阿里云OSS存储目录
            String fileDir = ShopConfig.getDevPathPrefix();
            objectKey = fileDir + objectKey;
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(), objectKey, saveName);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Progress is only logged.
                    Logger.logError("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Logger.logError("PutObject", "UploadSuccess");
                    Logger.logError("ETag", result.getETag());
                    Logger.logError("RequestId", result.getRequestId());
                    // On success, save_name is replaced by the object key, so the submitted JSON
                    // refers to the stored object instead of the local file.
                    fileEntity.setExt(1);
                    fileEntity.setSave_name(request.getObjectKey());
                    uploadedFiles.add(fileEntity);
                    //上传下一张
                    uploadIndex++;
                    uploadImages();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failure ends the chain; the next post clears uploadedFiles and starts
                    // again from index 0.
                    dismissLoading();
                    showToast("操作失败");
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.logError("ErrorCode", serviceException.getErrorCode());
                        Logger.logError("RequestId", serviceException.getRequestId());
                        Logger.logError("HostId", serviceException.getHostId());
                        Logger.logError("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } else {
            submitActivity();
        }
    }

    /**
     * 提交活动信息至服务器
     */
    private void submitActivity() {
        HttpParams params = new HttpParams();
        params.put("title", title, new boolean[0]);
        params.put("content", content, new boolean[0]);
        // Times are sent in whole seconds, so 86,400,000 ms becomes 86,400.
        params.put("start_time", startTimeMillis / 1000, new boolean[0]);
        params.put("end_time", endTimeMillis / 1000, new boolean[0]);
        params.put("price", originPrice, new boolean[0]);
        params.put("discount", nowPrice, new boolean[0]);
        params.put("menu_ids", menuIds, new boolean[0]);
        // Editing sends the existing id; creating sends an empty activity_id.
        if (exerciseDetail != null) {
            params.put("activity_id", exerciseDetail.getActivity_id(), new boolean[0]);//活动编辑
        } else {
            params.put("activity_id", "", new boolean[0]);//发布活动
        }
        // Every entry of uploadedFiles, local or uploaded, is serialized with Gson into one JSON
        // array parameter.
        params.put("file", new Gson().toJson(uploadedFiles), new boolean[0]);
        HttpRequests.postWithContext(context, "http://www.server.example/api/activity/add", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                dismissLoading();
                // Only a response with data closes the screen and posts event 100; a body without
                // data just ends the loading state.
                if (response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    EventBus.post(new EventBusEvent(100));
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
     * 选择开始时间
     */
    private void showStartTimePicker() {
        // The dialog is built once and reused, so its default date comes from startTimeMillis only
        // at the first opening.
        if (startTimePicker == null) {
            // Today's date is formatted and parsed back, which drops the time of day.
            long currentTime = DateUtils.toMillis(DateUtils.formatDate(System.currentTimeMillis()), getString(R.string.data_format));
            long defaultTime = startTimeMillis > 0 ? startTimeMillis : currentTime;
            startTimePicker = new DateTimePickerDialog.TimePickerBuilder()
                    .setCallback(new OnTimeSelectListener() {
                        @Override
                        public boolean onTimeSelect(Picker picker, long date) {
                            // A start date after the chosen end is rejected by returning false,
                            // and startTimeMillis stays unchanged.
                            if (endTimeMillis > 0 && date > endTimeMillis) {
                                showToast("开始时间必须小于结束时间");
                                return false;
                            }
                            startTimeMillis = date;
                            tvStartTime.setText(DateUtils.formatDate(date));
                            return true;
                        }
                    })
                    .setCancelText("取消")//取消按钮文字
                    .setSureText("确定")//确认按钮文字
                    .setTitleText("选择开始时间")//标题文字
                    .setYearLabel("年")//年标签
                    .setMonthLabel("月")//月标签
                    .setDayLabel("日")//日标签
                    .setCyclic(false)//滚动是否循环
                    .setStartTime(System.currentTimeMillis())//开始时间
                    .setDefaultTime(defaultTime)//默认选中的时间毫秒数
                    .setToolbarColor(Color.parseColor("#FFC541"))
                    .setType(Type.YEAR_MONTH_DAY)//形式--年、月、日
                    .setSureColor(R.color.color_999999)
                    .setTitleColor(R.color.text_color_ffc541)
                    .setDividerColor(15)
                    .build(context);
        }
        startTimePicker.show();
    }

    /**
     * 选择结束时间
     */
    private void showEndTimePicker() {
        // Built once and reused like the start picker, so its default date is fixed at the first
        // opening.
        if (endTimePicker == null) {
            long currentTime = DateUtils.toMillis(DateUtils.formatDate(System.currentTimeMillis()), getString(R.string.data_format));
            long defaultTime = endTimeMillis > 0 ? endTimeMillis : currentTime;
            endTimePicker = new DateTimePickerDialog.TimePickerBuilder()
                    .setCallback(new OnTimeSelectListener() {
                        @Override
                        public boolean onTimeSelect(Picker picker, long date) {
                            // The chosen day is turned into its last second, 23:59:59; this local
                            // hides the field until the choice is accepted.
                            long endTimeMillis = DateUtils.toMillis(DateUtils.formatDate(date) + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                            // Because the end is at the end of its day and the start is at
                            // midnight, picking the start day itself passes this check and gives a
                            // one-day activity, while any earlier day fails.
                            if (startTimeMillis >= endTimeMillis) {
                                showToast("结束时间必须大于开始时间");
                                return false;
                            }
                            // The outer field has to be named explicitly because the local
                            // variable hides it.
                            SellerReleaseExerciseActivity.this.endTimeMillis = endTimeMillis;
                            tvEndTime.setText(DateUtils.formatDate(endTimeMillis));
                            return true;
                        }
                    })
                    .setCancelText("取消")//取消按钮文字
                    .setSureText("确定")//确认按钮文字
                    .setTitleText("选择结束时间")//标题文字
                    .setYearLabel("年")//年标签
                    .setMonthLabel("月")//月标签
                    .setDayLabel("日")//日标签
                    .setCyclic(false)//滚动是否循环
                    .setStartTime(System.currentTimeMillis())//开始时间
                    .setDefaultTime(defaultTime)//默认选中的时间毫秒数
                    .setToolbarColor(Color.parseColor("#FFC541"))
                    .setType(Type.YEAR_MONTH_DAY)//形式--年、月、日
                    .setSureColor(R.color.color_999999)
                    .setTitleColor(R.color.text_color_ffc541)
                    .setDividerColor(15)
                    .build(context);
        }
        endTimePicker.show();
    }

    /**
     * 发布之前校验输入内容
     *
     * @return 是否校验通过
     */
    private boolean validateInput() {
        // The checks run in screen order and stop at the first missing item with one message;
        // trimmed values are stored in fields for submitActivity.
        title = clearEditTextTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入活动标题");
            return false;
        }
        startTime = tvStartTime.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择开始时间");
            return false;
        }
        endTime = tvEndTime.getText().toString().trim();
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择结束时间");
            return false;
        }
        originPrice = clearEditTextOriginPrice.getText().toString().trim();
        if (TextUtils.isEmpty(originPrice)) {
            showToast("请输入活动原价");
            return false;
        }
        nowPrice = clearEditTextNowPrice.getText().toString().trim();
        if (TextUtils.isEmpty(nowPrice)) {
            showToast("请输入活动现价");
            return false;
        }
        // Labels and pictures are checked by count; picCount leaves out the empty grid entry.
        if (selectedLabels == null || selectedLabels.size() <= 0) {
            showToast("请添加菜谱");
            return false;
        }
        content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入活动的内容");
            return false;
        }
        if (picCount <= 0) {
            showToast("请选择活动图片");
            return false;
        }
        return true;
    }

    /**
     * 校验是否已输入内容
     *
     * @return 是否已输入内容
     */
    private boolean hasUnsavedInput() {
        // Mirrors validateInput: returns true as soon as any field, label or picture is present.
        // It overwrites the same fields as validateInput.
        title = clearEditTextTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
            return true;
        }
        startTime = tvStartTime.getText().toString().trim();
        if (!TextUtils.isEmpty(startTime)) {
            return true;
        }
        endTime = tvEndTime.getText().toString().trim();
        if (!TextUtils.isEmpty(endTime)) {
            return true;
        }
        originPrice = clearEditTextOriginPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(originPrice)) {
            return true;
        }
        nowPrice = clearEditTextNowPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(nowPrice)) {
            return true;
        }
        if (selectedLabels != null && selectedLabels.size() > 0) {
            return true;
        }
        content = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        if (picCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to the default behaviour, with no check for unsaved input.
        exitWithoutConfirm();
    }

    private void exitWithoutConfirm() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Label selection result: resultCode 100 with a selectList replaces all current labels
            // and shows the label row.
            case 11:
                if (resultCode == 100 && data != null) {
                    ArrayList<LabelEntity.ListBean> result = data.getParcelableArrayListExtra("selectList");
                    if (result != null) {
                        llCookType.setVisibility(View.VISIBLE);
                        selectedLabels.clear();
                        selectedLabels.addAll(result);
                        labelAdapter.notifyDataChanged();
                    }
                }
                break;
            // Picked pictures become FileEntity records with known width and height before
            // processing.
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                        if (medias != null && medias.size() > 0) {
                            selectedFiles.clear();
                            for (LocalMedia localMedia : medias) {
                                if (localMedia == null) {
                                    continue;
                                }
                                // The compressed file is preferred; the original path is used when
                                // no compressed file was produced.
                                String compressPath = localMedia.getCompressPath();
                                if (TextUtils.isEmpty(compressPath)) {
                                    compressPath = localMedia.getPath();
                                }
                                // Missing dimensions are read from the file, and the map is used
                                // only when it holds both width and height.
                                if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                    Map<String, Integer> imageSizeMap = FileUtils.getImageSize(compressPath);
                                    if (imageSizeMap.size() == 2) {
                                        localMedia.setWidth(imageSizeMap.get("width"));
                                        localMedia.setHeight(imageSizeMap.get("height"));
                                    }
                                }
                                //跳过宽高无效的文件
                                if (localMedia.getWidth() <= 0 || localMedia.getHeight() <= 0) {
                                    continue;
                                }
                                FileEntity fileEntity = new FileEntity();
                                // save_name gets what FileUtils.getFileName returns for the path;
                                // uploadImages later hands save_name to the OSS request as the
                                // file to read.
                                fileEntity.setSave_name(FileUtils.getFileName(compressPath));
                                fileEntity.setWidth(localMedia.getWidth());
                                fileEntity.setHeight(localMedia.getHeight());
                                selectedFiles.add(fileEntity);
                            }
                            // Kept files go on to processing. A kept count lower than the picked
                            // count means some files were skipped; for example, 3 picked and 2
                            // kept gives the partial warning.
                            if (selectedFiles.size() > 0) {
                                processSelectedImages();
                                if (selectedFiles.size() != medias.size()) {
                                    showToast("部分文件已损坏");
                                }
                            } else {
                                // When no file is usable, the message depends on whether one file
                                // or several were picked.
                                if (medias.size() > 1) {
                                    showToast("文件全部已损坏");
                                } else {
                                    showToast("文件已损坏");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 处理选中的图片
     */
    private void processSelectedImages() {
        // The loading state stays until the processor reports done or failure.
        showLoading("图片处理中...");
        // VideoProcessor is a shared instance, so its callback is replaced here and cleared in
        // onDestroy.
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onCoverReady(String coverPath) {

            }

            @Override
            public void onGifReady(String gifPath) {

            }

            @Override
            public void onCompressed(String videoPath) {

            }

            @Override
            public void onWatermarkDone() {
                // Posted through handler so that the list and adapter updates run on the thread
                // that created the activity.
                SellerReleaseExerciseActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The empty grid entry is dropped before pictures are added and comes back
                        // only if picCount is still below initialCount, so with a limit of 1 it is
                        // gone once a picture is in.
                        if (imagePaths.contains("")) {
                            imagePaths.remove("");
                        }
                        for (FileEntity fileEntity : selectedFiles) {
                            imagePaths.add(fileEntity.getSave_name());
                            picCount++;
                            // Each processed file joins fileEntities for upload, and its save_name
                            // joins imagePaths for display, with picCount rising in step.
                            fileEntities.add(fileEntity);
                        }
                        if (picCount < initialCount) {
                            imagePaths.add("");
                        }
                        imageAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                SellerReleaseExerciseActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
        // The same selectedFiles objects are later added to fileEntities when processing is done;
        // watermarkFlag is 0 until requestWatermarkInfo succeeds.
        VideoProcessor.getInstance(context).watermarkImages(selectedFiles, watermarkFlag);
    }

    public void selectPicture() {
        // Storage and camera permissions are all required before the picker opens; request code 2
        // links this request to onPermissionsGranted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Without mounted external storage, the picker is not opened.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            //打开图片选择器
            PictureSelectHelper.openImagePickerWithLimit(this, (initialCount - picCount));
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 2, perms);
        }
    }

    public void previewImages(int index) {
        // Empty grid entries are left out, and each stored name is turned into a full URL by
        // ShopConfig.toFullUrl before the gallery opens at index.
        List<String> data = new ArrayList<>();
        for (String url : imagePaths) {
            if (!TextUtils.isEmpty(url)) {
                data.add(ShopConfig.toFullUrl(url));
            }
        }
        String[] array = new String[data.size()];
        data.toArray(array);
        ImageGalleryActivity.start(context, array, index);
    }

    public void removeImage(int position) {
        try {
            // The name is read before removal so that the matching FileEntity can be found
            // afterwards.
            String saveName = imagePaths.get(position);
            imagePaths.remove(position);
            picCount--;
            // Example: removing the only picture takes picCount from 1 to 0, so the empty entry is
            // added back.
            if (picCount < 1 && !imagePaths.contains("")) {
                imagePaths.add("");
            }
            imageAdapter.notifyDataSetChanged();
            // Only the first entity with that name is removed; breaking right after the removal
            // stops the for-each loop from continuing over the changed list.
            for (FileEntity fileEntity : fileEntities) {
                if (saveName.equals(fileEntity.getSave_name())) {
                    fileEntities.remove(fileEntity);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Otherwise the shared processor would keep a callback that points into this destroyed
        // activity.
        VideoProcessor.getInstance(context).setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Opens the picker with the remaining slots once the request from selectPicture is
        // granted.
        if (requestCode == 2) {
            //打开图片选择器
            PictureSelectHelper.openImagePickerWithLimit(this, (initialCount - picCount));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("没有读写文件和相机权限");
        // When some permission is permanently denied, the app settings dialog is shown so it can
        // be granted there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
