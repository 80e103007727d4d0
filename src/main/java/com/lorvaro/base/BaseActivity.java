package com.lorvaro.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Common parent of the app's screens. It sets no content view and no window feature, so a
 * subclass may call requestWindowFeature before or after super.onCreate, as long as it does so
 * before its own setContentView.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
