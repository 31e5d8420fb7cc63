/*
 * Shows a list for picking a metro city, built on SwitchCityActivity with the search views hidden.
 * onCreate sets cvtId and optionFlag before the parent's onCreate runs, then hides the search
 * views. showCityList wraps the rows in a CityAdapter. The adapter groups rows by their LETTER
 * value and shows the letter header only on the first row of each run of equal letters. A click on
 * a row goes to MetroSelectItemClickListener along with that row's map.
 */
package com.lorrazo.bus.metro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.bus.R;
import com.lorrazo.common.switchcity.SwitchCityActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroSelectActivity extends SwitchCityActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, so they are already in place when the parent's
		// onCreate runs.
		cvtId = 610173;
		optionFlag = false;
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
    @Override
    protected final void setupViews() {
    	searchView.setVisibility(View.GONE);
    	RelativeLayout  layout = (RelativeLayout)findViewById(R.id.layout_search);
    	layout.setVisibility(View.GONE);	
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
			// The activity-level letterIndexMap and letterSections are replaced every time an
			// adapter is built. The loop below records a section letter at each index where the
			// letter changes, and every other index stays null.
			letterIndexMap = new HashMap<String, Integer>();
			letterSections = new String[cities.size()];
			activity = (SwitchCityActivity)context;
			// process indexers
			for (int i = 0; i < cities.size(); i++)
			{
				String letter = cities.get(i)
						.get("LETTER");

				// The first row is compared with a single space, so it starts a section unless its
				// LETTER is " ". Example: letters A, A, B put sections at indexes 0 and 2.
				String prefix = " ";

				if (i - 1 >= 0)
				{
					prefix = cities.get(i - 1)
							.get("LETTER");
				}

				if (!prefix.equals(letter))
				{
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

			// This is the same run test the constructor uses. The header is hidden on the other
			// rows because a recycled view may still show a header from an earlier row.
			if (!prefix.equals(letter))
			{
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(letter);
			}
			else
			{
				holder.letter.setVisibility(View.GONE);
			}
			
			// A new listener is made on every bind, so it carries the map of the row this possibly
			// recycled view shows now.
			holder.relative.setOnClickListener(new MetroSelectItemClickListener(this,map));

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
