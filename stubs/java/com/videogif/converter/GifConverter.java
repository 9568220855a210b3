// Stand-in for the video-to-GIF converter (native code): cannot decode video, so it writes a small valid GIF of the
// requested size (one grey frame, looping when asked) and reports success when the video exists.
package com.videogif.converter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GifConverter {

    public static boolean convert(String videoPath, String gifPath, GifOptions options) {
        if (videoPath == null || !new File(videoPath).isFile() || gifPath == null) return false;
        int width = Math.max(1, Math.min(0xFFFF, options.getWidth()));
        int height = Math.max(1, Math.min(0xFFFF, options.getHeight()));
        File gif = new File(gifPath);
        if (gif.getParentFile() != null) gif.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(gif))) {
            out.writeBytes("GIF89a");
            shortLe(out, width);
            shortLe(out, height);
            out.write(0x80);               // global colour table, 2 entries
            out.write(0);                  // background colour index
            out.write(0);                  // aspect ratio
            out.write(new byte[]{(byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, 0});
            if (options.isLoop()) {
                out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
                out.writeBytes("NETSCAPE2.0");
                out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            }
            out.write(0x2C);               // one 1x1 image at the top left; the rest shows the background
            shortLe(out, 0);
            shortLe(out, 0);
            shortLe(out, 1);
            shortLe(out, 1);
            out.write(0);
            out.write(new byte[]{0x02, 0x02, 0x44, 0x01, 0x00}); // LZW: clear, index 0, end
            out.write(0x3B);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void shortLe(DataOutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
