/*
 * Shows the metro station query screen as a city list grouped by letter, built on
 * SwitchCityActivity, with the station tab selected in the three-tab bar. onCreate sets the
 * layout, cvtId and optionFlag before the parent runs, then records the current city code and
 * wires the tabs and header buttons in setupViews. onResume updates the title and, through
 * cityListLoader, reloads the list when the app's city has changed since the last load.
 * CityAdapter marks where each section starts and records the first index of each letter in the
 * activity's letterIndexMap.
 */
package com.lorrazo.bus.metro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.common.switchcity.SwitchCityActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroStationQueryActivity extends SwitchCityActivity {

    private ImageButton changeButton;
    private ImageButton lineButton;
    private ImageButton stationButton;
    private String cityCode;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so they are already in place when the parent's
        // onCreate runs.
        layoutId = R.layout.act_metro_station_query;
        cvtId = 610171;
        optionFlag = false;
        super.onCreate(savedInstanceState);
        // The city code the list was last loaded for.
        cityCode =  UserApp.getInstance().getCityCode(); 
        setupViews();
    }
	
	@Override
    protected final void setupViews() {
		// The parent's setup runs first. Then the tab buttons are looked up, their selection state
		// is set, and searchBarView is hidden.
		super.setupViews();
		changeButton = (ImageButton) findViewById(R.id.bus_change_bt);
        lineButton = (ImageButton) findViewById(R.id.bus_line_bt);
        stationButton = (ImageButton) findViewById(R.id.bus_station_bt);
		changeButton.setSelected(false);
		lineButton.setSelected(false);
		stationButton.setSelected(true);
		
        changeButton.setOnClickListener(new StationQueryChangeClickListener(this));
        lineButton.setOnClickListener(new StationQueryLineClickListener(this));
        stationButton.setOnClickListener(new StationQueryStationClickListener(this));
        searchBarView.setVisibility(View.GONE);
        RelativeLayout searchLayout = (RelativeLayout)findViewById(R.id.right_layout);
        searchLayout.setOnClickListener(new StationQueryRightClickListener(this));
    	RelativeLayout rl = (RelativeLayout) findViewById(R.id.left_layout);
    	rl.setVisibility(View.VISIBLE);
    	rl.setOnClickListener(new StationQueryBackClickListener(this));
    	
    }
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// The title is refreshed on every resume, even when the city has not changed.
    	titleView.setText(UserApp.getInstance().getCityName());
    	// The list reloads when the current city code differs from the one it was loaded for.
    	if(!cityCode.equals(UserApp.getInstance().getCityCode())){
    		// The stored code is updated before the load starts, so a later resume with the same
    		// city does not reload. Example: the list is loaded for city A and the user switches
    		// to city B; on return the codes differ, cityCode becomes B, and the list reloads
    		// once.
    		cityCode = UserApp.getInstance().getCityCode();
    		cityListLoader.load(this);
    	}
    }
	
	@Override
    public final void showCityList(List<Map<String, String>> cityList) {

        CityAdapter adapter = new CityAdapter(this,cityList);
        cityListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
	public final class CityAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		private List<Map<String, String>> cities = null;
		SwitchCityActivity activity;
		
		public CityAdapter(Context context, List<Map<String, String>> cities)
		{
			this.inflater  = LayoutInflater.from(context);
			this.cities = cities;
			// letterIndexMap belongs to the activity, so each new adapter gives the activity an
			// empty map that the loop below refills.
			letterIndexMap = new HashMap<String, Integer>();
			letterSections = new String[cities.size()];
			activity = (SwitchCityActivity)context;
			// process indexers
			for (int i = 0; i < cities.size(); i++)
			{
				String letter = cities.get(i)
						.get("LETTER");

				// The first row is compared with a single space, so it starts a section. Example:
				// letters A, A, B produce letterIndexMap {A=0, B=2}. If a letter comes back after
				// a different one, its later index overwrites the earlier one.
				String prefix = " ";

				if (i - 1 >= 0)
				{
					prefix = cities.get(i - 1)
							.get("LETTER");
				}

				if (!prefix.equals(letter))
				{
					activity.letterIndexMap.put(letter, i);
					letterSections[i] = letter;
					
				}
			}
		}

		@Override
		public int getCount()
		{
			return cities.size();
		}

		@Override
		public Object getItem(int position)
		{
			return cities.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CityViewHolder holder = null;

			// A row view is inflated only when there is none to reuse, and the holder stored as
			// its tag saves repeated findViewById calls.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.act_comm_switch_city_item,
						null);

				holder = new CityViewHolder();

				holder.letter = (TextView) convertView
						.findViewById(R.id.letter);
				holder.cityName = (TextView) convertView
						.findViewById(R.id.city_name);
				holder.relative = (RelativeLayout)convertView.findViewById(R.id.relative);

				convertView.setTag(holder);

			}
			else
			{
				holder = (CityViewHolder) convertView.getTag();
			}
			
			final Map<String, String> map = cities.get(position);

			holder.cityName.setText(map.get("NAME"));

			final String letter = map.get("LETTER");

			String prefix = " ";

			if (position - 1 >= 0)
			{
				prefix = cities.get(position - 1).get("LETTER");
			}

			// The header shows only at the start of a run of equal letters. It is hidden otherwise
			// because convertView may be recycled from a row that showed a header.
			if (!prefix.equals(letter))
			{
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(letter);
			}
			else
			{
				holder.letter.setVisibility(View.GONE);
			}
			
			// A new listener is bound on each call, so it holds the map of the row this recycled
			// view displays now.
			holder.relative.setOnClickListener(new StationQueryItemClickListener(this,map));

			return convertView;
		}
		
		public final class CityViewHolder
		{
			TextView letter;
			TextView cityName;
			RelativeLayout relative;
		}
	}
	
    
}
