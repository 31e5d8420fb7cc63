/*
 * Base screen whose layout and contents come from server data. A subclass's doInit supplies the
 * loader through setCtDataLoader; onCreate attaches a ViewDataEvent and loads with mode 0, so a
 * cached answer that is still fresh is reused. When the data arrives, showData picks the layout
 * from PARAM_WMCV_ENNAME in extraParams, sets it, binds the data map into the views by their tags,
 * and then calls afterCtViewRefresh for the subclass's own work.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A server-driven screen: doInit() sets up cvDataLoader; once its data is loaded, layout
 * cv_act_&lt;WMCV_ENNAME&gt; is shown and filled (see bindData), then afterCtViewRefresh() runs.
 */
public class CvActivity extends Activity {
	/**
	 * Captures KEY in ${KEY}, where KEY is everything up to the first '}'.
	 */
	private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]+)\\}");

	public CvDataLoader cvDataLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// doInit runs after super.onCreate and before any load; if it sets no loader, no request
		// is made and no layout is set.
		doInit();
		if (cvDataLoader != null) {
			cvDataLoader.setCtDataEvt(new ViewDataEvent(this, cvDataLoader));
			cvDataLoader.loadData(0);
		}
	}

	public void setCtDataLoader(CvDataLoader loader) {
		cvDataLoader = loader;
	}

	public void doInit() {
	}

	public void afterCtViewRefresh() {
	}

	void showData(CtDataLoader loader) {
		String name = TypeUtil.toStr(CvDataLoader.getAddParams(loader.extraParams).get("PARAM_WMCV_ENNAME"));
		// With keepContent false, the named layout always replaces the current content when it
		// exists.
		showLayout(this, "cv_act_" + name, loader.getCurrentDataMap(), false);
		afterCtViewRefresh();
	}

	/** Sets the named layout as content (unless keepContent and there is content already) and fills it. */
	static void showLayout(Activity act, String layoutName, Map<String, Object> data, boolean keepContent) {
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		// getIdentifier gives 0 for an unknown name; the current content then stays and is bound
		// instead.
		int id = act.getResources().getIdentifier(layoutName, "layout", act.getPackageName());
		if (id != 0 && !(keepContent && content.getChildCount() > 0))
			act.setContentView(id);
		// content is looked up before setContentView; the android.R.id.content frame itself stays
		// the same view, so binding it reaches the new layout.
		bindData(act, content, data, layoutName);
	}

	/**
	 * The binding rule: a TextView tagged exactly "${KEY}" shows KEY's value; a view tagged with a URL
	 * holding ${KEY} opens that URL, filled in, when clicked; a list view with id ct_field_&lt;band&gt;
	 * gets one row per item of DataBand_&lt;Band&gt; from layout &lt;layout&gt;_item_&lt;band&gt; (else
	 * &lt;layout&gt;_item), each row bound the same way with its own map.
	 */
	static void bindData(final Activity act, View v, Map<String, Object> data, String layoutName) {
		// With null data the views are left untouched.
		if (data == null || v == null)
			return;
		Object tag = v.getTag();
		// Trace: a TextView tagged "${NAME}" with NAME = "A" shows "A"; a missing key shows "".
		if (tag instanceof String) {
			String t = (String) tag;
			// Otherwise a tag holding both a scheme and a placeholder is filled once, from this
			// map at bind time, and its listener replaces any set before.
			if (v instanceof TextView && FIELD.matcher(t).matches())
				((TextView) v).setText(TypeUtil.toStr(data.get(t.substring(2, t.length() - 1))));
			else if (t.contains("://") && t.contains("${"))
				v.setOnClickListener(new CtActEnvHelper.TagUrlClickListener(act, fill(t, data), null));
		}
		// A list view's children are rows that the adapter manages, so the walk does not enter
		// them.
		if (v instanceof AbsListView) {
			String idName = v.getId() == View.NO_ID ? "" : act.getResources().getResourceEntryName(v.getId());
			if (idName.startsWith("ct_field_")) {
				String band = idName.substring("ct_field_".length());
				for (Map.Entry<String, Object> e : data.entrySet()) {
					// Band names match without regard to case: id ct_field_lines matches
					// DataBand_Lines or DATABAND_LINES; only a List value gets an adapter.
					if (e.getKey().equalsIgnoreCase("DataBand_" + band) && e.getValue() instanceof List) {
						// Trace for layout cv_act_x and band lines: cv_act_x_item_lines when that
						// layout exists, else cv_act_x_item.
						String item = layoutName + "_item_" + band;
						if (act.getResources().getIdentifier(item, "layout", act.getPackageName()) == 0)
							item = layoutName + "_item";
						((AbsListView) v).setAdapter(new RowAdapter(act, (List<?>) e.getValue(), item));
					}
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				bindData(act, g.getChildAt(i), data, layoutName);
		}
	}

	private static String fill(String text, Map<String, Object> data) {
		Matcher m = FIELD.matcher(text);
		StringBuffer sb = new StringBuffer();
		// A missing key fills as ""; quoteReplacement keeps '$' and '\' in values literal.
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(TypeUtil.toStr(data.get(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}

	static final class RowAdapter extends BaseAdapter {
		private final Activity act;
		private final List<?> rows;
		private final int layoutId;
		private final String layoutName;

		RowAdapter(Activity act, List<?> rows, String layoutName) {
			this.act = act;
			this.rows = rows;
			this.layoutName = layoutName;
			// Resolved once per adapter; the item layout has to exist for rows to inflate.
			this.layoutId = act.getResources().getIdentifier(layoutName, "layout", act.getPackageName());
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row is bound again with the new position's map, and every bound view is
			// overwritten, a missing key included, so no value from an earlier row remains.
			View row = convertView != null ? convertView : LayoutInflater.from(act).inflate(layoutId, parent, false);
			// Each row must be a map, and it replaces the screen data, so a row layout cannot read
			// top-level keys.
			bindData(act, row, (Map<String, Object>) rows.get(position), layoutName);
			return row;
		}
	}

	/** Hands the loaded data to the screen; errors become a toast. */
	static final class ViewDataEvent implements CtDataLoader.OnCtDataEvent {
		private final Activity act;
		private final CtDataLoader loader;

		ViewDataEvent(Activity act, CtDataLoader loader) {
			this.act = act;
			this.loader = loader;
		}

		@Override
		public void onDataError(String error) {
			// The text is what CtDataLoader produced: the server's error field, "HTTP <code>", or
			// an exception message.
			UserApp.showToast(act, error);
		}

		@Override
		public void onDataLoaded(CtDataLoader l) {
			// Any activity that is not a CvActivity is handed to CvtActivity.showData.
			if (act instanceof CvActivity)
				((CvActivity) act).showData(loader);
			else
				((CvtActivity) act).showData(loader);
		}
	}
}
