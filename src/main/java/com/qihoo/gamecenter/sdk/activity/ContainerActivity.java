package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.social.CallbackActivity;
import com.qihoo.gamecenter.sdk.social.CallbackRegistry;
import com.qihoo.gamecenter.sdk.social.SdkUtils;

/**
 * The activity that hosts the SDK's screens; its result goes to the callback registered under the intent's callback_id.
 */
public class ContainerActivity extends Activity implements CallbackActivity {

	/** 以WebView显示页面 */
	private static final int FUNCTION_WEB_PAGE = 263;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("screen_orientation")) {
			SdkUtils.setScreenOrientation(intent.getBooleanExtra("screen_orientation", false), this);
		}
		if (intent.getIntExtra("function_code", 0) == FUNCTION_WEB_PAGE) {
			showWebPage(intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"), intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
		}
	}

	private void showWebPage(String title, String url) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(18);
		int padding = SdkUtils.scaleValue(this, 10);
		titleView.setPadding(padding, padding, padding, padding);
		layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		webView.loadUrl(url);
	}

	@Override
	public void execCallback(String result) {
		IDispatcherCallback callback = CallbackRegistry.remove(getIntent().getStringExtra("callback_id"));
		if (callback != null) {
			callback.onFinished(result);
		}
		finish();
	}
}
