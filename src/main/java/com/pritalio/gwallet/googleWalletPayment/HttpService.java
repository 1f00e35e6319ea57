/*
 * Sends an HTTP form POST on a background thread and reports the result on the main thread through
 * a PostFormProxy. doInBackground builds URL-encoded fields from two index-matched lists and reads
 * the body of a 200 response into a string. It records success or an error in the task's fields,
 * and onPostExecute then reads those fields to make one call, either PostSuccess or PostFailed.
 */
package com.pritalio.gwallet.googleWalletPayment;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {
	private static final String TAG = "HttpService";
	/**
	 * isUploadSuccess, response and error are written in doInBackground and read afterwards in
	 * onPostExecute; they carry the outcome between the two phases.
	 */
	public class PostFormToUrl extends AsyncTask<ArrayList<? extends Object>, Void, Void> {
		String Url;
		byte[] data;
		String filename;
		String token;
		Exception error;
		boolean isUploadSuccess = false;
		String response;
		PostFormProxy postFormProxy;
		
		public PostFormToUrl(String postUrl, String token, PostFormProxy postformproxy) {
			this.Url = postUrl;
			this.token = token;
			this.postFormProxy = postformproxy;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		protected Void doInBackground(ArrayList<? extends Object>... params) {
			Log.v("pritalio","HttpService doInBackground");
			try {
				HttpResponse response;
				StringBuilder stringBuilder = new StringBuilder();				
				HttpPost httpPost = new HttpPost(Url);
				Log.v("pritalio","url = " + Url);
				List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(1);

				// params[0] holds the field names and params[1] the values, paired by index. A
				// values list shorter than the names list throws here, and the catch below turns
				// that into a PostFailed.
				ArrayList<String> name = (ArrayList<String>) params[0];
				ArrayList<?> value = params[1];					
				
				// only string values are sent as form fields
				for (int i = 0; i < name.size(); i++) {
					if (value.get(i) instanceof String) {
						namevaluepairs.add(new BasicNameValuePair(name.get(i), (String) value.get(i)));
					} 
				}							
				Log.v("pritalio","namevaluepairs = " + namevaluepairs);
				httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs, "UTF-8"));				
				response = new DefaultHttpClient().execute(httpPost);
				int status = response.getStatusLine().getStatusCode();
				// A 200 with a null entity sets neither flag nor error, so onPostExecute reports
				// the generic failure.
				if (status == 200) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream ips = entity.getContent();
						BufferedReader buf = new BufferedReader(new InputStreamReader(ips));
						String line = null;
						// readLine drops line breaks, so a multi-line body arrives joined without
						// separators; the reader uses the platform default charset.
						while ((line = buf.readLine()) != null) {
							stringBuilder.append(line);
						}
						buf.close();
						isUploadSuccess = true;
						this.response = stringBuilder.toString();
						return null;
					}
				} else {
					isUploadSuccess = false;
					error = new Exception("status isn't 200 : " + status);
				}
			} catch (Exception e) {
				error = e;
				Log.e("pritalio", e.getMessage(), e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Success is checked first, then any stored error, and otherwise a generic exception
			// is made, so the proxy always gets exactly one callback.
			if (isUploadSuccess) {
				postFormProxy.PostSuccess(response);
				Log.v("pritalio", response);
				
			} else if (error != null) {
				postFormProxy.PostFailed(error);
				
			} else {
				error = new Exception("PostFormToUrl  Upload failed");				
				postFormProxy.PostFailed(error);				
			}
		}

	}
	



}
