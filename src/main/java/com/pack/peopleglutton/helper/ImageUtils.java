/*
 * Writes bitmaps or streams as image files under a folder on external storage, and decodes,
 * samples, rotates or transforms bitmaps, retrying after failures. Each save method sets the
 * shared static folderName and then asks getImageDir for the folder path. On success it recycles
 * the given bitmap, calls MediaScanner.scanMedia and returns the file path; on failure it returns
 * "". Decode methods return null when the file does not exist.
 */
package com.pack.peopleglutton.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.caltezo.cache.FileUtils;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.PathConstants;
import com.pack.peopleglutton.base.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Cached folder path. An empty string means it has not been computed yet.
     */
    private static String imageDir = "";
    /**
     * Each save method overwrites this field before calling getImageDir.
     */
    private static String folderName = "JCamera";
    private static final File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * Once imageDir is non-empty it is returned as is, so folderName only takes effect on the
     * first call. That first call joins the external storage root and folderName, for example
     * <root>/JCamera, and creates just that one folder level with mkdir if it is missing.
     */
    private static String getImageDir() {
        if (!imageDir.equals("")) {
            return imageDir;
        }
        imageDir = externalStorageDir.getAbsolutePath()
                + File.separator + folderName;
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return imageDir;
    }

    /**
     * Writes a quality-100 JPEG named camerapicture_<millis>.jpg. Because the bitmap is recycled
     * afterwards, callers must not draw or reuse it once this returns. Any exception is printed
     * and "" is returned.
     */
    public static String saveCameraBitmap(String inFolderName, Bitmap bitmap) {
        folderName = inFolderName;
        String outputDir = getImageDir();
        long timestep = System.currentTimeMillis();
        StringBuilder outputFileSb = new StringBuilder();
        outputFileSb.append(outputDir).append(File.separator)
                .append("camerapicture_").append(timestep).append(".jpg");
        String outputFile = outputFileSb.toString();
        try (FileOutputStream out = new FileOutputStream(outputFile);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // Recycling comes after compress and flush, since compress still needs the pixels.
            if (bitmap != null) {
                bitmap.recycle();
                MediaScanner.scanMedia();
            }
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same flow as saveCameraBitmap, but the file name prefix is rotatepicture_.
     */
    public static String saveRotatedBitmap(String inFolderName, Bitmap bitmap) {
        folderName = inFolderName;
        String outputDir = getImageDir();
        long timestep = System.currentTimeMillis();
        StringBuilder outputFileSb = new StringBuilder();
        outputFileSb.append(outputDir).append(File.separator)
                .append("rotatepicture_").append(timestep).append(".jpg");
        String outputFile = outputFileSb.toString();
        try (FileOutputStream out = new FileOutputStream(outputFile);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            if (bitmap != null) {
                bitmap.recycle();
                MediaScanner.scanMedia();
            }
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encodes at quality 100 and measures the result in whole KB using integer division. If that
     * is already under the limit, sourceFile is returned and nothing is written; otherwise the
     * quality is lowered until the bytes fit.
     */
    public static String compressAndSave(String sourceFile, String inFolderName, Bitmap bitmap, int maxSizeKb) {
        folderName = inFolderName;
        String outputDir = getImageDir();
        long timestep = System.currentTimeMillis();
        StringBuilder outputFileSb = new StringBuilder();
        outputFileSb.append(outputDir).append(File.separator)
                .append("camerapicture_").append(timestep).append(".jpg");
        String outputFile = outputFileSb.toString();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // The encoded size in KB is compared against maxSizeKb. Below that limit, sourceFile is
            // returned unchanged and the bitmap is not recycled. At exactly the limit the loop is
            // skipped and the quality-100 bytes are written out.
            if (baos.toByteArray().length / 1024 < maxSizeKb) {
                return sourceFile;
            }
            // Steps the quality down by 10 each pass: 90, 80, and so on down to 20. Example: 920
            // KB at quality 100 with a 300 KB limit keeps lowering until one encode comes in at
            // 300 KB or less. Note that 307,000 bytes gives 307000/1024 = 299, which counts as
            // fitting.
            while (baos.toByteArray().length / 1024 > maxSizeKb) {
                baos.reset();
                options -= 10;
                // When the quality would drop to 10, it encodes once at 10 and stops whatever the
                // size. The quality therefore never goes below 10, and the output may still exceed
                // maxSizeKb.
                if (options <= 10) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            // The buffer is written rather than the bitmap re-encoded, so the file holds exactly
            // the bytes whose size was checked.
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(baos.toByteArray());
                out.flush();
            }
            baos.flush();
            baos.close();
            if (bitmap != null) {
                bitmap.recycle();
                MediaScanner.scanMedia();
            }
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The file name comes from the caller with no timestamp, so saving the same imageName again
     * truncates and replaces the earlier file. PNG is lossless, so the quality value has no
     * effect.
     */
    public static String savePngBitmap(String inFolderName, String imageName, Bitmap bitmap) {
        folderName = inFolderName;
        String outputDir = getImageDir();
        StringBuilder outputFileSb = new StringBuilder();
        outputFileSb.append(outputDir).append(File.separator)
                .append(imageName).append(".png");
        String outputFile = outputFileSb.toString();
        try (FileOutputStream out = new FileOutputStream(outputFile);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            if (bitmap != null) {
                bitmap.recycle();
                MediaScanner.scanMedia();
            }
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * First deletes earlier headphoto_ files under PathConstants.IMAGE_PATH, then copies the
     * stream into a new headphoto_<millis>.jpg. Both streams are closed here. A read error returns
     * "", as the partly written file is no photo.
     */
    public static String saveHeadPhoto(String inFolderName, InputStream is) {
        FileUtils.deleteFilesContainingAndScan(App.getAppContext(),new File(PathConstants.IMAGE_PATH),"headphoto_");
        folderName = inFolderName;
        String outputDir = getImageDir();
        long timestep = System.currentTimeMillis();
        StringBuilder outputFileSb = new StringBuilder();
        outputFileSb.append(outputDir).append(File.separator)
                .append("headphoto_").append(timestep).append(".jpg");
        String outputFile = outputFileSb.toString();
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            byte[] buf = new byte[2048];
            int len;
            try {
                // Copies the stream in 2048-byte chunks until read returns -1.
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            return outputFile;
        } catch (Exception e) {
            // Failures to open the output file or to close either stream land here and also return
            // "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when the file is missing. BitmapFactory also returns null for data it cannot
     * decode.
     */
    public static Bitmap decodeFile(String file) throws Error, Exception {
        File imgFile = new File(file);
        Bitmap bitmap = null;
        if (imgFile == null || !imgFile.exists())
            return bitmap;
        bitmap = BitmapFactory.decodeFile(imgFile.getPath());
        return bitmap;
    }

    /**
     * Decodes with the given sample size. After any Exception or Error, such as running out of
     * memory, it adds one to the size and tries again. Example: a failure at 2 retries at 3, about
     * a third of each side. The loop ends on the first decode that does not throw, and its result
     * may still be null.
     */
    public static Bitmap decodeFileSampled(String file, int sampledSize) {
        Bitmap bitmap = null;
        File imgFile = new File(file);
        if (imgFile == null || !imgFile.exists())
            return bitmap;
        int inSampleSize = sampledSize;
        boolean retry = true;
        while (retry) {
            try {
                // A sample size of 1 means full resolution, so the options object is skipped.
                if (inSampleSize == 1) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    options.inInputShareable = true;
                    options.inPurgeable = true;
                    bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
                }
                retry = false;
            } catch (Exception exception) {
                exception.printStackTrace();
                inSampleSize += 1;
                retry = true;
                MediaScanner.scanMedia();
            } catch (Error error) {
                error.printStackTrace();
                inSampleSize += 1;
                retry = true;
                MediaScanner.scanMedia();
            }
        }
        return bitmap;
    }

    /**
     * A first pass with inJustDecodeBounds only fills in outWidth and outHeight. A width or height
     * of zero or less means the image's own size is the target. The second pass then decodes using
     * the computed sample size and returns null if decoding throws.
     */
    public static Bitmap decodeFileScaled(String file, int width, int height) {
        Bitmap bitmap = null;
        File imgFile = new File(file);
        if (imgFile == null || !imgFile.exists())
            return bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getPath(), options);
        if (width <= 0 || height <= 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
        // Example: a 4000x3000 image with a 1000x800 target gives a minimum side of 800 and a
        // budget of 800,000 pixels. computeSampleSize returns 4 and rounding keeps 4, so the
        // bitmap decodes at 1000x750.
        options.inSampleSize = calculateInSampleSize(options, Math.min(width, height), width * height);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        try {
            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
            MediaScanner.scanMedia();
        }
        return bitmap;
    }

    /**
     * Rounds the computed factor up to a power of two when it is 8 or less, and otherwise up to a
     * multiple of 8. For example, 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength. Passing -1
     * turns off either limit. For 4000x3000 with min side 800 and 800,000 pixels, lowerBound =
     * ceil(sqrt(15)) = 4 and upperBound = min(5, 3) = 3, so 4 is returned.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // Both limits off gives 1. This is reached only because the default upperBound of 128 is
        // at least 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Applies the matrix to a copy of the bitmap, trying at most twice. If a new bitmap is made,
     * the original is recycled and the caller must use only the returned bitmap. If both attempts
     * fail, the original comes back unchanged.
     */
    public static Bitmap applyMatrix(Bitmap bitmap, Matrix matrix) {
        Bitmap newBmp = null;
        Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
        int retryNum = 2;
        while (retryNum > 0) {
            try {
                newBmp = Bitmap.createBitmap(bitmapCopy, 0, 0, bitmapCopy.getWidth(),
                        bitmapCopy.getHeight(), matrix, true);
                if (newBmp != null)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
                MediaScanner.scanMedia();
            }
            retryNum -= 1;
        }
        if (newBmp != null) {
            // The original is recycled only on success, so after a failure the caller still holds
            // a usable bitmap.
            bitmap.recycle();
            MediaScanner.scanMedia();
            bitmap = null;
        }
        return (newBmp != null) ? newBmp : bitmap;
    }

    /**
     * Rotates by angle degrees and recycles the source on success, unless the platform handed the
     * source itself back (an immutable bitmap and no change). If the first attempt throws, it
     * retries once on a copy of the source, and an exception thrown there reaches the caller.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) throws Error, Exception {
        Bitmap rotateBmp = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            rotateBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            if (rotateBmp == null || rotateBmp == source)
                return (rotateBmp != null) ? rotateBmp : source;
            source.recycle();
            source = null;
            MediaScanner.scanMedia();
            return (rotateBmp != null) ? rotateBmp : null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
            MediaScanner.scanMedia();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The retry works from a copy of the source, and any Exception or Error thrown from here
        // on reaches the caller.
        Bitmap bitmapCopy = source.copy(source.getConfig(), false);
        rotateBmp = Bitmap.createBitmap(bitmapCopy, 0, 0, bitmapCopy.getWidth(),
                bitmapCopy.getHeight(), matrix, true);
        if (rotateBmp != null) {
            source.recycle();
            MediaScanner.scanMedia();
            source = null;
        }
        return (rotateBmp != null) ? rotateBmp : source;
    }

    /**
     * Returns true only when the file existed and delete succeeded. A missing file or any
     * exception gives false.
     */
    public static boolean deleteFile(String fileName) {
        try {
            boolean result = false;
            File file = new File(fileName);
            if (file != null && file.exists()) {
                result = file.delete();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any state other than MEDIA_MOUNTED gives false, including a read-only mount, which reports a
     * different state.
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }
}
