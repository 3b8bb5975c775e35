/*
 * Handles the forward button: advances the service's web view one page in its history when
 * possible, and otherwise shows a short toast instead of navigating.
 */
package com.selnolix.floatingbrowser;

import android.view.View;
import android.widget.Toast;

/**
 * 悬浮窗前进按钮点击事件监听类
 * 
 * 
 */
final class ForwardClickListener implements View.OnClickListener {

	ForwardClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View v) {
		if (service.webView.canGoForward()) {
			service.webView.goForward();
		} else {
			Toast.makeText(service,
					service.getResources().getString(R.string.last_page),
					Toast.LENGTH_SHORT).show();
		}
	}

}
