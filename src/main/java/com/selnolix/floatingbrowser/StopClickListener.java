/*
 * Close-button handler: asks the floating browser service to stop itself, ending the floating
 * browser.
 */
package com.selnolix.floatingbrowser;

import android.view.View;

/**
 * 关闭按钮点击事件监听类（停止悬浮窗服务）
 * 
 * 
 */
final class StopClickListener implements View.OnClickListener {

	StopClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View v) {
		service.stopSelf();
	}
}
