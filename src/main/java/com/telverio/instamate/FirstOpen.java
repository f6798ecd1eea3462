/*
 * Runs the first-launch tutorial screen, or hands off to MainActivity once the tutorial has been
 * marked done. onCreate does the work in order: it checks the "first" preference, colours the
 * status bar, requests storage and network permissions, and installs a CrashHandler. It then
 * builds four TutorialPage objects from string resources and shows them in a ViewPager, with a
 * TabLayout linked to the pager. TutorialAdapter inflates one view per page on demand and removes
 * it when the pager drops it. Tapping the skip text saves the "done" value that later launches
 * check.
 */
package com.telverio.instamate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.crash.handler.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class FirstOpen extends AppCompatActivity {

    /**
     * Its empty body leaves each page exactly where the pager lays it out.
     */
    public class TutorialPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first_open);

        // The preferences file and the key are both named "first". Any stored value other than
        // "done", including the "none" default returned when nothing was ever written, keeps the
        // tutorial on screen.
        SharedPreferences preferences = getSharedPreferences("first", MODE_PRIVATE);
        String tutorialState = preferences.getString("first", "none");
        if (tutorialState.equals("done")) {
            Intent intent = new Intent(FirstOpen.this, MainActivity.class);
            // finish() keeps the tutorial off the back stack; the rest of onCreate still runs, so
            // the crash handler below is installed on later launches too.
            startActivity(intent);
            finish();

        }
        Window window = getWindow();
        FirebaseAnalytics.getInstance(this);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(FirstOpen.this, R.color.mygra2));
        }

        // missing becomes true if any one of the four is missing. The request then asks for all four
        // again, including ones already granted.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET};
        boolean missing = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
            }
        }
        // Runtime permission requests only apply from API 23; on older versions the request is
        // skipped. Request code 1 is not handled anywhere in this class.
        if (missing && Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(FirstOpen.this, permissions, 1);
        }
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The type check stops a CrashHandler from wrapping another CrashHandler when the activity
        // is created again, for example after rotation. The previous default handler is passed to
        // the new one.
        if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(
                            oldHandler, this
                    )
            );
        }
        final List<FirstOpen.TutorialPage> data = new ArrayList<>();
        ViewPager viewPager = findViewById(R.id.viewpager);
        final String[] descriptions = new String[]{
                getString(R.string.tutorial0sentences),
                getString(R.string.tutorial1sentences),
                getString(R.string.tutorial2sentences),
                getString(R.string.tutorial3sentences)};
        final String[] head = new String[]{
                getString(R.string.tutorial0head),
                getString(R.string.tutorial1head),
                getString(R.string.tutorial2head),
                getString(R.string.tutorial3head)};
        // head is indexed with the descriptions index, so both arrays must be the same length, or
        // this throws ArrayIndexOutOfBoundsException. With four of each, pages 0 to 3 follow
        // resource order.
        for (int i = 0; i < descriptions.length; i++) {
            final FirstOpen.TutorialPage tutorialPage = new FirstOpen.TutorialPage();
            tutorialPage.sentences = descriptions[i];
            tutorialPage.head = head[i];
            data.add(tutorialPage);
        }

        final FirstOpen.TutorialAdapter adapter = new FirstOpen.TutorialAdapter(data, this);
        // The true flag makes the pager draw its pages from last to first. With the empty
        // transformer, that drawing order is the only effect.
        viewPager.setPageTransformer(true, new TutorialPageTransformer());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_main2);
        // Each adapter page becomes one tab, four in all. The true flag makes the tabs refresh if
        // the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        View skiptext = findViewById(R.id.skiptext);
        skiptext.setOnClickListener(view -> {
            SharedPreferences sf = getSharedPreferences("first", MODE_PRIVATE);
            SharedPreferences.Editor editor = sf.edit();
            editor.putString("first", "done");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            Intent intent = new Intent(FirstOpen.this, MainActivity.class);
            startActivity(intent);
        });


    }

    /**
     * A non-static inner class, so each instance holds a reference to the FirstOpen that created
     * it.
     */
    public class TutorialPage {
        public String head;
        public String sentences;
    }

    public static class TutorialAdapter extends PagerAdapter {
        /**
         * The list is kept exactly as passed, not copied, so changes the caller makes to it show
         * up in getCount.
         */
        public final List<FirstOpen.TutorialPage> pages;
        public final Context context;


        public TutorialAdapter(List<FirstOpen.TutorialPage> pages, Context context) {
            this.pages = pages;
            this.context = context;

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false, so inflate returns the page view rather than the container.
            // The view is then added by hand, and destroyItem later removes that same object.
            View page = LayoutInflater.from(context).inflate(R.layout.tutorial_page, container, false);
            ((TextView) page.findViewById(R.id.tutorial_head)).setText(pages.get(position).head);
            ((TextView) page.findViewById(R.id.tutorial_sentences)).setText(pages.get(position).sentences);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
