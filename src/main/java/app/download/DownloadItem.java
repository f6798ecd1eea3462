package app.download;

import android.graphics.Bitmap;

/**
 * One download choice: what its row shows (quality, size, thumbnail) and what a tap downloads
 * (url, and kind: "image" or "video").
 */
public class DownloadItem {
    public final String quality;
    public final String size;
    public final Bitmap thumbnail;
    public final String url;
    public final String kind;

    public DownloadItem(String quality, String size, Bitmap thumbnail, String url, String kind) {
        this.quality = quality;
        this.size = size;
        this.thumbnail = thumbnail;
        this.url = url;
        this.kind = kind;
    }
}
