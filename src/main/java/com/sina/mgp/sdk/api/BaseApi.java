/*
 * Runs every SDK HTTP call: request posts onStart to the main looper, runs http on a shared cached
 * pool, then posts onComplete or onError back. http builds a GET query, a form body or a multipart
 * body from WeiboParameters and reads the reply as UTF-8.
 */
package com.sina.mgp.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.mgp.android.account.AccountManager;
import com.mgp.android.account.AccountParameter;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP calls to the game-platform server. Each request reports onStart first, then onComplete
 * with the response body or onError with a message, all on the main thread.
 */
public class BaseApi {

	/**
	 * The game-platform server; every SDK path is appended to it.
	 */
	public static String baseUrlSng = "https://i.game.weibo.cn/";

	/**
	 * A cached pool starts a thread whenever none is idle, so requests do not wait for each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * The signed-in account, or null when nobody has signed in.
	 */
	protected AccountParameter oAuth2accessToken = Session.getInstance() == null ? null
			: AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());

	public void request(String url, WeiboParameters params, String method, WeiboListener listener) {
		request(url, params, method, null, null, listener);
	}

	/**
	 * The same request, carrying the signed-in user's id as uid.
	 */
	public void requestWithUser(String url, WeiboParameters params, String method, WeiboListener listener) {
		// Without an account no uid is added, and the request still goes out.
		if (oAuth2accessToken != null) {
			params.add("uid", oAuth2accessToken.getUserId());
		}
		request(url, params, method, listener);
	}

	/**
	 * With a file path, the parameters and the file under fileKey are posted as multipart form
	 * data.
	 */
	protected void request(final String url, final WeiboParameters params, final String method, final String fileKey,
			final String filePath, final WeiboListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posted before the work is queued, so onStart always runs before the result callback on
		// the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = http(url, params, method, fileKey, filePath);
				} catch (IOException e) {
					// A null message is replaced by toString, since a null error would be taken
					// below as success.
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final String response = body;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener is allowed: the request runs and the result is dropped.
						if (listener == null) {
							return;
						}
						if (message == null) {
							listener.onComplete(response);
						} else {
							listener.onError(message);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the request on the calling thread and returns the response body. A response other
	 * than 2xx throws, with the body (or the status) as its message.
	 */
	public static String http(String url, WeiboParameters params, String method, String fileKey, String filePath)
			throws IOException {
		// For POST without a file the same encoded string is the form body; with a file it is
		// unused and each parameter becomes its own part.
		String query = params.encodeUrl();
		boolean get = "GET".equalsIgnoreCase(method);
		if (get && query.length() > 0) {
			// Joins with & when the URL already has a query: a?x=1 plus b=2 gives a?x=1&b=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s between reads; a timeout throws an IOException, which request
		// reports as onError.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(get ? "GET" : "POST");
		try {
			if (!get) {
				conn.setDoOutput(true);
				DataOutputStream out;
				if (filePath == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					out = new DataOutputStream(conn.getOutputStream());
					out.write(query.getBytes("UTF-8"));
				} else {
					String boundary = "----mgp" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					out = new DataOutputStream(conn.getOutputStream());
					for (Map.Entry<String, String> entry : params.params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
								+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
					}
					File file = new File(filePath);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				}
				out.close();
			}
			int code = conn.getResponseCode();
			// Codes of 400 and above carry their body on the error stream, which may be null; the
			// body is then empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, bytes);
				in.close();
			}
			String body = bytes.toString("UTF-8");
			if (code < 200 || code >= 300) {
				// E.g. 404 with body no such user throws with that text; 500 with no body throws
				// HTTP 500. A 3xx also throws.
				throw new IOException(body.length() > 0 ? body : "HTTP " + code);
			}
			return body;
		} finally {
			// Disconnect runs on success and on every throw.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
