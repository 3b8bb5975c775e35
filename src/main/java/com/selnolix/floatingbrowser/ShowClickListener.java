/*
 * Clears FLAG_NOT_FOCUSABLE on the overlay window so the address bar can take keyboard input
 * again, while outside touches are still reported.
 */
package com.selnolix.floatingbrowser;

import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 显示浏览按钮点击事件监听类
 * 
 * 
 */
final class ShowClickListener implements View.OnClickListener {

	ShowClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View v) {
		service.params.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		service.windowManager.updateViewLayout(service.rootView, service.params);
	}
}
