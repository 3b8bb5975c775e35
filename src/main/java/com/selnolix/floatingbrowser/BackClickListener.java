/*
 * Handles the back button of the floating browser: steps the service's web view back one page in
 * its history, or, when there is no earlier page, shows a short toast instead.
 */
package com.selnolix.floatingbrowser;

import android.view.View;
import android.widget.Toast;

/**
 * 悬浮窗后退按钮点击事件监听类
 * 
 * 
 */
final class BackClickListener implements View.OnClickListener {

	BackClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View view) {
		if (service.webView.canGoBack()) {
			service.webView.goBack();
		} else {
			Toast.makeText(service,
					service.getResources().getString(R.string.front_page),
					Toast.LENGTH_SHORT).show();
		}
	}

}
