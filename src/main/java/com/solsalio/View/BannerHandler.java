/*
 * Handler that hides whichever banner ExchangeBanner is showing, chosen by the manager's
 * bannerType. Types 0 and 1 set the sliding layout to GONE, 4 and 5 remove the top banner, 6 the
 * floating view, 10 the pause banner, and 41 and 42 the popup. The message content is never read,
 * and unknown types and any exception are only logged.
 */
package com.solsalio.View;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.Logger;
import com.solsalio.Public.ViewRemover;

/**
 * Built with the no-argument Handler constructor, so its messages run on the looper of the thread
 * that created the ExchangeBanner.
 */
final class BannerHandler extends Handler {
	
	final ExchangeBanner	manager;
	
	BannerHandler(ExchangeBanner manager) {
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (manager.bannerType) {

			case 0:
			case 1: {
				// A null holder means that banner was never set up, so nothing is hidden; the
				// sliding layout is hidden in place, while the other banners are removed through
				// ViewRemover.
				if (manager.bannerHolder != null) {
					SlidingLayout layout = manager.bannerHolder.slidingLayout;
					layout.setVisibility(View.GONE);
				}
				break;
			}

			case 4:
			case 5: {
				if (manager.topBanner != null) {
					ViewRemover.remove(manager.context, manager.topBanner.item);
				}
				break;
			}

			case 6: {
				if (manager.floatBanner != null) {
					ViewRemover.remove(manager.floatBanner.view);
				}
				break;
			}

			case 10: {
				if (manager.pauseBanner != null) {
					ViewRemover.remove(manager.pauseBanner.item);
				}
				break;
			}

			case 41:
			case 42: {

				if (manager.popupBanner != null) {
					ViewRemover.remove(manager.context, manager.popupBanner.item);
				}

				break;
			}

			default: {
				Logger.error(AppConfig.TAG_PREFIX, "paramter type cannot be handled");
				break;
			}
			}

		} catch (Exception e) {
			Logger.error(AppConfig.TAG_PREFIX, "hideBanner error");
		}
	}
}
