/*
 * Sends a file from disk as an OkHttp request body, reporting the given media type and the file's
 * size at the time contentLength is called.
 */
package i;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    public final MediaType mediaType;
    public final File file;

    public FileRequestBody(MediaType mediaType, File file) {
        this.mediaType = mediaType;
        this.file = file;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            sink.writeAll(source);
        } finally {
            // Closing in finally releases the file source even when writeAll throws partway.
            Util.closeQuietly(source);
        }
    }

    @Nullable
    @Override public MediaType contentType() {
        return mediaType;
    }
}
