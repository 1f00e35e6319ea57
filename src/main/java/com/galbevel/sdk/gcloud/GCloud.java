/*
 * Sets up a per-app GCloud folder, learns an upload server address and runs file uploads and
 * downloads on a four-thread pool. initialize must run first: it creates the pool, the folder and
 * the first GServerGetter, and loads any address cached in SharedPreferences. The getter reports
 * back through serverGetterListener, which stores and caches the address, or retries with a fresh
 * getter and falls back to the cache once the retry count reaches its limit. uploadFile and
 * downloadFile wrap each job in a GUploader or GDownloader whose results pass through the hooked
 * listeners. Registered HookedUploadListener or HookedDownloadListener instances see each result
 * before the app listener does, and each upload failure also starts a new address lookup.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.gcloud.listener.IServerGetterListener;
import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.net.GSocketClient;
import com.galbevel.sdk.net.GWebClient;
import com.galbevel.sdk.thread.GThreadPool;
import com.galbevel.sdk.utils.GCryptUtils;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Random;

/**
 * Qcloud Version 1.0.0.2018_01_12.Android
 */
public class GCloud {

    /**
     * Static, so it is shared by every GCloud instance: while one clear job is queued or running,
     * deleteAllGCloudFile on any instance does nothing. The job sets it back to false when it
     * ends.
     */
    static boolean isClearingGCloud = false;

    // 上层应用提供的参数
    protected Context context;
    protected String appName;
    protected String appVer;
    protected int GameID, ZoneID;
    protected long UserID;
    // GCloud属性
    protected String GCLOUD_DIR = null;
    /**
     * Upload address. CloudIP null or CloudPort 0 means none is known, and uploadFile then refuses
     * to start. initialize sets it from the cache, the getter's success callback sets it from a
     * pool thread, and switchServer clears CloudIP.
     */
    protected String CloudIP = null;
    protected int CloudPort = 0;
    /**
     * Config URL handed to each GServerGetter when it is created. For setServer to affect the
     * first lookup, it must run before initialize.
     */
    protected String httpServer = "http://voice-config.example/voiceWeb/getconf.php";

    protected GThreadPool threadPool;
    protected String SDK_VERSION = "1.0.0.2018_01_12.Android";

    /**
     * The lookup started most recently, replaced each time a new lookup starts. initialize and
     * regainUploadAddress disconnect the previous one before replacing it.
     */
    private GServerGetter serverGetter;
    /**
     * SharedPreferences keys under which the last address reported by a successful lookup is kept
     * between launches.
     */
    private String key_upload_ip = "upload_ip";
    private String key_upload_port = "upload_port";

    /**
     * The count is not reset on success, and upload failures add to it too. Once it has reached 5,
     * the next error resets it to 0 and reads the cache instead of retrying.
     */
    private int maxRetryCount = 5; // 最大重试次数
    private int currentRetryCount = 0; // 当前重试次数

