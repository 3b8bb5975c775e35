/*
 * Listens for back and menu key presses and makes the service's overlay window non-focusable, so
 * key input goes back to whatever lies beneath the window.
 */
package com.selnolix.floatingbrowser;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 返回键与菜单键事件监听类
 * 
 * 
 */
final class BackKeyListener implements View.OnKeyListener {

	BackKeyListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_MENU)) {
			service.params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			service.windowManager.updateViewLayout(service.rootView,
					service.params);
		}
		// Returning false leaves the event unconsumed, so other handlers still see it.
		return false;
	}
}
