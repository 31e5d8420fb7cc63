package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUrlManager {
	/**
	 * Order matters: the first parser whose isMyUrl accepts a URL gets it.
	 */
	private static final List<AppUrlParserIntf> parsers = new ArrayList<AppUrlParserIntf>();

	/** A parser of the same name replaces the one registered before. */
	public static void registerParser(AppUrlParserIntf parser) {
		for (int i = 0; i < parsers.size(); i++) {
			// Replacing in place keeps the earlier parser's position in the matching order.
			if (parsers.get(i).getParserName().equals(parser.getParserName())) {
				parsers.set(i, parser);
				return;
			}
		}
		parsers.add(parser);
	}

	/** act:// starts an activity, a registered parser takes its own URLs, http(s) opens a viewer. */
	public static boolean gotoURL(Context context, Bundle extras, String url) {
		if (url == null)
			return false;
		// Trimmed first, so leading spaces do not defeat the prefix checks.
		url = url.trim();
		if (url.startsWith("act://"))
			return startActivity(context, extras, url);
		for (AppUrlParserIntf p : parsers) {
			if (p.isMyUrl(url))
				return p.gotoUrl(context, url);
		}
		if (url.startsWith("http://") || url.startsWith("https://"))
			return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		UserApp.log("no handler for url: " + url);
		return false;
	}

	public static boolean startActivity(Context context, String url) {
		return startActivity(context, null, url);
	}

	/** act://&lt;class&gt;/?k=v&amp;extraParams=[[...]] starts the class with each value as a String extra. */
	private static boolean startActivity(Context context, Bundle extras, String url) {
		String rest = url.substring("act://".length());
		int q = rest.indexOf('?');
		String cls = q < 0 ? rest : rest.substring(0, q);
		while (cls.endsWith("/"))
			cls = cls.substring(0, cls.length() - 1);
		Intent intent = new Intent();
		// The class name must be fully qualified; the package given is the caller's application
		// package.
		intent.setClassName(context.getPackageName(), cls);
		if (extras != null)
			intent.putExtras(extras);
		// Query values are put after the passed extras, so a query key overrides an extra of the
		// same name.
		for (Map.Entry<String, String> e : UrlEncoder.getUrlParams(rest).entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		return start(context, intent);
	}

	private static boolean start(Context context, Intent intent) {
		// When the context is not an activity, Android needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			UserApp.log("cannot open " + intent + ": " + e);
			return false;
		}
	}
}
