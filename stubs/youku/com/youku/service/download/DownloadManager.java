// Stands in for the Youku download SDK's DownloadManager (the SDK is not to be had).
package com.youku.service.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.player.YoukuPlayerConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads videos, one task per video, one at a time on a worker thread. Each video gets a folder
 * named by its id under the download path, holding the video file and the task's record, so tasks
 * outlive the process. Running tasks are kept by task id, finished ones by video id. The screens
 * poll the tasks; nothing is called back.
 */
public class DownloadManager {
    private static final String RECORD_FILE = "task.properties";
    private static final String PREFS = "youku_download";
    private static final String KEY_3G = "can_use_3g";

    private static DownloadManager instance;

    private final SharedPreferences prefs;
    private final File root;
    private final HashMap<String, DownloadInfo> downloading = new HashMap<String, DownloadInfo>();
    private final HashMap<String, DownloadInfo> downloaded = new HashMap<String, DownloadInfo>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private long lastTaskId;

    /**
     * Called once by the application before any screen uses the manager.
     */
    public static synchronized void init(Context context) {
        instance = new DownloadManager(context.getApplicationContext());
    }

    public static synchronized DownloadManager getInstance() {
        return instance;
    }

    private DownloadManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        root = new File(SDCardManager.getExternalStorageDirectory().get(0).path
                + YoukuPlayerConfiguration.getDownloadPath());
        loadRecords();
    }

    /**
     * Reads back the tasks of earlier runs; unfinished ones come back paused.
     */
    private void loadRecords() {
        File[] dirs = root.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            Properties record = new Properties();
            try {
                InputStream in = new FileInputStream(new File(dir, RECORD_FILE));
                try {
                    record.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                continue;
            }
            DownloadInfo info = newInfo(dir.getName(), record.getProperty("title"),
                    record.getProperty("taskId"));
            info.size = Long.parseLong(record.getProperty("size", "0"));
            info.downloadedSize = new File(info.savePath).length();
            if ("1".equals(record.getProperty("state"))) {
                info.state = 1;
                info.progress = 100;
                downloaded.put(info.videoid, info);
            } else {
                info.state = 3;
                if (info.size > 0) {
                    info.progress = info.downloadedSize * 100.0 / info.size;
                }
                downloading.put(info.taskId, info);
            }
        }
    }

    private DownloadInfo newInfo(String videoId, String title, String taskId) {
        DownloadInfo info = new DownloadInfo();
        info.videoid = videoId;
        info.title = title;
        info.taskId = taskId;
        info.savePath = new File(new File(root, videoId), videoId + ".mp4").getPath();
        return info;
    }

    private void saveRecord(DownloadInfo info) {
        Properties record = new Properties();
        record.setProperty("title", info.title == null ? "" : info.title);
        record.setProperty("taskId", info.taskId);
        record.setProperty("size", String.valueOf(info.size));
        record.setProperty("state", String.valueOf(info.state));
        try {
            OutputStream out = new FileOutputStream(new File(new File(root, info.videoid), RECORD_FILE));
            try {
                record.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The task goes on in memory; it is only lost on the next start.
        }
    }

    /**
     * Adds a task for the video and queues it. Returns false when the video is already
     * downloading or downloaded.
     */
    public synchronized boolean createDownload(String videoId, String title) {
        if (getDownloadInfo(videoId) != null) {
            return false;
        }
        lastTaskId = Math.max(lastTaskId + 1, System.currentTimeMillis());
        DownloadInfo info = newInfo(videoId, title, String.valueOf(lastTaskId));
        new File(root, videoId).mkdirs();
        downloading.put(info.taskId, info);
        saveRecord(info);
        queue(info);
        return true;
    }

    private void queue(final DownloadInfo info) {
        info.state = 5;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    private void download(DownloadInfo info) {
        synchronized (this) {
            // Paused or deleted while waiting.
            if (info.state != 5) {
                return;
            }
            info.state = 0;
        }
        File file = new File(info.savePath);
        HttpURLConnection connection = null;
        try {
            String server = System.getProperty("portal.server", "http://203.0.113.18");
            connection = (HttpURLConnection) new URL(server + "/video/" + info.videoid + ".mp4")
                    .openConnection();
            long done = file.length();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores the range sends the whole file again.
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            info.size = length < 0 ? 0 : done + length;
            info.downloadedSize = done;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, resumed);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (info.state == 0 && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.downloadedSize = done;
                    // 100 is left for the moment the task is finished.
                    if (done < info.size) {
                        info.progress = done * 100.0 / info.size;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            finish(info, done);
        } catch (IOException e) {
            synchronized (this) {
                if (info.state == 0) {
                    info.state = 2;
                    saveRecord(info);
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void finish(DownloadInfo info, long done) {
        if (info.state == 0) {
            info.size = done;
            downloading.remove(info.taskId);
            downloaded.put(info.videoid, info);
            info.state = 1;
            info.progress = 100;
            saveRecord(info);
        } else if (info.state == 3) {
            saveRecord(info);
        }
    }

    /**
     * Running tasks by task id; a copy, so the caller may walk it while the worker goes on.
     */
    public synchronized HashMap<String, DownloadInfo> getDownloadingData() {
        return new HashMap<String, DownloadInfo>(downloading);
    }

    /**
     * Finished tasks by video id; a copy.
     */
    public synchronized HashMap<String, DownloadInfo> getDownloadedData() {
        return new HashMap<String, DownloadInfo>(downloaded);
    }

    /**
     * The task of a video, running or finished; null for none.
     */
    public synchronized DownloadInfo getDownloadInfo(String videoId) {
        if (videoId == null) {
            return null;
        }
        DownloadInfo info = downloaded.get(videoId);
        if (info == null) {
            for (DownloadInfo task : downloading.values()) {
                if (videoId.equals(task.videoid)) {
                    return task;
                }
            }
        }
        return info;
    }

    /**
     * Resumes a paused or failed task.
     */
    public synchronized void startDownload(String taskId) {
        DownloadInfo info = downloading.get(taskId);
        if (info != null && info.state != 0 && info.state != 5) {
            queue(info);
        }
    }

    public synchronized void pauseDownload(String taskId) {
        DownloadInfo info = downloading.get(taskId);
        if (info != null && info.state != 3) {
            info.state = 3;
            saveRecord(info);
        }
    }

    public synchronized boolean deleteDownloading(String taskId) {
        DownloadInfo info = downloading.remove(taskId);
        if (info == null) {
            return false;
        }
        info.state = 4;
        deleteFiles(new File(root, info.videoid));
        return true;
    }

    public synchronized boolean deleteDownloaded(DownloadInfo info) {
        if (downloaded.remove(info.videoid) == null) {
            return false;
        }
        deleteFiles(new File(root, info.videoid));
        return true;
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    public boolean canUse3GDownload() {
        return prefs.getBoolean(KEY_3G, false);
    }

    public void setCanUse3GDownload(boolean canUse) {
        prefs.edit().putBoolean(KEY_3G, canUse).apply();
    }
}
