/*
 * Wraps HttpURLConnection for requests to one URL, fixed at construction with optional query
 * parameters appended. postJson turns a map into JSON, and postString encodes the text as UTF-8
 * and stores the callback. send then runs execute on a new thread when called on the main looper,
 * or inline otherwise. execute opens the connection, sets timeouts, writes the body, reads the
 * response and reports through the stored callback, so results arrive on whichever thread did the
 * request.
 */
package com.baidu.soleagencysdk.net;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequest {

	public interface ConnectionConfigurer {
		void configure(HttpURLConnection urlConnection);
	}
	
	public interface ResponseCallback {
		void onResult(boolean success, String result);
	}
	
	private String url = "";
	private ConnectionConfigurer configurer;
	/**
	 * The callback lives in a field, so a later postString on the same instance replaces it.
	 */
	private ResponseCallback callback;
	
	public HttpRequest(String urlStr) {
		this(urlStr, null);
	}
	
	public HttpRequest(String urlStr, HashMap<String, String> params) {
		url = buildUrl(urlStr, params);
	}
	
	private String buildUrl(String url2, HashMap<String, String> params) {
		if (params == null)
			return url2;
		
		// Adds "?" or "&" depending on whether the URL already has a query, then "key=value&" for
		// each pair, in HashMap order; only values are URL-encoded. E.g. "/p" with {a: "x y"}
		// gives "/p?a=x+y&" before trimming.
		String url = url2.indexOf('?') == -1
				? url2 + "?"
				: url2 + "&";
		
		try {
			
			for (String key : params.keySet()) {
				String value = params.get(key);
				url += key + "="
						+ URLEncoder.encode(
								value
								, "utf-8") + "&";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The last character is always a separator, so trimming it works even for an empty map:
		// "/p" becomes "/p?" and then "/p".
		return url.substring(0, url.length() - 1);
	}

	public void postJson(HashMap<String, Object> params, ResponseCallback cb) {
		String json = new JSONObject(params).toString();
		postString(json, cb);
	}
	
	public void postString(String content, ResponseCallback cb) {
		callback = cb;
		byte[] bytes = null;
		try {
			bytes = content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		send("POST", bytes);
	}
	
	public void send(final String method, final byte[] body) {
		// Android rejects network calls on the main thread, so that case runs on a new thread and
		// this method returns before the result is known.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					execute(method, body);
				}
			}).start();
		} else {
			execute(method, body);
		}
	}
	
	public void execute(String method, byte[] body) {
		HttpURLConnection connection = null;
		try {
			
			URL url2 = new URL(url);
			connection = (HttpURLConnection) url2.openConnection();
			
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(25000);
			// Output is enabled even without a body; with a null body writeBody writes nothing.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			
			connection.setRequestMethod(method);
			
			if (configurer != null)
				configurer.configure(connection);
			
			writeBody(body, connection);
			
			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, is reported as failure with no
			// body; the error stream is closed before returning.
			if (code != 200) {
				closeQuietly(connection.getErrorStream());
				notifyResult(false, null);
				return;
			}
			
			String response = readResponse(connection);
			// A failed read leaves response null, so it is reported as a failure.
			notifyResult(response != null, response);
			
		} catch (Exception e) {
			// Failures while connecting or reading the status are reported as a failure;
			// disconnect runs in every case.
			e.printStackTrace();
			notifyResult(false, null);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
	
	private void writeBody(byte[] body, HttpURLConnection connection) {
		if (body == null)
			return;
			
		OutputStream os = null;
		try {
			// Content-Length is set from the byte count before the stream is opened. Write errors
			// are only logged, and the response code is still read afterwards.
			connection.setRequestProperty("Content-Length", String.valueOf(body.length));
			os = connection.getOutputStream();
			os.write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeQuietly(os);
	}
	
	private String readResponse(HttpURLConnection connection) {
		String response = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try {
			StringBuilder builder = new StringBuilder();
			is = connection.getInputStream();
			isr = new InputStreamReader(is, "utf-8");
			reader = new BufferedReader(isr);
			String line;
			// readLine drops line breaks, so a multi-line response is joined with no separators.
			while ((line = reader.readLine()) != null)
				builder.append(line);
			
			response = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Closing runs from outermost to innermost; each close is guarded, and its errors are only
		// logged.
		closeQuietly(reader);
		closeQuietly(isr);
		closeQuietly(is);
		
		return response;
	}
	
	private void notifyResult(boolean success, String result) {
		if (callback != null)
			callback.onResult(success, result);
	}
	
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
