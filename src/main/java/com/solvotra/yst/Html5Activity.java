/*
 * Opens the "url" extra in a WebView with JavaScript enabled, under the "title" extra as heading.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.yst.ui.SearchMenuActivity;

public class Html5Activity extends SearchMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);

		Bundle b = getIntent().getExtras();
        String title = b.getString("title");
        String url = b.getString("url");

        showTitle(title);

		WebView wv_main;
		wv_main = (WebView)findViewById(R.id.Wb_Main);

		wv_main.getSettings().setJavaScriptEnabled(true);
		wv_main.loadUrl(url);
		// A plain WebViewClient makes links the page follows load inside this WebView rather than
		// in an external browser.
		wv_main.setWebViewClient(new WebViewClient());

	}

}
