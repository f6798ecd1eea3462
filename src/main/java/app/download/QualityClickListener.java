package app.download;

import android.view.View;

/**
 * Runs the adapter's DownloadTask with the URL and kind of the row at position.
 */
public class QualityClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final int position;

    public QualityClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DownloadItem item = adapter.items.get(position);
        adapter.new DownloadTask().execute(item.url, item.kind);
    }
}
