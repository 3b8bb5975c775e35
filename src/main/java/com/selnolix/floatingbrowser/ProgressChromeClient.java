/*
 * Reports page loading progress on the service's progress bar and hides the back-to-top overlay
 * while loading. At 100 it sets the scroll offset and hides the bar again. The page client
 * installs a new instance of this class at each page start.
 */
package com.selnolix.floatingbrowser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页资源加载进度监听控制类
 * 
 * 
 */
final class ProgressChromeClient extends WebChromeClient {

	private PageClient owner;

	ProgressChromeClient(PageClient pageClient) {
		this.owner = pageClient;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {

		if (owner.service.overlayView.getVisibility() == View.VISIBLE) {
			owner.service.overlayView.setVisibility(View.GONE);
		}

		owner.service.progressBar.setVisibility(View.VISIBLE);
		owner.service.progressBar.setProgress(newProgress);

		if (newProgress == 100) {
			// 加载完成后设置滚动条纵向位置为80
			owner.service.scrollView.setScrollY(80);
			owner.service.progressBar.setVisibility(View.GONE);
		}
	}
}
