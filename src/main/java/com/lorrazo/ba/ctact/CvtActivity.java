/*
 * Subclasses hook in by overriding doInit, afterCtInit and afterCtViewRefresh. doInit has to
 * assign cvtDataLoader, for example through setCtDataLoader, because with a null loader the screen
 * never registers the data callback and never loads.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.os.Bundle;

import com.lorrazo.ba.ct.TypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A server-driven list screen: doInit() sets up cvtDataLoader, afterCtInit() runs, then the data
 * loads into layout cvt_act_&lt;WMCVT_ENNAME&gt; (content the screen set itself is kept) and
 * afterCtViewRefresh() runs. On resume, when a watched expression has changed, afterCtInit() runs
 * again and the data loads again.
 */
public class CvtActivity extends Activity {
	public CvtDataLoader cvtDataLoader;
	public CtActivityHelper ctActivityHelper = new CtActivityHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doInit();
		afterCtInit();
		if (cvtDataLoader != null) {
			cvtDataLoader.setCtDataEvt(new CvActivity.ViewDataEvent(this, cvtDataLoader));
			// This first call only records the watched values, so the next onResume reports a
			// change only if they differ from what was current at creation.
			ctActivityHelper.exprWatcher.changed(this);
			cvtDataLoader.loadData(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// changed() also stores the new values, so one change triggers one reload and not one on
		// every resume.
		if (cvtDataLoader != null && ctActivityHelper.exprWatcher.changed(this)) {
			afterCtInit();
			cvtDataLoader.loadData(0);
		}
	}

	public CvtDataLoader createDataLoader() {
		return new CvtDataLoader();
	}

	public void setCtDataLoader(CvtDataLoader loader) {
		cvtDataLoader = loader;
	}

	public void doInit() {
	}

	protected void afterCtInit() {
	}

	public void afterCtViewRefresh() {
	}

	void showData(CtDataLoader loader) {
		// The layout name comes from the WMCVT_ENNAME addparam, e.g. "addparam=WMCVT_ENNAME:bus"
		// in extraParams selects layout cvt_act_bus.
		String name = TypeUtil.toStr(CvDataLoader.getAddParams(loader.extraParams).get("PARAM_WMCVT_ENNAME"));
		CvActivity.showLayout(this, "cvt_act_" + name, loader.getCurrentDataMap(), true);
		afterCtViewRefresh();
	}

	public static class CtActivityHelper {
		public ExprWatcher exprWatcher = new ExprWatcher();
	}

	/** Expressions (with ${..} placeholders) whose filled-in value is compared between loads. */
	public static class ExprWatcher {
		private final List<String> exprs = new ArrayList<String>();
		private final List<String> values = new ArrayList<String>();

		public void addWatch(String expr) {
			exprs.add(expr);
		}

		/** True when a filled-in value differs from the one seen last time; remembers the new ones. */
		boolean changed(Activity act) {
			List<String> now = new ArrayList<String>();
			for (String e : exprs)
				now.add(CtActEnvHelper.checkSpecValue(act, e, null, null));
			// Lists compare element by element and by length, so a watch added after the last
			// check always counts as a change on the next call.
			boolean changed = !now.equals(values);
			values.clear();
			values.addAll(now);
			return changed;
		}
	}
}
