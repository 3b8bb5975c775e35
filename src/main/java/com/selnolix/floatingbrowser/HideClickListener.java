/*
 * Back-to-top handler: scrolls the service's scroll view to the top, then hides the overlay
 * button, which takes no layout space while gone.
 */
package com.selnolix.floatingbrowser;

import android.view.View;

/**
 * 回顶部按钮点击事件监听类
 * 
 * 
 */
final class HideClickListener implements View.OnClickListener {

	HideClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View v) {
		service.scrollView.setScrollY(0);
		service.overlayView.setVisibility(View.GONE);
	}
}
