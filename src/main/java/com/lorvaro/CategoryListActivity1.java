/*
 * Shows the first-level categories and opens the second-level list for the one tapped. setData
 * sends a queryFirstCate SOAP request, and the reply reaches CategoryListHandler on the main
 * looper. The handler parses a JSON array of name and id objects into two parallel lists and
 * builds the adapter over the names. A tap passes the id and name at the tapped position to
 * CategoryListActivity2 as "pid" and "name".
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.CategoriesitemAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * @Activity 第一个分类列表,第一个页面的分类
 * */
public class CategoryListActivity1 extends BaseActivity {
	private static final String URL = SoapRequestParameters.COMMON_URL + "CategoryBiz";
	/**
	 * Static, so all instances share it; setData writes the operation name here before building
	 * the request.
	 */
	private static String METHODNAME = "";

	ListView categoryListView;
	ImageView bar_back; // back page
	private LinearLayout ic_layout;
	private TextView ic_textView;
	CategoriesitemAdapter adapter;
	Integer groupid; // 一级分类的id
	ArrayList<String> serviceList = new ArrayList<String>(); // 一级分类的item名字
	String groupname = ""; // 一级分类的item名字
	/**
	 * Parallel to serviceList: index i holds the id of the name at index i, and the click listener
	 * relies on this.
	 */
	ArrayList<Integer> serviceidList = new ArrayList<Integer>(); // 一级分类的item名字的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which runs after super.onCreate here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity);
		setView();
		setData();
		setListener();
	}

	private void setListener() {
		// back button
		bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 跳转到二级分类
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CategoryListActivity1.this,
						CategoryListActivity2.class);
				// position indexes both lists, which stay aligned because the handler appends to
				// them together.
				intent.putExtra("pid", serviceidList.get(position));
				intent.putExtra("name", serviceList.get(position));
				startActivity(intent);
			}
		});
	}

	private void setView() {
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		categoryListView = (ListView) findViewById(R.id.categoryListView);

		ic_layout = (LinearLayout) findViewById(R.id.ic_text1);
		ic_textView = (TextView) ic_layout.findViewById(R.id.text_title);
		ic_textView.setText("分类");
	}

	private void setData() {
		try {
			METHODNAME = "queryFirstCate";
			CategoryListHandler myhandler = new CategoryListHandler(
					Looper.getMainLooper());
			SoapObject request = new SoapObject("http://biz.com/", METHODNAME);
			new HttpConnectNoPagerUtil(CategoryListActivity1.this, myhandler,
					URL, null, null, null, null, request, "http://biz.com/",
					METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class CategoryListHandler extends Handler {
		public CategoryListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					SoapObject detail = (SoapObject) msg.obj;
					// Property 0 must be a primitive holding the JSON text. Any other type makes
					// the cast fail, and the catch below only logs it.
					SoapPrimitive soapResult = (SoapPrimitive) detail
							.getProperty(0);
					JSONArray jsonarray = new JSONArray(soapResult.toString()); // 返回的结果是集合
					// Each element supplies a name string and an int id, appended to both lists in
					// array order.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject obj = jsonarray.getJSONObject(i);
						groupname = obj.getString("name");
						groupid = obj.getInt("id");
						Log.i("groupname:", groupname);
						Log.i("groupid:", groupid+"");

						serviceList.add(groupname);
						serviceidList.add(groupid);
					}

					// A new adapter over serviceList is set on every successful reply.
					adapter = new CategoriesitemAdapter(
							CategoryListActivity1.this, serviceList, null);
					categoryListView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// what == 2 is handled as a connection failure and only shows a toast.
			case 2:
				Toast.makeText(CategoryListActivity1.this, "无法连接", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
