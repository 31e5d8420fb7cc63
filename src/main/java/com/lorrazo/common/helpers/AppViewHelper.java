/*
 * Runs an ad banner: setup finds the views by resource name and loads the ad list once;
 * AdListEvent stores the rows and shows the first, and the rotate task on a main-thread handler
 * steps adIndex every interval between resume and pause. Set the public fields before setup, and
 * call setup before resume.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.ctact.CvDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View helper of a screen. With a layoutName it is an ad banner: the ads of adType (cvId 19301) are
 * shown in the views with ids layoutName, "ad_image" and "ad_name", one after the other every
 * interval ms while resumed; a click hands the shown ad's row to callback. Without one (the status
 * helper of forActivity) it shows nothing.
 */
public class AppViewHelper {
	public interface OnAdClickListener {
		void onAdClick(Map<String, Object> adRow);
	}

	public String layoutName;
	public String adType;
	public int interval = 5000;
	public String clickEventName;
	public OnAdClickListener callback;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	private int adIndex;
	private View adLayout;
	private ImageView adImage;
	private TextView adName;

	private final Runnable rotate = new Runnable() {
		@Override
		public void run() {
			// With zero or one ad the index stays put, but the task still reposts itself; e.g.
			// with 3 ads index 2 wraps to 0.
			if (ads.size() > 1) {
				adIndex = (adIndex + 1) % ads.size();
				showAd();
			}
			handler.postDelayed(this, interval);
		}
	};

	public AppViewHelper(Activity activity) {
		this.activity = activity;
	}

	public static AppViewHelper forActivity(Activity activity) {
		return new AppViewHelper(activity);
	}

	public void setup() {
		// With no layoutName nothing is wired or loaded, and adLayout stays null so resume never
		// schedules rotation.
		if (layoutName == null)
			return;
		adLayout = findByName(layoutName);
		adImage = (ImageView) findByName("ad_image");
		adName = (TextView) findByName("ad_name");
		if (adLayout == null)
			return;
		// Kept hidden until the list arrives with at least one ad.
		adLayout.setVisibility(View.GONE);
		adLayout.setOnClickListener(v -> {
			if (adIndex < ads.size()) {
				UserApp.log(clickEventName + ": " + ads.get(adIndex).get("NAME"));
				if (callback != null)
					callback.onAdClick(ads.get(adIndex));
			}
		});
		CvDataLoader loader = new CvDataLoader();
		loader.init(activity, 19301);
		loader.extraParams = "&addparam=P_ADTYPE:" + TypeUtil.toStr(adType);
		loader.showProgress = false;
		loader.setCtDataEvt(new AdListEvent());
		loader.loadData(0);
	}

	public void resume() {
		// Removing first keeps repeated resume calls from running two rotations at once.
		handler.removeCallbacks(rotate);
		if (adLayout != null)
			handler.postDelayed(rotate, interval);
	}

	public void pause() {
		handler.removeCallbacks(rotate);
	}

	private View findByName(String name) {
		// getIdentifier gives 0 for an unknown name, which maps to null here.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		return id == 0 ? null : activity.findViewById(id);
	}

	private void showAd() {
		Map<String, Object> ad = ads.get(adIndex);
		if (adName != null)
			adName.setText(TypeUtil.toStr(ad.get("NAME")));
		String img = TypeUtil.toStr(ad.get("IMGURL"));
		// A path starting with "/" gets the server URL in front, e.g. "/ad/1.png" becomes that URL
		// plus "/ad/1.png"; other values are used as given.
		if (img.startsWith("/"))
			img = UserApp.getServerUrl() + img;
		CtWebImageLoader.loadImageUrlToView(activity, adImage, img);
	}

	final class AdListEvent implements CtDataLoader.OnCtDataEvent {
		@SuppressWarnings("unchecked")
		@Override
		public void onDataLoaded(CtDataLoader loader) {
			Object list = loader.getCurrentDataMap().get("DataBand_AdList");
			// Anything but a list under DataBand_AdList counts as no ads, and the index restarts
			// at 0 so it is valid for the new list.
			ads = list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
			adIndex = 0;
			if (!ads.isEmpty()) {
				adLayout.setVisibility(View.VISIBLE);
				showAd();
			}
		}

		@Override
		public void onDataError(String error) {
			UserApp.log("ad list: " + error);
		}
	}
}
