/*
 * Screen that requests password recovery for an email address. The button handler checks the text
 * against Patterns.EMAIL_ADDRESS on the UI thread. If it matches, it calls UserBiz.findPassword on
 * a new thread, off the main thread. Results reach the UI through handler as message codes (0
 * sent, 1 bad format, 2 failed), and each code becomes a toast.
 */
package com.lorvaro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.http.UserBiz;

public class ForgetPassActivity extends BaseActivity {
    private LinearLayout ic_title;
    private EditText editText_getpss;
    private ImageView imageView_back;
    private TextView textViewtitle;
	private Button button_fsp;
    /**
     * Written on the UI thread before the worker starts, then read by that worker.
     */
    private String email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here requestWindowFeature follows super.onCreate; it still has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pass);
		setView();
		setListener();
	}
	
	private void setView() {
		ic_title = (LinearLayout) findViewById(R.id.forget_email_title);
		imageView_back = (ImageView) ic_title.findViewById(R.id.fl_navi_left_btn_userinfo);
		textViewtitle = (TextView) ic_title.findViewById(R.id.title_name);
		textViewtitle.setText("忘记密码");
		editText_getpss = (EditText) findViewById(R.id.forget_getpass);
		button_fsp = (Button) findViewById(R.id.forget_fsp);
			
	}
	
	private void setListener() {
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		button_fsp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				email =	editText_getpss.getText().toString();
				if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					// Format errors go through the same handler, so every toast comes from one
					// place; the return keeps any request from starting.
					handler.sendEmptyMessage(1);
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						handler.sendEmptyMessage(UserBiz.findPassword(email) ? 0 : 2);
					}
				}).start();
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper, and handleMessage runs there even for messages sent by the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ForgetPassActivity.this, "发送邮箱成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ForgetPassActivity.this, "邮箱格式输入不正确", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ForgetPassActivity.this, "发送邮箱错误", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

}
