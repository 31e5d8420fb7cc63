/*
 * Loads one metro station's details through a CvDataLoader. doInit builds the loader parameters
 * from the intent extras, and after each view refresh the right header button is wired to
 * StationInfoRightClickListener.
 */
package com.lorrazo.bus.metro;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;

import java.util.HashMap;
import java.util.Map;

public class MetroStationInfoActivity extends CvActivity {
	
	private int cvId = 710171;
	private int itemId = 1;
	
	@Override
	public void doInit() {
		
		 Bundle extras = getIntent().getExtras();
	        
		 // Without extras, doInit returns before any data loader is set; the line info screen, by
		 // contrast, goes on with only its fixed parameters.
		 if (extras == null) return;
	        
		 Map<String, String> params = new HashMap<String, String>();
	        
		 for (String key : extras.keySet())
	         {
	             params.put(key, TypeUtil.toStr(extras.get(key)));
	         }

	        setCtDataLoader(new CvDataLoader());

	        String xparams = "&addparam=WMCV_ENNAME:metro_station&addparam=P_CITYCODE:${GPARAM[CUR_CITYCODE]}&addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}";
	        String strParams = params.get("extraParams");
	        if (strParams == null)
	        {
	            strParams = "";
	        }
	        // The fixed parameters come first and any extraParams from the caller follow them,
	        // with the ${GPARAM[...]} placeholders passed on as they are.
	        strParams = xparams + strParams;
	        params.put("extraParams", strParams);

	        params.put("cvId", Integer.toString(cvId));
	        params.put("itemId", Integer.toString(itemId));
	        // This is a seven-day cache lifetime in milliseconds.
	        cvDataLoader.cacheExpireTm = 1000 * 60 * 60 * 24 * 7;
	        cvDataLoader.initLoaderParams(this, params);
	}
	
	@Override
	public void afterCtViewRefresh()
    {

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.right_layout);
        rl.setOnClickListener(new StationInfoRightClickListener(this));
    }
}
