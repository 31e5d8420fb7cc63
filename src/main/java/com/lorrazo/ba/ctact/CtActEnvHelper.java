/*
 * Makes tagged views clickable and fills placeholders in request text. createCtTagUI walks the
 * content view tree once and attaches a listener to every view whose tag looks like a URL. Each
 * click first offers the URL to the optional OnTagUrlListener and uses AppUrlManager only when
 * that returns false. CtDataLoader calls checkSpecValue to expand variables in extraParams before
 * it builds a request.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtActEnvHelper {
	/** Takes a view's tag URL before AppUrlManager; true means it was handled. */
	public interface OnTagUrlListener {
		boolean onTagUrl(String url);
	}

	/**
	 * Captures the word-character name inside ${GPARAM[name]}.
	 */
	private static final Pattern GPARAM = Pattern.compile("\\$\\{GPARAM\\[(\\w+)\\]\\}");

	/** Every view of the content whose tag is a URL ("xxx://...") opens it when clicked. */
	public static void createCtTagUI(Activity activity, Object options, OnTagUrlListener listener) {
		// Only views that exist at this moment are bound; views added later get no listener.
		bindTagUrls(activity, activity.findViewById(android.R.id.content), listener);
	}

	private static void bindTagUrls(Activity activity, View v, OnTagUrlListener listener) {
		if (v == null)
			return;
		Object tag = v.getTag();
		if (tag instanceof String && ((String) tag).matches("^[A-Za-z][\\w.+-]*://.*"))
			v.setOnClickListener(new TagUrlClickListener(activity, (String) tag, listener));
		// The walk goes on into a group's children even when the group itself got a listener.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				bindTagUrls(activity, g.getChildAt(i), listener);
		}
	}

	/** Fills ${APPTYPE}, ${USERID}, ${TICK} and ${GPARAM[name]} (CUR_CITYCODE, else global data). */
	public static String checkSpecValue(Activity activity, String text, CtDataLoader loader, Object options) {
		if (text == null)
			return null;
		UserApp app = UserApp.getInstance();
		// The plain replacements run before the GPARAM pass; app is used without a null check, so
		// UserApp must be initialised.
		text = text.replace("${APPTYPE}", UserApp.getAppType()).replace("${USERID}", app.getUserId())
				.replace("${TICK}", Long.toString(System.currentTimeMillis()));
		Matcher m = GPARAM.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String val = "CUR_CITYCODE".equals(name) ? app.getCityCode() : TypeUtil.toStr(app.getGlobalData(name));
			// quoteReplacement makes a '$' or '\' in a value literal, so it is not read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(val));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	static final class TagUrlClickListener implements View.OnClickListener {
		private final Activity activity;
		private final String url;
		private final OnTagUrlListener listener;

		TagUrlClickListener(Activity activity, String url, OnTagUrlListener listener) {
			this.activity = activity;
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// With a null listener the URL goes straight to AppUrlManager.
			if (listener == null || !listener.onTagUrl(url))
				AppUrlManager.gotoURL(activity, null, url);
		}
	}
}
