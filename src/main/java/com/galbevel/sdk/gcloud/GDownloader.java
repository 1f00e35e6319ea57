/*
 * Downloads one URL into a file on a worker thread and reports the outcome to a listener on the UI
 * thread. A caller builds it with an Activity context and the URL, then sets the listener, the
 * GWebClient that opens the stream, and the target directory, before running it on a thread. run
 * calls download, which opens the stream, writes it to downloadDir plus the URL's file name and
 * closes the client. Failures are reported inside download and success only afterwards from run,
 * so each run reports at most one outcome.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.net.GWebClient;
import com.galbevel.sdk.utils.GFileUtils;

import java.io.InputStream;

public class GDownloader implements Runnable {
	protected IDownloaderListener listener = null; // 监听器
	protected String url; // 下载地址
	protected Context context; // 与Activity关联
	protected GWebClient webClient = null;
	protected String downloadDir = null; // 下载目录
	protected String downloadFile = null; // 下载文件

	// 构造函数
	public GDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	// 设置监听接口
	public void setListener(IDownloaderListener listener) {
		this.listener = listener;
	}

	// 设置webClient
	public void setWebClient(GWebClient webClient) {
		this.webClient = webClient;
	}

	// 设置下载目录
	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	// 触发下载完成事件
	protected void onSuccess(final String url, final String file) {
		if (null == listener)
			return;
		final IDownloaderListener finalListener = listener;
		((Activity)context).runOnUiThread(new Runnable()  
		{  
		    public void run()  
		    {  
		    	finalListener.onSuccess(url, file);  
		    }  
		});  
	}

	// 触发下载出错事件
	protected void onFailed(final String url, final String msg) {
		if (null == listener)
			return;
		final IDownloaderListener finalListener = listener;
		((Activity)context).runOnUiThread(new Runnable()  
		{  
		    public void run()  
		    {  
		    	finalListener.onFailed(url, msg);
		    }  
		});
	}

	// 下载
	protected boolean download() {
		GCloudLog.d("---------------------连接下载服务器2---------------------");
		InputStream inputStream = null;
		try {
			GCloudLog.d(url);
			inputStream = webClient.openStream();
			if (null != inputStream) {
				String fileName = GFileUtils.getFileName(url);
				// The two parts are joined with no separator, so downloadDir must already end with
				// one; for example "/sdcard/dl/" and "a.apk" give "/sdcard/dl/a.apk".
				downloadFile = downloadDir + fileName;
				GCloudLog.d("下载地址：" + url + ",文件名：" + fileName);
				boolean result = GFileUtils.writeFile(downloadFile, inputStream);
				if (result) {
					GCloudLog.d("下载成功");
					return true;
				} else {
					GCloudLog.e("下载文件" + url + "写入文件失败！");
					onFailed(url, "下载文件写入文件失败！");
					return false;
				}
			} else {
				GCloudLog.e("下载打开" + url + "失败！");
				onFailed(url, "下载打开" + url + "失败！");
				return false;
			}
		} catch (Exception e) {
			GCloudLog.e("下载文件" + url + "异常！:" + e.toString());
			e.printStackTrace();
			onFailed(url, "下载文件" + url + "异常！:" + e.toString());
			return false;
		} finally {
			// This runs on every path, so the client is closed after success, failure or
			// exception; an error while closing is only logged and does not change the result.
			if (null != webClient) {
				try {
					webClient.close();
				} catch (Exception e) {
					GCloudLog.e("webClient close exception:url=" + url + "！:" + e.toString());
				}
			}
		}
	}

	// 执行下载，成功时回调；失败已在download中回调
	@Override
	public void run() {
		boolean result = download();
		if (result) {
			onSuccess(url, downloadFile);
		}
	}
}
