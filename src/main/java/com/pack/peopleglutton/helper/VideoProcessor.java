/*
 * Runs a video through a chain of background steps: ffmpeg compression, an optional bottom-right
 * logo overlay, cover-frame extraction and GIF conversion. It also watermarks lists of images.
 * Each step starts a new thread and, on success, starts the next step from inside it. Results
 * therefore reach the one shared VideoCallback in the order onCompressed, onCoverReady,
 * onGifReady, and onFailure ends the chain at whichever step fails. The callback and context sit
 * on a process-wide singleton, so setCallback has to be called before processVideo or
 * watermarkImages, and a later setCallback also redirects the events of a chain that is still
 * running.
 */
package com.pack.peopleglutton.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltezo.cache.FileUtils;
import com.caltezo.cache.PathConstants;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.FileEntity;
import com.videogif.converter.GifConverter;
import com.videogif.converter.GifOptions;

import ffmpeg.FFmpeg;

import java.io.File;
import java.util.List;

public class VideoProcessor {
    /**
     * Taken from the first getInstance call and used only to decode the logo resources.
     */
    private Context context;
    private static volatile VideoProcessor instance;
    /**
     * Read by each worker thread at every event. While it is null, every step still runs but
     * nothing is reported.
     */
    private VideoCallback callback;

    /**
     * onCompressed receives the final video (watermarked when a logo was requested), onCoverReady
     * a PNG path and onGifReady a GIF path. onWatermarkDone follows only watermarkImages.
     */
    public interface VideoCallback {
        void onCompressed(String path);

        void onCoverReady(String path);

        void onGifReady(String path);
        void onWatermarkDone();

        void onFailure();
    }

