/*
 * Loads the typed address when the keyboard sends its Go action or when a hardware Enter key goes
 * down in the address bar.
 */
package com.selnolix.floatingbrowser;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 地址编辑栏编辑动作事件监听类
 * 
 * 
 */
final class UrlEditorActionListener implements TextView.OnEditorActionListener {

	UrlEditorActionListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		// keyEvent is null for plain soft-keyboard actions, hence the null check. The Enter key-up
		// is ignored, so one press loads only once.
		if (actionId == EditorInfo.IME_ACTION_GO
				|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN))
			service.loadUrl();
		return true;
	}
}
