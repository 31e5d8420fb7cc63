/*
 * Builds the home screen as an ActivityGroup that embeds four query screens. Each screen is
 * started through the local activity manager with "queryPanelOnly" set, and its decor view is
 * placed in one of four body layouts. switchTab shows or hides those layouts and moves keyboard
 * focus into the panel it opens, while onResume hides every panel's keyboard. The back key opens
 * an exit dialog whose buttons depend on the ENABLE_BUS_BELL setting and on how many bells or
 * arrive alerts are active. A loader limited to one start per minute fetches the new-message
 * count, and the menu key toggles a footer with an unread badge read from config.
 */
package com.lorrazo.autotraffic.main;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.jauker.widget.BadgeView;
import com.lorrazo.autotraffic_zs.R;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.TextUtil;
import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.arrive_alert.ArriveAlertManager;
import com.lorrazo.bus.busbell.BellStore;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;
import com.lorrazo.bus.busline.BusLineQueryActivity;
import com.lorrazo.bus.busstation.BusStationQueryActivity;
import com.lorrazo.common.helpers.AppViewHelper;

import java.util.Map;

public class MainIndexActivity extends ActivityGroup {
	/**
	 * Root views of the four embedded panels. Each is null until onCreate starts its activity, and
	 * hideInputMethods, hideKeyboard and switchTab look up input fields inside them.
	 */
	View rtBusPanel, busChangePanel, busLinePanel, busStationPanel;
	private LinearLayout bodyLayout1;
	private LinearLayout bodyLayout2;
	private LinearLayout bodyLayout3;
	private LinearLayout bodyLayout4;

	/**
	 * Public and handed to the dialog listeners, so the exit paths share its state. It is
	 * initialised with this activity in onCreate before its busBellView is used.
	 */
	public ExitHelper exitHelper = new ExitHelper();
	private AppViewHelper statusHelper = null;
	private AppViewHelper adBanner = null;

	private View footerView;
	
	private BadgeView messageBadge = null;

	/**
	 * Set on back ACTION_DOWN and cleared on ACTION_UP, so the exit dialog opens only for a
	 * release whose press this activity also saw.
	 */
	protected boolean backPressed = false; // 标记后退键是否按下
	/**
	 * Epoch milliseconds of the last message-count request. Starting at 0 lets the first check run
	 * at once.
	 */
	private long lastMessageCheckTime=0; //上次检查消息时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_index);
        // Runs before busBellView is read just below.
        exitHelper.init(this);
        bodyLayout1 = (LinearLayout) findViewById(R.id.layout_body1);
        bodyLayout2 = (LinearLayout) findViewById(R.id.layout_body2);
        bodyLayout3 = (LinearLayout) findViewById(R.id.layout_body3);
        bodyLayout4 = (LinearLayout) findViewById(R.id.layout_body4);
        // Only the exact value "0" hides the bell view. A missing or any other value leaves it
        // visible.
        String bellType=UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");
        if ("0".equals(bellType))
            exitHelper.busBellView.setVisibility(View.GONE);
        else
            exitHelper.busBellView.setVisibility(View.VISIBLE);
        statusHelper = AppViewHelper.forActivity(this);
        adBanner = new AppViewHelper(this);
        // The banner's fields are all assigned before setup() is called on it.
        adBanner.layoutName = "layout_ad_imagebar";
        adBanner.adType = "2";
        adBanner.interval = 3000;
        adBanner.clickEventName = "Click_AdImage";
        adBanner.callback = new MainMapCallback(this);
        adBanner.setup();
        footerView = findViewById(R.id.main_footer);
        
        // The badge is attached to the footer's first item, but its count and visibility are set
        // only by the menu-key handler.
        messageBadge = new BadgeView(this);
        messageBadge.setTargetView(findViewById(R.id.footer_one));
        

        CtActEnvHelper.createCtTagUI(this, null, new MainUrlExecListener(this));
        com.lorrazo.ba.ct.CtInitHelper.initActivity(this);
        
