/*
 * Starts the lookup of a typed line for the activity it wraps, and holds what the data listener
 * needs: the activity, the mode read by the chooser screen and the dialog. loadLine sends the
 * query with a BusBellDataListener that gets this helper, the loader, a prepared result intent and
 * the route type; searchRoute opens a route query.
 */
package com.lorrazo.bus.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;
import com.lorrazo.bus.metro.MetroRouteQueryActivity;

import java.util.List;

/**
 * The line chooser's side of bells and alerts: loads the chosen line (cvId 710001) and lets
 * BusBellDataListener answer with it. mode "2" returns it as result 555, "3" searches a route
 * between its terminals.
 */
public class BellAdapterHelper {
    Activity activity;

    /**
     * NoServiceDialogListener dismisses whatever dialog is held here.
     */
    AlertDialog dialog;

    String mode;

    public BellAdapterHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadLine(String busName, String routeType) {
        CvDataLoader loader = new CvDataLoader();
        loader.init(activity, 710001);
        loader.showProgress = true;
        // The line name is URL-encoded before it goes into the query string; the city comes from
        // the current app city.
        loader.extraParams = "dataType=json&type=1&city=" + UserApp.getInstance().getCityCode() + "&bus="
                + UrlEncoder.encode(busName) + "&dir=0";
        Intent intent = new Intent();
        // The alert path answers with this name; the bell path puts the line's own name over it.
        intent.putExtra("busName", busName);
        loader.setCtDataEvt(new BusBellDataListener(this, loader, intent, routeType));
        loader.loadData(0);
    }

    static String[] parseProps(List props) {
        // Converts each element with TypeUtil.toStr, keeping order and size.
        String[] result = new String[props.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = TypeUtil.toStr(props.get(i));
        return result;
    }

    void searchRoute(String routeType, String strPlatName, String endPlatName) {
        // Comparing against the constant means a null routeType opens the bus transfer query.
        Intent intent = new Intent(activity, "METROROUTE".equals(routeType) ? MetroRouteQueryActivity.class : BusChangeQueryActivity.class);
        intent.putExtra("endSpace", endPlatName);
        activity.startActivity(intent);
    }
}
