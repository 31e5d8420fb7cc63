/*
 * Shows one metro line's details through a CvDataLoader and makes them available for sharing and
 * for a station map. doInit turns the intent extras into loader parameters. After each view
 * refresh, afterCtViewRefresh attaches the share helper, wires the right header button, and copies
 * the city name, line name and direction into public fields that LineInfoShareCallback reads.
 * openStationMap and buildLineDescription both read the DataBand_StationList band from the loaded
 * data.
 */
package com.lorrazo.bus.metro;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;
import com.lorrazo.bus.common.helpers.RequestHelper;
import com.lorrazo.maps.objmap.PoiInfo;
import com.lorrazo.maps.objmap.PoiMapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroLineInfoActivity extends CvActivity {
	
	private int cvId = 710172;
	private int itemId = 1;
	
	/**
	 * These are set from the loader's parameters after each refresh, and the share callback reads
	 * them directly.
	 */
	public String lineName = "";
	public String lineTitle = "";
	public String direction = "0"; 
	
	public RequestHelper shareHelper = new RequestHelper();
	
	/**
	 * Converts the station rows into map POIs, taking the name, longitude and latitude from each
	 * row's Chinese keys as strings. A null input returns null, and an empty list returns an empty
	 * list.
	 */
	private static List<PoiInfo> parseStations(Object stationList)
    {
        if (stationList == null) return null;
        List<Map> rows = (List<Map>)stationList;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Map row : rows)
        {
            PoiInfo poi = new PoiInfo();
            poi.setName(TypeUtil.toStr(row.get("站点名称")));
            poi.setLongitude(TypeUtil.toStr(row.get("经度")));
            poi.setLatitude(TypeUtil.toStr(row.get("纬度")));
            poi.setType("MetroStation");
            pois.add(poi);
        }
        return pois;

    }

	@Override
	public void doInit() {
		 Bundle extras = getIntent().getExtras();
	        Map<String, String> params = new HashMap<String, String>();
	        if (extras != null)
	        {
	            // Every extra is turned into a string parameter, so keys the caller supplies, such
	            // as extraParams, reach the loader.
	            for (String key : extras.keySet())
	            {
	                params.put(key, TypeUtil.toStr(extras.get(key)));
	            }
	        }
	        
	        setCtDataLoader(new CvDataLoader());

	        String xparams = "&addparam=WMCV_ENNAME:metro_line&addparam=P_CITYCODE:${GPARAM[CUR_CITYCODE]}&addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}";
	        String strParams = params.get("extraParams");
	        if (strParams == null)
	        {
	            strParams = "";
	        }
	        // The fixed parameters come first and the caller's extraParams are appended after
	        // them; the ${GPARAM[...]} placeholders are passed on unexpanded.
	        strParams = xparams + strParams;
	        params.put("extraParams", strParams);

	        params.put("cvId", Integer.toString(cvId));
	        params.put("itemId", Integer.toString(itemId));
	        // This is seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits
	        // in an int.
	        cvDataLoader.cacheExpireTm = 1000 * 60 * 60 * 24 * 7;
	        cvDataLoader.initLoaderParams(this, params);
		
	}
	
	@Override
	public void afterCtViewRefresh()
    {
		// A new callback is attached on every refresh.
		LineInfoShareCallback shareCallback = new LineInfoShareCallback(this);
		this.shareHelper.attach(this,shareCallback);

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.right_layout);
        rl.setOnClickListener(new LineInfoRightClickListener(this));
        
        lineTitle = UserApp.getInstance().getCityName();
        
        // lineName and direction come from the loader's parameter map, so either one is null when
        // PARAM_P_LINE or PARAM_P_DIRECT is missing.
        Map<String, String> pmap = cvDataLoader.paraMap;
        
        lineName = pmap.get("PARAM_P_LINE");
        direction = pmap.get("PARAM_P_DIRECT");
		// footer_one is hidden only when the config value is exactly "1"; the default passed in is
		// "0".
		if("1".equals(UserApp.getInstance().getConfigValue("APP_CONFIG.BUS_LINE.HIDE_METRO_FAV_BUTTON","0"))){
			findViewById(R.id.footer_one).setVisibility(View.GONE);
		}
    }
	
	protected final void openStationMap(){
		
		Bundle extras = new Bundle();
		
		extras.putString("title", lineName);
		extras.putInt("defaultPoiIcon", R.drawable.marker_station_active);
		extras.putString("showPoiLinkLine", "NO");
		extras.putString("showStartEndMark", "YES");
		
		// The POI list is handed to the map screen through the global data slot
		// POI_INFO_DATA_LIST, not through the bundle, and it is set before that screen opens.
		List<PoiInfo> poiList = parseStations(this.cvDataLoader.dataMap.get("DataBand_StationList"));
        UserApp.getInstance().setGlobalData("POI_INFO_DATA_LIST", poiList);
		UserApp.openActivity(this, PoiMapActivity.class, false, extras);
	}
	
	public final String buildLineDescription(){
		String description = cvDataLoader.getCurrentDataMap().get("线路名称") + " 途经: ";
		
		if(cvDataLoader.getCurrentDataMap().get("DataBand_StationList")!=null){
			@SuppressWarnings("unchecked")
			List<Map> list = (List<Map>) cvDataLoader.getCurrentDataMap().get("DataBand_StationList");
			
			// Example: line L1 with stations A and B builds "L1 途经: A,B,", and the substring below
			// trims the final comma; when there is no station list, the trim removes the space
			// after the colon instead.
			for(Map map:list){
				description += map.get("站点名称") +",";
			}
		}
		
		// 去掉末尾的分隔字符
		description = description.substring(0,description.length()-1);
		
		return description;
	}
	
}
