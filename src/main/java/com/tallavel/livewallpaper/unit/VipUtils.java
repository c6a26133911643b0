/*
 * Keeps membership data in the private "vip" preferences: a no-ads flag, an expiry string, a
 * duration value and a request id. init must store a Context before any other call, because every
 * preference method opens the file through that static field. setUserVip maps a tier code through
 * getTime to getNdate, which adds days to the current time and formats the result to the hour.
 * getEndDate extends an existing string by the same rule.
 */
package com.tallavel.livewallpaper.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*sharedpredrence 存储用户是否vip
 * */
public class VipUtils {
    /**
     * Set only by init; all preference methods depend on it.
     */
    public static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;

    }

    public static boolean getNoads() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        return sp.getBoolean("noads", false);
    }
    public static void setNoAds() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("noads", true);
        // commit() writes synchronously, so the flag is on disk before this method returns.
        edit.commit();
    }
    public static void setUserVip(int vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Tier codes 1 through 4 become 7, 30, 90 or 365 days from now. Any other code stores an
        // empty string.
        String time = getTime(vipTime);
        edit.putString("expiryDate", time);
        edit.commit();
    }

    public static String getTime(int vipTime) {
        String endtime = "";
        // Returns "" for codes outside 1 through 4, because endtime keeps its initial value.
        switch (vipTime) {
            case 1:
//                时间---7天
                endtime = getNdate(7);
                break;
            case 2:
//                时间---一个月
                endtime = getNdate(30);

                break;
            case 3:
//                时间---三个月
                endtime = getNdate(90);

                break;
            case 4:
//                时间---一年
                endtime = getNdate(365);

                break;
            default:
                break;
        }
        return endtime;

    }

    public static void keepVipDuration(int vipDuration) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("vipDuration", vipDuration);
        edit.commit();
    }

    public static int getVipDuration() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int vipDuration = sp.getInt("vipDuration", 0);
        return vipDuration;
    }

    public static int getVipState() {
//        0:vip过期   1:vip没过期
        return 1;
    }

    public static String getRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        // "-1" is the value for no request id; removeRequestId writes that same value, so the
        // getter cannot tell a cleared id from a missing one.
        String requestId = sp.getString("requestId", "-1");
        return requestId;
    }

    public static void removeRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", "-1").commit();
    }

    public static void keepRequestId(String requestId) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", requestId).commit();
    }

    public static String getNdate(int DistanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient by default, so a day number past the month's end rolls forward; for
        // example, day 28 + 7 lands on a day in the next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + DistanceDay);
        Date endDate = null;
        try {

            // Formatting and then parsing with the hour-only pattern drops minutes and seconds;
            // for example, 14:37 becomes 14:00.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));

        return dft.format(endDate);
    }

    public static String getEndDate(String time, int DistanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = dft.parse(time);
            Calendar date = Calendar.getInstance();
            date.setTime(beginDate);
            // Adds days the same way as getNdate. time must match the "yyyy-MM-dd HH" pattern for
            // the parse to succeed.
            date.set(Calendar.DATE, date.get(Calendar.DATE) + DistanceDay);
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dft.format(endDate);


    }


}