        // On a new instance all four fields are null, so all four panels are created. The strings
        // "rtbus", "buschange", "busline" and "busstation" are their ids in the local activity
        // manager.
        if (rtBusPanel==null) {
        	Intent rtBusIntent=new Intent(this, BusLineQueryActivity.class);
        	rtBusIntent.putExtra("queryPanelOnly", true);
        	rtBusPanel=getLocalActivityManager().startActivity("rtbus", rtBusIntent).getDecorView();
    		bodyLayout1.addView(rtBusPanel);
        }
        if (busChangePanel==null) {
        	Intent busChangeIntent=new Intent(this, BusChangeQueryActivity.class);
        	busChangeIntent.putExtra("queryPanelOnly", true);
        	busChangePanel=getLocalActivityManager().startActivity("buschange", busChangeIntent).getDecorView();
    		bodyLayout2.addView(busChangePanel);
        }
        if (busLinePanel==null) {
        	Intent busLineIntent=new Intent(this, BusLineQueryActivity.class);
        	busLineIntent.putExtra("queryPanelOnly", true);
        	busLinePanel=getLocalActivityManager().startActivity("busline", busLineIntent).getDecorView();
    		bodyLayout3.addView(busLinePanel);
        }
        if (busStationPanel==null) {
        	Intent busStationIntent=new Intent(this, BusStationQueryActivity.class);
        	busStationIntent.putExtra("queryPanelOnly", true);
        	busStationPanel=getLocalActivityManager().startActivity("busstation", busStationIntent).getDecorView();
    		bodyLayout4.addView(busStationPanel);
        }
        
