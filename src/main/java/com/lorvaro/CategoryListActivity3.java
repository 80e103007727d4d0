/*
 * Shows the last level of the category tree. The `queryThirdCate` call requests the children of
 * the intent's `pid`, and `CategoryList2Handler` lists their names once the JSON reply arrives on
 * the main looper. A tap on any row opens the filter list for that child's id. The `is_leaf` field
 * of the reply is not read here, so each row's flag is the field's initial value of 1.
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
 * 服务三级页面
 */
public class CategoryListActivity3 extends BaseActivity {

	private static final String URL = SoapRequestParameters.COMMON_URL + "CategoryBiz";
	private static  String METHODNAME = "";
	ImageView bar_back;
	ListView categoryListView;
	CategoriesitemAdapter adapter;
	private LinearLayout ic_layout; // 中间的表示部分图层
	private TextView ic_textView;// 中间的表示部分文本
	ArrayList<String> service3List = new ArrayList<String>();
	String groupname = "";// 接收分组名
	ArrayList<Integer> serviceid3List = new ArrayList<Integer>();
	ArrayList<Integer> visibly3List = new ArrayList<Integer>();
	Integer groupid;
	int pid ;
	String name;
	/**
	 * Never reassigned, so every entry added to `visibly3List` is 1.
	 */
	public int is_leaf = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Uses the same layout as the second level, so the view ids looked up in `setView` match.
		setContentView(R.layout.category_activity2);
		Intent intent = getIntent();
		pid = intent.getIntExtra("pid", 0);
		name = intent.getStringExtra("name");
		setView();
		setData();
		setListener();
		ic_textView.setText(name);
	}


	private void setListener() {
		bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// No leaf check here: each row opens the filter list, passing its id as `cid` and
				// its name as the title.
				Intent intent = new Intent(CategoryListActivity3.this, Pull_to_refresh_filter.class);
				intent.putExtra("cid", serviceid3List.get(position));
				intent.putExtra("name", service3List.get(position));
				startActivity(intent);
			}

		});
	}


	private void setView() {
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		categoryListView = (ListView) findViewById(R.id.categoryListView);
		ic_layout = (LinearLayout) findViewById(R.id.ic_text); // 查找到关联部分的图层
		ic_textView = (TextView) ic_layout.findViewById(R.id.text_title); // 查找关联部分的文本框
	}

	private void setData() {
		try {

			// Set on the shared static field before the request is built; the same string names
			// the SOAP operation and the method argument.
			METHODNAME="queryThirdCate";
			CategoryList2Handler myhandler = new CategoryList2Handler(
					Looper.getMainLooper());
			// Only the parent id from the intent is sent, and it defaults to 0 when the extra is
			// missing.
			SoapObject rpc = new SoapObject("http://biz.com/", METHODNAME);
			rpc.addProperty("pid", pid);
			new HttpConnectNoPagerUtil(
					CategoryListActivity3.this, myhandler, URL, null, null,
					null, null, rpc, "http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class CategoryList2Handler extends Handler {
		public CategoryList2Handler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					try {
						// The reply's property 0 must be a primitive whose text is a JSON array;
						// only `name` and `id` are read from each object, e.g.
						// `{"name":"B","id":9}` appends "B", 9 and the constant flag 1.
						SoapObject result = (SoapObject) msg.obj;
						SoapPrimitive soapResult = (SoapPrimitive) result.getProperty(0);
						Log.i("soapResult:", soapResult.toString());
						JSONArray jsonArray = new JSONArray(soapResult.toString());
						// A malformed entry ends the loop through the catch, leaving the earlier
						// entries in the lists with no adapter attached.
						for (int i = 0; i <jsonArray.length(); i++){

							//提取每个子对象的内容
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							groupname = jsonObject.getString("name");
							groupid = jsonObject.getInt("id");
							Log.i("groupname:", groupname);
							Log.i("groupid:", groupid+"");
							Log.i("is_leaf:", is_leaf+"");

							service3List.add(groupname);
							serviceid3List.add(groupid);
							visibly3List.add(is_leaf);

						}
						// The lists are only ever appended to, so the adapter is built from
						// everything collected so far.
						adapter = new CategoriesitemAdapter(CategoryListActivity3.this,service3List,visibly3List);
						categoryListView.setAdapter(adapter);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Shows a short toast; any `what` value other than 1 or 2 is ignored.
				case 2:
					Toast.makeText(CategoryListActivity3.this, "无法连接", Toast.LENGTH_SHORT).show();
					break;

			}
		}
	}
}
