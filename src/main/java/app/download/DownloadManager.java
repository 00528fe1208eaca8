/*
 * Process-wide scheduler that runs DownloadTasks on a fixed thread pool and tracks them in
 * in-memory maps of tasks and futures keyed by download id. A DownloadDbHelper stores task state.
 * start registers a task, writes a database row when none exists and submits the task. It skips
 * all of this and returns the cached task when that task is still pending or has status 2 or 6.
 * obtain resubmits a cached status-6 task, or loads a task from the database and submits it. The
 * maps are plain HashMaps and no method takes a lock around them.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager implements DownloadScheduler {

    /**
     * Read only in init, so changing it after construction does not resize the pool.
     */
    public int threadCount = 5;

    public Map<String, DownloadTask> tasks = new HashMap<>();

    public static DownloadManager instance;

    public Context context;

    public ExecutorService executor;

    /**
     * Entries are replaced on each submit but never removed, so a finished download keeps its
     * completed Future here.
     */
    public Map<String, Future> futures;

    public DownloadDbHelper dbHelper;

    public DownloadManager() {
        init();
    }

    /**
     * The stream is not used; the context must be assigned before init because the db helper is
     * built with it, and the no-arg constructor leaves it null.
     */
    public DownloadManager(Context context, InputStream is) {
        this.context = context;
        init();
    }

    public final void init() {
        executor = Executors.newFixedThreadPool(threadCount);
        futures = new HashMap<>();
        dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their arguments.
     */
    public static DownloadManager createInstance(Context context, InputStream is) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context, is);
                }
            }
        }

        return instance;
    }

    public static DownloadManager getInstance(Context context) {
        return createInstance(context, null);
    }

    public DownloadTask getTask(String downloadId) {
        return tasks.get(downloadId);
    }

    @Override
    public DownloadTask obtain(String downloadId) {
        DownloadTask downloadTask = getTask(downloadId);
        if (downloadTask != null) {
            // Only a status-6 task is resubmitted, after being reset to -1; a task in any other
            // state is returned as it is.
            if (downloadTask.getStatus() == 6) {
                downloadTask.setStatus(-1);
                Future future = executor.submit(downloadTask);
                futures.put(downloadTask.getDownloadId(), future);
            }
        } else {
            // Not cached: a stored row is revived, cached and submitted whatever its stored
            // status; null is returned when there is no row either.
            downloadTask = loadTaskFromDb(downloadId);
            if (downloadTask != null) {
                downloadTask.setStatus(-1);
                tasks.put(downloadId, downloadTask);
                Future future = executor.submit(downloadTask);
                futures.put(downloadTask.getDownloadId(), future);
            }

        }

        return downloadTask;
    }

    public DownloadTask loadTaskFromDb(String downloadId) {
        DownloadTask downloadTask = null;
        DownloadDBEntity dbEntity = dbHelper.query(downloadId);
        if (dbEntity != null) {
            downloadTask = DownloadTask.fromEntity(dbEntity);
        }

        return downloadTask;
    }

    @Override
    public DownloadTask start(DownloadTask downloadTask, DownloadListener listener) {
        DownloadTask existTask = tasks.get(downloadTask.getDownloadId());
        if (existTask != null) {
            // A task whose future is still queued or running wins too, so two downloads never write
            // the same file.
            Future running = futures.get(downloadTask.getDownloadId());
            if (running != null && !running.isDone()) {
                return existTask;
            }
            // A finished task with status 2 or 6 is kept and returned; one in any other state is
            // dropped and replaced below by the caller's task.
            if (existTask.getStatus() == 6 || existTask.getStatus() == 2) {
                Log.d("YRKSJGFRLG", "task already exist");
                return existTask;
            } else {
                tasks.remove(downloadTask.getDownloadId());
            }
        }
        tasks.put(downloadTask.getDownloadId(), downloadTask);

        // Status, db helper and listener are set before submit, so the worker thread sees them
        // from its first run.
        downloadTask.setStatus(0);
        downloadTask.setDbHelper(dbHelper);
        downloadTask.setListener(listener);
        // An existing row is left as it is rather than overwritten with this task's values.
        DownloadTask query = loadTaskFromDb(downloadTask.getDownloadId());
        if (query == null) {
            DownloadDBEntity dbEntity = new DownloadDBEntity(downloadTask.getDownloadId(),
                    downloadTask.getTotalSize(),
                    downloadTask.getCompletedSize(),
                    downloadTask.getUrl(),
                    downloadTask.getSaveDir(),
                    downloadTask.getFileName(),
                    downloadTask.getStatus());
            dbHelper.update(dbEntity);
        }

        Future future = executor.submit(downloadTask);
        futures.put(downloadTask.getDownloadId(), future);
        // Null tells callers such as the fetch methods that their own task was queued; a non-null
        // result means a cached task was kept instead.
        return null;
    }

}
