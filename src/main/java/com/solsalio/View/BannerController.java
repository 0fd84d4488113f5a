/*
 * Loads ad items through an AdLoader and shows them in a ListView inside a container. The
 * constructor shows a LoadingOverlay when AppConfig.showLoadingOverlay is set, then passes
 * ResultListenerImpl to loader.load. When results arrive with a nonzero count, that listener
 * stores them in items and calls refresh. refresh binds the list, reports the shown items and,
 * unless a fixed height is configured, resizes the container to fit the visible rows.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import com.solsalio.ads.AdLoader;
import com.solsalio.ads.ReportTask;
import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.ResourceUtil;

public final class BannerController {

    private Context         context;
    private AdLoader          loader;
    /**
     * Passed to the ReportTask started in refresh; it defaults to 8.
     */
    public int       promotionType = 8;
    private ListView        listView;
    private View            container;
    /**
     * Set by ResultListenerImpl just before it calls refresh; refresh reads it and needs it to be
     * non-null.
     */
    List      items;

    public BannerController(Context context, ViewGroup container, ListView listView, AdLoader loader) {
        this.container = container;
        this.context = context;
        this.listView = listView;
        this.loader = loader;
        final LoadingOverlay loadingView = new LoadingOverlay(this.context, container);

        if (AppConfig.showLoadingOverlay) {
            loadingView.showLoading();
        }
        ResultListenerImpl listener = new ResultListenerImpl(this, loadingView);
        this.loader.load(this.context, listener);
    }


    public final void refresh() {

        // ResourceUtil is initialised before getLayoutId looks up the layout by name.
        ResourceUtil.init(this.context);
        new ListViewController(this.listView,this.context,ResourceUtil.getLayoutId("exchange_container_banner"),this.items);
        ReportTask task = new ReportTask(this.context, this.items, this.promotionType);
        task.start();
        int height = 0;
        int count = 0;
        // count is the smaller of AppConfig.maxBannerCount and the number of items.
        if (AppConfig.maxBannerCount > this.items.size())
            count = this.items.size();
        else
            count = AppConfig.maxBannerCount;

        if (!AppConfig.useFixedHeight) {
            ViewGroup.LayoutParams params = this.container.getLayoutParams();

            // Each row takes bannerItemHeight plus 1 dp, converted to pixels. For example, a
            // height of 50 with 3 rows gives 51 * 3 = 153 dp.
            height = DeviceUtil.dpToPx((AppConfig.bannerItemHeight + 1) * count, this.context);

            params.height = height;
            this.container.setLayoutParams(params);
        }

    }
}
