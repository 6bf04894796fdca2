package com.raltadex.accentz2.data.result;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The plain HTTP of HttpRequestManager's calls, and the screens' network check.
 */
public class HttpUtil {

	/**
	 * 10 s, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/** True when there is a connected network. */
	public static boolean checkNetworkConnectionState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the parameters to the address, in the query for "get" and as a form for "post", with
	 * the headers, and gives back the answer as UTF-8 text.
	 *
	 * @throws ConnectTimeoutException when the server does not answer in time
	 * @throws IOException when the answer is not 200 OK or can't be read
	 */
	public String makeHTTPRequest(String method, String url, Map<String, String> params,
			Map<String, String> header) throws ConnectTimeoutException, Exception {
		String query = encode(params);
		// Any method other than "get", in any case, is sent as POST.
		boolean get = "get".equalsIgnoreCase(method);
		if (get && query.length() > 0) {
			// Joins to an existing query with "&": "a?x=1" plus "y=2" gives "a?x=1&y=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(get ? "GET" : "POST");
			if (header != null) {
				for (Map.Entry<String, String> item : header.entrySet()) {
					conn.setRequestProperty(item.getKey(), item.getValue());
				}
			}
			if (!get) {
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type given there.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// An empty or null map still sends an empty body.
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code;
			try {
				// Only a timeout while waiting for the answer becomes ConnectTimeoutException.
				// Other failures pass on unchanged.
				code = conn.getResponseCode();
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException(e.getMessage());
			}
			// Anything but exactly 200 is an error, including 201 and 204.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end and never 0 for a non-empty buffer, so "> 0" reads the
			// whole body.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit, errors included.
			conn.disconnect();
		}
	}

	/**
	 * Keys and values are UTF-8 URL-encoded and joined with "&", for example "a b" and "1" give
	 * "a+b=1". A null map gives "".
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> item : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as the text "null".
				sb.append(URLEncoder.encode(item.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(item.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
