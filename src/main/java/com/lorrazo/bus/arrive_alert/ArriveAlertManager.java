/*
 * start() posts checkTask on the main looper, and the task runs check() and then reposts itself a
 * minute later for as long as some alert is enabled. check() sends one server request per due
 * alert. Each answer goes to its own PositionCallback, which checks isDue again and calls fire()
 * when busNear holds. fire() records the day in firedOn, which lives only in memory, so isDue
 * skips that alert for the rest of that day. fire() also switches one-off alerts off and tells the
 * user by dialog or toast, with optional vibration and ringtone.
 */
package com.lorrazo.bus.arrive_alert;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateUtils;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the enabled arrival alerts and, once a minute while any is enabled, asks the server where
 * the buses of each due alert's line are: an alert fires when a bus is alarm_dist stops or fewer
 * before its stop (stno).
 */
public final class ArriveAlertManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop; only start() begins it again.
            if (getActiveAlertCount() == 0)
                return;
            check(UserApp.getInstance().getContext());
            handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };
    /** Alert ID to the day ("yyyyMMdd") it last fired: a repeated alert fires once a day. */
    private static final Map<String, String> firedOn = new HashMap<String, String>();
    /**
     * The clock that calendar() reads; zero or a negative value means the system time.
     */
    private static long now = 0;

    public static int getActiveAlertCount() {
        int count = 0;
        for (Map<String, Object> bell : BellStore.loadBells(UserApp.getInstance().getContext()))
            if ("1".equals(bell.get("enabled")))
                count++;
        return count;
    }

    /** Starts (or restarts) the periodic check. */
    public static void start() {
        // Removing first keeps repeated start() calls from running two loops side by side.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
    }

    /** Sets the clock the check reads; 0 means the system clock. */
    public static void setNow(long millis) {
        now = millis;
    }

    private static Calendar calendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now > 0 ? now : System.currentTimeMillis());
        return cal;
    }

    private static String today() {
        Calendar cal = calendar();
        // Calendar months start at 0, hence the +1; the zero-padded key changes at local midnight.
        return String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** True when the alert is enabled, today is one of its alert_day days and now is inside alarm_time. */
    static boolean isDue(Map<String, Object> bell) {
        if (!"1".equals(bell.get("enabled")) || today().equals(firedOn.get(bell.get("ID"))))
            return false;
        Calendar cal = calendar();
        // Calendar counts Sunday as 1; dayNames starts with Monday.
        String day = Integer.toString((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        // Wrapping both sides in commas matches whole entries only, so day "1" is found in
        // ",0,1,2," but not in ",10,".
        if (!("," + bell.get("alert_day") + ",").contains("," + day + ","))
            return false;
        String time = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        String[] window = TypeUtil.toStr(bell.get("alarm_time")).split("-");
        // Plain string comparison works because both sides are zero-padded HH:mm, and both ends of
        // the window count; an alarm_time without exactly one '-' is never due.
        return window.length == 2 && window[0].compareTo(time) <= 0 && time.compareTo(window[1]) <= 0;
    }

    /** Asks the server for the bus positions of every due alert's line and direction. */
    static void check(Context ctx) {
        for (Map<String, Object> bell : BellStore.loadBells(ctx)) {
            if (!isDue(bell))
                continue;
            CvDataLoader loader = new CvDataLoader();
            loader.init(ctx, 710001);
            loader.extraParams = "city=" + bell.get("city") + "&bus=" + UrlEncoder.encode(TypeUtil.toStr(bell.get("line")))
                    + "&dir=" + bell.get("bus_dir");
            // The answer arrives later through PositionCallback, which is why it checks isDue
            // again.
            loader.setCtDataEvt(new PositionCallback(ctx, bell));
            loader.loadData(-1);
        }
    }

    /** Fires when a bus of the answer is alarm_dist stops or fewer before the alert's stop. */
    static boolean busNear(Map<String, Object> bell, List<?> positions) {
        int stop = TypeUtil.Convert.toInt(bell.get("stno"));
        int dist = TypeUtil.Convert.toInt(bell.get("alarm_dist"));
        for (Object row : positions) {
            // before counts the stops the bus still has to travel. With stno 10 and alarm_dist 2,
            // buses at STNO 8, 9 or 10 fire, while 7 is too far and 11 has passed.
            int before = stop - TypeUtil.Convert.toInt(((Map<?, ?>) row).get("STNO"));
            if (before >= 0 && before <= dist)
                return true;
        }
        return false;
    }

    static void fire(Context ctx, Map<String, Object> bell) {
        // This is recorded first, so any later answer for the same alert today finds isDue false.
        firedOn.put((String) bell.get("ID"), today());
        // Without cycle an alert fires once and is switched off.
        if (!"1".equals(bell.get("cycle"))) {
            // Editing the map in place and then saving works because the map is an entry of
            // BellStore's shared list.
            bell.put("enabled", "0");
            BellStore.saveBells(ctx);
        }
        String msg = bell.get("towhere") + "即将到达" + bell.get("station");
        Activity activity = UserApp.getInstance().getCurrentActivity();
        // A dialog needs a live activity; otherwise the message falls back to a toast.
        if (activity != null && !activity.isFinishing())
            UserApp.showDialog(UserApp.createDialogBuilder(activity).setTitle("到站提醒").setMessage(msg)
                    .setPositiveButton("确定", null).create());
        else
            UserApp.showToast(msg);
        // Redraws the list so that a one-off alert that has just been switched off shows as
        // closed.
        if (activity instanceof ArriveAlertMainActivity)
            ((ArriveAlertMainActivity) activity).refreshList();
        if ("1".equals(bell.get("vibrate")))
            ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        if ("1".equals(bell.get("ring"))) {
            Ringtone ringtone = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null)
                ringtone.play();
        }
    }

    static final class PositionCallback implements CtDataLoader.OnCtDataEvent {
        private final Context ctx;
        private final Map<String, Object> bell;

        PositionCallback(Context ctx, Map<String, Object> bell) {
            this.ctx = ctx;
            this.bell = bell;
        }

        @Override
        public void onDataLoaded(CtDataLoader loader) {
            Object positions = loader.getCurrentDataMap().get("BusPositions");
            // isDue is asked again because the answer can arrive after the alert fired, was
            // switched off or left its time window.
            if (positions instanceof List && isDue(bell) && busNear(bell, (List<?>) positions))
                fire(ctx, bell);
        }

        @Override
        public void onDataError(String error) {
        }
    }
}
