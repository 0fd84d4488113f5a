/*
 * Reports WebView load errors of a LandingPageDialog as a short toast with the error description,
 * shown with the owner's context.
 */
package com.solsalio.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class ErrorWebViewClient extends WebViewClient {
    final LandingPageDialog owner;

    ErrorWebViewClient(LandingPageDialog owner) {
        this.owner = owner;
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error is shown and the dialog stays open.
        Toast.makeText(this.owner.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }
}
