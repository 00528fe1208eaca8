package app.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to saveDir/fileName, resuming from completedSize with a Range request. Bytes go to
 * fileName + ".tmp", renamed when complete, so an existing file is always a finished one. Setting
 * the status to PAUSE or CANCEL while it runs stops it after the current chunk.
 */
public class DownloadTask implements Runnable {
    public static final int INIT = -1;
    public static final int PREPARE = 0;
    public static final int START = 1;
    public static final int DOWNLOADING = 2;
    public static final int CANCEL = 3;
    public static final int ERROR = 4;
    public static final int COMPLETED = 5;
    public static final int PAUSE = 6;

    private String downloadId;
    private String url;
    private String saveDir;
    private String fileName;
    private long totalSize;
    private volatile long completedSize;
    private volatile int status = INIT;
    private DownloadDbHelper dbHelper;
    private DownloadListener listener;

    public static DownloadTask fromEntity(DownloadDBEntity entity) {
        DownloadTask task = new DownloadTask();
        task.downloadId = entity.downloadId;
        task.url = entity.url;
        task.saveDir = entity.saveDir;
        task.fileName = entity.fileName;
        task.totalSize = entity.totalSize;
        task.completedSize = entity.completedSize;
        task.status = entity.status;
        return task;
    }

    @Override
    public void run() {
        status = PREPARE;
        if (listener != null) listener.onPrepare(this);
        HttpURLConnection conn = null;
        File tmp = new File(saveDir, fileName + ".tmp");
        try {
            tmp.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (completedSize > 0) conn.setRequestProperty("Range", "bytes=" + completedSize + "-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores the Range header sends the whole file again.
            if (code == HttpURLConnection.HTTP_OK) completedSize = 0;
            totalSize = completedSize + conn.getContentLengthLong();
            status = START;
            update();
            if (listener != null) listener.onStart(this);
            status = DOWNLOADING;
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
                out.setLength(completedSize);
                out.seek(completedSize);
                byte[] buffer = new byte[8192];
                int n;
                while (status == DOWNLOADING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    completedSize += n;
                    update();
                    if (listener != null) listener.onDownloading(this);
                }
            }
            if (status == PAUSE) {
                update();
                if (listener != null) listener.onPause(this);
            } else if (status == CANCEL) {
                tmp.delete();
                completedSize = 0;
                update();
                if (listener != null) listener.onCancel(this);
            } else {
                tmp.renameTo(new File(saveDir, fileName));
                status = COMPLETED;
                update();
                if (listener != null) listener.onCompleted(this);
            }
        } catch (Exception e) {
            status = ERROR;
            update();
            if (listener != null) listener.onError(this, status);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void update() {
        if (dbHelper != null) {
            dbHelper.update(new DownloadDBEntity(downloadId, totalSize, completedSize, url, saveDir, fileName, status));
        }
    }

    /**
     * Downloaded share in percent, 0 while the size is unknown.
     */
    public float getPercent() {
        return totalSize > 0 ? completedSize * 100f / totalSize : 0f;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDbHelper(DownloadDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
