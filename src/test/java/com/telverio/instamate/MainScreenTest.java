/*
 * Drives MainActivity in Robolectric against a local HTTP server that serves one post: its JSON,
 * two sizes of one 8x8 PNG and 3000 bytes of video. Tests enter the link, tap Download and read
 * the choices dialog's DownloadAdapter. They then tap rows or run its DownloadTask and check files
 * under a temporary external storage, ThumbnailCache rows, toasts, broadcasts and the main list.
 * Task work runs inline, but results reach the UI only when the main looper is idled, so each step
 * idles before asserting.
 */
package com.telverio.instamate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadAdapter;
import app.download.DownloadItem;
import app.download.ThumbnailCache;

import com.google.android.gms.ads.AdListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** From a post link to its choices, and from a tapped choice to the saved file. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Maps a request URI, query included, to its body; a URI not in the map gets an empty body and
     * so a 404.
     */
    private final Map<String, byte[]> site = new HashMap<>();
    private HttpServer server;
    private String post;
    private byte[] image;
    private final byte[] video = new byte[3000];

    @Before
    public void startSite() throws Exception {
        // Tasks run as they are started; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device, the public Download folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());

        // Port 0 lets the system pick a free port, read back below to build the post link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = site.getOrDefault(exchange.getRequestURI().toString(), new byte[0]);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // Set by hand so a HEAD reply still carries the body's length, which sizeOf reads
            // through getContentLength; a length of -1 below means no body is sent.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            // A 404 makes URL.openStream throw, which is how an unreadable link fails in the app.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, head || body.length == 0 ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        post = "http://127.0.0.1:" + server.getAddress().getPort() + "/p/abc/";

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        image = png.toByteArray();
        site.put("/p/abc/640x640.jpg", image);
        site.put("/p/abc/1080x1080.jpg", image);
        site.put("/p/abc/video.mp4", video);
        // readChoices asks for the link plus ?__a=1, here /p/abc/?__a=1. With two
        // display_resources and is_video true, it yields 640x640, 1080x1080 and video, in that
        // order, and display_url reuses the 1080 image as the thumbnail.
        site.put("/p/abc/?__a=1", ("{\"graphql\":{\"shortcode_media\":{\"display_url\":\"" + post + "1080x1080.jpg\","
                + "\"is_video\":true,\"video_url\":\"" + post + "video.mp4\",\"display_resources\":["
                + "{\"src\":\"" + post + "640x640.jpg\",\"config_width\":640,\"config_height\":640},"
                + "{\"src\":\"" + post + "1080x1080.jpg\",\"config_width\":1080,\"config_height\":1080}]}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopSite() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the link, taps Download, and returns the list that the choices dialog shows. */
    private RecyclerView choices(MainActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.link)).setText(link);
        activity.findViewById(R.id.download).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog means ChoicesTask got null and showed the error toast instead.
        if (dialog == null) {
            return null;
        }
        // AlertDialog.Builder.setView puts the RecyclerView in this custom frame as its first
        // child.
        FrameLayout custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        return (RecyclerView) custom.getChildAt(0);
    }

    private File saved(String suffix) {
        // Saved files are looked for in the download folder under the temporary storage root,
        // matched by name suffix; exactly one per suffix must exist.
        File[] files = new File(storage.getRoot(), "Download/InstagramVideos").listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void videoPostOffersEachImageSizeAndTheVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<DownloadItem> items = ((DownloadAdapter) choices(activity, post).getAdapter()).items;

        // Two image sizes plus the video. Sizes come from HEAD lengths, so image.length and 3000
        // bytes are formatted the same way the app does.
        assertEquals(3, items.size());
        assertEquals("640x640", items.get(0).quality);
        assertEquals("1080x1080", items.get(1).quality);
        assertEquals("video", items.get(2).quality);
        assertEquals(Formatter.formatFileSize(activity, image.length), items.get(0).size);
        assertEquals(Formatter.formatFileSize(activity, video.length), items.get(2).size);
    }

    @Test
    public void unreadableLinkShowsTheErrorAndNoDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The path /p/gone/?__a=1 is not served, so the fetch gets a 404 and no dialog appears.
        assertNull(choices(activity, post.replace("abc", "gone")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.link_failed)));
    }

    @Test
    public void galleryButtonOpensTheGalleryWithoutPremium() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gallery).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), intent.getComponent().getClassName());
        // MainActivity's premium is false, so the extra is 0; -1 would show that it was missing.
        assertEquals(0, intent.getIntExtra("premium", -1));
    }

    @Test
    public void tappedRowsAreSavedCachedAndListed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = choices(activity, post);
        DownloadAdapter adapter = (DownloadAdapter) list.getAdapter();
        boolean[] adClosed = {false};
        // Installed after the adapter exists. The interstitial calls onAdClosed from show(), so a
        // true flag means the tap path showed the ad.
        adapter.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adClosed[0] = true;
            }
        });

        // Row 0 is the 640x640 image, whose served bytes are the PNG.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        File jpg = saved("_InstagramImage.jpg");
        assertArrayEquals(image, Files.readAllBytes(jpg.toPath()));
        List<ThumbnailCache.Row> rows = new ThumbnailCache(activity).getAll();
        assertEquals(1, rows.size());
        // Canonical paths are compared so that a differently spelled path to the same file still
        // matches.
        assertEquals(jpg.getCanonicalPath(), new File(rows.get(0).path).getCanonicalPath());
        assertEquals("image", rows.get(0).kind);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.success)));
        // The main list is expected to be rebuilt from the cache after each save.
        assertEquals(1, activity.downloads.getAdapter().getItemCount());
        assertTrue(adClosed[0]);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The most recent broadcast is expected to carry the saved file's URI.
        assertEquals(Uri.fromFile(jpg), broadcasts.get(broadcasts.size() - 1).getData());

        // Row 2 is the video. It is cached second, and getAll orders by id, so it sits at index 1.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        assertArrayEquals(video, Files.readAllBytes(saved("_InstagramVideo.mp4").toPath()));
        assertEquals("video", new ThumbnailCache(activity).getAll().get(1).kind);
        assertEquals(2, activity.downloads.getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadGivesTheErrorTextAndPremiumHasNoInterstitial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadAdapter adapter = (DownloadAdapter) choices(activity, post).getAdapter();

        // With the inline executor, the task has finished when get() returns; missing.jpg is not
        // served.
        assertEquals("Something went wrong", adapter.new DownloadTask().execute(post + "missing.jpg", "image").get());
        // The toast comes from onPostExecute, which waits for the looper.
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Something went wrong"));
        // A premium adapter is expected to create no interstitial.
        assertNull(new DownloadAdapter(adapter.items, activity, activity.getWindow(), activity, true).interstitialAd);
    }
}
