/*
 * Full-window translucent dialog that shows a URL in a WebView, with an animated progress image
 * while the page loads and a back button. The constructor sizes the window, inflates a layout
 * looked up by name through ResourceUtil, and starts the progress animation. It then attaches
 * ProgressChromeClient, ErrorWebViewClient and WebDownloadHandler to the WebView, loads the URL
 * and wires BackClickListener. These helpers and ProgressAnimationListener receive this dialog,
 * and the static hideProgress stops the progress image.
 */
package com.solsalio.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsalio.View.resources.ProgressBarIds;
import com.solsalio.View.resources.ProgressViewIds;
import com.solsalio.Public.AppConfig;
import com.solsalio.Public.Logger;
import com.solsalio.Public.ResourceUtil;

public final class LandingPageDialog extends Dialog {
	
	Animation	animation;
	Context context;

	public LandingPageDialog(Context context, final String url) {
		
		// AppConfig.fullscreenDialog chooses between the translucent theme with and without the
		// status bar.
		super(context, AppConfig.fullscreenDialog ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
				: android.R.style.Theme_Translucent_NoTitleBar);
		
		this.context = context;

		// The window is set to fill its parent and centred before the content view is attached.
		LayoutParams p = this.getWindow().getAttributes();
		p.height = ViewGroup.LayoutParams.FILL_PARENT;
		p.width = ViewGroup.LayoutParams.FILL_PARENT;
		p.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(p);
		ResourceUtil.init(context);
		int id = ResourceUtil.getLayoutId("exchange_webview_landing_page");
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(id, null);
		getWindow().setContentView(layout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		Logger.debug(AppConfig.TAG_PREFIX, url);
		// With a null URL the method returns once the layout is set, so no progress animation,
		// WebView clients or back button are wired.
		if (url == null)
			return;

		ImageView progressBar = (ImageView) findViewById(
                ProgressViewIds.getProgressWheelId(context));

		progressBar.setVisibility(View.VISIBLE);

		if (this.animation == null) {
			this.animation =
                    AnimationUtils.loadAnimation(context,
                            ProgressBarIds.getProgressbarId(context));
		}
		// A linear interpolator keeps the progress animation at a constant rate.
		this.animation.setInterpolator(new LinearInterpolator());
		ProgressAnimationListener listener = new ProgressAnimationListener(this);
		this.animation.setAnimationListener(listener);
		progressBar.startAnimation(this.animation);

		ResourceUtil.init(context);
		WebView webView =
				(WebView) findViewById(ResourceUtil.getId("exchange_webview"));
		ProgressChromeClient chromeClient = new ProgressChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		ErrorWebViewClient webViewClient = new ErrorWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		/** Download Handling */
		WebDownloadHandler downloadHandler = new WebDownloadHandler(this);
		webView.setDownloadListener(downloadHandler);

		// The URL is loaded only after all clients and the download listener are attached, so the
		// first page events reach them.
		webView.loadUrl(url);

		ResourceUtil.init(context);
		BackClickListener backListener = new BackClickListener(this);
		findViewById(ResourceUtil.getId("exchange_back")).setOnClickListener(
				backListener);

	}

	/**
	 * Looks up the progress image again by id, stops its animation and sets it to GONE so it takes
	 * no space.
	 */
	static void hideProgress(LandingPageDialog dialog) {
		ImageView progressBar = (ImageView) dialog.findViewById(
				ProgressViewIds.getProgressWheelId(dialog.context));
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
	}
}
