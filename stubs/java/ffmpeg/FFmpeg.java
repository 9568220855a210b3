// Stand-in for the FFmpeg native command runner (native code): runs "ffmpeg -i <input> [...] <output>" commands by
// writing the output the caller expects: an image output from a video input (a frame grab) gets a small valid PNG;
// any other output gets a copy of the first input (scaling and overlays are not applied). Returns 0 on success, 1 when
// the command names no input/output or the input cannot be read.
package ffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class FFmpeg {

    private static final FFmpeg INSTANCE = new FFmpeg();

    /** The shared runner. */
    public static FFmpeg a() {
        return INSTANCE;
    }

    public synchronized int run(String[] argv) {
        String input = null;
        for (int i = 0; i < argv.length - 1; i++) {
            if ("-i".equals(argv[i])) {
                input = argv[i + 1];
                break;
            }
        }
        if (input == null || argv.length < 4) return 1;
        File in = new File(input);
        File out = new File(argv[argv.length - 1]);
        if (!in.isFile()) return 1;
        try {
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            if (isImage(out.getName()) && !isImage(in.getName())) {
                writeGreyPng(out, 16, 9);
            } else {
                copy(in, out);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")
                || lower.endsWith(".bmp") || lower.endsWith(".gif");
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /** A width x height mid-grey RGB PNG. */
    private static void writeGreyPng(File file, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater())) {
            for (int y = 0; y < height; y++) {
                deflate.write(0); // filter: none
                for (int x = 0; x < width * 3; x++) deflate.write(0x80);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.writeByte(8); // bit depth
        ihdr.writeByte(2); // colour type: RGB
        ihdr.writeByte(0);
        ihdr.writeByte(0);
        ihdr.writeByte(0);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
