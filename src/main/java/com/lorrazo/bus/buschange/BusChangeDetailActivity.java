/*
 * Shows one transit plan as a column of step rows. onCreate reads the plan map from the
 * "bus_exchang_plan" extra, parses its "exchgPlan" string with ExchangePlan.RouteParser, and adds
 * a row through createRouteItem for each walk and ride, plus a closing walk. Each row's HTML links
 * carry a name followed by a kind suffix. createRouteItem swaps these links for TransitLinkSpan,
 * whose onClick strips the suffix and opens the matching station or line page. While the rows are
 * built, summaryText gathers the same steps as plain text, and two counters produce the estimated
 * minutes and the stop count shown in the footer. Without a readable plan the activity shows a
 * toast and finishes.
 */
package com.lorrazo.bus.buschange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busline.BusLineResultActivity;
import com.lorrazo.bus.busstation.BusStationResultActivity;
import com.lorrazo.bus.common.helpers.RequestHelper;

import java.util.List;
import java.util.Map;

public class BusChangeDetailActivity extends Activity {
	
 	/**
 	 * Plan map decoded from the extra; it stays null when there are no extras or no plan string,
 	 * which sends onCreate to its error branch.
 	 */
 	Map<String,Object> planData;
 	
	private ExchangePlan.RouteParser exchangePlan;
	/**
	 * Plain-text copy of the plan: the title "start→end" followed by one "；\n"-separated sentence
	 * for each row that onCreate adds.
	 */
	String summaryText="";
	private RequestHelper helper = new RequestHelper();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.act_bus_change_plan_detail);
		
		Bundle bundle = this.getIntent().getExtras(); //获取启动这个Activity的Intent的Bundle数据
		if(bundle != null) {
			String json = bundle.getString("bus_exchang_plan");
			if (json != null)
			{
				planData = MapUtil.fromString(json);
				String tx = (String) planData.get("exchgPlan");
	            exchangePlan = new ExchangePlan.RouteParser();
	            // 解析换乘方案字符串数据
	            exchangePlan.parse(tx);


			}
		}
		// Listeners, rows and the request callback are set up only for a decoded plan; otherwise
		// the else branch closes the screen.
		if (planData != null) {
			findViewById(R.id.left_layout).setOnClickListener(new DetailLeftClickListener(this));
			findViewById(R.id.right_layout).setOnClickListener(new DetailRightClickListener(this));	
			TextView middleTitle = (TextView) findViewById(R.id.middle_title);
			middleTitle.setText(planData.get("start") + "→" + planData.get("end"));	
			// Seeds the summary with the title, so each later row is appended after it.
			summaryText = (String) middleTitle.getText();
			((TextView)findViewById(R.id.startVal)).setText((String)planData.get("start"));
			((TextView)findViewById(R.id.endVal)).setText((String) planData.get("end"));
            LinearLayout middleLayout = (LinearLayout) findViewById(R.id.middle);
            /**
             * 1、根据换乘方案逐条添加步骤视图
             */
            List<ExchangePlan.RouteStep> stepArray = exchangePlan.steps;
            int stepSize = stepArray.size();
            // Running totals for the footer; with an empty step list both stay 0, and the footer
            // shows 0 minutes and 0 stops.
            int stationNum = 0;
            int timeNum = 0;
            // Row ids are i for walks, i+100 for rides and i+1000 for the final walk, so three
            // steps give 0–2, 100–102 and 1002; these ids stay distinct while there are fewer than
            // 100 steps.
            for (int i = 0; i < stepSize; i++) {
                ExchangePlan.RouteStep step = stepArray.get(i);
                String strLeave = step.walkDistance;           //"步行" 信息
                String strStartStation = step.startStation;    //开始站地铁站、公交站点
                String strBus = step.getLineName();
                String strStationNums = step.stationCount;     //通过站点数
                String strEndStation = step.endStation;      //结束站
                // Read on every pass, but only used on the last one.
                String endWalk = exchangePlan.endWalkDistance;

                // A walk row is added only when the walk distance is not the string "0". A
                // lineType of "1" points the link at a metro station; any other value points it at
                // a bus station.
                if (!"0".equals(strLeave)) {	
                    if ("1".equals(step.lineType)) {
                    	middleLayout.addView(this.createRouteItem(i,"步行","步行" + strLeave + "米到<a href=\"" + strStartStation
                                + "地铁站点\">" + strStartStation + "站</a>"));
                    	summaryText+="；\n步行"+strLeave+"米到"+strStartStation+"站";
                    } else {
                    	middleLayout.addView(this.createRouteItem(i,"步行","步行" +strLeave + "米到<a href=\"" + strStartStation + "公交站点\">" + strStartStation + "站</a>"));
                    	summaryText+="；\n步行"+strLeave+"米到"+strStartStation+"站";
                    }                   
                }
                // For a ride row, lineType "1" uses metro wording and icon and counts 2 minutes
                // per stop, and any other value uses bus wording at 3 minutes per stop. For
                // example, 5 metro stops then 4 bus stops give 5*2+4*3 = 22 minutes and 9 stops.
                // strStationNums must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException and onCreate fails.
                if ("1".equals(step.lineType)) {
                	middleLayout.addView(this.createRouteItem(i+100,"地铁","乘坐<a href=\"" + strBus + "地铁线路\">" + strBus
                            + "</a>经过" + strStationNums + "站,"+ "到达<a href=\"" + strEndStation + "地铁站点\">"
                            + strEndStation + "站</a>"));    
                	summaryText+="；\n乘坐"+strBus+"经过"+strStationNums+"站,"+"到达"+strEndStation+"站";
                    timeNum += (Integer.parseInt(strStationNums) * 2);
                    stationNum+=Integer.parseInt(strStationNums);
                } else {
                	middleLayout.addView(this.createRouteItem(i+100,"公交","乘坐<a href=\"" + strBus + "公交线路\">" + strBus
                                    + "</a>经过" + strStationNums + "站,"+ "到达<a href=\"" + strEndStation + "公交站点\">"
                                    + strEndStation + "站</a>")); 	
                	summaryText+="；\n乘坐"+strBus+"经过"+strStationNums+"站,"+"到达"+strEndStation+"站";
                    timeNum += (Integer.parseInt(strStationNums) * 3);
                    stationNum+=Integer.parseInt(strStationNums);
                }
                // The closing walk to the destination is added once, after the last step's ride
                // row, unless the end walk distance is "0".
                if (i == stepSize - 1 && !"0".equals(endWalk)) {
                	middleLayout.addView(this.createRouteItem(i+1000,"步行","步行" + endWalk + "米到达目的地"));
                	summaryText+="；\n步行"+endWalk+"米到达目的地。";
                }
            }
            // The footer becomes visible only after the rows are built; the numbers are wrapped in
            // font tags so that Html.fromHtml colours them.
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
            //底部总耗时、总站数
            TextView timeView = (TextView) findViewById(R.id.time);
            TextView countView = (TextView) findViewById(R.id.count);
            timeView.setText(Html.fromHtml("耗时:约<font color='#3399CC'>" + timeNum
                    + "</font>分钟"));
            countView.setText(Html.fromHtml("途径:<font color='#3399CC'>" + stationNum
                    + "</font>个站"));
            
    		DetailRequestCallback callback = new DetailRequestCallback(this);
    		helper.attach(this,callback);
		}
		else {
			// Reached when the extra is absent or holds no plan string; the user sees an error
			// toast and the activity closes.
			UserApp.showToast("读取换乘信息出错");
			this.finish();		
		}
	}

    /**
     * 创建一条方案信息
     * @param taId          用于生成图标视图id
     * @param actionCode    步行、公交或地铁
     * @param message       HTML格式的说明文字
     * @return 该条信息的视图
     */
    private RelativeLayout createRouteItem(int taId,String actionCode, String message) {
        RelativeLayout itemRoot = new RelativeLayout(this);
        RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Paddings are converted from dp, so rows keep the same spacing at any screen density.
        int padding5 = com.lorrazo.common.ui.UiUtil.dipToPx(this, 5);
        int padding10 = com.lorrazo.common.ui.UiUtil.dipToPx(this, 10);
        itemRoot.setPadding(padding5, padding5, padding5, padding5);
        itemRoot.setLayoutParams(lpRoot);

        //左侧的图片：步行、公交、地铁
        ImageView iconView = new ImageView(this);
        // The icon needs an id because the text box is placed RIGHT_OF it. Adding 10000 keeps it
        // apart from the raw taId values; for example, ride row 101 gets icon id 10101.
        iconView.setId(taId+10000);    //获取唯一标识
        // An actionCode other than the three labels leaves the icon without a background.
        if ("步行".equals(actionCode)) {
            iconView.setBackgroundResource(R.drawable.icon_2b);  //步行图标
        } else if ("公交".equals(actionCode)) {
            iconView.setBackgroundResource(R.drawable.icon_1b);  //公交图标
        } else if ("地铁".equals(actionCode)) {
            iconView.setBackgroundResource(R.drawable.icon_5b);  //地铁图标
        }

        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpIcon.leftMargin = padding5;   // 左边距
        lpIcon.rightMargin = padding5;  // 右边距
        lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);  // 居中显示
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemRoot.addView(iconView, lpIcon);    //添加图标到relativity容器中

        //右侧详情
        RelativeLayout detailRel = new RelativeLayout(this);
        detailRel.setBackgroundResource(R.drawable.text_box);    //文本的背景框
        detailRel.setPadding(padding10, padding10, padding10, padding10);
        RelativeLayout.LayoutParams lpDetail = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDetail.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        detailRel.setLayoutParams(lpDetail);

        TextView textView = new TextView(this);
        textView.setTextSize(18); //设置文本显示大小
        textView.setTextColor(this.getResources().getColor(R.color.gray));    //设置颜色
        textView.setText(Html.fromHtml(message));  //设置文本信息
        // LinkMovementMethod is what lets the ClickableSpans set below receive taps; without it
        // the links would show but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Html.fromHtml turns each <a href> into a URLSpan. This block copies the text and puts a
        // TransitLinkSpan plus a blue foreground span over each link's range, so a tap opens an
        // in-app page instead of resolving the href as a URL.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            //获取lable中所有的URLSpan标签
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            //设置样式
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Removes the URLSpans from the copy only; their positions are still read from sp,
            // which keeps them.
            style.clearSpans();
            for (URLSpan urlSpan : urls) {
                style.setSpan(new TransitLinkSpan(urlSpan.getURL()),
                        sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.rgb(58, 147, 199)),
                        sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        detailRel.addView(textView, lpText);
        itemRoot.addView(detailRel, lpDetail);
        return itemRoot;
    }
    
    /**
     * 点击方案中的站点或线路链接，打开对应的查询页面
     */
	public final class TransitLinkSpan extends ClickableSpan {

        /**
         * The href from the HTML: a station or line name followed by one of four kind suffixes,
         * such as "X地铁站点" for the metro station X.
         */
        protected String url;

        TransitLinkSpan(String url) {
            super();
            this.url = url;
        }

        @Override
        public final void onClick(View widget) {
        	
			if(url.indexOf("公交站点")!=-1){
				// 公交站点
				Bundle mExtras = new Bundle();
				mExtras.putString("QueryStationName", url.substring(0, url.indexOf("公交站点")));
				mExtras.putString("QueryCityName", UserApp.getInstance().getCityName());
				mExtras.putString("QueryOptions", "[NOHIST]");
				UserApp.openActivity(BusChangeDetailActivity.this, BusStationResultActivity.class, false, mExtras);
			}else if(url.indexOf("公交线路")!=-1){
				// 公交路线
				Bundle mExtras = new Bundle();
				mExtras.putString("QueryBusName", url.substring(0,url.indexOf("公交线路")));
				mExtras.putString("QueryCityName", UserApp.getInstance().getCityName());
				mExtras.putString("QueryBusDir", "0");
				mExtras.putString("QueryOptions", "[NOHIST]");
				UserApp.openActivity(BusChangeDetailActivity.this, BusLineResultActivity.class, false, mExtras);
			}else if(url.indexOf("地铁站点")!=-1){
				// 地铁站点
				String tagUrl="act://com.lorrazo.bus.metro.MetroStationInfoActivity/?extraParams=[["+
                "&addparam=P_STATION:"+url.substring(0,url.indexOf("地铁站点"))+"]]";
				AppUrlManager.gotoURL(BusChangeDetailActivity.this, null, tagUrl);
			}else if(url.indexOf("地铁线路")!=-1){
				// 地铁线路
				String tagUrl="act://com.lorrazo.bus.metro.MetroLineInfoActivity/?extraParams=[["+
                "&addparam=P_LINE:"+url.substring(0,url.indexOf("地铁线路"))+"&addparam=P_DIRECT:0]]";
				AppUrlManager.gotoURL(BusChangeDetailActivity.this, null, tagUrl);
			}
        	
        }

    }
	@Override
	protected void onResume() {
		// UserApp is notified of each resume and pause of this screen before the framework call.
		UserApp.getInstance().onActivityResumed(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UserApp.getInstance().onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the shared ActivityResultHelper; super.onActivityResult is not
		// called.
		com.lorrazo.common.helpers.ActivityResultHelper.handleResult(this, requestCode, resultCode, data);
	}
	
	
}
