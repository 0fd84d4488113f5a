/*
 * Shared settings for the banner SDK. Fixed tags and versions, and download paths built from
 * external storage, are set once when the class loads. Server addresses and behaviour switches are
 * static but not final, so the hosting app can change them before showing a banner. Four parallel
 * default lists describe fallback apps.
 */
package com.solsalio.Public;

import android.os.Environment;

/**
 * The SDK's constants and switches. The server addresses and switches are public and not final,
 * so the host app (or a server answer) can point or flip them.
 */
public final class AppConfig {
    public static final String TAG = "Exchange";
    public static final String TAG_PREFIX = "Exchange";
    public static final String LOG_TAG = "ExchangeLog";
    public static final String SDK_VERSION = "1.0";
    public static final String PROTOCOL_VERSION = "1.0";
    /**
     * Read once when the class loads, so a later change to external storage is not picked up.
     */
    public static final String DOWNLOAD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/exchange";
    public static final String CACHE_DIR = DOWNLOAD_ROOT + "/cache/";

    /**
     * These are arrays, so several addresses can be given; SdkExample replaces each with a single
     * local one.
     */
    public static String[] REQUEST_URLS = { "http://ex.appstore.example/api/promoters" };
    public static String[] REPORT_URLS = { "http://ex.appstore.example/api/report" };

    public static String sid = null;
    public static int requestInterval = 60000;
    public static boolean filterInstalled = false;
    public static boolean moveInstalledToEnd = true;
    public static boolean showSize = true;
    public static boolean chineseOnly = false;
    public static boolean useDefaultPromoters = false;
    public static boolean compressRequests = false;
    public static boolean showLoadingOverlay = true;
    public static int maxBannerCount = 5;
    public static boolean useFixedHeight = false;
    public static int bannerItemHeight = 60;
    public static boolean useDownloadDialog = false;
    public static boolean fullscreenDialog = false;

    /**
     * Each of the four default arrays has eight entries, and index i in every array describes the
     * same app, so they must be edited together.
     */
    public static final String[] DEFAULT_TITLES = { "省电专家", "天气通", "手机管家", "流量监控", "来电通", "相册", "阅读器", "音乐盒" };
    public static final String[] DEFAULT_PACKAGES = { "com.example.saver", "com.example.weather",
            "com.example.guard", "com.example.traffic", "com.example.caller", "com.example.album",
            "com.example.reader", "com.example.music" };
    public static final String[] DEFAULT_URLS = { "http://www.appstore.example/apk/saver.apk",
            "http://www.appstore.example/apk/weather.apk", "http://www.appstore.example/apk/guard.apk",
            "http://www.appstore.example/apk/traffic.apk", "http://www.appstore.example/apk/caller.apk",
            "http://www.appstore.example/apk/album.apk", "http://www.appstore.example/apk/reader.apk",
            "http://www.appstore.example/apk/music.apk" };
    public static final String[] DEFAULT_DESCRIPTIONS = { "延长电池使用时间", "实时天气预报", "手机安全防护", "流量统计提醒",
            "来电归属地显示", "照片整理浏览", "电子书阅读", "本地音乐播放" };
}
