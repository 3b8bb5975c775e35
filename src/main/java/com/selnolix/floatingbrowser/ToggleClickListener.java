/*
 * Toggle-button handler that leaves all switching to the service's toggle method; the clicked view
 * is not used.
 */
package com.selnolix.floatingbrowser;

import android.view.View;

/**
 * 悬浮窗切换按钮点击事件监听类
 * 
 * 
 */
final class ToggleClickListener implements View.OnClickListener {

	ToggleClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View view) {
		service.toggle();
	}
}
