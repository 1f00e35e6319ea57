/*
 * Opens an HTTP or HTTPS resource for reading after resolving its redirects. openStream closes any
 * earlier stream, resets the hop counter and replaces urlpath with the final URL from
 * recursiveTracePath. It then opens that URL with the configured timeouts, and read and readLine
 * draw from the resulting stream. The timeouts must be set before openStream to take effect.
 * readLine reads through a BufferedReader over the same InputStream that read uses, so a stream
 * should be read one way only.
 */
package com.galbevel.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class GWebClient {
	URL url;
	URLConnection urlConnection;
	InputStream inputStream = null;
	/**
	 * Milliseconds, applied to every connection this client opens, each redirect hop included.
	 */
	private int readTimeout = 5000;
	private int connectTimeout = 5000;
	BufferedReader bufferReader; 
	
	/**
	 * Starts as the constructor's path; openStream overwrites it with the resolved URL, so later
	 * opens start from there.
	 */
	String urlpath;
	
	/** Redirects that recursiveTracePath follows by hand for one openStream, at most 20. */
	private int redirects;
	private static final int MAX_REDIRECTS = 20;
	
	public GWebClient(String path) throws Exception {
		// Sets the default SSL context's socket factory as the default for every
		// HttpsURLConnection in the process, not only this client's.
		SSLContext context = SSLContext.getDefault();
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		
		urlpath = path;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		// Releases any open streams if the client is collected without an explicit close.
		close();
	}
	
	public boolean close() throws IOException {
		// Fields are nulled after closing, so a repeated close, such as the one in finalize, does
		// nothing.
		if(bufferReader != null) {
			bufferReader.close();
			bufferReader = null;
		}
		if(inputStream != null) {
			inputStream.close();
			inputStream = null;
		}
		return true;
	}
    public String redirectPath(String strURL) throws MalformedURLException {
        String rl = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strURL);
	        
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setInstanceFollowRedirects(true);
            
            // With redirects followed automatically, getResponseCode runs the whole chain and
            // getURL then reports the last URL reached.
            urlConnection.getResponseCode();
    		rl = urlConnection.getURL().toString();
                
        } catch (MalformedURLException excepURL) {
            throw excepURL;
        } catch (IOException excepIO) {
            // An I/O failure is only printed, so the method returns null.
            excepIO.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return rl;
    }
    
    /**
     * 追踪 url 重定向
     */
	public String recursiveTracePath(String sourceUrl) {
		// Follows 301, 302, 303 and 307 by hand, with one connection per hop. Returns the first
		// URL that does not redirect, or the last one reached after MAX_REDIRECTS hops. Any
		// exception returns the URL reached so far.
		URL url = null;
		HttpURLConnection connection = null;
		String location = null;
		try {
			url = new URL(sourceUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setInstanceFollowRedirects(false);
			
			int responseCode = connection.getResponseCode();
			// redirects is a field, not a parameter, so the count spans the whole recursive chain
			// and only openStream resets it.
			if (needRedirect(responseCode) && redirects++ < MAX_REDIRECTS) {
				location = connection.getHeaderField("Location");
				if (location == null) {
					location = connection.getHeaderField("location");
				}
				if (!(location.startsWith("https://") || location.startsWith("http://"))) {
					// 某些时候会省略 host，只返回后面的 path，所以需要补全 url
					location = new URL(url, location).toString();
				}
				// The finally block disconnects this hop only after the recursive call returns, so
				// the connections of one chain stay open until it unwinds.
				return recursiveTracePath(location);
			} else {
				return sourceUrl;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return sourceUrl;
	}
	
	public InputStream openStream() throws IOException, SocketTimeoutException {
		// Closing first releases the earlier stream and reader, and the reset gives each open a
		// fresh redirect budget.
		close();
		redirects = 0;
		urlpath = recursiveTracePath(urlpath);
		
		url = new URL(urlpath);
		// The traced URL is opened as a plain URLConnection. For a non-HTTP scheme the cast in
		// recursiveTracePath throws, which is caught there, so the URL comes back unchanged and is
		// opened here directly.
		urlConnection = url.openConnection();
		
		urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        
		inputStream = urlConnection.getInputStream();
		// InputStreamReader without a charset decodes with the platform default.
		bufferReader = new BufferedReader(new InputStreamReader(inputStream));

		return inputStream;
	}
	
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		// inputStream is null before openStream succeeds and after close.
		return inputStream.read(buffer, byteOffset, byteCount);
	}
	
	public String readLine() throws IOException {
        return bufferReader.readLine();
	}
	
	public void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}
	
	public void setReadTimeout(int ms) {
		readTimeout = ms;
	}
	
	/**
	 * HttpURLConnection has no named constant for 307, hence the literal; every other code, 308
	 * included, ends the trace.
	 */
	private boolean needRedirect(int code) {
        return code == HttpURLConnection.HTTP_MOVED_PERM ||
        		code == HttpURLConnection.HTTP_MOVED_TEMP ||
        		code == HttpURLConnection.HTTP_SEE_OTHER ||
        		code == 307;
    }
}
