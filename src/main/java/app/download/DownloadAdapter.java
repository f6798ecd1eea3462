/*
 * Shows a list of download choices and runs the chosen download in the background. Each row binds
 * a DownloadItem's quality, size and thumbnail, and a click hands the adapter and row position to
 * QualityClickListener. DownloadTask takes a URL and a type string and creates a progress dialog
 * in onPreExecute. It then streams the file into a timestamped name under
 * Downloads/InstagramVideos while publishing percentages, stores a small PNG thumbnail in
 * ThumbnailCache and asks the media scanner to index the file. Its onPostExecute dismisses the
 * dialog, may show the interstitial, posts a notification and calls loadDownloads, so the context
 * passed in must be a MainActivity or the cast throws.
 */
package app.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.instamate.MainActivity;
import com.telverio.instamate.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference, not copied, so edits to it appear on screen only
     * after the caller notifies the adapter.
     */
    public final ArrayList<DownloadItem> items;
    public Activity activity;
    public Context context;
    /**
     * Stays null when adsDisabled is true; onPostExecute checks adsDisabled before touching it.
     */
    public InterstitialAd interstitialAd;

    public boolean adsDisabled = false;

    public DownloadAdapter(ArrayList<DownloadItem> dataItems, Context context, Window window, Activity act, boolean adsDisabled) {

        this.items = dataItems;
        this.context = context;
        this.activity = act;
        this.adsDisabled = adsDisabled;

        // With ads enabled, one ad is requested up front and the listener requests another after
        // each close or load failure, so one is usually ready when a download finishes.
        if(!adsDisabled) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.OnClickInsideDown));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The callbacks onAdClosed(), onAdFailedToLoad(int) and c() each send a fresh request on
            // interstitialAd; d(), e() and p() do nothing.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void c() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void d() {

                }

                @Override
                public void e() {

                }

                @Override
                public void p() {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class QualityViewHolder extends RecyclerView.ViewHolder {
        public final TextView qualityText;
        public final TextView sizeText;
        public final CircleImageView avatar;
        public final LinearLayout container;

        public QualityViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.account_image);
            qualityText = view.findViewById(R.id.video_quality);
            sizeText = view.findViewById(R.id.video_size);
            container = view.findViewById(R.id.AccountOne);
        }
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View listItem= layoutInflater.inflate(R.layout.download_dialog_content, parent, false);
        return new QualityViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder builds only QualityViewHolder instances.
        QualityViewHolder viewHolder = (QualityViewHolder) holder;

        viewHolder.qualityText.setText(items.get(position).quality);
        viewHolder.sizeText.setText(items.get(position).size);
        viewHolder.avatar.setImageBitmap(items.get(position).thumbnail);

        // A new listener is made on each bind and captures the position at bind time, so it names
        // the row as it stood when last bound.
        viewHolder.container.setOnClickListener(new QualityClickListener(this, position));

    }

    /**
     * Expects params[0] as the URL and params[1] as the type, compared against "video", "gif" and
     * "image"; returns either a path message or the exact text "Something went wrong", which
     * onPostExecute matches to detect failure.
     */
    public class DownloadTask extends AsyncTask<String,String,String> {

        public ProgressDialog progressDialog;

        /**
         * Set in doInBackground and joined as directory + fileName to form the full path.
         */
        public String fileName;
        public String directory;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // This connection is used only for the content length; the bytes are read from a
                // second request opened by url.openStream().
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // fall back to an estimated size when the length is unknown
                if(lengthOfFile < 0) lengthOfFile = 19215984;

                // input stream to read file - with 8k buffer
                BufferedInputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Locale.US keeps the timestamp in ASCII digits; the name becomes timestamp,
                // underscore, then InstagramVideo.mp4 for "video" or InstagramImage.jpg for any
                // other type.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                if(params[1].equals("video")) {
                    fileName = "InstagramVideo.mp4";
                } else {
                    fileName = "InstagramImage.jpg";
                }
                fileName = currentDateandTime + "_" + fileName;

                // The trailing separator lets later code build paths by plain concatenation of
                // directory and fileName.
                directory = new StringBuilder().append((new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InstagramVideos")))
                        .append(File.separator).toString();

                // If the folder still can't be made, createNewFile or the output stream throws and
                // the catch returns the failure text.
                File file = new File(directory);
                if (!file.mkdirs()) {
                    Log.e("Error", "Directory not created");
                }
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(directory, fileName);
                file.createNewFile();

                FileOutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];

                // total is a long so total * 100 can't overflow; for a 2,000,000-byte file, after
                // 500,000 bytes the update is 50,000,000 / 2,000,000 = 25.
                long total = 0;

                int count;
                // read returns -1 at end of stream and may fill less than the buffer, so only
                // count bytes are written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Thumbnails are made only after both streams are closed, so the decoders see the
                // complete file.
                ThumbnailCache generalThumbCache = new ThumbnailCache(context);
                if(params[1].equals("video") || params[1].equals("gif")) {
                    // createVideoThumbnail returns null when no frame can be read; the bundled
                    // icon scaled to 64 by 64 is used instead.
                    Bitmap imageBitmap = ThumbnailUtils.createVideoThumbnail(directory + fileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                    if(imageBitmap == null) {
                        imageBitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_dialog_info);
                        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 64, 64,
                                false);
                    }

                    ByteArrayOutputStream streamPhoto = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 30 has no effect.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 30, streamPhoto);
                    byte[] thumbnail = streamPhoto.toByteArray();
                    // The full path, PNG bytes and type string go to the cache.
                    generalThumbCache.insertThumbnail(directory + fileName, thumbnail, params[1]);

                    // The media scanner reads only file URIs.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(directory + fileName))));
                } else {
                    // decodeFile returns null for undecodable data, and createScaledBitmap then
                    // throws, so the catch reports failure.
                    Bitmap imageBitmap = BitmapFactory.decodeFile(directory + fileName);
                    // Scaling ignores aspect ratio and uses no filtering, so this thumbnail is
                    // exactly 64 by 64.
                    imageBitmap =  Bitmap.createScaledBitmap(imageBitmap, 64, 64,
                            false);

                    ByteArrayOutputStream streamPhoto = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 30, streamPhoto);
                    byte[] thumbnail = streamPhoto.toByteArray();
                    generalThumbCache.insertThumbnail(directory + fileName, thumbnail, params[1]);

                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(directory + fileName))));
                    if (!params[1].equals("image")) {
                        insertImage(new File(directory + fileName), fileName);
                    } else {
                        if(params[1].equals("video") || params[1].equals("gif")) {
                            insertVideo(new File(directory + fileName), fileName);
                        }
                    }
                }
                // The path text itself is not displayed; onPostExecute shows a string resource on
                // success.
                return "Downloaded at: " + directory + fileName;

            } catch (Exception e) {
                // Any failure, from the network, disk or bitmap decoding, ends here with the fixed
                // failure text.
                e.printStackTrace();
                return "Something went wrong";
            }
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result_message) {


            // dismiss the dialog after the file was downloaded
            try {
                // Runs on the main thread; dismissing is skipped when the activity is finishing,
                // and any exception is dropped so the ad, notification and reload still run.
                if (!activity.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {

            }

            if(!adsDisabled) {
                // The ad shows only when one has finished loading; otherwise nothing is shown and
                // no new request is made here.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            // Failure is recognized only by exact equality with the catch text in doInBackground,
            // so the two strings must change together.
            final boolean failed = result_message.equals("Something went wrong");
            final String message = failed ? result_message : context.getString(R.string.videodownloaded);
            final String tag = failed ? "error" : "success";
            final String title = context.getString(failed ? R.string.error : R.string.success);
            // Posting to the main looper runs the notification after this callback returns rather
            // than inside it.
            new Handler(Looper.getMainLooper()).post(() -> Notifier.show(tag, context, title, message));

            ((MainActivity) context).loadDownloads();
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog exists before any
         * onProgressUpdate; it is not cancelable, so only this task's callbacks dismiss it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // Create progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);

            // Show progress dialog
            progressDialog.show();
        }

        // Method to insert an image to the MediaStore.
        public Uri insertImage(File f, String name) {

            // Capacity 3 matches the three values put below.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // The DATA column carries the absolute file path so the MediaStore row points at the
            // saved file.
            values.put(MediaStore.Files.FileColumns.DATA, f.getAbsolutePath());

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Method to insert a video to the MediaStore.
        public Uri insertVideo(File f, String name) {

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.TITLE, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            values.put(MediaStore.Files.FileColumns.DATA, f.getAbsolutePath());

            return context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        protected void onCancelled() {
            // When the task is cancelled this runs in place of onPostExecute, so it is the only
            // place the non-cancelable dialog is closed in that case.
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            super.onCancelled();
        }
    }

}
