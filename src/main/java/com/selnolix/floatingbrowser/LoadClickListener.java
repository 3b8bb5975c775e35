/*
 * Go-button handler that delegates to the service's loadUrl, the same call the address bar's
 * editor-action listener makes.
 */
package com.selnolix.floatingbrowser;

import android.view.View;

/**
 * 跳转至输入网址按钮点击事件监听类
 * 
 * 
 */
final class LoadClickListener implements View.OnClickListener {

	LoadClickListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final void onClick(View v) {
		service.loadUrl();
	}
}
