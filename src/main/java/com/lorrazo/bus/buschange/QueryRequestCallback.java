/*
 * Handles the answer to a transfer-plan request. When plans are found, it opens
 * BusChangeResultActivity with the whole answer and a "start→end" title taken from the
 * controller's QueryState. Otherwise it shows a toast.
 */
package com.lorrazo.bus.buschange;

import android.os.Bundle;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.List;
import java.util.Map;

/**
 * The answer to a transfer query: the plans found open the plan list; none or an error is said.
 */
public class QueryRequestCallback implements CtDataLoader.OnCtDataEvent {
	final QueryController controller;

	public QueryRequestCallback(QueryController controller) {
		this.controller = controller;
	}

	public void onDataLoaded(CtDataLoader loader) {
		Map<String, Object> data = loader.getCurrentDataMap();
		Object plans = data.get("PLANS");
		// A missing PLANS entry, a non-list one or an empty list all end here without opening
		// anything.
		if (!(plans instanceof List) || ((List<?>) plans).isEmpty()) {
			UserApp.showToast(controller.activity, "没有找到换乘方案");
			return;
		}
		Bundle extras = new Bundle();
		// The whole answer map is passed as a string, not just PLANS.
		extras.putString("plans", MapUtil.toString(data));
		// The state is read when the answer arrives, so a query started in between would change
		// this title.
		extras.putString("title", controller.state.start + "→" + controller.state.end);
		UserApp.openActivity(controller.activity, BusChangeResultActivity.class, false, extras);
	}

	public void onDataError(String message) {
		UserApp.showToast(controller.activity, "查询失败：" + message);
	}
}