    /**
     * 初始化GCloud参数
     */
    public boolean initialize(Context context, int gid, int zid, long uid, String appName, String appVer) {

        GCloudLog.d("------------开始初始化GCloud SDK------------");
        GCloudLog.d("当前SDK版本：" + SDK_VERSION);
        GCloudLog.d("当前系统Android：" + Build.MODEL + " Version:" + Build.VERSION.SDK_INT + " Release:" + Build.VERSION.RELEASE);
        GCloudLog.d("OS CPU is " + ByteOrder.nativeOrder().toString());
        GCloudLog.d("GID=" + gid + " ZID=" + zid + " UID=" + uid + " appName=" + appName + " appVer=" + appVer);
        // context is used for SharedPreferences and file paths. uploadFile and downloadFile cast
        // it to Activity to post failure callbacks, so it must be an Activity on those paths.
        this.context = context;
        this.appName = appName;
        this.appVer = appVer;
        GameID = gid;
        ZoneID = zid;
        UserID = uid;

        // 设置线程池
        threadPool = new GThreadPool(4);

        // 创建GCloud目录
        GCloudLog.d("初始化GCloud文件目录...");
        // Must run before anything reads GCLOUD_DIR, because downloads and the local-file helpers
        // join names onto it.
        initGCloudPath();
        GCloudLog.d("初始化GCloud文件目录完成");

        // A cached address from an earlier run lets uploads start at once. The lookup started
        // below still runs and replaces it on success.
        String cacheIp = (String) SharedPreferencesUtils.getParam(context, key_upload_ip, "");
        int cachePort = (Integer) SharedPreferencesUtils.getParam(context, key_upload_port, 0);

        // 获取缓存成功
        if (!TextUtils.isEmpty(cacheIp) && cachePort != 0) {
            GCloudLog.d("使用缓存的Ip和地址:" + cacheIp + ":" + cachePort);
            CloudIP = cacheIp;
            CloudPort = cachePort;
        }

        if (serverGetter != null) {
            serverGetter.disconnect();
        }

        // 获取上传ServerIP和Port
        serverGetter = new GServerGetter(httpServer, appName, appVer);
        serverGetter.setListener(serverGetterListener);
        GCloudLog.d("启动获取上传服务器地址线程");
        // The lookup runs on the pool, so initialize returns before any address arrives. With
        // nothing cached, CloudIP is still null and an upload made right away fails with no
        // address.
        threadPool.execute(serverGetter);

        // 初始化加密模块
        GCryptUtils.init();
        GCloudLog.d("------------GCloud SDK初始化完成------------");
        return true;
    }


    /**
     * initialize is the only place that creates a pool, so after destroy, initialize must run
     * again before anything that queues work.
     */
    public void destroy() {
        threadPool.destroy();
    }

    /**
     * 初始化GCloud路径
     */
    private void initGCloudPath() {

        // GCLOUD_DIR ends with a separator, so callers append bare file names to it.
        GCLOUD_DIR = getAppDataDir();
        GCloudLog.d("GCloud目录：" + GCLOUD_DIR);
        boolean isDirExist = GFileUtils.isFolderExist(GCLOUD_DIR);
        if (!isDirExist) {
            GFileUtils.makeDirs(GCLOUD_DIR);
            GCloudLog.d("GCloud目录创建成功");
        }
    }

    /**
     * 创建其他文件夹
     */
    protected String createDir(String dir) {
        // Reassigns the shared GCLOUD_DIR to the subfolder. After this call, isGCloudFileExist,
        // deleteGCloudFile, deleteAllGCloudFile and new downloads all work in that subfolder.
        // Example: dir "voice" gives the GCloud path plus "voice/". When the folder cannot be
        // made, this returns null, but GCLOUD_DIR keeps the new value.
        GCLOUD_DIR = getAppDataDir() + dir + "/";
        boolean isDirExist = GFileUtils.isFolderExist(GCLOUD_DIR);
        if (!isDirExist) {
            if (GFileUtils.makeDirs(GCLOUD_DIR)) {
                GCloudLog.d(GCLOUD_DIR + "目录创建成功");
            } else {
                GCloudLog.d(GCLOUD_DIR + "目录创建失败");
                return null;
            }
        }
        return GCLOUD_DIR;
    }

    /**
     * 获取app data dir.
     */
    private String getAppDataDir() {
        try {
            // Parent plus name rebuilds the getFilesDir folder; GCloud and a trailing separator
            // are then appended. If context is null or getFilesDir throws, the catch uses a GCloud
            // folder under Environment.getDataDirectory().
            return context.getFilesDir().getParent() + File.separator + context.getFilesDir().getName() + File.separator + "GCloud" + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            String rootDir = Environment.getDataDirectory().getAbsolutePath() + "/GCloud/";
            GCloudLog.e("getAppDataDir Error, Will use tmp folder:" + rootDir);
            return rootDir;
        }
    }

    /**
     * Called by the GServerGetter on a pool thread. Success keeps the address both in memory and
     * in SharedPreferences. An error goes to regainUploadAddress, which either retries or falls
     * back to the cache.
     */
    private IServerGetterListener serverGetterListener = new IServerGetterListener() {

        @Override
        public void onSuccess(String ip, int port) {
            CloudIP = ip;
            CloudPort = port;
            saveUploadAddress();
        }

        @Override
        public void onError(String error) {
            GCloudLog.e(error);
            regainUploadAddress();
        }
    };

