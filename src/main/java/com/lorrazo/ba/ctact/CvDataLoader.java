/*
 * Reads a screen's loader settings from a string map and splits the addparam entries of its
 * extraParams into paraMap, so later code can look each one up by its PARAM_ name.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;

import com.lorrazo.ba.ct.TypeUtil;

import java.util.HashMap;
import java.util.Map;

/** A CtDataLoader set up from a parameter map; its addparams are kept in paraMap as PARAM_&lt;NAME&gt;. */
public class CvDataLoader extends CtDataLoader {
	public Map<String, String> paraMap = new HashMap<String, String>();

	/** Takes cvId, itemId and extraParams from the map; "&amp;addparam=P_X:v" gives paraMap["PARAM_P_X"]=v. */
	public void initLoaderParams(Activity activity, Map<String, String> params) {
		context = activity;
		cvId = TypeUtil.Convert.toInt(params.get("cvId"));
		itemId = TypeUtil.Convert.toInt(params.get("itemId"));
		extraParams = params.get("extraParams");
		// Clearing first keeps addparams from an earlier call out of the map when the same loader
		// is set up again.
		paraMap.clear();
		paraMap.putAll(getAddParams(extraParams));
	}

	/** The "addparam=NAME:VALUE" parts of a parameter string, as PARAM_NAME -> VALUE. */
	static Map<String, String> getAddParams(String params) {
		Map<String, String> map = new HashMap<String, String>();
		for (String part : TypeUtil.toStr(params).split("&")) {
			int colon = part.indexOf(':');
			// Only the first colon splits name from value, so "addparam=P_X:a:b" gives PARAM_P_X
			// -> "a:b"; parts with no colon are skipped.
			if (part.startsWith("addparam=") && colon > 0)
				map.put("PARAM_" + part.substring("addparam=".length(), colon), part.substring(colon + 1));
		}
		return map;
	}
}
