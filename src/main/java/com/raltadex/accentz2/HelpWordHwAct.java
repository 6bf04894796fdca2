/*
 * Shows a static help page: a WebView loads help.html from the app's assets folder, and the
 * title-bar back image closes the screen.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.raltadex.kouyu.R;

public class HelpWordHwAct extends Activity {

	private WebView webView;

	private ImageView work_count_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_word_act);
		work_count_title_back = (ImageView)findViewById(R.id.work_count_title_back);
		
		webView = (WebView)findViewById(R.id.webView);
		readHtmlFormAssets();
		
		work_count_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 
	 * 方法描述 从本地资源中读取内容
	 */
	private void readHtmlFormAssets() {
		
		WebSettings webSettings = webView.getSettings();
		// Wide viewport lets the page lay out at its own viewport width, and overview mode zooms
		// out so that width fits the screen.
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webView.setBackgroundColor(0);//Color.argb(0, 0, 0, 0)
        
		webView.loadUrl("file:///android_asset/html/help.html");
		}

	
	
}
