/*
 * Shows the page at Constants.strLinkURL in the layout's WebView as soon as the screen is created.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page named by Constants.strLinkURL in a WebView. */
public final class DSSLink extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dsslink);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new HelloWebViewClient());
		String url = Constants.strLinkURL;
		if (!url.contains("://"))
			url = "http://" + url;
		webView.loadUrl(url);
	}
}
