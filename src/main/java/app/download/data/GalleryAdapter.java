/*
 * Shows ThumbnailCache rows as a list. The given list is kept by reference, so its order is the
 * display order and its size is the row count. Each bind decodes the stored bytes and shows the
 * file's name.
 */
package app.download.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ThumbnailCache;

import com.telverio.instamate.R;

import java.io.File;
import java.util.List;

/**
 * Lists saved files: one row each with the file's thumbnail and name.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.RowHolder> {
    public final Context context;
    public final List<ThumbnailCache.Row> rows;

    public GalleryAdapter(Context context, List<ThumbnailCache.Row> rows) {
        this.context = context;
        this.rows = rows;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;

        public RowHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.gallery_thumbnail);
            name = view.findViewById(R.id.gallery_name);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here; RecyclerView adds it itself, and parent only supplies
        // layout params.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ThumbnailCache.Row row = rows.get(position);
        // decodeByteArray gives null for bytes it cannot decode, such as an empty array, so that
        // row shows no image.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(row.thumbnail, 0, row.thumbnail.length));
        // For /sdcard/Download/x.jpg, getName gives x.jpg.
        holder.name.setText(new File(row.path).getName());
    }
}
