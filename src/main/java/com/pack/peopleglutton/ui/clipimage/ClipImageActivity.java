/*
 * Loads an image file named by the starting intent, turns it upright from its EXIF tag and hands
 * it to a ClipImageLayout whose clip frame is inset by the passed paddings. initData reads the
 * extras and then builds the title bar, the clip layout and the image, in that order. showImage
 * reads the rotation before decoding, decodes the file in two passes and rotates only when the
 * angle is non-zero. The title bar's right action is where the clip is taken and returned.
 */
package com.pack.peopleglutton.ui.clipimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.TitleBarLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ImageUtils;
import com.pack.peopleglutton.widget.clipimageview.ClipImageLayout;

import java.io.IOException;

/**
 * Shows an image file in a ClipImageLayout with the given clip padding, turned upright by its EXIF
 * orientation. The screen closes itself if the file cannot be decoded. Started for a result:
 * "完成" answers result code 6666 with the clipped image's path under "cropImage".
 */
public class ClipImageActivity extends BaseActivity {

    private ClipImageLayout clipLayout;
    private String imagePath;
    private int horizontalPadding;
    private int verticalPadding;

    /**
     * Packs the path and both paddings under the keys initData reads back, and uses request code
     * 6666, the same number the screen later sets as its result code.
     */
    public static void start(Context context, String path, int mHorizontalPadding, int mVerticalPadding) {
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("imagePath", path);
        intent.putExtra("mHorizontalPadding", mHorizontalPadding);
        intent.putExtra("mVerticalPadding", mVerticalPadding);
        NavigationUtils.startActivityForResult(context, intent, 6666);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initData(Bundle bundle) {
        imagePath = getIntent().getStringExtra("imagePath");
        // Without start(), both paddings default to 0 and imagePath is null.
        horizontalPadding = getIntent().getIntExtra("mHorizontalPadding", 0);
        verticalPadding = getIntent().getIntExtra("mVerticalPadding", 0);
        // Order matters: initClipLayout looks up clipLayout, and showImage needs it when it hands
        // over the bitmap.
        initTitleBar();
        initClipLayout();
        showImage();
    }

    private void initTitleBar() {
        setTitleText("剪裁");
        setTitleBarAction(TitleBarLayout.TitleStyle.LEFT_IMG_RIGHT_TXT);
        getTitleBar().setRightTextString("完成");
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipped part is saved as a file; its path ("" when nothing could be clipped)
                // goes back to the caller under "cropImage".
                Bitmap clipped = clipLayout.clip();
                Intent intent = new Intent();
                intent.putExtra("cropImage", clipped == null ? "" : ImageUtils.saveCameraBitmap("JCamera", clipped));
                // The result is set before closing so it reaches the caller that opened this
                // screen with request code 6666.
                ClipImageActivity.this.setResult(6666, intent);
                closeActivity(context);
            }
        });
    }


    private void initClipLayout() {
        clipLayout = (ClipImageLayout) this.findViewById(R.id.clipImageLayout);
        clipLayout.setClipPadding(horizontalPadding, verticalPadding);
    }

    private void showImage() {
        int rotation;
        // The angle is read from EXIF before decoding because BitmapFactory returns the pixels as
        // stored and ignores the orientation tag.
        rotation = readExifRotation(imagePath);
        Bitmap bitmap = decodeSampledBitmap(imagePath);
        if (bitmap != null) {
            if (rotation == 0) {
                clipLayout.setImageBitmap(bitmap);
            } else {
                clipLayout.setImageBitmap(rotateBitmap(rotation, bitmap));
            }
        } else {
            // A null bitmap, from an empty path or an undecodable file, ends the screen without
            // setting a result.
            closeActivity(context);
        }
    }

    /**
     * 解析文件图片
     */
    private Bitmap decodeSampledBitmap(String pathName) {
        int width = 0;
        int height = 0;
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        Bitmap bitmap;
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; decodeFile returns no pixels while
        // inJustDecodeBounds is true.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        width = options.outWidth;
        height = options.outHeight;
        int inSampleSize = 1;
        // With inSampleSize fixed at 1, the second pass decodes at full resolution whatever size
        // the first pass reported.
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }


    /**
     * 获取竖屏角度
     */
    private int readExifRotation(String path) {
        int rotation;
        int orientation;
        try {
            ExifInterface e = new ExifInterface(path);
            orientation = e.getAttributeInt("Orientation", 1);
            // Only tags 6, 3 and 8 turn the image (90, 180 and 270 degrees); a missing tag reads
            // as 1, and 7 and every other value fall to 0. Example: a portrait photo stored
            // sideways with tag 6 gives 90.
            switch (orientation) {
                case 6:
                    rotation = 90;
                    break;
                case 7:
                default:
                    rotation = 0;
                    break;
                case 8:
                    rotation = 270;
                    break;
                case 3:
                    rotation = 180;
            }
        } catch (IOException ex) {
            // An unreadable tag gives 0 so decoding still goes ahead; a bad file is then caught by
            // the null check in showImage.
            rotation = 0;
            ex.printStackTrace();
        }
        return rotation;
    }

    //旋转图片
    private Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotation);
        // The matrix turns the whole source, so for 90 or 270 width and height swap: a 4000x3000
        // bitmap comes back 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
