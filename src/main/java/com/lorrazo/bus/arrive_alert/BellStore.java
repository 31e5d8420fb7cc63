/*
 * Every caller works on the same static list. loadBells fills it from storage the first time it
 * sees a new application context, callers change the maps in it directly, and saveBells writes the
 * whole list back. Both methods synchronize on the class.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.Context;

import com.lorrazo.ba.ct.MapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stored arrival alerts: one shared list, kept as JSON text in the SharedPreferences "arrive_alert".
 */
public final class BellStore {
    /** Names of the alert_day indices 0 to 6, Monday first. */
    public static final String[] dayNames = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    private static final List<Map<String, Object>> bells = new ArrayList<Map<String, Object>>();
    private static Context loadedFor;

    /**
     * Returns the shared list, read from storage once per application; callers edit it in place
     * and then call saveBells.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> loadBells(Context ctx) {
        // Comparing application contexts by identity means any activity of the same app gets the
        // cached list without a reread.
        if (loadedFor == ctx.getApplicationContext())
            return bells;
        loadedFor = ctx.getApplicationContext();
        bells.clear();
        String text = ctx.getSharedPreferences("arrive_alert", Context.MODE_PRIVATE).getString("bells", "[]");
        try {
            // On bad JSON the list stays empty, and the next save overwrites the stored text.
            bells.addAll((List<Map<String, Object>>) MapUtil.fromJson(new JSONArray(text)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bells;
    }

    public static synchronized void saveBells(Context ctx) {
        JSONArray arr = new JSONArray();
        try {
            for (Map<String, Object> bell : bells) {
                JSONObject obj = new JSONObject();
                // Null values are dropped and every other value is stored as its toString(), so
                // after a reload all values are strings and flags compare as the text "1".
                for (Map.Entry<String, Object> e : bell.entrySet())
                    if (e.getValue() != null)
                        obj.put(e.getKey(), e.getValue().toString());
                arr.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ctx.getSharedPreferences("arrive_alert", Context.MODE_PRIVATE).edit().putString("bells", arr.toString()).commit();
    }
}
