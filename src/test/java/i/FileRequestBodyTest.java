/*
 * Writes a 7-byte file through FileRequestBody into an in-memory okio Buffer. It checks that the
 * bytes come out unchanged, that the media type comes back as given and that the length is 7.
 */
package i;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRequestBodyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void streamsTheFileWithItsTypeAndLength() throws Exception {
        File file = folder.newFile("clip.mp4");
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7};
        Files.write(file.toPath(), bytes);
        MediaType type = MediaType.parse("video/mp4");
        FileRequestBody body = new FileRequestBody(type, file);

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(type, body.contentType());
        // contentLength is read from the file at call time, after the write above.
        assertEquals(bytes.length, body.contentLength());
        assertArrayEquals(bytes, sink.readByteArray());
    }
}
