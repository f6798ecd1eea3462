/*
 * Opens Gallery in Robolectric with the premium extra set to 0 or 1 and checks what it shows. With
 * nothing saved it shows the empty state and a banner. It lists one named row per ThumbnailCache
 * entry. With premium it has no banner, and its first control closes it.
 */
package com.telverio.instamate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ThumbnailCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static Gallery open(int premium) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery.class).putExtra("premium", premium);
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs anything posted, so lists and views are settled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void withNothingSavedShowsTheEmptyViewAndTheBanner() {
        Gallery gallery = open(0);

        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.indirilenler).getVisibility());
        assertNotNull(gallery.adView);
    }

    @Test
    public void listsEachSavedFileByName() {
        ThumbnailCache cache = new ThumbnailCache(RuntimeEnvironment.getApplication());
        // Both rows are written before open(0), so the screen's first read finds them; the
        // thumbnails are empty, so only names are checked.
        cache.insertThumbnail("/sdcard/Download/InstagramVideos/a_InstagramImage.jpg", new byte[0], "image");
        cache.insertThumbnail("/sdcard/Download/InstagramVideos/b_InstagramVideo.mp4", new byte[0], "video");

        RecyclerView list = open(0).findViewById(R.id.rcy);

        // Two children means both rows were laid out, in insertion order, since getAll sorts by
        // id.
        assertEquals(2, list.getChildCount());
        assertEquals("a_InstagramImage.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.gallery_name)).getText().toString());
        assertEquals("b_InstagramVideo.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.gallery_name)).getText().toString());
    }

    @Test
    public void premiumLoadsNoBannerAndBackCloses() {
        Gallery gallery = open(1);
        assertNull(gallery.adView);

        // The content frame's child is the inflated layout root, and its first child is expected
        // to end the activity when tapped.
        ViewGroup screen = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick();

        assertTrue(gallery.isFinishing());
    }
}
