/*
 * Opens a payment page by POSTing the "orderinfo" extra, URL-encoded as UTF-8, to a fixed address
 * inside a WebView.
 */
package com.lorvaro;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayWebActivity extends Activity{

	private String url = "https://www.pay-site.example/MybidService/alipayapi.jsp";

	private String orderInfo;

	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_web);
		
		orderInfo = (String)getIntent().getExtras().get("orderinfo");
		
		webView = (WebView)findViewById(R.id.pay_web);
		try {
			// Spaces become '+' and reserved characters %XX, e.g. "a b&c" becomes "a+b%26c", so
			// the body is plain ASCII before getBytes.
			orderInfo = URLEncoder.encode(orderInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.postUrl(url,orderInfo.getBytes());
	}

}
