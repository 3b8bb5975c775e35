/*
 * Robolectric tests that start the service through Launch, which creates the activity and then
 * runs the service with the intent the activity sent. The tests then act on the service by
 * clicking views, dispatching synthetic key and touch events, and calling WebView shadow
 * callbacks. They check the loaded URL, the window's params, view visibility, toasts and the
 * intents that were started. Each test calls start first, because every helper reads the service
 * field that it sets.
 */
package com.selnolix.floatingbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingBrowserServiceTest {

	/**
	 * Must match the flag sets that applyState gives the floating mode and, below, the popup mode.
	 */
	private static final int FLOATING_FLAGS = LayoutParams.FLAG_NOT_FOCUSABLE
			| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	private static final int POPUP_FLAGS = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
			| LayoutParams.FLAG_NOT_TOUCH_MODAL;

	private ServiceController<FloatingBrowserService> controller;
	private FloatingBrowserService service;

	private void start(String url) {
		controller = Launch.start(url);
		service = controller.get();
	}

	/** The window's flags, less the one that the WindowManager adds by itself. */
	private int flags() {
		return service.params.flags & ~LayoutParams.FLAG_HARDWARE_ACCELERATED;
	}

	private String loaded() {
		return shadowOf(service.webView).getLastLoadedUrl();
	}

	private void click(int id) {
		service.rootView.findViewById(id).performClick();
	}

	private List<View> windows() {
		// The shadow lists the views added to the window manager and not yet removed, so its size
		// is the number of overlay windows open.
		return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
	}

	/** A touch with one pointer for each (x, y) pair given. */
	private static MotionEvent touch(int action, float... xy) {
		// A trailing odd value is ignored. Pointer ids run from 0 to n-1 in argument order, so
		// (100, 100, 200, 150) gives pointer 0 at 100, 100 and pointer 1 at 200, 150.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// All other fields are zero or one: down and event time, meta and button state, x and y
		// precision, device, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void loadPage(String url) {
		// Runs the client's page-load callbacks first, then loads url with the Go button. Idling
		// the main looper runs any work they posted before the test checks anything.
		shadowOf(service.webView).performSuccessfulPageLoadClientCallbacks();
		service.urlEditor.setText(url);
		click(R.id.go);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensFloatingWindowAtHome() {
		start(null);
		// A launcher start carries no URL of its own, yet this home address is what ends up
		// loaded.
		assertEquals("http://www.baidu.com", loaded());
		assertEquals(List.of(service.rootView), windows());
		assertEquals(LayoutParams.TYPE_APPLICATION_OVERLAY, service.params.type);
		assertEquals(FLOATING_FLAGS, flags());
	}

	@Test
	public void linksLoadInTheSameWindow() {
		start("https://example.org/a");
		assertEquals("https://example.org/a", loaded());
		// A second start command on the same controller (startId 2) must load into the existing
		// window, not add another one.
		controller.withIntent(Launch.forward("http://example.org/b")).startCommand(0, 2);
		assertEquals("http://example.org/b", loaded());
		assertEquals(1, windows().size());
	}

	@Test
	public void typedAddressLoadsOnGoEnterOrButtonOnly() {
		start(null);
		service.urlEditor.setText("example.org");
		click(R.id.go);
		assertEquals("http://example.org", loaded());
		service.urlEditor.setText("https://a.example/");
		service.urlEditor.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://a.example/", loaded());
		service.urlEditor.setText("b.example");
		service.urlEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("https://a.example/", loaded());
		service.urlEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://b.example", loaded());
	}

	@Test
	public void pageLoadShowsProgressThenAddress() {
		start(null);
		loadPage("http://example.org/");
		assertEquals(View.GONE, service.progressBar.getVisibility());
		assertEquals("http://example.org/", service.urlEditor.getText().toString());
		assertEquals("http://example.org/", FloatingBrowserService.currentUrl);
		ShadowWebView web = shadowOf(service.webView);
		// A partial progress value makes the bar visible with that value. It was hidden after the
		// finished load above.
		web.getWebChromeClient().onProgressChanged(service.webView, 40);
		assertEquals(View.VISIBLE, service.progressBar.getVisibility());
		assertEquals(40, service.progressBar.getProgress());
		// Returning true means the app loads the link itself, in the same WebView, and not in
		// another app.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(service.webView, "http://example.org/x"));
		assertEquals("http://example.org/x", loaded());
	}

	@Test
	public void backAndForwardWalkHistoryToItsEnds() {
		start(null);
		// History is now a then b with b current. Back reaches a, and a second Back at the first
		// entry only shows the front_page toast. Forward mirrors this with last_page.
		shadowOf(service.webView).pushEntryToHistory("http://a.example/");
		shadowOf(service.webView).pushEntryToHistory("http://b.example/");
		click(R.id.back);
		assertEquals("http://a.example/", service.webView.getUrl());
		click(R.id.back);
		assertEquals(service.getString(R.string.front_page), ShadowToast.getTextOfLatestToast());
		click(R.id.forward);
		assertEquals("http://b.example/", service.webView.getUrl());
		click(R.id.forward);
		assertEquals(service.getString(R.string.last_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backToTopShowsPast1500InPopupAndScrollsUp() throws Exception {
		start(null);
		click(R.id.toggle);
		// Writes the scroll offset through reflection because ScrollView.scrollTo clamps to the
		// child's size, which is zero here with no layout.
		Field scrollY = View.class.getDeclaredField("mScrollY");
		scrollY.setAccessible(true);
		// 1500 keeps the overlay hidden and 1501 shows it, so the limit is strictly above 1500.
		// Clicking the overlay then scrolls back to 0 and hides it.
		scrollY.setInt(service.scrollView, 1500);
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
		assertEquals(View.GONE, service.overlayView.getVisibility());
		scrollY.setInt(service.scrollView, 1501);
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
		assertEquals(View.VISIBLE, service.overlayView.getVisibility());
		service.overlayView.performClick();
		assertEquals(0, service.scrollView.getScrollY());
		assertEquals(View.GONE, service.overlayView.getVisibility());
	}

	@Test
	public void toggleSwitchesBetweenFloatingAndPopup() {
		start(null);
		// Saved so the test can check that the second toggle restores the same positive floating
		// width.
		int width = service.params.width;
		click(R.id.toggle);
		assertEquals(LayoutParams.MATCH_PARENT, service.params.width);
		assertEquals(LayoutParams.MATCH_PARENT, service.params.height);
		assertEquals(POPUP_FLAGS, flags());
		click(R.id.toggle);
		assertEquals(width, service.params.width);
		assertTrue(width > 0);
		assertEquals(FLOATING_FLAGS, flags());
	}

	@Test
	public void floatingDragMovesWindowPastFivePixels() {
		start(null);
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 50));
		// A 5-pixel move on each axis leaves the window at 0, so a drag must go beyond five
		// pixels.
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 45, 55));
		assertEquals(0, service.params.x);
		MotionEvent move = touch(MotionEvent.ACTION_MOVE, 300, 400);
		// Local point becomes (50, 50) while the raw point stays (300, 400). The window lands at
		// raw minus the down point: 300-40=260, 400-50=350. This shows that raw screen coordinates
		// drive the drag.
		move.offsetLocation(-250, -350);
		service.webView.dispatchTouchEvent(move);
		assertEquals(260, service.params.x);
		assertEquals(350, service.params.y);
	}

	@Test
	public void popupSpreadMovesWindowUntilAFingerLifts() {
		start(null);
		service.moveWindow(100, 200);
		click(R.id.toggle);
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 150));
		// Pointer 1 moved by (30, 40) from its down point while pointer 0 stayed still, and the
		// window moves from (100, 200) by the same amount.
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 230, 190));
		assertEquals(130, service.params.x);
		assertEquals(240, service.params.y);
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 230, 190));
		// Once a finger lifts, further moves leave the window where it was.
		service.webView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 400, 400));
		assertEquals(130, service.params.x);
	}

	@Test
	public void addressBarTakesKeysUntilBackMenuOrOutsideTouch() {
		start(null);
		// Clicking the address bar gives the floating window the popup flags, so it can take keys.
		service.urlEditor.performClick();
		assertEquals(POPUP_FLAGS, flags());
		// Back, and likewise Menu below, drops both FLAG_WATCH_OUTSIDE_TOUCH and focus. An outside
		// touch after a click restores the full floating flags.
		service.urlEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
				flags());
		service.urlEditor.performClick();
		service.urlEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
				flags());
		service.urlEditor.performClick();
		service.rootView.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 0, 0));
		assertEquals(FLOATING_FLAGS, flags());
	}

	@Test
	public void closeStopsServiceAndRemovesWindow() {
		start(null);
		// Close only stops the service; the window goes away when onDestroy runs, which is why the
		// controller destroys it before the check.
		click(R.id.close);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void crashHandsLastPageToSystemBrowser() throws Exception {
		start(null);
		loadPage("http://example.org/");
		// The app's default handler is expected to open the last finished page with an ACTION_VIEW
		// intent to com.android.browser, then kill the process. Its toast appears later, so the
		// loop polls for up to 100×20 ms, or two seconds.
		Thread.getDefaultUncaughtExceptionHandler()
				.uncaughtException(Thread.currentThread(), new RuntimeException());
		Intent browser = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/", browser.getDataString());
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(service.getString(R.string.turn_into_system_browser),
				ShadowToast.getTextOfLatestToast());
		ShadowProcess.reset();
		// With activity checking on, launching an intent that nothing resolves fails. The handler
		// must still send the same address and kill the process.
		shadowOf(service.getApplication()).checkActivities(true);
		Thread.getDefaultUncaughtExceptionHandler()
				.uncaughtException(Thread.currentThread(), new RuntimeException());
		browser = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals("http://example.org/", browser.getDataString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.reset();
		// With no page recorded, the handler may throw NullPointerException, which the test
		// ignores. It only requires that the process is still killed.
		FloatingBrowserService.currentUrl = null;
		try {
			Thread.getDefaultUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), new RuntimeException());
		} catch (NullPointerException e) {
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
