package com.solsalio.View;

import android.view.View;

/**
 * This listener destroys the dialog which the "cancel" button belongs to while
 * it's clicked.
 * 
 *
 */
final class BackClickListener implements View.OnClickListener {

    final LandingPageDialog owner;

    BackClickListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    /**
     * cancel dismisses the dialog and sends any cancel callback set on it.
     */
    public final void onClick(View v) {
        owner.cancel();
    }
}
