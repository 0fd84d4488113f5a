/*
 * Entry point that owns an AdLoader and a BannerHandler. show builds a BannerController, which
 * starts loading right away. bannerType and the holder fields are what BannerHandler reads to
 * decide which banner to hide.
 */
package com.solsalio.View;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsalio.ads.AdLoader;

public final class ExchangeBanner {
	Context		context;
	int			bannerType;
	PendingAppHolder topBanner = null;
	SlidingHolder	bannerHolder = null;
	ViewRefHolder floatBanner = null;
	SelectedAppHolder pauseBanner = null;
	CurrentAppHolder popupBanner = null;
	final Handler		handler;
	private AdLoader loader;

	/**
	 * Both constructors create the handler on the calling thread.
	 */
	public ExchangeBanner() {
		this.handler = new BannerHandler(this);
		this.loader = new AdLoader();
	}

	public ExchangeBanner(AdLoader loader) {
		this.handler = new BannerHandler(this);

		// A null loader is replaced with a new AdLoader, so loader is non-null after either
		// constructor.
		if (loader == null) {
			this.loader = new AdLoader();
		} else {
			this.loader = loader;
		}
	}

	public final void show(Context context, ViewGroup parent, ListView listView) {
		new BannerController(context, parent, listView, this.loader);
	}
}