    /**
     * 重新获得上传服务器地址
     */
    private void regainUploadAddress() {
        // Example with maxRetryCount 5: errors one to five raise the count from 1 to 5 and each
        // starts a new getter. The sixth error finds 5 and reads the cache.
        if (currentRetryCount == maxRetryCount) {
            // Reset first: an empty cache asks the server again from here.
            currentRetryCount = 0;
            // 从缓存中获得
            getUploadAddressFromCache();
        } else {
            currentRetryCount++;
            if (serverGetter != null) {
                serverGetter.disconnect();
            }
            // 500 minus nextInt(200), which is 0 to 199, so the value passed to the new getter
            // lies between 301 and 500.
            long randomSleep = 500;
            randomSleep -= new Random().nextInt(200);
            serverGetter = new GServerGetter(httpServer, appName, appVer, randomSleep);
            serverGetter.setListener(serverGetterListener);
            GCloudLog.d("启动获取上传服务器地址线程");
            threadPool.execute(serverGetter);
        }
    }

    /**
     * 保存服务器Ip和端口到SharedPreferences
     */
    private void saveUploadAddress() {
        // Persisted so that the next initialize can start with this address before its own lookup
        // finishes.
        SharedPreferencesUtils.setParam(context, key_upload_ip, CloudIP);
        SharedPreferencesUtils.setParam(context, key_upload_port, CloudPort);
    }

    /**
     * 当获取服务器失败的时候，从缓存中获得Ip和端口
     */
    private void getUploadAddressFromCache() {
        // The defaults "" and 0 are what comes back when nothing was saved. If either is seen, the
        // else branch calls regainUploadAddress with the count just reset to 0, which starts a new
        // round of retries.
        String cacheIp = (String) SharedPreferencesUtils.getParam(context, key_upload_ip, "");
        int cachePort = (Integer) SharedPreferencesUtils.getParam(context, key_upload_port, 0);
        // 获取缓存成功
        if (!TextUtils.isEmpty(cacheIp) && cachePort != 0) {
            GCloudLog.d("使用缓存的Ip和地址:" + cacheIp + ":" + cachePort);
            CloudIP = cacheIp;
            CloudPort = cachePort;
        } else
            // 如果缓存获取失败就再去请求一次服务器
            regainUploadAddress();

    }

    /**
     * 设置日志是否打印
     */
    public void setLogDebug(boolean debug) {
        GCloudLog.setDebug(debug);
    }

    /**
     * 设置Gcloud服务器
     */
    public void setServer(String httpServer) {
        this.httpServer = httpServer;
    }

    /**
     * 切换服务器情况调用
     */
    public void switchServer(int gid, int zid, long uid, String appName, String appVer) {
        // Clearing CloudIP alone is enough to make uploadFile refuse uploads until the new getter
        // reports an address. CloudPort keeps its old value.
        CloudIP = null;
        GameID = gid;
        ZoneID = zid;
        UserID = uid;
        this.appName = appName;
        this.appVer = appVer;
        serverGetter = new GServerGetter(httpServer, appName, appVer);
        serverGetter.setListener(serverGetterListener);
        threadPool.execute(serverGetter);
    }

    /**
     * 判断本地是否存在已下载的文件
     */
    public boolean isGCloudFileExist(String fileName) {
        // The name is passed through GFileUtils.getFileName and joined to the current GCLOUD_DIR,
        // which may be a createDir subfolder.
        String filePath = GCLOUD_DIR + GFileUtils.getFileName(fileName);
        return GFileUtils.isFileExist(filePath);
    }

    /**
     * 删除本地的文件
     */
    public boolean deleteGCloudFile(String fileName) {
        String filePath = GCLOUD_DIR + GFileUtils.getFileName(fileName);
        return GFileUtils.deleteFile(filePath);
    }

