/*
 * Keeps clicked links inside the same WebView by loading each URL there itself.
 */
package com.lorsatix.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelloWebViewClient extends WebViewClient
{
	@Override
	public boolean shouldOverrideUrlLoading(WebView wView, String url)
	{
		wView.loadUrl(url);
		return true;
	}
}
