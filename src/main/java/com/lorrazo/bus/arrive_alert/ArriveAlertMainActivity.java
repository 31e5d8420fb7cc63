/*
 * Lists the alerts that BellStore holds and handles every tap on this screen in one onClick,
 * telling the views apart by id. Each row's three clickable views carry that row's alert map as
 * their tag, so onClick edits the shared map directly and then saves the whole list. onResume
 * reloads and redraws the list and restarts ArriveAlertManager. Each on/off toggle also restarts
 * it, so the check sees the new state.
 */
package com.lorrazo.bus.arrive_alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;

import java.util.List;
import java.util.Map;

/**
 * Arrival alert list: add, open, switch on or off and delete alerts. Showing it starts the
 * alerts' periodic check.
 */
public class ArriveAlertMainActivity extends Activity implements View.OnClickListener {
    /**
     * This is the list object BellStore keeps, so edits here are what saveBells writes and what
     * the adapter shows.
     */
    List<Map<String, Object>> bells;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bus_arrive_alert_list);
        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.add_one_alert).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserApp.getInstance().onActivityResumed(this);
        // loadBells reads storage only once per application context, so this mostly picks up
        // in-memory changes made to the shared list elsewhere.
        bells = BellStore.loadBells(this);
        refreshList();
        ArriveAlertManager.start();
    }

    @Override
    protected void onPause() {
        UserApp.getInstance().onActivityPaused(this);
        super.onPause();
    }

    final void refreshList() {
        findViewById(R.id.no_data_layout).setVisibility(bells.size() == 0 ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) findViewById(R.id.list_contents);
        // The adapter holds the bells list by reference, so later refreshes only need
        // notifyDataSetChanged.
        if (listView.getAdapter() == null)
            listView.setAdapter(new AlertAdapter());
        else
            ((AlertAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    final void openAlert(String bellId) {
        Intent intent = new Intent(this, ArriveAlertDetailActivity.class);
        // "0" opens the detail screen in add mode.
        intent.putExtra("bell_id", bellId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is null for the back and add buttons, which carry no tag, and only the row branches
        // read it.
        final Map<String, Object> bell = (Map<String, Object>) v.getTag();
        if (id == R.id.left_layout) {
            finish();
        } else if (id == R.id.add_one_alert) {
            openAlert("0");
        } else if (id == R.id.clock_item_layout) {
            openAlert((String) bell.get("ID"));
        } else if (id == R.id.clock_close) {
            // "1" becomes "0", and any other value, including a missing one, becomes "1".
            bell.put("enabled", "1".equals(bell.get("enabled")) ? "0" : "1");
            BellStore.saveBells(this);
            refreshList();
            // The restart lets the check begin again when an alert is switched back on, because
            // the task stops posting itself once no alert is enabled.
            ArriveAlertManager.start();
        } else if (id == R.id.img_delitem) {
            AlertDialog.Builder bld = UserApp.createDialogBuilder(this);
            bld.setMessage("确定要删除此到站提醒吗？");
            bld.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No restart is needed after a delete: the running check stops itself at its
                    // next run if no enabled alert remains.
                    bells.remove(bell);
                    BellStore.saveBells(ArriveAlertMainActivity.this);
                    refreshList();
                }
            });
            bld.setNegativeButton("取消", null);
            UserApp.showDialog(bld.create());
        }
    }

    final class AlertAdapter extends ArrayAdapter<Map<String, Object>> {
        AlertAdapter() {
            super(ArriveAlertMainActivity.this, 0, bells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled through convertView, so every text, icon and tag below is set
            // again for each position.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.act_bus_arrive_alert_list_item, null);
            Map<String, Object> m = getItem(position);
            ((TextView) view.findViewById(R.id.station)).setText((String) m.get("station"));
            ((TextView) view.findViewById(R.id.busname)).setText((String) m.get("towhere"));
            ((TextView) view.findViewById(R.id.distance)).setText("提前" + m.get("alarm_dist") + "站 " + m.get("alarm_time"));
            view.findViewById(R.id.clock_close).setBackgroundResource("1".equals(m.get("enabled"))
                    ? R.drawable.icon_clock_open : R.drawable.icon_clock_close);
            // The tag tells the shared onClick which alert was tapped.
            for (int id : new int[] { R.id.clock_item_layout, R.id.clock_close, R.id.img_delitem }) {
                view.findViewById(id).setTag(m);
                view.findViewById(id).setOnClickListener(ArriveAlertMainActivity.this);
            }
            return view;
        }
    }
}