        // First message check. onResume calls it again right away, but the 60-second limit stops a
        // second request.
        checkNewMessages();
    }

	/**
	 * Sends an ad-click log through a CvDataLoader with id 19302, no progress UI, and
	 * AdClickLogListener for the result. The name, click URL, device info, view time and user id
	 * are URL-encoded. The ad ID, city code, app type and device id are appended as they are, and
	 * tk adds the current milliseconds. For example, a row with ID 7 adds "&addparam=P_ADV_ID:7".
	 */
	protected final void reportAdClick(Map<?, ?> adRow) {
		String advname = TypeUtil.toStr(adRow.get("NAME"));
		String advurl = TypeUtil.toStr(adRow.get("CLICKURL"));
		final CvDataLoader cv=new CvDataLoader();
		cv.init(this, 19302);
		cv.itemId=-1;
		String para="&addparam=P_ADV_NAME:"+UrlEncoder.encode(advname)+"&addparam=P_ADV_ID:"+TypeUtil.toStr(adRow.get("ID"))+
				"&addparam=P_ADV_URL:"+UrlEncoder.encode(advurl)+"&addparam=P_CITY_CODE:"+
				UserApp.getInstance().getCityCode()+"&addparam=P_APP_TYPE:"+UserApp.getAppType()+"|"+UserApp.getAppTypeExtra()+
				"&addparam=P_DEVICE_ID:"+UserApp.getInstance().getDeviceId()+"&addparam=P_DEVICE_INFO:"+UrlEncoder.encode(UserApp.getDeviceInfo())+
				"&addparam=P_VIEW_TIME:"+UrlEncoder.encode(TextUtil.nowTimeStr())+
				"&addparam=P_USER_ID:"+UrlEncoder.encode(UserApp.getInstance().getUserId())+"&tk="+Long.toString(System.currentTimeMillis());
		cv.extraParams=para;
		cv.showProgress=false;
		cv.setCtDataEvt(new AdClickLogListener(this));
		UserApp.log("adimg_click_log: start");
        cv.loadData(0);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back press is consumed on ACTION_DOWN, which only hides the footer. The dialog waits
        // for ACTION_UP.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //footer面板
                hideFooter();
                backPressed = true;
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) { // 后退键操作
                if (backPressed) {
                    backPressed = false;
                    // Setting "1" counts bells from BellStore and "2" counts arrive alerts. Any
                    // other value forces a count of 0, so the plain yes/no dialog is shown.
                    String bellType = UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");
                    int bellCnt;
                    String exitMsg;
                    if ("1".equals(bellType)) {
                        bellCnt = BellStore.getActiveBellCount();
                        exitMsg = "\u4f60\u5df2\u542f\u52a8" + Integer.toString(bellCnt)
                                + "\u4e2a\u516c\u4ea4\u95f9\u94c3\uff0c\u662f\u5426\u5173\u95ed\u95f9\u94c3\u540e\u9000\u51fa\uff1f";
                    } else if ("2".equals(bellType)) {
                        bellCnt = ArriveAlertManager.getActiveAlertCount();
                        exitMsg = "\u4f60\u5df2\u542f\u52a8" + Integer.toString(bellCnt)
                                + "\u4e2a\u516c\u4ea4\u5230\u7ad9\u63d0\u9192\uff0c\u662f\u5426\u5173\u95ed\u5230\u7ad9\u63d0\u9192\u540e\u9000\u51fa\uff1f";
                    } else {
                        bellCnt = 0;
                        exitMsg = null;
                    }
                    // With nothing active, a two-button dialog confirms exit. Otherwise three
                    // buttons offer closing the alerts and exiting, hiding the app, or cancelling.
                    if (bellCnt == 0) {
                        // 没有开启提醒，直接询问是否退出
                        UserApp.showDialog(UserApp.createDialogBuilder(exitHelper.activity).setTitle("\u9000\u51fa")
                                .setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f")
                                .setPositiveButton("\u662f", new ExitConfirmListener(exitHelper)).setNegativeButton("\u5426", null).create());
                        return true;
                    }
                    // 有提醒开启时，询问关闭提醒后退出或隐藏
                    UserApp.showDialog(UserApp.createDialogBuilder(exitHelper.activity).setTitle("\u9000\u51fa").setMessage(exitMsg)
                            .setPositiveButton("\u5173\u95ed", new CloseAlertsExitListener(exitHelper)).setNeutralButton("\u9690\u85cf", new HideAppListener(exitHelper))
                            .setNegativeButton("\u53d6\u6d88", null).create());
                }
                // A back ACTION_UP is consumed even when no matching press was recorded.
                return true;
            }
        }
        // The menu key toggles the footer on ACTION_DOWN. Every other key, including back events
        // that are neither down nor up, goes to the default dispatch.
        if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) { //按旧版本的menu键来打开底部菜单
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	if (footerView.isShown())
            		hideFooter();
            	else {
            		// 判断是否有新消息，如果有则显示未读消息数量提示框
            		if (UserApp.getInstance().isLoggedIn()) {
						// The unread count is stored under a key that ends with the user id. A
						// missing value defaults to "0". For example, "3" shows a badge of 3,
						// while 0 or less hides the badge.
						final String id = "APP_INFO.NEW_MSG_COUNT."
								+ UserApp.getInstance().getUserId();
						String msgCount = UserApp.getInstance().getConfigValue(id, "0");
						int msgCnt=TypeUtil.Convert.toInt(msgCount);
						if (msgCnt > 0) {
							messageBadge.setBadgeCount(msgCnt);
							messageBadge.setVisibility(View.VISIBLE);
						} else {
							messageBadge.setVisibility(View.GONE);
						}
            		}
            		else
            			messageBadge.setVisibility(View.GONE);
            		footerView.setVisibility(View.VISIBLE);
            	}
            	            		
            }
        }
        else {
        	return super.dispatchKeyEvent(event);
        }

    	// Only menu-key events reach this point, and all of them are consumed.
    	return true;

    }

    /**
     * Runs only for a logged-in user, and at most once per 60000 ms. Example: with the last check
     * at 100000, a call at 150000 returns because the gap is 50000, and a call at 160000 proceeds.
     * The timestamp is stored before loading, so a failed load still blocks retries for a minute.
     */
    private void checkNewMessages() {
        // 获取最新消息数量
        if (UserApp.getInstance().isLoggedIn()) {
        	long currTime=System.currentTimeMillis();
        	if (currTime-lastMessageCheckTime<60000L)
        		return;
        	lastMessageCheckTime=currTime;
			CvDataLoader cv = new CvDataLoader();
			String cvid = UserApp.getInstance().getConfigValue("APP_SETTINGS.MY_MESSAGES.CVID");
			int cvId = TypeUtil.Convert.toInt(cvid);
			cv.init(this, cvId);
			// The ${...} placeholders are passed through checkSpecValue with this loader before
			// being set as extra params. The result goes to NewMsgCountListener.
			String para = "addparam=P_SYSTYPE:Android&addparam=P_CLIENTTYPE:${APPTYPE}&addparam=P_USINFO:${USERID}_${TICK}";
			para = CtActEnvHelper.checkSpecValue(this, para, cv, null);
			cv.extraParams = para;
			cv.showProgress = false;
			cv.cacheExpireTm = 0;
			cv.setCtDataEvt(new NewMsgCountListener(this));
			cv.loadData(-1);
        }
    }
    
	/**
	 * Does nothing unless the footer is showing, and also hides the badge so it cannot outlive the
	 * footer.
	 */
	public final void hideFooter() {
		if (footerView.isShown()) {
			footerView.setVisibility(View.GONE);
			messageBadge.setVisibility(View.GONE);
		}
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		UserApp.log("main act Save state");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		UserApp.log("main act restore state");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The app is told about the resume before super.onResume. Then keyboards opened in any
		// panel are hidden, the status and ad helpers restart, and messages are checked again,
		// subject to the one-minute limit.
		UserApp.getInstance().onActivityResumed(this);
		super.onResume();
		hideInputMethods();
		// 显示状态信息
		statusHelper.resume();
		adBanner.resume();
		checkNewMessages();
	}

	@Override
	protected void onPause() {
		// Mirrors onResume: the helpers are paused before super.onPause.
		UserApp.getInstance().onActivityPaused(this);
		statusHelper.pause();
		adBanner.pause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to ActivityResultHelper together with this activity.
		com.lorrazo.common.helpers.ActivityResultHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// 没有开启任何公交提醒时才执行退出处理
		// Both bell and arrive-alert counts are summed whatever the bell setting is. The app
		// closer runs only when neither has anything active. onAppExit and super.finish run in
		// every case.
		int bellCnt = BellStore.getActiveBellCount() + ArriveAlertManager.getActiveAlertCount();
		if (bellCnt == 0) {
			com.lorrazo.ba.app.AppCloser.closeApp(exitHelper.activity, true,null);
		}
		UserApp.getInstance().onAppExit();
		super.finish();
	}

	/**
	 * Hides the keyboard for the inputs of all four panels.
	 */
	private void hideInputMethods() {
		hideKeyboard(rtBusPanel,R.id.start_input);
		hideKeyboard(busChangePanel,R.id.start_input);
		hideKeyboard(busChangePanel,R.id.end_input);
		hideKeyboard(busLinePanel,R.id.start_input);
		hideKeyboard(busStationPanel,R.id.start_input);
	}

	/**
	 * A null panel or a panel without that input id is skipped without error.
	 */
	private void hideKeyboard(View panelView,int id) {
		if (panelView != null) {
			View stnView = panelView.findViewById(id);
			if (stnView != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(stnView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * The delayed task reads these fields when it runs, not when it is posted. If the method is
	 * called twice within 200 ms, both tasks focus the input set by the later call.
	 */
	View pendingFocusView;
	int pendingInputId;
	private void focusInputDelayed(View panelView,int id) {
		pendingFocusView=panelView;
		pendingInputId=id;
		if (pendingFocusView != null) {
			// Open soft keyboard
			pendingFocusView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pendingFocusView != null) {
						View stnView=pendingFocusView.findViewById(pendingInputId);
						if (stnView != null) {
							((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(stnView, InputMethodManager.SHOW_FORCED);
						}
					}
				}
			}, 200L);
		}
	}

	/**
	 * The type parameter of actName chooses the action, and unknown types do nothing. "rtbus"
	 * hides the keyboards and navigates to another activity. The other three types hide every
	 * other body layout, then toggle their own. If it was visible it is hidden and the keyboards
	 * closed; otherwise it is shown and its input gets the keyboard after 200 ms. "buschange"
	 * focuses end_input, and the others focus start_input.
	 */
	protected final void switchTab(String actName) {
		String tabType=UrlEncoder.getUrlParam(actName, "type");
		if ("rtbus".equals(tabType)) {
			hideInputMethods();
			AppUrlManager.gotoURL(this, null, "act://com.lorrazo.bus.busline.RtBusLineQueryActivity/");
		} else if ("buschange".equals(tabType)) {
			bodyLayout1.setVisibility(View.GONE);
			bodyLayout3.setVisibility(View.GONE);
			bodyLayout4.setVisibility(View.GONE);
			if (bodyLayout2.getVisibility()==View.VISIBLE) {
				bodyLayout2.setVisibility(View.GONE);
				hideInputMethods();
			}
			else {
				bodyLayout2.setVisibility(View.VISIBLE);
				focusInputDelayed(busChangePanel,R.id.end_input);
			}
		} else if ("busline".equals(tabType)) {
			bodyLayout1.setVisibility(View.GONE);
			bodyLayout2.setVisibility(View.GONE);
			bodyLayout4.setVisibility(View.GONE);
			if (bodyLayout3.getVisibility()==View.VISIBLE) {
				bodyLayout3.setVisibility(View.GONE);
				hideInputMethods();
			}
			else {
				bodyLayout3.setVisibility(View.VISIBLE);
				focusInputDelayed(busLinePanel,R.id.start_input);
			}
		} else if ("busstation".equals(tabType)) {
			bodyLayout1.setVisibility(View.GONE);
			bodyLayout2.setVisibility(View.GONE);
			bodyLayout3.setVisibility(View.GONE);
			if (bodyLayout4.getVisibility()==View.VISIBLE) {
				bodyLayout4.setVisibility(View.GONE);
				hideInputMethods();
			}
			else {
				bodyLayout4.setVisibility(View.VISIBLE);
				focusInputDelayed(busStationPanel,R.id.start_input);
			}
		}
	}
	
}
