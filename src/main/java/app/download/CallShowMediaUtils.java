/*
 * Builds download tasks for call-show ringtones (.aac) and videos (.mp4) and starts them through
 * the shared DownloadManager. Each file is stored under the external storage root in a fixed
 * subfolder, named by StringBytes.hash of the URL with CALL_SHOW_KEY appended. The get*Path
 * methods rebuild the same name that create*Task gives a task, so the is*Exists checks look at the
 * exact file a download writes. The fetch methods report an existing file to the listener and
 * otherwise start a task. A cached task returned by start is passed to obtain unless its status is
 * 2.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;

import app.clicks.core.StringBytes;
import com.core.app.AppHelper;

import java.io.File;

public class CallShowMediaUtils {
    /**
     * Begins and ends with a separator, so plain concatenation with the storage root and a file
     * name forms a valid path, such as "/callshow/video/" on Android.
     */
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator + "video" + File.separator;
    public static final String RING_DIR = File.separator + "callshow" + File.separator + "Ring" + File.separator;
    /**
     * Appended to every URL before hashing, so changing it changes every derived file name, and
     * files already downloaded would no longer be found by isRingExists or isVideoExists.
     */
    private static final String CALL_SHOW_KEY = "com.jj.callshow.happyheart";

    static {
        // Photo directory is built but never used
        String photoDir = File.separator + "callshow" + File.separator + "photo" + File.separator;
    }

    /**
     * Returns null for a null or empty path; otherwise the download id and the file stem are the
     * same hash, and DownloadManager keys its maps on that id.
     */
    public static DownloadTask createVideoTask(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String downloadId = StringBytes.hash(new StringBuilder(path).append(CALL_SHOW_KEY).toString());
        String fileName = downloadId + ".mp4";
        // Must match the directory in getVideoPath, or isVideoExists would check a different
        // location than the one the task saves to.
        String filePath = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR;
        DownloadTask task = new DownloadTask();
        task.setFileName(fileName);
        task.setSaveDir(filePath);
        task.setDownloadId(downloadId);
        task.setUrl(path);

        return task;
    }

    /**
     * Same scheme as createVideoTask but with the ".aac" extension and RING_DIR, matching
     * getRingPath.
     */
    public static DownloadTask createRingTask(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String downloadId = StringBytes.hash(new StringBuilder(path).append(CALL_SHOW_KEY).toString());
        String fileName = downloadId + ".aac";
        String filePath = Environment.getExternalStorageDirectory().getPath() + RING_DIR;
        DownloadTask task = new DownloadTask();
        task.setFileName(fileName);
        task.setSaveDir(filePath);
        task.setDownloadId(downloadId);
        task.setUrl(path);

        return task;
    }

    /**
     * If the file already exists, this calls onAlreadyDownload at once and returns null. Any exception,
     * including a null listener hitting onAlreadyDownload, yields null and is passed to a non-null
     * listener's onError.
     */
    public static DownloadTask fetchRing(String ringPath, DownloadListener listener) {
        // Stays null when the path is empty or the file already exists, so the caller gets null in
        // both cases.
        DownloadTask task = null;
        try {
            if (!TextUtils.isEmpty(ringPath)) {
                if (isRingExists(ringPath)) {
                    listener.onAlreadyDownload();
                } else {
                    DownloadTask downloadTask = createRingTask(ringPath);
                    if (downloadTask != null) {

                        DownloadScheduler downloader = DownloadManager.getInstance(AppHelper.instance.getContext());
                        // start returns a cached task that is still queued or running, or one with status
                        // 2 or 6, or null for a newly queued one. A paused returned task (6) is resubmitted
                        // through obtain. On null, the caller gets the new task.
                        task = downloader.start(downloadTask, listener);
                        if (task != null) {
                            // A status-2 task is returned untouched; obtain only resubmits a task
                            // whose status is 6, so for a task still queued or running the call
                            // changes nothing.
                            if (task.getStatus() != 2) {
                                downloader.obtain(task.getDownloadId());
                            }
                        } else {
                            // The caller's own task was queued, so it is returned to let the
                            // caller follow that download.
                            task = downloadTask;
                        }

                    }
                }
            }
        } catch (Exception e) {
            // The task passed here may be null or the task already started, depending on where the
            // exception was thrown.
            if (listener != null) listener.onError(task, DownloadTask.ERROR);
        }

        return task;
    }

    public static boolean isRingExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String absolutePath = getRingPath(path);
        return new File(absolutePath).exists();
    }

    /**
     * Does no empty check, unlike isRingExists; it yields <external
     * root>/callshow/Ring/<hash>.aac.
     */
    public static String getRingPath(String url) {
        String fileName = StringBytes.hash(new StringBuilder(url).append(CALL_SHOW_KEY).toString()) + ".aac";
        return Environment.getExternalStorageDirectory().getPath() + RING_DIR + fileName;
    }

    /**
     * Mirrors fetchRing with the video path and extension, including the same null returns and
     * error reporting.
     */
    public static DownloadTask fetchVideo(String videoPath, DownloadListener listener) {
        DownloadTask task = null;
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                if (isVideoExists(videoPath)) {
                    listener.onAlreadyDownload();
                } else {
                    DownloadTask downloadTask = createVideoTask(videoPath);
                    if (downloadTask != null) {

                        DownloadScheduler downloader = DownloadManager.getInstance(AppHelper.instance.getContext());
                        task = downloader.start(downloadTask, listener);
                        if (task != null) {
                            if (task.getStatus() != 2) {
                                downloader.obtain(task.getDownloadId());
                            }
                        } else {
                            task = downloadTask;
                        }

                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) listener.onError(task, DownloadTask.ERROR);
        }

        return task;
    }

    public static boolean isVideoExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String absolutePath = getVideoPath(path);
        return new File(absolutePath).exists();
    }

    /**
     * Does no empty check; it yields <external root>/callshow/video/<hash>.mp4, the same path
     * createVideoTask builds.
     */
    public static String getVideoPath(String videoPath) {
        String fileName = StringBytes.hash(new StringBuilder(videoPath).append(CALL_SHOW_KEY).toString()) + ".mp4";
        return Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR + fileName;
    }
}
