/*
 * Shows the entries stored in ThumbnailCache as a vertical list, or an empty-state layout when the
 * cache holds none. onCreate first repeats the tutorial screen's setup: status bar colour,
 * permission request and CrashHandler installation. It then reads the premium intent extra to
 * decide whether to load the bottom banner ad. The cache is read only once, in onCreate, so
 * entries added later appear only when the activity is created again.
 */
package com.telverio.instamate;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.crash.handler.CrashHandler;
import app.download.data.GalleryAdapter;
import app.download.ThumbnailCache;

import java.io.UnsupportedEncodingException;

public class Gallery extends AppCompatActivity {
    public AdView adView;
    /**
     * Reset from the intent every time onCreate runs. When true, the banner ad is not loaded.
     */
    public boolean premium = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        Window window = getWindow();
        FirebaseAnalytics.getInstance(this);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(Gallery.this, R.color.mygra2));
        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET};
        boolean missing = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(Gallery.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
            }
        }
        if (missing && Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(Gallery.this, permissions, 1);
        }
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(
                            oldHandler, this
                    )
            );
        }
        int premiumExtra = getIntent().getIntExtra("premium", 0);
        // Only the exact value 1 counts as premium. A missing extra falls back to 0, so callers
        // that pass nothing get ads.
        if (premiumExtra == 1) {
            premium = true;
        } else {
            premium = false;
        }
        if (!premium) {
            // adView is only assigned on this path, so for premium users it stays null.
            adView = findViewById(R.id.GalleryActivityBottomBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ThumbnailCache db = new ThumbnailCache(this);
        int elemansayısı = db.getCount();
        Log.d("Eleman", "refrestList:  elemen sayısı " + elemansayısı);
        // When the count is zero, the list container is hidden, the empty view is shown, and the
        // RecyclerView gets no adapter.
        if (elemansayısı < 1) {
            LinearLayout downloadsView = findViewById(R.id.indirilenler);
            downloadsView.setVisibility(View.GONE);
            LinearLayout emptyView = findViewById(R.id.empty);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView rv = findViewById(R.id.rcy);

            // The next line sets the same orientation again.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            GalleryAdapter adapter = null;
            // If getAll throws UnsupportedEncodingException, adapter stays null and the
            // RecyclerView is left with no adapter to display.
            try {
                adapter = new GalleryAdapter(this, db.getAll());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            rv.setAdapter(adapter);
            rv.setLayoutManager(layoutManager);
        }


    }

    /**
     * A public method taking one View, the shape an XML onClick handler needs. finish() closes the
     * gallery and returns to the activity below it.
     */
    public void backClick(View view) {
        finish();
    }
}
