/*
 * Entry page with two buttons that open the login and register screens. Neither click finishes
 * this page, so back from either returns here, and it is only closed along with the others through
 * Tapplication's list.
 */
package com.lorvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;

/**
 * 未登录时的首页: StartActivity 在没有保存 uid 时打开它(不带 extra)。
 * "登录" 打开 LoginActivity, "注册" 打开 RegisterActivity。
 */
public class IndexActivity extends BaseActivity {
	private Button login, register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// LoginActivity 的返回键调用 Tapplication.exit(), 本页也要随之关闭
		(Tapplication.list).add(IndexActivity.this);
		// setView must precede setListener, which uses the buttons it finds.
		setView();
		setListener();
	}

	private void setView() {
		login = (Button) findViewById(R.id.index_login_btn);
		register = (Button) findViewById(R.id.index_register_btn);
	}

	private void setListener() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}
}
