/*
 * Fetches one server view as JSON, converts it with MapUtil into dataMap, and reports through
 * OnCtDataEvent on the main thread. The caller sets cvId, itemId, extraParams and the other public
 * fields, registers a listener with setCtDataEvt, then calls loadData. A loader can be reused;
 * requestNo lets only the newest request that was not canceled reach the listener. The static
 * cache is shared by all loaders and keyed by the full escaped URL, and UserApp.init and AppCloser
 * empty it.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one server view: GET &lt;server&gt;/ct/utf8cv.nx?cvId=&lt;id&gt;&amp;itemId=&lt;n&gt;&lt;extraParams&gt; off the main
 * thread; the answer comes back on the main thread as dataMap. An answer younger than cacheExpireTm
 * ms is served again for the same request unless loadData is given a mode below 0.
 */
public class CtDataLoader {
	/**
	 * Callbacks arrive on the main thread; afterFetchData comes before both onDataError and
	 * onDataLoaded, and onDataCanceled comes only from canceling the progress dialog.
	 */
	public interface OnCtDataEvent {
		default void onDataCanceled() {
		}

		void onDataError(String error);

		void onDataLoaded(CtDataLoader loader);

		default void afterFetchData() {
		}
	}

	/**
	 * Maps a URL to {time stored in ms as Long, converted answer}; every access synchronizes on
	 * the map itself.
	 */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	public int cvId;
	public int itemId;
	public String extraParams;
	public String loadingMessage;
	public boolean showProgress = true;
	/**
	 * 0 or less turns the cache off for both reading and storing.
	 */
	public long cacheExpireTm;
	public Map<String, Object> dataMap;

	protected Context context;
	private OnCtDataEvent ctDataEvt;
	private Dialog progress;
	/**
	 * Raised by each loadData and each cancel; a delivery whose number no longer matches is
	 * dropped.
	 */
	private int requestNo;

	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	public void init(Context context, int id) {
		this.context = context;
		this.cvId = id;
	}

	public void setCtDataEvt(OnCtDataEvent evt) {
		this.ctDataEvt = evt;
	}

	public Map<String, Object> getCurrentDataMap() {
		return dataMap;
	}

	public String getRequestUrl() {
		// Placeholders are expanded before escaping; a null extraParams gives "" because
		// checkSpecValue returns null and toStr turns that into "".
		String extra = TypeUtil.toStr(CtActEnvHelper.checkSpecValue(null, extraParams, this, null));
		// Trace: "a=1" becomes "&a=1", while "&a=1" is kept as it is.
		if (extra.length() > 0 && !extra.startsWith("&"))
			extra = "&" + extra;
		// A ${TICK} placeholder expands to the current time, so such a request gets a new URL, and
		// a new cache key, every time.
		return escape(UserApp.getServerUrl() + "/ct/utf8cv.nx?cvId=" + cvId + "&itemId=" + itemId + extra);
	}

	public void loadData(int mode) {
		final String url = getRequestUrl();
		// Taken before the cache check, so even a cached answer is delivered only if no newer
		// request follows.
		final int no = ++requestNo;
		final Handler main = new Handler(Looper.getMainLooper());
		Object[] hit;
		synchronized (cache) {
			hit = cache.get(url);
		}
		// Trace with cacheExpireTm 60000: an answer stored 20000 ms ago is posted again; at 60000
		// ms or more, or with mode -1, a new fetch starts.
		if (mode >= 0 && cacheExpireTm > 0 && hit != null && System.currentTimeMillis() - (Long) hit[0] < cacheExpireTm) {
			final Object[] cached = hit;
			// Posted rather than called directly, so the listener never runs inside loadData.
			main.post(() -> deliver(no, url, cached[1], null));
			return;
		}
		// The dialog of a previous request is closed before a new one can be shown.
		UserApp.dismissDialog(progress);
		progress = null;
		// The dialog needs a live activity; otherwise the load runs without a dialog, and the user
		// has no way to cancel it.
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			progress = showProgressDialog(context, loadingMessage != null ? loadingMessage : "正在加载数据...");
			progress.setOnCancelListener(dialog -> {
				// Canceling only invalidates the request number; the worker thread keeps running
				// and deliver drops its result.
				requestNo++;
				if (ctDataEvt != null)
					ctDataEvt.onDataCanceled();
			});
		}
		// Each request gets a new thread; there is no pool and no limit.
		new Thread(() -> {
			Object data = null;
			String error = null;
			try {
				data = fetch(url);
			} catch (Exception e) {
				// Some exceptions carry no message; toString then gives at least the class name.
				error = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			final Object d = data;
			final String err = error;
			main.post(() -> deliver(no, url, d, err));
		}).start();
	}