    /**
     * 判断文件是否存在
     */
    public boolean isFileExist(String filePath) {
        // Unlike isGCloudFileExist, filePath is used as given and is not joined to GCLOUD_DIR.
        return GFileUtils.isFileExist(filePath);
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(String filePath) {
        return GFileUtils.deleteFile(filePath);
    }


    /**
     * 删除本地的文件
     */
    public void deleteAllGCloudFile() {
        // Before initialize, threadPool is null. If it is null or a clear is already pending, the
        // call does nothing and reports nothing.
        if (threadPool != null && !isClearingGCloud) {

            isClearingGCloud = true;

            threadPool.execute(new Runnable() {

                @Override
                public void run() {

                    GCloudLog.d("deleteAllGCloudFile 录音目录的位置为：" + GCLOUD_DIR);
                    File dir = new File(GCLOUD_DIR);
                    if (dir != null) {
                        try {
                            // Reads GCLOUD_DIR when the job runs and deletes only regular files
                            // directly inside it; subfolders and their contents stay. listFiles
                            // returns null for a missing or unreadable folder, which skips the
                            // loop.
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].isFile()) {
                                        GCloudLog.d("删除文件： " + files[i].getName());
                                        files[i].delete();
                                        // Waits 1 ms after each delete. An InterruptedException
                                        // from this wait lands in the catch, which ends the loop
                                        // and leaves the remaining files in place.
                                        Thread.sleep(1L);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            GCloudLog.e("deleteAllGCloudFile Error");
                        }
                    }

                    // Runs after the try/catch, so an exception caught above still releases the
                    // guard.
                    isClearingGCloud = false;

                }
            });
        }
    }

    private IUploaderListener uploaderListener;

    public void setUploaderListener(IUploaderListener uploaderListener) {
        this.uploaderListener = uploaderListener;
    }

