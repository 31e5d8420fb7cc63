package com.lorrazo.bus;

import android.content.Context;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;

public final class BusBellUrlParser implements AppUrlParserIntf {
    @Override
    public final String getParserName() {
        return "BusBellUrlParser";
    }

    @Override
    public final String getDescribe() {
        return "公交闹铃或到站提醒URL";
    }

    @Override
    public final String getSampleUrl() {
        return "app://busbell/";
    }

    @Override
    public final String getUrlProtocol() {
        return "app://busbell/";
    }

    @Override
    public final boolean isMyUrl(String url) {
        // Leading whitespace is ignored, but the prefix match is case-sensitive.
        return url.trim().startsWith(getUrlProtocol());
    }

    @Override
    public final boolean gotoUrl(Context context, String urlStr) {
        if (!isMyUrl(urlStr))
            return false;
        // "1" selects the busbell screens and "2" the arrive_alert screens; any other value,
        // including an unset one, reaches the toast branch.
        String bellTypeId = UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");
        String urlAction = UrlEncoder.getUrlParam(urlStr, "action");
        String gotoUrl;
        if ("1".equals(bellTypeId)) {
            gotoUrl = "com.lorrazo.bus.busbell.BellMainActivity";
            if ("add".equals(urlAction))
                gotoUrl = "com.lorrazo.bus.busbell.BellDetailActivity";
        } else if ("2".equals(bellTypeId)) {
            gotoUrl = "com.lorrazo.bus.arrive_alert.ArriveAlertMainActivity";
            if ("add".equals(urlAction))
                gotoUrl = "com.lorrazo.bus.arrive_alert.ArriveAlertDetailActivity";
        } else {
            // Returns true even though nothing opens, so the URL counts as handled.
            UserApp.showToast("本应用不支持公交到站提醒");
            return true;
        }
        AppUrlManager.startActivity(context, "act://" + gotoUrl + "/" + urlStr.substring(getUrlProtocol().length()));
        return true;
    }
}