	/** A plain cancelable dialog: a spinner and the message. */
	private static Dialog showProgressDialog(Context context, String message) {
		LinearLayout box = new LinearLayout(context);
		box.setPadding(30, 30, 30, 30);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(20, 0, 0, 0);
		box.addView(text);
		// dialogContext puts the dialog on the parent window when the loader runs inside a child
		// panel.
		Dialog d = new Dialog(UserApp.dialogContext(context));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(box);
		d.show();
		return d;
	}

	@SuppressWarnings("unchecked")
	private void deliver(int no, String url, Object data, String error) {
		// A stale or canceled result returns before the dismiss, because progress may already
		// belong to the newer request.
		if (no != requestNo)
			return;
		UserApp.dismissDialog(progress);
		progress = null;
		if (ctDataEvt != null)
			ctDataEvt.afterFetchData();
		if (error != null) {
			UserApp.log("load " + url + ": " + error);
			if (ctDataEvt != null)
				ctDataEvt.onDataError(error);
			return;
		}
		// fetch only returns fromJson results for a JSONObject, which are maps, and the cache
		// stores only values that passed through here.
		dataMap = (Map<String, Object>) data;
		// Only successful answers are cached; errors are never stored, so a failed request is
		// fetched again next time.
		if (cacheExpireTm > 0) {
			synchronized (cache) {
				cache.put(url, new Object[] { System.currentTimeMillis(), data });
			}
		}
		if (ctDataEvt != null)
			ctDataEvt.onDataLoaded(this);
	}

	/** The answer's JSON object; a status other than 200 fails with the answer's "error" text. */
	private static Object fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// getResponseCode performs the request; an answer other than 200 is read from the
			// error stream.
			int code = conn.getResponseCode();
			String text = new String(readAll(code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
			if (code != HttpURLConnection.HTTP_OK) {
				String msg = null;
				try {
					msg = new JSONObject(text).optString("error", null);
				} catch (Exception e) {
					// not JSON: the status tells it
				}
				// Trace: a 500 answer {"error":"bad id"} fails with "bad id"; a 404 page that is
				// not JSON fails with "HTTP 404".
				throw new IOException(msg != null ? msg : "HTTP " + code);
			}
			// A body that is not a JSON object throws here and reaches the listener as an error
			// message.
			return MapUtil.fromJson(new JSONObject(text));
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getErrorStream gives null when there is no body; that reads as zero bytes.
		if (in == null)
			return out.toByteArray();
		try {
			byte[] buf = new byte[8192];
			// The loop ends when read returns -1 at the end of the stream; with a non-empty
			// buffer, read does not return 0.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			// The stream is closed in every case, read failures included.
			in.close();
		}
		return out.toByteArray();
	}

	/** Percent-encodes the characters a URL may not hold (non-ASCII, spaces, "|" and such). */
	static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// '%' passes through unchanged, so sequences that are already encoded are not encoded
			// twice.
			if (c < 128 && (Character.isLetterOrDigit(c) || "-_.~!*'();:@&=+$,/?#%".indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded as one code point so that it yields valid UTF-8; a
				// space becomes %20 and an accented letter its two UTF-8 bytes.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				try {
					// URLEncoder writes a space as '+', which a URL path would read as a literal
					// '+'; it is swapped for %20.
					sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
				} catch (Exception e) {
					sb.append(c);
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}
}
