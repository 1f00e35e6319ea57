/*
 * Fetches a JSON list of servers over HTTP, picks one at random and reports its ip and port, or an
 * error, to a listener. run first sleeps for the optional delay. It then requests the config URL
 * with the app name, resource version and a timestamp, collects the whole response, and parses it
 * only after the client is closed. Listener callbacks run on whatever thread runs this object, and
 * each failure it detects ends in onError.
 */
package com.galbevel.sdk.gcloud;

import com.galbevel.sdk.gcloud.listener.IServerGetterListener;
import com.galbevel.sdk.net.GWebClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GServerGetter implements Runnable {
	/**
	 * Both constructors overwrite this default with their httpServer argument.
	 */
	String httpServer = "http://config-server.example/voiceWeb/getconf.php"; // 配置服务器地址

	String appName; // 客户端系统名称
	String appVer; // 客户端资源版本号
	JSONArray serverJsonArray; // 服务器列表
	/**
	 * Stays -1 until a server is chosen; after that it holds the chosen index into
	 * serverJsonArray.
	 */
	int curServerIndex = -1; //初始化为-1，从0开始
	IServerGetterListener listener = null;
	long delayTime = 0;	//毫秒

	// 构造函数
	public GServerGetter(String httpServer, String appName, String appVer) {
		this.appName = appName;
		this.appVer = appVer;
		this.httpServer = httpServer;
	}
	public GServerGetter(String httpServer, String appName, String appVer, long delayTime) {
		this.appName = appName;
		this.appVer = appVer;
		this.httpServer = httpServer;
		this.delayTime = delayTime;
	}

	// 设置监听接口
	public void setListener(IServerGetterListener listener) {
		this.listener = listener;
	}
	// 仅输出日志
	public void disconnect(){
		GCloudLog.d("---------------------强制关闭之前的连接---------------------");
	}

	// 服务器列表获取
	@Override
	public void run() {
		GCloudLog.d("---------------------获取服务器地址---------------------");
		if (delayTime != 0) {
			try {
				// An interruption only cuts the wait short, and the request still goes ahead.
				Thread.sleep(delayTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		GWebClient webClient = null;
		String result = "";
		try {
			// 附加时间戳参数
			String strUrl =
					httpServer
					+ "?clientSys=" + appName
					+ "&clientResVer=" + appVer
					+ "&id=" + System.currentTimeMillis();
			GCloudLog.d(strUrl);
			webClient = new GWebClient(strUrl);
			webClient.openStream();
			String line;
			while ((line = webClient.readLine()) != null) {
				// Lines are joined without separators, which the JSON parser tolerates because
				// line breaks between tokens are only whitespace.
				result += line;
			}
			webClient.close();
			// 已正常关闭，finally中无需再次关闭
			webClient = null;

			GCloudLog.d("服务器配置：" + result);
			GCloudLog.d("---------------------获取服务器地址成功，开始解析---------------------");
		} catch (Exception e) {
	        // This covers connect, read and close failures; returning here skips parsing, and
	        // finally still closes a client that was left open.
	        if ( listener!=null )
	        	listener.onError("获取json服务器地址列表异常");
			e.printStackTrace();
			GCloudLog.e("---------------------获取json服务器地址列表异常---------------------");
			return;
		} finally {
	        if (null != webClient) {
	        	try {
	        		webClient.close();
	        	} catch (Exception e) {
	        		GCloudLog.e("---------------------配置服务器据数流关闭异常---------------------");
	        	}
	        }
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing servers key, or later a missing ip or a non-integer port, throws
			// JSONException and leads to the parse-error callback.
			serverJsonArray = jsonObject.getJSONArray("servers");

			// 随机取一个序号
			Random r = new Random(System.currentTimeMillis());
			GCloudLog.d("serverJsonArray length:" + serverJsonArray.length());
			if (serverJsonArray.length() > 0) {
				// The modulo maps the draw onto a valid index; for example, a draw of 742 with
				// three servers gives 742 % 3 = 1, the second entry.
				curServerIndex = (r.nextInt(1000)) % serverJsonArray.length();
				GCloudLog.d("curServerIndex is:" + curServerIndex);
				JSONObject curServerJson = serverJsonArray.getJSONObject(curServerIndex);
				// 解析出服务器信息
				String curServerIP = curServerJson.getString("ip");
				int curServerPort = curServerJson.getInt("port");
				if (listener != null)
					listener.onSuccess(curServerIP, curServerPort);
				GCloudLog.d("---------------------服务器地址解析成功:ip=" + curServerIP + " port="+curServerPort+"---------------------");
				return;
			}
			else {
				GCloudLog.d("---------------------服务器地址解析失败,没有获取到任何服务器地址---------------------");
				if ( listener!=null )
					listener.onError("服务器地址解析失败,没有获取到任何服务器地址");
			}
		} catch (JSONException e) {
			GCloudLog.d("---------------------服务器地址解析失败,请检查服务器配置文件---------------------");
			if ( listener!=null )
				listener.onError("服务器地址解析失败,请检查服务器配置文件");
			e.printStackTrace();
			return;
		}
	}
}