    /**
     * 上传文件
     */
    public boolean uploadFile(final String filePath) {

        // Both early failures are posted with runOnUiThread, so the app listener gets them on the
        // UI thread.
        if (GFileUtils.isFileExist(filePath) == false) {
            GCloudLog.w("上传失败, 文件不存在");
            // 通知应用层上传失败
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uploaderListener != null) {
                        uploaderListener.onFailed(filePath, "上传失败, 文件:" + filePath + " 不存在");
                    }
                }
            });
            return false;
        }

        // With no address, a new lookup is started so that a later call can succeed. This upload
        // is not queued, so the caller must call uploadFile again.
        if (CloudIP == null || CloudPort == 0) {
            GCloudLog.w("没有上传服务器地址，无法上传");
            GCloudLog.d("尝试获取上传服务器地址");
            serverGetter = new GServerGetter(httpServer, appName, appVer);
            serverGetter.setListener(serverGetterListener);
            threadPool.execute(serverGetter);
            // 通知应用层上传失败
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uploaderListener != null) {
                        uploaderListener.onFailed(filePath, "没有上传服务器地址");
                    }
                }
            });

            return false;
        }

        // Each upload gets its own GUploader and GSocketClient, built from the address known at
        // this moment. Results go through hookedUploadListener. A true return means only that the
        // job was queued.
        GUploader uploader = new GUploader(context, UserID, GameID, ZoneID);
        GSocketClient client = new GSocketClient(CloudIP, CloudPort);
        uploader.setUploadFile(filePath);
        uploader.setSocketClient(client);
        uploader.setListener(hookedUploadListener);
        threadPool.execute(uploader);
        GCloudLog.d("文件上传已启动");
        return true;
    }

    private IDownloaderListener downloaderListener;

    public void setDownloaderListener(IDownloaderListener downloaderListener) {
        this.downloaderListener = downloaderListener;
    }

    /**
     * 下载文件
     */
    public boolean downloadFile(final String url) {

        if (url != null) {
            GWebClient webClient = null;
            try {
                // Any exception while building the downloader or web client is reported to
                // downloaderListener on the UI thread, and false is returned.
                GDownloader downloader = new GDownloader(context, url);
                webClient = new GWebClient(url);
                // The file is saved into GCLOUD_DIR as it stands when the download is queued.
                downloader.setDownloadDir(GCLOUD_DIR);
                downloader.setWebClient(webClient);
                downloader.setListener(hookedDownloadListener);
                threadPool.execute(downloader);
            } catch (Exception e) {
                e.printStackTrace();
                GCloudLog.w("webClient create exception!");

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (downloaderListener != null) {
                            downloaderListener.onFailed(url, "下载失败,webClient create exception");
                        }
                    }
                });

                return false;
            }

            GCloudLog.d("文件下载已启动");
        } else {
            // The null url is handed back to onFailed as its url argument.
            GCloudLog.w("url is null!");

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (downloaderListener != null) {
                        downloaderListener.onFailed(url, "下载失败,url is null");
                    }
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Internal hook sets. Adding the same instance twice returns false, and that instance is still
     * called once per event. HashSet iteration does not follow registration order.
     */
    private HashSet<HookedUploadListener> setHookedUploadListener = new HashSet<HookedUploadListener>();
    private HashSet<HookedDownloadListener> setHookedDownloadListener = new HashSet<HookedDownloadListener>();

    protected boolean registerHookedUploadListener(HookedUploadListener uploadListener) {
        return setHookedUploadListener.add(uploadListener);
    }

    protected void unregisterHookedUploadListener(HookedUploadListener uploadListener) {
        setHookedUploadListener.remove(uploadListener);
    }

    protected boolean registerHookedDownloadListener(HookedDownloadListener downloadListener) {
        return setHookedDownloadListener.add(downloadListener);
    }

    protected void unregisterHookedDownloadListener(HookedDownloadListener downloadListener) {
        setHookedDownloadListener.remove(downloadListener);
    }

    /**
     * A no-op base: subclasses override only the callbacks they need. As an inner class, each
     * instance belongs to one GCloud object, and the protected constructor limits who can create
     * it.
     */
    public class HookedUploadListener implements IUploaderListener {

        protected HookedUploadListener() {
        }

        @Override
        public void onSuccess(String tag, String url) {
        }

        @Override
        public void onFailed(String tag, String msg) {
        }
    }

    protected class HookedDownloadListener implements IDownloaderListener {

        @Override
        public void onSuccess(String url, String filePath) {
        }

        @Override
        public void onFailed(String url, String msg) {
        }
    }

    /**
     * Every GUploader result passes through here: registered hooks first, then the app's
     * uploaderListener, skipping nulls. No thread switch happens here, so callbacks run on
     * whatever thread the uploader calls from.
     */
    private IUploaderListener hookedUploadListener = new IUploaderListener() {

        @Override
        public void onSuccess(String tag, String url) {
            if (setHookedUploadListener.size() > 0) {
                for (HookedUploadListener listener : setHookedUploadListener) {
                    if (listener != null) {
                        listener.onSuccess(tag, url);
                    }
                }
            }

            if (uploaderListener != null) {
                uploaderListener.onSuccess(tag, url);
            }
        }

        @Override
        public void onFailed(String tag, String msg) {
            if (setHookedUploadListener.size() > 0) {
                for (HookedUploadListener listener : setHookedUploadListener) {
                    if (listener != null) {
                        listener.onFailed(tag, msg);
                    }
                }
            }

            if (uploaderListener != null) {
                uploaderListener.onFailed(tag, msg);
            }

            // An upload failure also starts a new address lookup, or the cache fallback, and
            // counts toward the same retry count as lookup errors.
            regainUploadAddress();
        }
    };

    /**
     * Same fan-out for downloads as for uploads. Unlike uploads, a download failure starts no
     * address lookup.
     */
    private IDownloaderListener hookedDownloadListener = new IDownloaderListener() {

        @Override
        public void onFailed(String url, String msg) {
            if (setHookedDownloadListener.size() > 0) {
                for (HookedDownloadListener listener : setHookedDownloadListener) {
                    if (listener != null) {
                        listener.onFailed(url, msg);
                    }
                }
            }

            if (downloaderListener != null) {
                downloaderListener.onFailed(url, msg);
            }
        }

        @Override
        public void onSuccess(String url, String filePath) {
            if (setHookedDownloadListener.size() > 0) {
                for (HookedDownloadListener listener : setHookedDownloadListener) {
                    if (listener != null) {
                        listener.onSuccess(url, filePath);
                    }
                }
            }

            if (downloaderListener != null) {
                downloaderListener.onSuccess(url, filePath);
            }
        }
    };

}
