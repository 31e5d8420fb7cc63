/*
 * Holds the process-wide state that the framework reaches through the static getInstance: the
 * Application, the settings lookup, an in-memory global-data map and the resumed activity. A
 * setting is read from SharedPreferences first and from the bundled defaults second, so
 * setConfigValue overrides a default without touching it. init must run before getInstance is
 * used; some static helpers check for a null instance, but the instance methods need one. The
 * current activity is known only through the onActivityResumed and onActivityPaused calls made by
 * others.
 */
package com.lorrazo.ba.ct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app-wide singleton. It holds the Application (it is not a Context itself, so that getUserId and
 * getDeviceId can return Strings) and one settings store: defaults from assets/app_settings.properties,
 * changes kept in SharedPreferences.
 */
public class UserApp {
	/**
	 * Null until the first init; every init replaces it.
	 */
	private static UserApp instance;

	private final Application app;
	private final Properties defaults = new Properties();
	private final SharedPreferences prefs;
	private final Map<String, Object> globalData = new HashMap<String, Object>();
	private Activity currentActivity;

	private UserApp(Application app) {
		this.app = app;
		// A missing or unreadable asset is only logged; the defaults stay empty, and every unset
		// key then reads as null.
		try (Reader r = new InputStreamReader(app.getAssets().open("app_settings.properties"), "UTF-8")) {
			defaults.load(r);
		} catch (Exception e) {
			log("no app settings: " + e);
		}
		prefs = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static void init(Application application) {
		instance = new UserApp(application);
		// Emptying the loader cache here means that a re-init never serves answers fetched under
		// the previous instance.
		CtDataLoader.clearCache();
	}

	public static UserApp getInstance() {
		return instance;
	}

	public Context getContext() {
		return app;
	}

	/** The changed value, else the default; null when neither is set. */
	public String getConfigValue(String key) {
		// The contains check lets a stored value win even when it equals the default; after
		// setConfigValue(key, null) the default shows again.
		return prefs.contains(key) ? prefs.getString(key, null) : defaults.getProperty(key);
	}

	public String getConfigValue(String key, String def) {
		String v = getConfigValue(key);
		return v == null ? def : v;
	}

	/** Stores String.valueOf(value); null removes the change. */
	public void setConfigValue(String key, Object value) {
		// commit writes synchronously on the calling thread, so the value is on disk when this
		// returns.
		if (value == null)
			prefs.edit().remove(key).commit();
		else
			prefs.edit().putString(key, String.valueOf(value)).commit();
	}

	public String getCityCode() {
		return getConfigValue("APP_INFO.CITY_CODE", "");
	}

	public String getCityName() {
		return getConfigValue("APP_INFO.CITY_NAME", "");
	}

	public void setCity(String code, String name) {
		setConfigValue("APP_INFO.CITY_CODE", code);
		setConfigValue("APP_INFO.CITY_NAME", name);
	}

	public String getUserId() {
		return getConfigValue("APP_INFO.USER_ID", "");
	}

	public boolean isLoggedIn() {
		// Logged in means only that a non-empty user id is stored; no session is checked.
		return getUserId().length() > 0;
	}

	public String getDeviceId() {
		// A null ANDROID_ID becomes "" through toStr.
		return TypeUtil.toStr(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getAppType() {
		// The package name; "" before init.
		return instance == null ? "" : instance.app.getPackageName();
	}

	public static String getAppTypeExtra() {
		try {
			// Any failure, including the NullPointerException thrown before init, gives "".
			return instance.app.getPackageManager().getPackageInfo(instance.app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public void setGlobalData(String key, Object value) {
		// Kept only in memory: lost when the process ends and emptied by onAppExit.
		globalData.put(key, value);
	}

	public Object getGlobalData(String key) {
		return globalData.get(key);
	}

	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	public void onActivityPaused(Activity activity) {
		// Cleared only when the paused activity is the recorded one, so a pause arriving after the
		// next activity's resume does not wipe it.
		if (currentActivity == activity)
			currentActivity = null;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void onAppExit() {
		currentActivity = null;
		globalData.clear();
	}

	/** The server base URL, without a trailing "/". */
	public static String getServerUrl() {
		String url = instance == null ? "" : instance.getConfigValue("APP_CONFIG.SERVER_URL", "");
		// Every trailing slash is removed, so "host/app//" gives "host/app" and callers can append
		// paths that start with "/".
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		return url;
	}

	public static void showToast(String msg) {
		// Uses the resumed activity as context, else the Application; before init nothing is
		// shown.
		if (instance != null)
			showToast(instance.currentActivity != null ? instance.currentActivity : instance.app, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static AlertDialog.Builder createDialogBuilder(Context context) {
		return new AlertDialog.Builder(dialogContext(context));
	}

	/** A panel of the main screen (a child of an ActivityGroup) has no window of its own: its dialogs go on the parent's. */
	public static Context dialogContext(Context context) {
		// Only one level is walked; the parent of a parent is not checked.
		if (context instanceof Activity && ((Activity) context).getParent() != null)
			return ((Activity) context).getParent();
		return context;
	}

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	public static void dismissDialog(DialogInterface dialog) {
		if (dialog != null)
			dialog.dismiss();
	}

	public static void log(String msg) {
		Log.i("UserApp", msg);
	}

	/** Starts cls with the extras; finishCurrent also finishes the calling activity. */
	public static void openActivity(Activity activity, Class<?> cls, boolean finishCurrent, Bundle extras) {
		// finish is called after startActivity, so the new screen is requested before the caller
		// closes.
		Intent intent = new Intent(activity, cls);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
		if (finishCurrent)
			activity.finish();
	}
}
