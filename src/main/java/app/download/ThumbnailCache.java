package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * What was saved: one row per downloaded file, with its path, a small PNG thumbnail and its kind.
 */
public class ThumbnailCache extends SQLiteOpenHelper {

    /**
     * One saved file as getAll returns it.
     */
    public static class Row {
        public final String path;
        public final byte[] thumbnail;
        public final String kind;

        public Row(String path, byte[] thumbnail, String kind) {
            this.path = path;
            this.thumbnail = thumbnail;
            this.kind = kind;
        }
    }

    public ThumbnailCache(Context context) {
        super(context, "thumbnails.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE thumbnails (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, thumbnail BLOB, kind TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertThumbnail(String path, byte[] thumbnail, String kind) {
        ContentValues values = new ContentValues(3);
        values.put("path", path);
        values.put("thumbnail", thumbnail);
        values.put("kind", kind);
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert("thumbnails", null, values);
        }
    }

    public int getCount() {
        try (SQLiteDatabase db = getReadableDatabase()) {
            return (int) DatabaseUtils.queryNumEntries(db, "thumbnails");
        }
    }

    /**
     * Every row, oldest first. Nothing here decodes text, so the declared exception is never
     * thrown; Gallery catches it all the same.
     */
    public List<Row> getAll() throws UnsupportedEncodingException {
        List<Row> rows = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("thumbnails", new String[]{"path", "thumbnail", "kind"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(new Row(cursor.getString(0), cursor.getBlob(1), cursor.getString(2)));
            }
        }
        return rows;
    }
}
