package com.solsalio.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class ErrorWebViewClient extends WebViewClient {
    final LandingPageDialog owner;

    ErrorWebViewClient(LandingPageDialog owner2) {
        this.owner = owner2;
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 0 is Toast.LENGTH_SHORT. The error is shown and the dialog stays open.
        Toast.makeText(this.owner.context, "Oh no! " + description, 0).show();
    }
}
