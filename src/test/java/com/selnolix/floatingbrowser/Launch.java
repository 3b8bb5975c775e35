package com.selnolix.floatingbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's start, run as `mvn -q test -Dtest=Launch [-Durl=...]`: Robolectric, the Android host
 * here, doesn't run the service that an activity starts, so this does that part of Android's.
 * It asserts nothing and is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Starts FloatingBrowserActivity as a link to url would, or as the launcher when url is null. */
	static Intent forward(String url) {
		Intent intent = url == null
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Robolectric.buildActivity(FloatingBrowserActivity.class, intent).create();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Runs FloatingBrowserService with the intent that the activity sent. */
	static ServiceController<FloatingBrowserService> start(String url) {
		return Robolectric.buildService(FloatingBrowserService.class, forward(url)).create()
				.startCommand(0, 1);
	}

	@Test
	public void run() {
		FloatingBrowserService service = start(System.getProperty("url")).get();
		System.out.println("address bar: " + service.urlEditor.getText());
		System.out.println("WebView loaded: " + shadowOf(service.webView).getLastLoadedUrl());
	}
}
