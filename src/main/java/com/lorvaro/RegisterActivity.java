/*
 * Collects registration details, checks them locally, and submits them to the UserBiz register
 * SOAP operation. A tap on the register button first shows a progress indicator. registclick then
 * validates fields in a fixed order; each rejection shows a toast and cancels that indicator,
 * while a full pass calls register, which builds the request and hands it to
 * HttpConnectNoPagerUtil with a fresh MyHandler. On a "0" result the handler stores uid, username
 * and a password hash in the USERID preferences and starts MainActivity. The agreement link opens
 * a custom dialog whose two buttons both just close it.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.CustomProgress;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.NetworkUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RegisterActivity extends BaseActivity {
	/**
	 * Static and reassigned in register, so it is shared by all instances and holds "register"
	 * after the first attempt.
	 */
	private static String METHODNAME = "";
	private static final String URL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private EditText reg_first_name = null;
	private EditText reg_last_name = null;
	private EditText reg_username = null;
	private EditText reg_psd = null;
	private EditText reg_comfirm_psd = null;
	private EditText reg_email = null;
	private EditText reg_age = null;
	private EditText reg_phonenumber = null;
	private ImageView bar_back;
	private Spinner gender;
	String u_first_name;
	String u_last_name;
	String u_username;
	String psd;
	String comfirm_psd;
	String email;
	String age;
	String u_phonenumber;
	String methodName = "TranslatorString";
	String uid = null;
	String genderstr = null;
	/**
	 * The USERID preferences, opened in onCreate; rememberMe writes here, and
	 * RecommendationActivity reads "uid" back from the same file.
	 */
	SharedPreferences settings;
	private Button regist_btn;
	private ProgressDialog mpDialog;
	//用于显示协议的对话框
	private AlertDialog dialog;
	private TextView agreement;
	/**
	 * Overwritten by each reply; only "0" is treated as success.
	 */
	private String regResult = "1";// 注册操作结果
	private CustomProgress customProgress;// 提示框

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the title bar has to be requested before content is added, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		String PREFS_NAME = "USERID";
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		reg_first_name = (EditText) findViewById(R.id.reg_first_name);
		reg_last_name = (EditText) findViewById(R.id.reg_last_name);
		reg_username = (EditText) findViewById(R.id.reg_username);
		reg_psd = (EditText) findViewById(R.id.reg_psd);
		reg_comfirm_psd = (EditText) findViewById(R.id.reg_comfirm_psd);
		reg_email = (EditText) findViewById(R.id.reg_email);
		reg_phonenumber = (EditText) findViewById(R.id.reg_phonenumber);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		reg_age = (EditText) findViewById(R.id.reg_age);
		gender = (Spinner) findViewById(R.id.gender_spinner);
		bar_back = (ImageView)findViewById(R.id.fl_navi_left_btn);
		agreement = (TextView)findViewById(R.id.agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDialog();
			}
		});
		bar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		regist_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The indicator is shown before validation, so each failing branch in registclick
				// has to cancel it again.
				showDialog();
				registclick(v);
			}
		});
	}

	public void registclick(View view) {
		u_first_name = reg_first_name.getText().toString();
		u_last_name = reg_last_name.getText().toString();
		u_username = reg_username.getText().toString();
		psd = reg_psd.getText().toString();
		comfirm_psd = reg_comfirm_psd.getText().toString();
		email = reg_email.getText().toString();
		// getSelectedItem assumes the spinner has an entry selected.
		genderstr = gender.getSelectedItem().toString();
		age = reg_age.getText().toString();
		u_phonenumber = reg_phonenumber.getText().toString();
		// The button's own listener passes regist_btn, so this holds for taps; any other view
		// passed in skips validation and the request.
		if (view == regist_btn) {
			if(u_username.trim().equals("")){
				Toast.makeText(RegisterActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if(u_first_name.trim().equals("")){
				Toast.makeText(RegisterActivity.this, "姓不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if(u_last_name.trim().equals("")){
				Toast.makeText(RegisterActivity.this, "名不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if(email.trim().equals("")){
				Toast.makeText(RegisterActivity.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if (u_phonenumber.trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "电话号码不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if (u_phonenumber.length()<11) {
				Toast.makeText(RegisterActivity.this, "电话号码不能小于11位！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if (psd.trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				setcustomProgress();
			}else if (!psd.matches("^[a-zA-Z0-9_]*$")) {
				setcustomProgress();
			}else {
				// Compares trimmed values, so "pass " and "pass" confirm each other.
				if(comfirm_psd.trim().equals(psd.trim())){
					try {
						// Age is passed as typed, since no branch above checks it.
						register(u_username, psd, u_first_name, u_last_name, genderstr, email, age, u_phonenumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
					setcustomProgress();
				}
			}
		}
	}

	private void register(String username, String psd, String firstname,
			String lastname, String gender, String email, String age,
			String phonenumber) throws ParseException, IOException,
			JSONException {

		try {
			System.out.println("register start ");
			// A new handler per attempt, bound to the main looper so its toasts and the activity
			// start run on the UI thread.
			MyHandler myhandler = new MyHandler(Looper.getMainLooper());

			METHODNAME = "register";
			SoapObject request = new SoapObject("http://biz.com/", METHODNAME);

			request.addProperty("username", username);
			request.addProperty("password", psd);
			request.addProperty("firstname", firstname);
			request.addProperty("lastname", lastname);
			request.addProperty("gender", gender);
			request.addProperty("age", age);
			request.addProperty("email", email);
			request.addProperty("phonenumber", phonenumber);

			// The namespace and method name repeat those of the SoapObject so the call matches the
			// request.
			new HttpConnectNoPagerUtil(RegisterActivity.this, myhandler, URL,
					null, null,null, null, request, "http://biz.com/", METHODNAME);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				System.out.println("in myHandler");
				if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
					// A missing reply cancels the indicator so the user can tap again.
					setcustomProgress();
					return;
				}
				SoapObject result = (SoapObject) msg.obj;
				// Assumes the first property is a primitive holding JSON such as
				// {"regResult":"0","uid":"42"}.
				SoapPrimitive soapResult = (SoapPrimitive) result.getProperty(0);
				JSONObject arrayObject= new JSONObject(soapResult.toString());
				regResult = arrayObject.getString("regResult");
				Log.i("appdev denlu", regResult);

				if (regResult.equals("0")) {
					System.out.println("regResult.equals");
					uid = arrayObject.getString("uid");
					// u_username and psd are the values captured by the registclick call that sent
					// this request.
					rememberMe(uid, u_username, psd);
					Toast.makeText(RegisterActivity.this, "register success", Toast.LENGTH_SHORT).show();
					// 直接跳转到首页
					Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("uname", u_username);
					startActivity(intent);
					// Finishing removes the registration screen, so back from MainActivity does
					// not return here.
					finish();	
				} else {
					Toast.makeText(RegisterActivity.this,"对不起，用户名已被注册或所用邮箱已注册过帐户或所用手机号已注册过帐户。", Toast.LENGTH_LONG).show();
					setcustomProgress();
				}
			} catch (Exception e) {
				// Parse and cast failures are only printed.
				e.printStackTrace();
			}
		}

	};

	public void rememberMe(String uid, String uname, String pwd) {
		System.out.println("settings : " + settings);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uid", uid);
		editor.putString("username", uname);
		editor.putString("pwd", hash(pwd));

		// commit writes synchronously, so the values are stored before MainActivity starts.
		editor.commit();
	}

	/** SHA-256 of the password in hex, so the preferences never hold it in plain text. */
	private static String hash(String pwd) {
		try {
			// SHA-256 always yields 32 bytes, taken here over the UTF-8 bytes of the password.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("UTF-8"));
			// Signum 1 reads the bytes as an unsigned number, and %064x pads it back to 64 hex
			// digits; a digest starting with byte 0x00 would otherwise print only 62.
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result is null, and rememberMe then stores null under "pwd".
			return null;
		}
	}
	/**
	 * dialog
	 */
	private void setDialog() {
		// Constructing the wrapper shows the dialog at once; the button listeners are attached
		// right after.
		dialog = new AlertDialog(this);
		
		dialog.setConfirmButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setCancelButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/*
	 * 加载Loading提示动画
	 */
	private void showDialog() {
		// The null check keeps repeated taps from stacking indicators; closeDialog and
		// setcustomProgress clear the field so a later tap can show a new one.
		if (customProgress == null) {
			customProgress = CustomProgress.show(this, "正在登录...");
			customProgress.show();
			// Without a network the indicator is closed at once, although registclick still runs
			// after this.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				closeDialog();
			}
		}
	}
	/*
	 * 取消提示动画
	 */
	private void closeDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
			customProgress = null;
		}
	}
	
	private void setcustomProgress() {
		if (customProgress != null) {
			// Uses cancel rather than dismiss, but clears the field the same way so showDialog can
			// create a new indicator.
			customProgress.cancel();
			customProgress = null;
		}
	}
	
	/**
	 * Wraps a platform AlertDialog whose window content is replaced with the dialog_ppt3 layout.
	 */
	private class AlertDialog{

		
		private Button cancle;
		private Button confirmbid;
		android.app.AlertDialog ad;
		Context context;
		public AlertDialog(Context context) {
			this.context = context;
			ad =  new android.app.AlertDialog.Builder(context).create();
			// The dialog is shown before its window content is set, and both buttons are looked up
			// in that window, so the setters work only after construction.
			ad.show();
			Window window = ad.getWindow();
			window.setContentView(R.layout.dialog_ppt3);
			cancle = (Button) window.findViewById(R.id.cancle_dialog);
			confirmbid = (Button) window.findViewById(R.id.Confirm_bid_dialog);
		}
		
		private void setCancelButton(View.OnClickListener cancleListener) {
			cancle.setOnClickListener(cancleListener);
		}
		
		private void setConfirmButton(View.OnClickListener confirmListener) {
			confirmbid.setOnClickListener(confirmListener);
		}
		
		private void setCancelable(boolean boo){
			ad.setCancelable(boo);
		}

		public void dismiss() {
			ad.dismiss();
		}
	} 
	
}
