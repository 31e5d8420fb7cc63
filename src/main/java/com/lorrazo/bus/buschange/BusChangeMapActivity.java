/*
 * Draws part or all of a transit plan on the map. onCreate decodes the plan map from the
 * "bus_exchang_plan" extra and reads the display mode. loadMapData hands that mode to showRoute,
 * which parses the plan's "exchgPlan" string. Through mapHelper, showRoute then draws the walk
 * from the origin to the first passed stop (mode 0), the walk from the last passed stop to the
 * destination (mode 1), or every stop as points (mode 2). Origin and destination coordinates come
 * from the plan's fx/fy and tx/ty entries, and the stops come from the parser's pass-depot maps.
 */
package com.lorrazo.bus.buschange;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.maps.objmap.CommonMapActivity;
import com.lorrazo.maps.objmap.MapPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusChangeMapActivity extends  CommonMapActivity {
	
	private Map<String,Object> planData;
	/**
	 * The mode last drawn; it starts as the extra's "mode" value, or 0 when that is absent.
	 */
	private int mode=0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras(); //获取启动这个Activity的Intent的Bundle数据
		if(bundle != null) {
			String json = bundle.getString("bus_exchang_plan");
			if (json != null)
			{
				planData = MapUtil.fromString(json);
			}
			mode=bundle.getInt("mode",0);
		}	
		// Without a plan the screen shows a toast and finishes.
		if (planData == null)
		{
			UserApp.showToast("读取换乘信息出错");
			this.finish();
		}
	}
	@Override
	protected final void initHeader() {
		super.initHeader();
		// Turns the header's right button into a visible filter button.
		this.mapHelper.rightButton.setVisibility(View.VISIBLE);
		this.mapHelper.rightButton.setBackgroundResource(R.drawable.comm_btn_bg_filter);
		this.mapHelper.rightButton.setOnClickListener(new MapFilterClickListener(this));
	}
	protected void onResume() {
		super.onResume();
	}
    @Override
    public final void loadMapData() {
    	showRoute(mode);
    }
    /**
     * Redraws only when the requested mode differs from the stored one, or when mapPoints is null
     * or empty. Because loadMapData passes the stored mode, its call draws only when there are no
     * points yet. A mode other than 0–2 resets the map and sets the title but draws nothing, and
     * that mode is still stored.
     */
    private void showRoute(int mode){

        if (mode != this.mode || mapPoints == null
                || mapPoints.size() == 0) {
        	String title=planData.get("start")+"→"+planData.get("end");
	        this.mapHelper.reset();
			this.mapHelper.titleView.setText(title);
			this.mapHelper.titleView.setFocusable(true);		
            String tx = (String) planData.get("exchgPlan");
            ExchangePlan.RouteParser exchangePlan = new ExchangePlan.RouteParser();
            // 解析换乘方案字符串数据
            exchangePlan.parse(tx);
            // Modes 0 and 1 read the first or last entry, so an empty pass-depot list throws
            // IndexOutOfBoundsException there.
            List<Map<String,String>> stepArray = exchangePlan.getPassDepots();
            if (mode == 0) {
                // 构建站点
            	MapPoint start = new MapPoint();
	           	start.setName((String)planData.get("start"));
	           	start.setX((String)planData.get("fx"));
	           	start.setY((String)planData.get("fy"));
	   			start.setType("BusChangeRoute");
	   	    	MapPoint end = new MapPoint();
	   	    	end.setName(stepArray.get(0).get("passDepotName"));
	   	    	end.setX(stepArray.get(0).get("passDepotX"));
	   	    	end.setY(stepArray.get(0).get("passDepotY"));
	   	    	end.setType("BusChangeRoute");
                this.mapHelper.drawSegment(start, end, R.drawable.icon_peo,
						R.drawable.marker_station_active,R.drawable.marker_station_active);
            }else if(mode ==1){
	    		MapPoint start = new MapPoint();
	    	    start.setName(stepArray.get(stepArray.size()-1).get("passDepotName"));
	    	    start.setX(stepArray.get(stepArray.size()-1).get("passDepotX"));
	    	    start.setY(stepArray.get(stepArray.size()-1).get("passDepotY"));
	    	    start.setType("BusChangeRoute");
	    	    MapPoint end = new MapPoint();
	    	    end.setName((String)planData.get("end"));
            	end.setX((String)planData.get("tx"));
            	end.setY((String)planData.get("ty"));
            	end.setType("BusChangeRoute");
	    		this.mapHelper.drawSegment(start, end, R.drawable.marker_station_active,
	    				R.drawable.poi_end,R.drawable.marker_station_active);
            }else if(mode ==2){
    			buildStops(stepArray);
    			this.mapHelper.drawPoints(mapPoints,R.drawable.marker_station_active, true, true,1);	
            }
        	this.mode = mode;
        }
    }
    /**
     * Fills mapPoints in travel order: origin, each passed stop, then destination, so three stops
     * give five points. An existing list is cleared and reused, and a null stepArray leaves it
     * empty.
     */
    private void buildStops(List<Map<String,String>> stepArray) {
        if (mapPoints != null) 
        	mapPoints.clear();
        else
        	mapPoints = new ArrayList<MapPoint>();
        if (stepArray != null) {
        	MapPoint start = new MapPoint();
        	start.setName((String)planData.get("start"));
        	start.setX((String)planData.get("fx"));
        	start.setY((String)planData.get("fy"));
			start.setType("BusChangeRoute");
			mapPoints.add(start);
			for(Map<String,String> step:stepArray) {
		    	MapPoint stop = new MapPoint();
				stop.setName(step.get("passDepotName"));
				stop.setX(step.get("passDepotX"));
				stop.setY(step.get("passDepotY"));
				stop.setType("BusChangeRoute");
				mapPoints.add(stop);
			}
        	MapPoint end = new MapPoint();
        	end.setName((String)planData.get("end"));
        	end.setX((String)planData.get("tx"));
        	end.setY((String)planData.get("ty"));
			end.setType("BusChangeRoute");
			mapPoints.add(end);
        }
    }

}