    private VideoProcessor(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field. The context argument matters only on the call
     * that creates the instance; later arguments are ignored.
     */
    public static VideoProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoProcessor.class) {
                if (instance == null) {
                    instance = new VideoProcessor(context);
                }
            }
        }
        return instance;
    }

    public void setCallback(VideoCallback onGifMake) {
        this.callback = onGifMake;
    }

    /**
     * width and height choose the output size below, and haveLogoType 1 requests the logo.
     * videoLong is in milliseconds, since makeGif divides it by 1000.
     */
    public void processVideo(final String path, final int width, final int height, final long videoLong, final int haveLogoType) {
        final File compressDir = new File(PathConstants.DOCUMENT_PATH);
        // A path containing "tkvideologo" skips compression and the logo. onCompressed then fires
        // on the caller's own thread with the unchanged path, before cover extraction starts.
        if(path.contains("tkvideologo")){
            if (callback != null) callback.onCompressed(path);
            extractCover(path, videoLong);
        }else if (compressDir.mkdirs() || compressDir.isDirectory()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int compressWidth = 640, compressHeight = 360;
                        /**
                         * 判断压缩的大小
                         */
                        if (width * 9 == height * 16) {
                            compressWidth = 640;
                            compressHeight = 360;
                        } else if (width * 16 == height * 9) {
                            compressWidth = 360;
                            compressHeight = 640;
                        } else if (width * 3 == height * 4) {
                            compressWidth = 640;
                            compressHeight = 480;
                        } else if (width * 4 == height * 3) {
                            compressWidth = 480;
                            compressHeight = 640;
                        } else if (width == height) {
                            compressWidth = 480;
                            compressHeight = 480;
                        } else {
                            // Any other ratio with both sides under 1000 keeps its size; 720x700,
                            // for example, stays 720x700.
                            if (width < 1000 && height < 1000) {
                                compressWidth = width;
                                compressHeight = height;
                            } else if (width > 1000 && height > 1000) {
                                compressWidth = width;
                                compressHeight = height;
                                while (compressWidth > 1000 && compressHeight > 1000) {
                                    compressWidth = compressWidth / 2;
                                    compressHeight = compressHeight / 2;
                                }
                                compressWidth -= compressWidth % 2;
                                compressHeight -= compressHeight % 2;
                            } else if (width < height) {
                                compressWidth = 360;
                                compressHeight = 640;
                            } else {
                                compressWidth = 640;
                                compressHeight = 360;
                            }
                        }
                        // The output gets a timestamped name in DOCUMENT_PATH and keeps the
                        // source's extension.
                        String outputFile = new File(compressDir, "compressVideo" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(path)).getAbsolutePath();
                        int rotate = FileUtils.getVideoRotation(path);
                        String compressMessage = "";
                        //处理旋转问题
                        if (rotate == 90) {
                            compressMessage = "ffmpeg -i " + path + " -b:v 1000k -vf scale=" + compressHeight + ":" + compressWidth + " " + outputFile;
                        } else if (rotate == 180) {
                            compressMessage = "ffmpeg -i " + path + " -b:v 1000k -vf scale=" + compressWidth + ":" + compressHeight + " " + outputFile;
                        } else if (rotate == 270) {
                            compressMessage = "ffmpeg -i " + path + " -b:v 1000k -vf scale=" + compressHeight + ":" + compressWidth + " " + outputFile;
                        } else {
                            compressMessage = "ffmpeg -i " + path + " -b:v 1000k -vf scale=" + compressWidth + ":" + compressHeight + " " + outputFile;
                        }
                        // The command is split on single spaces into ffmpeg arguments, so input
                        // and output paths must contain no spaces. A return value of 0 counts as
                        // success.
                        if (FFmpeg.a().run(compressMessage.split(" ")) == 0) {
                            overlayLogo(outputFile, videoLong, haveLogoType);//加水印
                        } else {
                            if (callback!=null){
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }).start();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void overlayLogo(final String path, final long videoLong, final int haveLogoType) {
        // Any haveLogoType other than 1 skips the logo and goes straight to onCompressed and cover
        // extraction on the current worker thread.
        if (haveLogoType == 1) {
            final File watermarkDir = new File(PathConstants.IMAGE_PATH);
            if (watermarkDir.mkdirs() || watermarkDir.isDirectory()) {
                //加水印开始
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An existing logo.png in IMAGE_PATH is reused. Otherwise the 100x100
                            // resource is decoded and saved through ImageUtils under the name
                            // "logo".
                            File logoFile = new File(watermarkDir, "logo.png");
                            String logoPath;
                            if (!logoFile.exists()) {
                                logoPath = ImageUtils.savePngBitmap("sampleapp/image", "logo", BitmapFactory.decodeResource(context.getResources(), R.mipmap.water_logo_100x100_icon));
                            } else {
                                logoPath = logoFile.getAbsolutePath();
                            }
                            // overlayLogoOnVideo starts yet another thread, and this thread ends
                            // right after.
                            overlayLogoOnVideo(path, logoPath, videoLong);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                }).start();
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else {
            if (callback != null) callback.onCompressed(path);
            extractCover(path, videoLong);
        }
    }

    private void overlayLogoOnVideo(final String videoPath, final String logoPath, final long videoLong) {
        final File logoVideoDir = new File(PathConstants.DOCUMENT_PATH);
        if (logoVideoDir.mkdirs() || logoVideoDir.isDirectory()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String outputFile = new File(logoVideoDir, "logoVideo" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(videoPath)).getAbsolutePath();
                        // In the overlay filter, W and H are the video's size and w and h the
                        // logo's. W-w:H-h therefore puts the logo flush in the video's
                        // bottom-right corner.
                        String logoMessage = "ffmpeg -i " + videoPath + " -i " + logoPath + " -filter_complex overlay=W-w:H-h " + outputFile;
                        if (FFmpeg.a().run(logoMessage.split(" ")) == 0) {
                            if (callback != null) {
                                // This reports the watermarked file, not the compressed file it
                                // was made from.
                                callback.onCompressed(outputFile);
                            }
                            extractCover(outputFile, videoLong);//生成图片
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }).start();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    private void extractCover(final String path, final long videoLong) {
        final File imageDir = new File(PathConstants.IMAGE_PATH);
        if (imageDir.mkdirs() || imageDir.isDirectory()) {
            //生成图片开始
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imagePath = new File(imageDir, "videoCover" + System.currentTimeMillis() + ".png").getAbsolutePath();
                        // Seeks to one second (-ss), reads one second (-t 1) at one frame per
                        // second (-r 1), and so writes a single image through the image2 muxer.
                        String imageMessage = "ffmpeg -i " + path + " -ss 00:00:01 -t 1 -r 1 -q:v 2 -f image2 " + imagePath;
                        if (FFmpeg.a().run(imageMessage.split(" ")) == 0) {
                            if (callback != null) {
                                callback.onCoverReady(imagePath);
                            }
                            // The GIF is made from the same file as the cover, which is the final
                            // video.
                            makeGif(path, videoLong);//生成gif
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }).start();

        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    private void makeGif(final String videoPath, final long videoLong) {
        final File gifDir = new File(PathConstants.DOCUMENT_PATH);
        if (gifDir.mkdirs() || gifDir.isDirectory()) {
            //生成GIF开始
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String gifPath = new File(gifDir, "gifVideo" + System.currentTimeMillis() + ".gif").getAbsolutePath();
                        // videoLong is in milliseconds. Above 5000 the GIF covers 5 s; otherwise
                        // it covers the whole seconds, truncated, so 3800 gives 3 and 800 gives 0.
                        int videoDuration = (int) (videoLong / 1000), gifTime = 5;
                        if (videoLong > 5000) {
                            gifTime = 5;
                        } else {
                            gifTime = videoDuration;
                        }
                        // gifTime is passed as the last GifOptions argument.
                        GifOptions options = new GifOptions(true, 400, 400, 10, 0, gifTime);
                        if (GifConverter.convert(videoPath, gifPath, options)) {
                            if (callback != null) {
                                callback.onGifReady(gifPath);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }).start();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Watermarks only when index is 1; any other value reports onWatermarkDone at once on the
     * caller's thread. Results are written back into each entity's save_name, so the caller reads
     * the list after onWatermarkDone.
     */
    public void watermarkImages(final List<FileEntity> waterList, final int index) {
        if (index == 1) {
            final File watermarkDir = new File(PathConstants.IMAGE_PATH);
            if (watermarkDir.mkdirs() || watermarkDir.isDirectory()) {
                //加水印开始
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < waterList.size(); i++) {
                                FileEntity fileEntity = waterList.get(i);
                                Bitmap logoBitmap;
                                // When both sides exceed 500 px, the 255x255 logo is scaled to a
                                // tenth of each side, so 1080x1920 gives 108x192 and the logo
                                // follows the image's aspect. All other images get a fixed 50x50
                                // logo.
                                if (fileEntity.getWidth() > 500 && fileEntity.getHeight() > 500) {
                                    logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.water_logo_255x255_icon);
                                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, fileEntity.getWidth() / 10, fileEntity.getHeight() / 10, true);
                                } else {
                                    logoBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.water_logo_100x100_icon), 50, 50, true);
                                }
                                // A new timestamped logo PNG is saved for every image because its
                                // size varies per image.
                                String logoPath = ImageUtils.savePngBitmap("sampleapp/image", "logo" + System.currentTimeMillis(), logoBitmap);
                                // WebP sources are turned into PNG first; other formats keep their
                                // path.
                                String renderPath = WebpConverter.convertWebp(fileEntity.getSave_name());
                                String outputPath = new File(watermarkDir, "logoPic" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(renderPath)).getAbsolutePath();
                                String imageMessage = "ffmpeg -i " + renderPath + " -i " + logoPath + " -filter_complex overlay=W-w:H-h " + outputPath;
                                // Even when ffmpeg fails, the entry gets renderPath, so a WebP
                                // source ends up as the converted PNG without a logo.
                                if (FFmpeg.a().run(imageMessage.split(" ")) == 0) {
                                    fileEntity.setSave_name(outputPath);
                                } else {
                                    fileEntity.setSave_name(renderPath);
                                }
                            }
                            if (callback != null) {
                                callback.onWatermarkDone();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                }).start();
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else {
            if (callback != null) callback.onWatermarkDone();
        }
    }
}
