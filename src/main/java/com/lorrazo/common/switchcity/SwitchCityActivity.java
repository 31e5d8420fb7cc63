/*
 * Shows a city list with a letter bar and a search box. onCreate inflates layoutId, finds the
 * views, hooks the search watcher and asks CityListLoader to load cvtId; CityListEvent turns the
 * first list in the reply into string rows for showRows, which keeps them, lists them and builds
 * the letter bar. Each CityAdapter rebuilds letterSections and letterIndexMap for the rows it
 * shows.
 */
package com.lorrazo.common.switchcity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.bus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A letter-indexed list of the rows (LETTER, NAME, CODE) of cvt cvtId, in layout layoutId. Picking a
 * city makes it the current city and closes the screen. Subclasses set cvtId, layoutId and
 * optionFlag before super.onCreate and may show other rows through showCityList.
 */
public class SwitchCityActivity extends Activity {
	public int cvtId = 610170;
	public int layoutId = R.layout.act_comm_switch_city;
	public boolean optionFlag = true;

	public View searchView;
	public View searchBarView;
	public TextView titleView;
	public ListView cityListView;
	public LinearLayout letterListView;
	/**
	 * Maps each letter to its first row position in the list last given to a CityAdapter.
	 */
	public Map<String, Integer> letterIndexMap = new HashMap<String, Integer>();
	/**
	 * One slot per shown row, holding the letter only where a new letter begins, else null.
	 */
	public String[] letterSections = new String[0];
	public CityListLoader cityListLoader = new CityListLoader();
	private List<Map<String, String>> allRows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViews();
		// The watcher is added only when the search view is a TextView, so layouts without one
		// still work.
		if (searchView instanceof TextView)
			((TextView) searchView).addTextChangedListener(new SearchWatcher());
		cityListLoader.load(this);
	}

	/** The search box lists the loaded rows whose NAME holds the typed text. */
	final class SearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable text) {
			// Each change filters the full rows again; a blank query matches every row, since
			// every name contains the empty string.
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : allRows)
				if (TypeUtil.toStr(row.get("NAME")).contains(text.toString().trim()))
					rows.add(row);
			showCityList(rows);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/** Looks up the views of the layout. */
	protected void setupViews() {
		findViews();
	}

	private void findViews() {
		searchView = findViewById(R.id.search);
		searchBarView = findViewById(R.id.layout_search);
		titleView = (TextView) findViewById(R.id.middle_title);
		cityListView = (ListView) findViewById(R.id.list_view);
		letterListView = (LinearLayout) findViewById(R.id.MyLetterListView01);
	}

	/** Lists the cities; a tap makes the row's city the current one. */
	public void showCityList(List<Map<String, String>> cityList) {
		// The adapter constructor replaces letterSections and letterIndexMap for this list, so
		// after a search the letter taps jump within the filtered rows.
		cityListView.setAdapter(new CityAdapter(cityList));
		cityListView.setOnItemClickListener((parent, view, position, id) -> {
			// Reads the list this call showed, so the tapped position matches the row seen.
			UserApp.getInstance().setCity(cityList.get(position).get("CODE"), cityList.get(position).get("NAME"));
			finish();
		});
	}

	private void showRows(List<Map<String, String>> rows) {
		allRows = rows;
		// Listing first builds letterSections for these rows before the bar below reads them.
		showCityList(rows);
		if (letterListView == null)
			return;
		letterListView.removeAllViews();
		for (String letter : letterSections) {
			// Null slots are rows that continue a letter; only first-of-letter slots get a button.
			if (letter == null)
				continue;
			TextView tv = new TextView(this);
			tv.setText(letter);
			tv.setGravity(android.view.Gravity.CENTER);
			tv.setTextColor(getResources().getColor(com.lorrazo.autotraffic_zs.R.color.switch_city_letter_text));
			tv.setOnClickListener(v -> {
				Integer pos = letterIndexMap.get(letter);
				// A letter with no map entry, as when a search dropped its rows, makes the tap do
				// nothing.
				if (pos != null)
					cityListView.setSelection(pos);
			});
			letterListView.addView(tv);
		}
	}

	/** Loads the rows of cvtId (for the current city) and shows them. */
	public static class CityListLoader {
		public void load(final SwitchCityActivity activity) {
			CvtDataLoader loader = new CvtDataLoader();
			loader.init(activity, activity.cvtId);
			loader.extraParams = "&addparam=P_CITYCODE:${GPARAM[CUR_CITYCODE]}";
			loader.setCtDataEvt(new CityListEvent(activity));
			loader.loadData(0);
		}
	}

	static final class CityListEvent implements CtDataLoader.OnCtDataEvent {
		private final SwitchCityActivity activity;

		CityListEvent(SwitchCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDataLoaded(CtDataLoader loader) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// Only the first List value of the reply map is used; the break stops after it, and a
			// reply with no list gives an empty screen.
			for (Object band : loader.getCurrentDataMap().values()) {
				if (!(band instanceof List))
					continue;
				for (Object o : (List<?>) band) {
					Map<String, String> row = new HashMap<String, String>();
					// Each element must be a Map; its keys and values become strings through
					// TypeUtil.toStr.
					for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
						row.put(TypeUtil.toStr(e.getKey()), TypeUtil.toStr(e.getValue()));
					rows.add(row);
				}
				break;
			}
			activity.showRows(rows);
		}

		@Override
		public void onDataError(String error) {
			// A load error shows as a toast and leaves the list as it was.
			UserApp.showToast(activity, error);
		}
	}

	final class CityAdapter extends BaseAdapter {
		private final List<Map<String, String>> cities;

		CityAdapter(List<Map<String, String>> cities) {
			this.cities = cities;
			letterIndexMap = new HashMap<String, Integer>();
			letterSections = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				String letter = TypeUtil.toStr(cities.get(i).get("LETTER"));
				// Rows must come grouped by letter; e.g. LETTER A, A, B gives sections A, null, B
				// and map A→0, B→2, while A, B, A would map A to 2.
				if (i == 0 || !letter.equals(cities.get(i - 1).get("LETTER"))) {
					letterIndexMap.put(letter, i);
					letterSections[i] = letter;
				}
			}
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(SwitchCityActivity.this).inflate(R.layout.act_comm_switch_city_item, parent, false);
			TextView letter = (TextView) row.findViewById(R.id.letter);
			letter.setText(letterSections[position]);
			// Visibility is set both ways because convertView may be a recycled row that showed a
			// letter.
			letter.setVisibility(letterSections[position] != null ? View.VISIBLE : View.GONE);
			((TextView) row.findViewById(R.id.city_name)).setText(cities.get(position).get("NAME"));
			return row;
		}
	}
}
