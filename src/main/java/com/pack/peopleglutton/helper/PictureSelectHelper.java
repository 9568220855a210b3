/*
 * Opens the PictureSelector gallery from an activity with one of seven fixed option sets: several
 * images, several images up to a caller-set limit, one image with optional free cropping, one
 * image or video, one video with fixed or caller-set lengths, and one image with a square crop.
 * Each method builds the whole option chain itself and ends in forResult with the same
 * PictureConfig.CHOOSE_REQUEST code, so the calling activity gets the selection in
 * onActivityResult and cannot tell the pickers apart by request code. The class keeps no fields,
 * so calls share no state.
 */
package com.pack.peopleglutton.helper;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.pack.peopleglutton.R;

/**
 * Every method is static and rebuilds its options from scratch, so a change to one preset does not
 * reach the others and has to be copied by hand where it should apply.
 */
public class PictureSelectHelper {

    /**
     * 打开图片选择器
     */
    public static void openImagePicker(Activity activity) {
        // Allows up to 9 images in MULTIPLE mode with a camera entry in the grid; cropping is off,
        // so the crop options further down have no crop step to act on here. The camera output
        // path comes from the string resource string_custom_path, and the compression floor passed
        // is 300, against 100 in openImagePickerWithLimit and openMediaPicker.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath(activity.getString(R.string.string_custom_path))
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(300) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //打开图片选择器，并且可以指定最大图片选择的数量
    public static void openImagePickerWithLimit(Activity activity, int maxCount) {
        // Same preset as openImagePicker except that maxCount replaces the fixed 9, the camera
        // path is the literal "/CustomPath" instead of the string resource, and
        // minimumCompressSize is 100 instead of 300. maxCount is handed straight to maxSelectNum,
        // so for example 3 lets the user tick at most three images.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(maxCount)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(100) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开单张图片选择器，可选裁剪
     */
    public static void openAvatarPicker(Activity activity, boolean cropping) {
        // Picks exactly one image in SINGLE mode; the cropping argument alone decides whether the
        // crop step runs, and when it does the frame can be dragged free-style, unlike
        // openImageCropPicker, which keeps it square. The other options match openImagePicker,
        // including the resource camera path and the compression floor of 300.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath(activity.getString(R.string.string_custom_path))
                .enableCrop(cropping) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(300) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开视频和图片混合选择器
     */
    public static void openMediaPicker(Activity activity, int videoLength) {
        // Lists images and videos together (ofAll); selectionMode is MULTIPLE, but maxSelectNum 1
        // caps the pick at one item. videoLength sets the recording limit and the listing limit is
        // one second more, so videoLength 15 records up to 15 seconds and lists videos from 1 up
        // to 16 seconds. Camera path is the literal "/CustomPath" and the compression floor 100,
        // as in openImagePickerWithLimit.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(100) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(videoLength + 1)
                .videoMinSecond(1)
                .recordVideoSecond(videoLength)
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开视频选择器
     */
    public static void openVideoPicker(Activity activity) {
        // Video-only gallery capped at one item, with fixed limits: recording stops at 15 seconds
        // and listed videos run from 1 to 16 seconds. It matches openVideoPickerWithSeconds called
        // with videoLength 15; the image options such as compress and imageFormat carry over
        // unchanged from the image presets.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath(activity.getString(R.string.string_custom_path))
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(300) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(16)//显示多少秒以内的视频
                .videoMinSecond(1)//最短视频秒数
                .recordVideoSecond(15)//录制视频秒数
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开视频选择器，并指定最长录制秒数
     */
    public static void openVideoPickerWithSeconds(Activity activity, int videoLength) {
        // Same as openVideoPicker with the fixed 15 replaced by videoLength: recordVideoSecond
        // gets videoLength and videoMaxSecond gets videoLength + 1, so videoLength 30 records up
        // to 30 seconds and lists videos up to 31. With videoLength 0 the listing bounds both
        // become 1 second.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath(activity.getString(R.string.string_custom_path))
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(300) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(videoLength + 1)//显示多少秒以内的视频
                .videoMinSecond(1)//最短视频秒数
                .recordVideoSecond(videoLength)//录制视频秒数
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开正方形裁剪的单张图片选择器
     */
    public static void openImageCropPicker(Activity activity, boolean cropping) {
        // Single-image picker whose crop, when cropping is true, uses a 1:1 aspect ratio with
        // free-style cropping turned off, so the frame stays square instead of being dragged into
        // another shape. With cropping false it behaves like openAvatarPicker with cropping false,
        // since the two differ only in the aspect ratio and the free-style flag.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Black_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f) // glide 加载图片大小
                .setOutputCameraPath(activity.getString(R.string.string_custom_path))
                .enableCrop(cropping) // 是否裁剪 true or false
                .compress(true) // 是否压缩
                .glideOverride(200, 200) //  int glide 加载宽高
                .withAspectRatio(1, 1)
                .hideBottomControls(true) // 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框
                .showCropGrid(false)  // 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(300) // 压缩图片大小
                .synOrAsy(true) //同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

}
