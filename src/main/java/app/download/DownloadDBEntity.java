/*
 * Mutable record of one download's persisted state: id, byte counts, URL, save location and
 * status. DownloadManager builds one from a task when the database has no row for that id, and
 * DownloadTask.fromEntity turns a stored row back into a task.
 */
package app.download;

public class DownloadDBEntity {

    public String downloadId;
    public long completedSize;
    public long totalSize;
    public String url;
    public String saveDir;
    public String fileName;
    /**
     * -1 until the full constructor or setStatus assigns a value.
     */
    public int status = -1;

    /**
     * totalSize comes before completedSize, the same order in which DownloadManager.start passes
     * them.
     */
    public DownloadDBEntity(String
                                    downloadId, long totalSize, long completedSize, String url, String saveDir, String fileName, int status) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.status = status;
    }

    public DownloadDBEntity() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Takes a boxed Long, so a null argument throws NullPointerException when it is unboxed.
     */
    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    /**
     * Boxed like the size setters; passing null fails when it is unboxed into the int field.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    @Override
    public String toString() {
        // Labels saveDir as saveDirPath and status as downloadStatus.
        return "DownloadDBEntity{" + "downloadId=" + downloadId + ", completedSize='" + completedSize + '\'' + ", totalSize=" + totalSize + ", url='" + url + '\'' + ", saveDirPath='" + saveDir + '\'' + ", fileName='" + fileName + '\'' + ", downloadStatus=" + status + '}';
    }
}
