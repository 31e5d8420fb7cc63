/*
 * Real-time bus arrival query screen that supplies its own layout and title. On first resume it
 * builds a loader for a fixed cv id, adding the current city code and app type as extra
 * parameters. loadLineList copies the loader's LINELIST entry into the shared query state and
 * shows the line names in a grid.
 */
package com.lorrazo.bus.busline;

import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;

import java.util.List;

public class RtBusLineQueryActivity extends BusLineQueryActivity
{
	public static int rtBusLineCvId = 18946; 
	public CvDataLoader dataLoader = null;
	@Override
	protected final void createQueryState() {
		queryState = new BusLineQueryState();
	}
	@Override
	protected final void initViews() {
		setContentView(R.layout.act_rtbus_line_query);
		((TextView)findViewById(R.id.middle_title)).setText("实时到站查询");
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The null check means the loader is built and its request sent only once per activity
		// instance; later resumes reuse it.
		if ( dataLoader==null )
		{
			dataLoader = new CvDataLoader();
			dataLoader.init(this, rtBusLineCvId);
			dataLoader.cvId = rtBusLineCvId;
			dataLoader.extraParams = "&addparam=CITYCODE:" + UserApp.getInstance().getCityCode()
					+ "&addparam=APPTYPE:" + UserApp.getAppType();
			dataLoader.setCtDataEvt(new LineListLoadListener(this));
			dataLoader.loadData(0);
		}
	}
	protected final void loadLineList()
	{
		if (dataLoader != null && dataLoader.dataMap != null)
		{
			List lineList = (List)dataLoader.dataMap.get("LINELIST");
			// With no LINELIST entry it returns early, so the query state and grid stay as they
			// were.
			if ( lineList==null ) return;
			((BusLineQueryState)queryState).lineList = lineList;
			// Each map in the list fills one grid cell, with its LINENAME value shown in
			// textView1.
			SimpleAdapter adapter = new SimpleAdapter(this, lineList,
			        R.layout.act_rtbus_line_query_item_linelist, new String[] { "LINENAME" },
			        new int[] {R.id.textView1 });
			GridView gridView = (GridView) findViewById(R.id.ct_field_linelist);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new LineItemClickListener(this));
		}
	}
}
