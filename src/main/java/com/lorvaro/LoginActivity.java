/*
 * Runs the login screen. The login button checks that both fields are filled, shows a progress
 * dialog and calls UserBiz.Login on a worker thread. The worker posts back to a main-thread
 * handler with code 10 for success, 0 for rejected credentials and 1 when no user object came
 * back. On success the user id, name and a login flag are stored in the USERID preferences, and
 * MainActivity is started. The screen also links to password recovery and registration, and a test
 * button sends a getItemDetail SOAP request in the background and logs the reply.
 */
package com.lorvaro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.User;
import com.lorvaro.util.CustomProgress;
import com.lorvaro.util.NetworkUtils;
import com.lorvaro.util.http.HttpUtil;
import com.lorvaro.util.http.UserBiz;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.ksoap2.serialization.SoapObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	private TextView forgetview;
	private EditText username, password;
	SocialAuthAdapter adapter;
	Button login_btn;
	private Button button;
	private Context context = this;
	private ImageView bar_back;
	private User user;
	private CustomProgress customProgress;
	/**
	 * Created while the activity's fields are set up on the main thread, so messages posted from
	 * worker threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {// 用来接收子线程传回来的数据
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (customProgress.isShowing()) {
					closeDialog();
				}
				Toast.makeText(context, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				closeDialog();
				Toast.makeText(context, "网络不好请重新登录",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:// 从子线程回来的
				// IncreaseBidActivity reads uid and username from this same USERID file, so these
				// keys must stay in step with it.
				SharedPreferences sp = getSharedPreferences("USERID", MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("uid", user.getUseid());
				edit.putString("username", username.getText().toString());
				edit.putBoolean("isLogin", true);
				edit.commit();
				closeDialog();
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("uid", user.getUseid());
				intent.putExtra("uname", username.getText().toString());
				startActivity(intent);

				finish();
				break;
			default:
				break;
			}
		}
	};
	TextView nav_registration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		(Tapplication.list).add(LoginActivity.this);

		setView();
		setListener();

		button = (Button) findViewById(R.id.testbutton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Makes the SOAP call on a new thread so the UI thread is not held; the reply is
				// only logged.
				new Thread(new Runnable() {

					@Override
					public void run() {
						 SoapObject request = new SoapObject("", "getItemDetail");
						request.addProperty("", 443);
						request.addProperty("userTimeZone", "");
						SoapObject so = HttpUtil.httpBiz(
								request, "getItemDetail", "ItemOrderBiz");
						Log.i("", so + "");
					}
				}).start();
			}
		});

	}

	private void setView() {
		nav_registration = (TextView) findViewById(R.id.nav_registration);
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);

		forgetview = (TextView) findViewById(R.id.needhelp_psd);
		login_btn = (Button) findViewById(R.id.login_btn);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
	}

	private void setListener() {
		forgetview.setOnClickListener(new View.OnClickListener() {//忘记密码

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ForgetPassActivity.class);
				startActivity(intent);
			}
		});

		bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Tapplication.exit();
			}
		});
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		nav_registration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * 进行登录
	 */
	public void login() {
		if (!username.getText().toString().equals("")
				&& !password.getText().toString().equals("")) {
			toLoginUser();
		}else{
			Toast.makeText(context, "用户名或密码不能为空",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登录
	 */
	private void toLoginUser() {
		showDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the result is stored in the shared user field before
				// any message is posted, so the handler reads it after it is set.
				user = UserBiz.Login(username.getText().toString(), password
						.getText().toString());//进行登录
				if (user != null) {
					if (user.getIsuser().equals("1")) {
						handler.sendEmptyMessage(10);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {// 网络或服务器出错
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void showDialog() {
		// Creates the dialog only when none exists; closeDialog sets it back to null, so the next
		// login shows a new one. Without network the dialog closes at once, but the login thread
		// still starts.
		if (customProgress == null) {
			customProgress = CustomProgress
					.show(LoginActivity.this, "");
			customProgress.show();
			if (!NetworkUtils.isNetworkAvailable(context)) {
				closeDialog();
			}
		}

	}

	/**
	 * 取消加载
	 */
	private void closeDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
			customProgress = null;
		}
	}
}
