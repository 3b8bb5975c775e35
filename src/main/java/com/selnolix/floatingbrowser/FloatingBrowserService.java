/*
 * Runs a web browser in a system overlay window that stays open while the service runs. onCreate
 * inflates the layout and hands this service to each listener object, which reach the views and
 * state through its package-private fields. It then adds the root view as a window. Each start
 * command puts the intent's "URI" extra into the address bar and loads it in that same window.
 * toggle and moveWindow change the shared params and push them with updateViewLayout, so they need
 * the window that onCreate added.
 */
package com.selnolix.floatingbrowser;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * 悬浮窗浏览器服务：持有悬浮窗口，各监听类都作用于它的视图
 * 
 * 
 */
public class FloatingBrowserService extends Service {

	// 悬浮状态下窗口的固定宽高（像素）
	private static final int FLOATING_WIDTH = 600;
	/**
	 * Used only while popup is false; popup mode sizes the window with MATCH_PARENT instead.
	 */
	private static final int FLOATING_HEIGHT = 800;

	// The last page that finished loading, which the crash handler reopens.
	static String currentUrl;

	/**
	 * Package-private so the listener classes, each built with this service, can read and change
	 * these views.
	 */
	WebView webView;
	ScrollView scrollView;
	EditText urlEditor;
	ProgressBar progressBar;
	View overlayView;
	View rootView;
	WindowManager windowManager;
	LayoutParams params;

	// 0: no finger down, 1: one finger down, 2: two fingers down.
	int touchState;
	// The window's current position, and where it was when a two-finger move began.
	int paramX, paramY;
	int windowX, windowY;

	/**
	 * Starts false, so the first applyState call in onCreate gives the window the floating size
	 * and flags.
	 */
	private boolean popup;

	@Override
	public void onCreate() {
		super.onCreate();
		// Inflated with no parent because this view becomes a window root; its size and position
		// come from params.
		rootView = LayoutInflater.from(this).inflate(R.layout.floating_browser, null);
		webView = rootView.findViewById(R.id.web_view);
		scrollView = rootView.findViewById(R.id.scroll_view);
		urlEditor = rootView.findViewById(R.id.url_editor);
		progressBar = rootView.findViewById(R.id.progress_bar);
		overlayView = rootView.findViewById(R.id.overlay);

		rootView.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		rootView.findViewById(R.id.forward).setOnClickListener(new ForwardClickListener(this));
		rootView.findViewById(R.id.go).setOnClickListener(new LoadClickListener(this));
		rootView.findViewById(R.id.toggle).setOnClickListener(new ToggleClickListener(this));
		rootView.findViewById(R.id.close).setOnClickListener(new StopClickListener(this));
		overlayView.setOnClickListener(new HideClickListener(this));
		urlEditor.setOnEditorActionListener(new UrlEditorActionListener(this));
		urlEditor.setOnClickListener(new ShowClickListener(this));
		urlEditor.setOnKeyListener(new ControlKeyListener(this));
		webView.setWebViewClient(new PageClient(this));
		webView.setOnKeyListener(new ControlKeyListener(this));
		rootView.setOnTouchListener(new OutsideTouchListener(this));

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The flags given here are only a placeholder: applyState overwrites them before addView.
		params = new LayoutParams(LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Must run before addView so the window first appears with the floating size and flags. It
		// also installs the WebView's touch listener.
		applyState();
		windowManager.addView(rootView, params);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start, the first or a later one, loads its address in this same window.
		urlEditor.setText(intent.getStringExtra("URI"));
		// START_NOT_STICKY: if the system kills the process, the service comes back only through a
		// new start with a new address.
		loadUrl();
		return START_NOT_STICKY;
	}

	/** 加载地址栏中的网址，没有协议时补上 http:// */
	void loadUrl() {
		String url = urlEditor.getText().toString();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
	}

	/** 在悬浮小窗与全屏弹出框之间切换 */
	void toggle() {
		popup = !popup;
		applyState();
		// Changing params in place does nothing to a window that is already shown until
		// updateViewLayout pushes them.
		windowManager.updateViewLayout(rootView, params);
	}

	private void applyState() {
		if (popup) {
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			// Popup drops FLAG_NOT_FOCUSABLE so the window can take key focus and the keyboard.
			// FLAG_NOT_TOUCH_MODAL still passes touches outside the window to the windows behind.
			params.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// A new touch listener replaces the old one on each switch, because the two modes
			// handle gestures differently.
			webView.setOnTouchListener(new PopupTouchListener(this));
		} else {
			params.width = FLOATING_WIDTH;
			params.height = FLOATING_HEIGHT;
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			webView.setOnTouchListener(new FloatingTouchListener(this));
		}
	}

	/** 把窗口左上角移到 (x, y) */
	void moveWindow(int x, int y) {
		// paramX and paramY also store the position, so a later two-finger move measures from it;
		// moveWindow(100, 200) followed by a 30, 40 spread leaves the window at 130, 240.
		params.x = paramX = x;
		params.y = paramY = y;
		windowManager.updateViewLayout(rootView, params);
	}

	@Override
	public void onDestroy() {
		// Removes the window added in onCreate; without this, the overlay would stay on screen
		// after the service ends.
		windowManager.removeView(rootView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
