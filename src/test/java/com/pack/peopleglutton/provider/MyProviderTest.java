/*
 * Writes a file into the app's cache directory, shares it through the app's FileProvider, and
 * reads it back as another app would. The checks cover the content uri, its MIME type, the name
 * and size columns from a query, and the bytes read through a file descriptor.
 */
package com.pack.peopleglutton.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.pack.peopleglutton.AppTestBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyProviderTest extends AppTestBase {

    /** J97: a file of the app is shared through the app's file provider and read back through its content uri. */
    @Test
    public void sharesAFileThroughTheProvider() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "share.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("分享的内容".getBytes(StandardCharsets.UTF_8));
        }
        // The authority must match the one the provider is registered under, or getUriForFile
        // fails.
        Uri uri = FileProvider.getUriForFile(app, "com.pack.peopleglutton.fileprovider", file);
        // The cache directory is exposed under the path segment "cache", followed by the file
        // name.
        assertEquals("content://com.pack.peopleglutton.fileprovider/cache/share.txt", uri.toString());
        // The type comes from the .txt extension.
        assertEquals("text/plain", app.getContentResolver().getType(uri));
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("share.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The SIZE column must equal the file's length on disk.
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // read as a receiving app reads it (the descriptor itself is left open: closing it needs JDK internals)
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(uri, "r");
        try (InputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            byte[] buf = new byte[64];
            // The text takes 15 bytes in UTF-8 (5 characters of 3 bytes each), so one read into a
            // 64-byte buffer gets all of it.
            int n = in.read(buf);
            assertEquals("分享的内容", new String(buf, 0, n, StandardCharsets.UTF_8));
        }
    }
}
