package app.download;

/**
 * Callbacks of a DownloadTask, called on its worker thread in this order: onPrepare, onStart,
 * onDownloading (per chunk), then one of onPause, onCancel, onCompleted or onError.
 * onAlreadyDownload comes from CallShowMediaUtils when the file is already there.
 */
public interface DownloadListener {
    void onPrepare(DownloadTask task);

    void onStart(DownloadTask task);

    void onDownloading(DownloadTask task);

    void onPause(DownloadTask task);

    void onCancel(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, int code);

    void onAlreadyDownload();
}
