/*
 * Decodes a data URL on the save thread, writes its bytes into the public Downloads location, and
 * reports true or false through the given ActivityCallback. The MIME type comes from the URL, then
 * from the page's value, then falls back to application/octet-stream. The file name is the page's,
 * or else one is generated from the time and the type's extension.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class DataUrlSaveTask implements Runnable {

    private final String url;
    private final String mimeType;
    private final String fileName;
    private final Context context;
    private final ActivityCallback callback;

    public DataUrlSaveTask(String url, String mimeType, String fileName, Context context, ActivityCallback callback) {
        this.url = url;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            save();
            // Any exception, from parsing, decoding or writing, reports false; true comes only
            // after the stream is closed.
            callback.onActivityResult(true);
        } catch (Exception e) {
            callback.onActivityResult(false);
        }
    }

    private void save() throws IOException {
        // The prefix test is case-sensitive.
        if (!url.startsWith("data:")) {
            throw new IOException(url);
        }
        int comma = url.indexOf(',');
        // With no comma, indexOf returns -1 and substring throws, so the save fails.
        String meta = url.substring(5, comma);
        // Percent payloads have + turned into %2B first, because URLDecoder would otherwise make
        // it a space; for example, a%2Cb%0A%FF+ becomes a, comma, b, newline, byte 0xFF and +.
        String payload = url.substring(comma + 1);
        // Latin-1 turns each %XX into one char and back into the same byte
        byte[] bytes = meta.endsWith(";base64")
                ? Base64.decode(payload, Base64.DEFAULT)
                : URLDecoder.decode(payload.replace("+", "%2B"), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
        // The type is the text before the first semicolon, so text/plain;base64 gives text/plain,
        // while ;base64 gives an empty type and the fallback.
        String type = meta.split(";")[0];
        if (type.isEmpty()) {
            type = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        }
        String name = fileName;
        if (name == null || name.isEmpty()) {
            // An unknown type yields no extension, so the name is just download_ followed by the
            // time.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            name = "download_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension);
        }
        OutputStream out;
        // From API 29 the file goes through MediaStore into Downloads; earlier versions write it
        // directly into the public Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            out = context.getContentResolver().openOutputStream(
                    context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values));
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The mkdirs result is not checked, so a missing directory shows up as the stream
            // failing to open.
            dir.mkdirs();
            // An existing file with the same name is overwritten.
            out = new FileOutputStream(new File(dir, name));
        }
        // The stream is closed even when the write throws.
        try (OutputStream stream = out) {
            stream.write(bytes);
        }
    }
}
