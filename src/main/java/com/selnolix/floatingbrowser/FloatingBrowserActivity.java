/*
 * Launcher entry that forwards its own intent to the floating browser service, with the page to
 * open stored in the URI extra. It then finishes at once, so no activity screen remains.
 */
package com.selnolix.floatingbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 悬浮窗浏览器启动入口
 * 
 * 
 */
public class FloatingBrowserActivity extends Activity {

	// 导航首页地址
	private String homeUrl = "http://www.baidu.com";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		intent.setClass(this, FloatingBrowserService.class);
		// A view intent's data replaces the default home address.
		if (intent.getData() != null) {
			homeUrl = intent.getData().toString();
		}
		Bundle bundle = new Bundle();
		bundle.putString("URI", homeUrl);
		intent.putExtras(bundle);
		this.startService(intent);

		this.finish();
	}

}
