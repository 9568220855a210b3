/*
 * Turns WebP images into PNG files; VideoProcessor calls it before passing images to ffmpeg.
 * convertWebp first checks the MIME type with a bounds-only decode. For WebP it reads the whole
 * file, decodes it with libwebp into ARGB bytes, builds a Bitmap and writes a timestamped PNG
 * under IMAGE_PATH. Any other type, and any failure, returns the input path unchanged.
 */
package com.pack.peopleglutton.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltezo.cache.PathConstants;
import com.google.webp.libwebp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpConverter {

    private static Bitmap decodeWebp(byte[] buffer) {
        int[] width = new int[]{0};
        int[] height = new int[]{0};
        // The one-element arrays are output parameters that the native decoder fills with the
        // image width and height.
        byte[] webPDecodeARGB = libwebp.WebPDecodeARGB(buffer, buffer.length, width, height);
        int[] data = new int[(webPDecodeARGB.length / 4)];
        // ByteBuffer is big-endian by default, so each A,R,G,B byte group becomes one int
        // 0xAARRGGBB, the layout createBitmap takes. The bytes FF 10 20 30, for example, give the
        // opaque colour 0xFF102030.
        ByteBuffer.wrap(webPDecodeARGB).asIntBuffer().get(data);
        return Bitmap.createBitmap(data, width[0], height[0], Bitmap.Config.ARGB_8888);
    }

    private static byte[] readFileBytes(String filename) {
        File file = new File(filename);
        // The buffer is sized from file.length() cast to int. Read failures are rethrown unchecked
        // and end up in convertWebp's catch.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            inputStream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return buffer;
    }

    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        byte[] bufs = new byte[1024];
        int read_length = 0;
        try {
            while ((read_length = inputStream.read(bufs)) >= 0) {
                bout.write(bufs, 0, read_length);
                bout.flush();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bout.toByteArray();
    }

    public static String convertWebp(String filePath) {
        try {
            BitmapFactory.Options options0 = new BitmapFactory.Options();
            options0.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options0);
            // outMimeType stays null when the file cannot be decoded. The resulting exception from
            // equals lands in the catch, and the original path is returned.
            if (options0.outMimeType.equals("image/webp")) {
                File imageDir = new File(PathConstants.IMAGE_PATH);
                if (imageDir.mkdirs() || imageDir.isDirectory()) {
                    Bitmap bitmap = decodeWebp(readFileBytes(filePath));
                    File img = new File(imageDir, "webp" + System.currentTimeMillis() + ".png");
                    if (img.exists()) img.delete();
                    FileOutputStream out = new FileOutputStream(img);
                    try {
                        // PNG is lossless, so the quality value 90 has no effect. If compress
                        // returns false, execution falls through to returning the original path.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                            out.flush();
                            return img.getAbsolutePath();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
    }
}
