package com.telverio.instamate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadAdapter;
import app.download.DownloadItem;
import app.download.Notifier;
import app.download.ThumbnailCache;
import app.download.data.GalleryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okio.BufferedSource;
import okio.Okio;

/**
 * Main screen: a post link is pasted, its download choices are fetched and offered in a dialog
 * through DownloadAdapter; below, the list of what was saved.
 */
public class MainActivity extends AppCompatActivity {
    // This code has no purchase, so premium stays false: ads are shown and the gallery's banner loads.
    public boolean premium = false;
    public RecyclerView downloads;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        downloads = findViewById(R.id.downloads);
        downloads.setLayoutManager(new LinearLayoutManager(this));
        EditText link = findViewById(R.id.link);
        findViewById(R.id.download).setOnClickListener(view -> new ChoicesTask().execute(link.getText().toString().trim()));
        findViewById(R.id.gallery).setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, Gallery.class);
            intent.putExtra("premium", premium ? 1 : 0);
            startActivity(intent);
        });
        loadDownloads();
    }

    /**
     * Lists what ThumbnailCache holds, read anew on each call.
     */
    public void loadDownloads() {
        try {
            downloads.setAdapter(new GalleryAdapter(this, new ThumbnailCache(this).getAll()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a post's choices off the main thread, then offers them in a dialog, or tells that the
     * link failed.
     */
    public class ChoicesTask extends AsyncTask<String, Void, ArrayList<DownloadItem>> {

        @Override
        protected ArrayList<DownloadItem> doInBackground(String... params) {
            try {
                return readChoices(params[0]);
            } catch (Exception e) {
                Log.e("Choices", "Cannot read " + params[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadItem> items) {
            if (items == null) {
                Notifier.show("error", MainActivity.this, getString(R.string.error), getString(R.string.link_failed));
                return;
            }
            RecyclerView list = new RecyclerView(MainActivity.this);
            list.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            list.setAdapter(new DownloadAdapter(items, MainActivity.this, getWindow(), MainActivity.this, premium));
            new AlertDialog.Builder(MainActivity.this).setView(list).show();
        }
    }

    /**
     * One choice per display resource ("WxH", an image) and, for a video, one more ("video"); each
     * sized by what its URL reports, all with the post's display image as thumbnail.
     */
    public ArrayList<DownloadItem> readChoices(String link) throws Exception {
        JSONObject media = new JSONObject(new String(fetch(link + "?__a=1"), "UTF-8"))
                .getJSONObject("graphql").getJSONObject("shortcode_media");
        byte[] display = fetch(media.getString("display_url"));
        Bitmap thumbnail = BitmapFactory.decodeByteArray(display, 0, display.length);
        ArrayList<DownloadItem> items = new ArrayList<>();
        JSONArray resources = media.getJSONArray("display_resources");
        for (int i = 0; i < resources.length(); i++) {
            JSONObject resource = resources.getJSONObject(i);
            String src = resource.getString("src");
            String quality = resource.getInt("config_width") + "x" + resource.getInt("config_height");
            items.add(new DownloadItem(quality, sizeOf(src), thumbnail, src, "image"));
        }
        if (media.getBoolean("is_video")) {
            String video = media.getString("video_url");
            items.add(new DownloadItem("video", sizeOf(video), thumbnail, video, "video"));
        }
        return items;
    }

    public static byte[] fetch(String url) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(new URL(url).openStream()))) {
            return source.readByteArray();
        }
    }

    public String sizeOf(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("HEAD");
        try {
            return Formatter.formatFileSize(this, connection.getContentLength());
        } finally {
            connection.disconnect();
        }
    }
}
