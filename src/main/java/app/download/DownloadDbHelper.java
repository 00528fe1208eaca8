package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per DownloadDBEntity, keyed by downloadId.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (downloadId TEXT PRIMARY KEY, totalSize INTEGER, completedSize INTEGER,"
                + " url TEXT, saveDir TEXT, fileName TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DownloadDBEntity query(String downloadId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT totalSize, completedSize, url, saveDir, fileName, status"
                + " FROM download WHERE downloadId = ?", new String[]{downloadId})) {
            return c.moveToFirst() ? new DownloadDBEntity(downloadId, c.getLong(0), c.getLong(1), c.getString(2),
                    c.getString(3), c.getString(4), c.getInt(5)) : null;
        }
    }

    public void update(DownloadDBEntity e) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO download VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{e.downloadId, e.totalSize, e.completedSize, e.url, e.saveDir, e.fileName, e.status});
    }
}
