/*
 * Builds a JSON report of actions on promoted apps when constructed and posts it from run on its
 * own thread. Every constructor except the one taking a ready string fills the payload through
 * buildReportPayload. reportEvent tries the report URLs in order and maps the reply to a status
 * code, which run discards.
 */
package com.solsalio.ads;

import android.content.Context;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.model.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 上报数据
 * 
 *
 */
public final class ReportTask extends Thread {

    private String payload;

    /***
     * 构造函数，拼接上传结果字符串
     *
     * @param action 操作类型
     * @param context 上下文
     * @param promoter 上报的广告
     * @param promotion_type 推广类型
     * @param page_level 第几页
     * @param action_index 操作位置
     * @param display_style 展示模板类型
     */
    public ReportTask(int action, Context context, AppInfo promoter, int promotion_type, int page_level,
                      int action_index, int display_style) {
        // A single promoter keeps the given action_index, because buildReportPayload numbers items
        // by position only in lists longer than one.
        ArrayList promoters = new ArrayList();
        promoters.add(promoter);
        this.payload = buildReportPayload(context, action,action_index, page_level, promotion_type, promoters,
                display_style);

    }

    public ReportTask(Context context, List promoters) {
        // Every field is -1; display_style -1 is still sent because only 0 is left out.
        this.payload = buildReportPayload(context, -1, -1, -1, -1, promoters, -1);
    }

    /**
     * 构造函数，拼接上传结果字符串，action=0
     * @param context
     * @param promoters
     * @param promotion_type
     */
    public ReportTask(Context context, List promoters, int promotion_type) {
        // Reports action 0 on page 1 with display_style 0, so display_style is left out.
        this.payload = buildReportPayload(context, 0, 0, 1, promotion_type, promoters, 0);
        Logger.info("devuser", "devuser " + this.payload);
    }

    public ReportTask(String payload) {
        this.payload = payload;
    }

    /**
     * Returns 1 when the reply's success field is "ok", 0 for any other value, -1 when every URL
     * gives no response, and -2 when the reply is not parseable JSON or lacks success.
     */
    private static int reportEvent(String payload) {
        String rtn = null;
        for (int i = 0; i < AppConfig.REPORT_URLS.length; i++) {
            Logger.debug(AppConfig.TAG, "report to " + AppConfig.REPORT_URLS[i] + ": " + payload);
            rtn = NetworkHelper.postRequest(payload, AppConfig.REPORT_URLS[i]);
            Logger.debug(AppConfig.TAG, "report result:" + rtn);
            if (rtn != null)
                break;
        }
        if (rtn == null)
            return -1;
        try {
            JSONObject response = new JSONObject(rtn);
            if ("ok".equals(response.getString("success")))
                return 1;
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -2;
    }

    public static String currentTimestamp() {
        // Formats the current moment in the device default time zone; buildReportPayload relies on
        // the single space between the date part and the time part.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date current = new Date();
        return dateFormat.format(current);
    }

    /***
     * 构造结果参数.
     * @param action 操作类型
     * @param action_index 单个广告时的操作位置
     * @param page_level 第几页
     * @param promotion_type 推广类型
     * @param promoters 广告列表
     * @param display_style 展示模板类型，为0时不上报
     * @return
     */
    public static String buildReportPayload(Context context, int action, int action_index,
                                            int page_level, int promotion_type, List promoters, int display_style) {
        // Any exception, including one from a null promoters list, is printed, and the JSON built
        // so far is still returned.
        JSONObject data = new JSONObject();
        try {
            data.put("page_level", page_level);
            data.put("promotion_type", promotion_type);
            data.put("channel", InstallRecordUtil.getChannel(context));

            data.put("protocol_version", AppConfig.PROTOCOL_VERSION);
            data.put("sdk_version", AppConfig.SDK_VERSION);
            if (display_style != 0) {
                data.put("display_style", display_style);
            }

            data.put("sid", AppConfig.sid);
            data.put("device_id", DeviceUtil.getDeviceId(context));

            String app_key = DeviceUtil.getAppKey(context);

            data.put("publisher", app_key);

            String now = currentTimestamp();
            // Splitting at the space gives the yyyy-MM-dd part for date and the HH:mm:ss part for
            // time.
            String date = now.split(" ")[0];
            String time = now.split(" ")[1];
            data.put("date", date);
            data.put("time", time);
            // The Calendar uses its default locale and the time zone is the device default.
            Calendar cal = Calendar.getInstance();
            // Uses the same whole-hour offset and fallback of 8 as the ad request, so a -3:30 zone
            // gives -3.
            if (cal != null) {
                TimeZone tz = cal.getTimeZone();
                if (tz != null)
                    data.put("timezone", tz.getRawOffset() / 3600000);
                else
                    data.put("timezone", 8);
            } else {
                data.put("timezone", 8);
            }

            JSONArray ads = new JSONArray();
            int promoters_length = promoters.size();
            for (int i = 0; i < promoters_length; i++) {
                AppInfo ad = (AppInfo) promoters.get(i);
                JSONObject detail = new JSONObject();
                detail.put("promoter", ad.promoterId);

                detail.put("category", ad.category);

                detail.put("landing_type", ad.landingType);

                // Writes action into the passed AppInfo itself, so the caller's objects keep the
                // reported action.
                ad.action = action;

                detail.put("action", ad.action);
                detail.put("bid", ad.bid);
                // In a list of three, action_index is 0, 1 and 2 by position; a lone promoter uses
                // the supplied index.
                if (promoters_length > 1) {
                    detail.put("action_index", i);
                } else {
                    detail.put("action_index", action_index);
                }
                ads.put(detail);
            }

            data.put("promoters", ads);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    public final void run() {
        try {
            // The status code from reportEvent is ignored and any exception is printed, so a
            // failed report never reaches the caller.
            reportEvent(this.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
