package com.pritalio.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A GET whose answer is a JSON object. It runs on a worker thread and hands the object to the
 * listener on the main thread; on any failure the listener gets an empty object.
 */
public abstract class RestGetJson {

	public interface Listener {
		void done(JSONObject json);
	}

	protected final Context ctx;

	protected RestGetJson(Context context) {
		this.ctx = context;
	}

	/** The full URL, with its query. */
	protected abstract String getUrl();

	/** baseUrl + page + "?" + the encoded name/value pairs, plus the game code. */
	protected String url(String baseUrl, String page, String... nameValues) {
		StringBuilder sb = new StringBuilder(baseUrl).append(page).append("?gameCode=");
		try {
			sb.append(URLEncoder.encode(EfunResConfiguration.getGameCode(ctx), "UTF-8"));
			for (int i = 0; i < nameValues.length; i += 2) {
				sb.append('&').append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return sb.toString();
	}

	/** The pay server's base (string efunPayPreferredUrl). */
	protected String payUrl() {
		return EfunResourceUtil.findStringByName(ctx, "efunPayPreferredUrl");
	}

	public void asyncExecute() {
		asyncExecute(null);
	}

	public void asyncExecute(final Listener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = get();
				if (listener != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.done(json);
						}
					});
				}
			}
		}).start();
	}

	private JSONObject get() {
		String url = getUrl();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			PritalioLogUtil.logE("RestGetJson " + url + ": " + e);
			return new JSONObject();
		}
	}
}
