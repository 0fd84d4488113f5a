/*
 * Callback for AdLoader results in BannerController. It hides the loading overlay whenever a
 * result arrives, but stores the items and calls refresh only when count is nonzero; a zero count
 * leaves the earlier items and layout unchanged.
 */
package com.solsalio.View;

import com.solsalio.ads.PageCallback;

import java.util.List;

final class ResultListenerImpl implements PageCallback {

    final BannerController owner;

    private final LoadingOverlay loadingView;

    ResultListenerImpl(BannerController owner, LoadingOverlay view) {
        super();
        this.owner = owner;
        this.loadingView = view;

    }

    @Override
    public final void onResult(int count, List items) {

        if (loadingView != null) {
            loadingView.hideLoading();
        }

        if (count != 0) {
            owner.items = items;
            owner.refresh();
        }
    }
}
