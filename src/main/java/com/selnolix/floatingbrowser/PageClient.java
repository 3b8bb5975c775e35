/*
 * Keeps link navigation inside the floating web view and keeps service state in step with page
 * loads. Each page start installs a fresh progress client. Each finish records the address for
 * crash recovery, shows it in the address bar, hides the progress bar and scrolls to the top.
 */
package com.selnolix.floatingbrowser;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web视图客户端类，主要用于实现点击链接时无页面弹出而直接在指定WebView内即时跳转
 * 
 * 
 */
final class PageClient extends WebViewClient {

	final FloatingBrowserService service;

	PageClient(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		service.webView.setWebChromeClient(new ProgressChromeClient(this));
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		FloatingBrowserService.currentUrl = url;
		service.urlEditor.setText(url);
		service.progressBar.setVisibility(View.GONE);
		service.scrollView.setScrollY(0);
		super.onPageFinished(view, url);
	}

}
