/*
 * Shows the saved bells in a list and keeps BusBellService in step with them. onResume reloads
 * BellStore, starts the service with the bells as JSON, redraws the list and posts message 1001 to
 * a handler. A receiver registered in onCreate listens for the check-bell action. Arrivals
 * recorded in BellStore.arrivals are shown together in one dialog. clearAlarms disables those
 * bells, empties the map and saves. Row clicks edit, toggle or delete a bell by its index in
 * bells, and refreshList sends the service a reload when BellStore reports a change since the last
 * refresh.
 */
package com.lorrazo.bus.busbell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;

import java.util.List;
import java.util.Map;

public class BellMainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_bus_bell_clock_list);
		findViewById(R.id.left_layout).setOnClickListener(new MainBackClickListener(this));
		findViewById(R.id.right_layout).setOnClickListener(new RightClickListener(this));
		findViewById(R.id.right_layout).setVisibility(View.GONE);
		findViewById(R.id.add).setOnClickListener(new AddClickListener(this));

		// Registered here and unregistered in onDestroy, so it receives for the activity's whole
		// life, not only while it is resumed.
		IntentFilter intentFilter = new IntentFilter("com.lorrazo.bus.busbell.CHECK_BELL_ACTION");
		this.registerReceiver(alarmReceiver, intentFilter);
	}

	/**
	 * State snapshot from the last refreshList, used to detect changes; it starts empty.
	 */
	private String lastState = "";
	/**
	 * Set on key down, so a key up without a matching down here is ignored.
	 */
	private boolean backPressed;

	@Override
	protected void onPause() {
		// Clearing the reference on pause lets showArrivalDialog build a new dialog later, since
		// it does nothing while alarmDialog is set.
		if (alarmDialog != null && alarmDialog.isShowing())
			UserApp.dismissDialog(alarmDialog);
		alarmDialog = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(alarmReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// startBellService must run first because it loads the bells that refreshList shows.
		startBellService();
		refreshList();
		postRefresh();
		super.onResume();
	}

	final void postRefresh() {
		// Sends message 1001 after 50 ms; MessageHandler decides what it does.
		handler.sendMessageDelayed(Message.obtain(handler, 1001), 50);
	}

	private Handler handler = new MessageHandler(this);
	List<Map<String, Object>> bells;

	protected BroadcastReceiver alarmReceiver = new AlarmReceiver(this);

	AlertDialog alarmDialog = null;

	static void showArrivalDialog(BellMainActivity activity) {
		// At most one arrival dialog at a time, and none when no arrivals are recorded.
		if (activity.alarmDialog == null) {
			String msg;
			// Locks the arrivals map, the same monitor clearAlarms uses, while the names are
			// joined; e.g. arrivals A and B give "A、B".
			synchronized (BellStore.arrivals) {
				if (BellStore.arrivals.size() == 0)
					return;
				// 拼接所有已到达的站点名称
				msg = "";
				for (String dataId : BellStore.arrivals.keySet()) {
					String stationName = BellStore.arrivals.get(dataId);
					if (msg.length() > 0)
						msg += "、";
					msg += stationName;
				}
			}
			if (msg.length() != 0) {
				AlertDialog.Builder bld = UserApp.createDialogBuilder(activity)
						.setTitle("你已经到达预设站点").setMessage(msg)
						.setPositiveButton("确定", new ArrivalConfirmListener(activity));
				bld.setOnCancelListener(new ArrivalCancelListener(activity));
				activity.alarmDialog = bld.create();
				UserApp.showDialog(activity.alarmDialog);
			}
		}
	}

	protected final void clearAlarms() {
		// Reset first, so a later dialog can appear even if this returns early.
		alarmDialog = null;
		boolean dataChanged = false;
		synchronized (BellStore.arrivals) {
			if (BellStore.arrivals.size() == 0)
				return;
			// 1. 设置对应列表项为disabled
			for (String dataId : BellStore.arrivals.keySet()) {
				for (Map<String, Object> b : bells) {
					// Bells match arrivals by ID; an arrival whose bell is gone changes nothing.
					if (dataId.equals(b.get("ID"))) {
						b.put("enabled", "0");
						dataChanged = true;
						break;
					}
				}
			}
			// 2. 清除arrivals列表
			BellStore.arrivals.clear();
		}

		if (dataChanged) { // 3. 如有数据变化，存盘并刷新列表
			BellStore.save();
			refreshList();
		}
	}

	final void startBellService() {
		// Reloads BellStore and replaces bells, so changes saved on the detail screen are picked
		// up; the whole list goes to the service as JSON.
		BellStore.load();
		bells = BellStore.loadBells();
		Intent intent = new Intent(this, BusBellService.class);
		intent.putExtra("op", "start");
		intent.putExtra("bells", BellStore.toJson());
		this.startService(intent);
	}

	protected final void openNewBell() {
		Intent intent = new Intent(this, BellDetailActivity.class);
		// A bell_id of "0" tells the detail screen to add a bell.
		intent.putExtra("bell_id", "0");
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back is acted on at release only if the press began here; both down and up are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backPressed = true;
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (backPressed) {
					backPressed = false;
					exitIfNoBells();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected final void exitIfNoBells() {
		// The service is stopped only when BellStore counts no arrivals; otherwise the activity
		// just finishes and the service keeps running.
		if (BellStore.arrivalCount() == 0)
			finishAndStop(true);
		else
			finishAndStop(false);
	}

	private void finishAndStop(boolean killBellService) {
		if (killBellService)
			this.stopService(new Intent(this, BusBellService.class));
		finish();
	}

	protected final void refreshList() {
		if (bells == null || bells.size() == 0) {
			findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.right_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);
			findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
		}
		ListView listView = (ListView) findViewById(R.id.list_contents);
		listView.setDivider(null);
		// The adapter is created once; later calls only notify it and tell the service to reload
		// when BellStore reports a change since lastState.
		if (listView.getAdapter() == null)
			listView.setAdapter(new BellAdapter(this, bells, R.layout.act_bus_bell_clock_list_item));
		else if (BellStore.changedSince(lastState)) {
			((BellAdapter) listView.getAdapter()).notifyDataSetChanged();
			Intent intent = new Intent(this, BusBellService.class);
			intent.putExtra("op", "reload");
			intent.putExtra("bells", BellStore.toJson());
			this.startService(intent);
		}
		// The snapshot is taken after any reload, so the next call compares against the current
		// state.
		lastState = BellStore.currentState();
	}

	/**
	 * Builds one row per bell map; the row listeners get the row position and the adapter.
	 */
	public final class BellAdapter extends ArrayAdapter<Map<String, Object>> {
		private List<Map<String, Object>> items;
		BellMainActivity owner;
		private int layoutResId;

		public BellAdapter(BellMainActivity ctx, List<Map<String, Object>> objects, int resource) {
			super(ctx, 0, objects);
			items = objects;
			owner = ctx;
			layoutResId = resource;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates only when no recycled view is offered.
				view = owner.getLayoutInflater().inflate(layoutResId, null);
			}
			Map<String, Object> m = items.get(position);
			// The bell map is tagged on the row and on its delete and toggle views.
			view.setTag(m);
			((TextView) view.findViewById(R.id.station)).setText((String) m.get("station"));
			((TextView) view.findViewById(R.id.num)).setText((String) m.get("alarm_dist") + "米");
			if ("1".equals(m.get("enabled")))
				view.findViewById(R.id.clock_close).setBackgroundResource(R.drawable.icon_clock_open);
			else
				view.findViewById(R.id.clock_close).setBackgroundResource(R.drawable.icon_clock_close);
			view.findViewById(R.id.clock_item_layout).setOnClickListener(new ItemClickListener(this, position));
			view.findViewById(R.id.img_delitem).setTag(m);
			view.findViewById(R.id.img_delitem).setOnClickListener(new ItemDeleteClickListener(this, position));
			view.findViewById(R.id.clock_close).setTag(m);
			view.findViewById(R.id.clock_close).setOnClickListener(new ItemToggleClickListener(this, position));
			return view;
		}
	}

	public final void editBell(int clickedIndex) {
		Map<String, Object> bell = bells.get(clickedIndex);
		Intent intent = new Intent(this, BellDetailActivity.class);
		intent.putExtra("bell_id", (String) bell.get("ID"));
		startActivity(intent);
	}

	protected final void toggleBell(int clickedIndex) {
		Map<String, Object> bell = bells.get(clickedIndex);
		// "1" becomes "0", and anything else becomes "1"; save and refresh follow, so the service
		// is told to reload.
		if ("1".equals(bell.get("enabled")))
			bell.put("enabled", "0");
		else
			bell.put("enabled", "1");
		BellStore.save();
		refreshList();
	}

	protected final void confirmDelete(int clickedIndex) {
		// An index past the end of bells is ignored.
		if (bells.size() <= clickedIndex)
			return;
		final Map<String, Object> bell = bells.get(clickedIndex);
		String promptMsg = "确定要删除此闹铃吗？";
		if (UserApp.getInstance().getCityName().equals("东莞")) {
			promptMsg = "确定要删除此下车提醒吗？";
		}
		AlertDialog.Builder bld = UserApp.createDialogBuilder(this);
		bld.setMessage(promptMsg);
		// The listener gets the bell map itself, not its index.
		bld.setPositiveButton("删除", new ConfirmDeleteListener(this, bell));
		bld.setNegativeButton("取消", null);
		UserApp.showDialog(bld.create());
	}

}
