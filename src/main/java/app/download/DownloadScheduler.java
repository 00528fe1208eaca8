/*
 * Contract for starting downloads and resubmitting stored ones by id.
 */
package app.download;

public interface DownloadScheduler {
    DownloadTask start(DownloadTask task, DownloadListener listener);

    DownloadTask obtain(String downloadId);
}
