/*
 * LinearLayout holding a content view and a menu view, which draws its children shifted while
 * sliding. onFinishInflate orders the two children by direction, and onLayout records the menu's
 * size. dispatchDraw uses that size to offset the canvas before an animation starts, and the touch
 * offsets while tracking or flying.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

final class SlidingLayout extends LinearLayout {
	private SlideState	state;
	private int			menuHeight;
	private int			menuWidth;
	public View	contentView;
	public View	menuView;
	public Drawable	background;
	private int	orientation;
	private int	direction;
	public boolean skipOffset;
	private float	mTouchOffsetY;
	private float	mTouchOffsetX;
	
	protected SlidingLayout(Context context) {
		super(context);
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		if (this.state == SlideState.ABOUT_TO_ANIMATE && !this.skipOffset) {
			// a vertical orientation offsets by the menu height, otherwise horizontally by its width
			int dx = this.orientation == VERTICAL ? this.menuHeight : this.menuWidth;
			// For example, a vertical layout with menuHeight 80 is shifted by -80 for direction 0
			// or 2 and by +80 for any other direction.
			if (this.direction == 2 || this.direction == 0) {
				dx = -dx;
			}
			if (this.orientation == VERTICAL) {
				canvas.translate(0, dx);
			} else {
				canvas.translate(dx, 0);
			}
		}
		// Drag offsets move the canvas on both axes before the children draw.
		if (this.state == SlideState.TRACKING || this.state == SlideState.FLYING) {
			canvas.translate(this.mTouchOffsetX, this.mTouchOffsetY);
		}

		super.dispatchDraw(canvas);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();

		// contentView and menuView must be set before inflation finishes. They are removed and
		// re-added so the menu comes first for direction 0 or 2 and last otherwise.
		removeView(this.contentView);
		removeView(this.menuView);
		if (this.direction == 0 || this.direction == 2) {
			addView(this.menuView);
			addView(this.contentView);
		} else {
			addView(this.contentView);
			addView(this.menuView);
		}

		if (this.background != null) {
			this.contentView.setBackgroundDrawable(this.background);
		}

		// A menu that is not VISIBLE (e.g. INVISIBLE) is made GONE so it takes no space in the
		// layout.
		boolean menuVisible = (this.menuView
				.getVisibility() == View.VISIBLE);

		if (!menuVisible)
			this.menuView.setVisibility(View.GONE);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The menu size is refreshed on every layout pass, so dispatchDraw offsets by the latest
		// size; the size is 0 before the first layout.
		this.menuWidth = this.menuView.getWidth();
		this.menuHeight = this.menuView.getHeight();
	}
}
