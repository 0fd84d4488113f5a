/*
 * Builds, once in the constructor, a RelativeLayout holding a loading image centred in it;
 * showLoading adds that container full-size to parent and starts an animation from ProgressBarIds
 * with an AnimationEndListener, and hideLoading removes it. The loading flag makes repeated calls
 * harmless: a second show does not add the container again, and a hide before any show does
 * nothing.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.ResourceUtil;
import com.solsalio.View.resources.ProgressBarIds;

/**
 * Shows and hides a loading spinner over a parent view.
 * 
 *
 */
public final class LoadingOverlay {
    private Context context;

    private ViewGroup parent;

    private RelativeLayout container;
    private ImageView loadingView;
    private boolean loading;

    public LoadingOverlay(Context context, ViewGroup parent) {
        this.parent = parent;

        this.context = context;
        loadingView = new ImageView(this.context);
        ResourceUtil.init(this.context);
        loadingView.setImageDrawable(this.context.getResources().getDrawable(ResourceUtil.getDrawableId("exchange_loading")));

        loading = false;
        // Both sides are 60dp converted to pixels for this device.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(60, this.context), DeviceUtil.dpToPx(60, this.context));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container = new RelativeLayout(this.context);
        container.addView(loadingView, params);
    }

    /**
     * Show loading screen, and run a spinner animation on it.
     */
    public final void showLoading() {
        if (!loading) {
            loading = true;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            // The container is added again on each show, since hideLoading detaches it.
            parent.addView(container, params);

            container.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(context, ProgressBarIds.getProgressbarId(context));
            // Linear interpolation keeps the animation at a constant rate instead of easing in and
            // out.
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setAnimationListener(new AnimationEndListener(this));
            loadingView.startAnimation(rotation);
        }
    }

    /**
     * Hide loading screen.
     */
    public final void hideLoading() {
        if (loading) {
            loading = false;

            parent.removeView(container);
        }
    }

}
