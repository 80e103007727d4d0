/*
 * Shows one level of a category tree. The `pid` and `name` from the launching intent pick which
 * parent's children to request through the `querySecondCate` SOAP call, and `name` becomes the
 * title. `CategoryList2Handler` runs on the main looper and reads the reply as a JSON array. It
 * copies each entry's name, id and `is_leaf` into three parallel lists that feed the adapter. A
 * row tap reads the same position in those lists to open either the next category level or the
 * filter list. `setView` must run first, since the title, the listeners and the handler all use
 * the views it looks up.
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
 * 服务二级页面
 */
public class CategoryListActivity2 extends BaseActivity {

	private static final String URL = SoapRequestParameters.COMMON_URL + "CategoryBiz";
	/**
	 * Static and overwritten in `setData` just before the request is built, where it names both
	 * the SOAP operation and the method passed to the connection helper.
	 */
	private static  String METHODNAME = "";
	ImageView bar_back;
	ListView categoryListView;
	CategoriesitemAdapter adapter;
	private LinearLayout ic_layout; // 中间的表示部分图层
	private TextView ic_textView;  //中间的表示部分文本
	/**
	 * `service2List`, `serviceid2List` and `visibly2List` are parallel: index i of each comes from
	 * the same JSON object, and a list position indexes all three.
	 */
	ArrayList<String> service2List = new ArrayList<String>();
	String groupname = "";   //接收分组名
	ArrayList<Integer> serviceid2List = new ArrayList<Integer>();
	ArrayList<Integer> visibly2List = new ArrayList<Integer>();
	Integer groupid;
	int pid ;
	public int is_leaf ;
	String name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity2);
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent; the value is sent as the `pid` property of the
		// request.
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

				// An `is_leaf` of 0 opens the third level with this row's id as its `pid`, and 1
				// opens the filter list with the id as `cid`; any other value makes the tap do
				// nothing.
				if(visibly2List.get(position)==0) {
					Intent intent = new Intent(CategoryListActivity2.this, CategoryListActivity3.class);
					intent.putExtra("pid", serviceid2List.get(position));
					intent.putExtra("name", service2List.get(position));
					startActivity(intent);
				}
				else if(visibly2List.get(position)==1){
					Intent intent = new Intent(CategoryListActivity2.this, Pull_to_refresh_filter.class);
					intent.putExtra("cid", serviceid2List.get(position));
					intent.putExtra("name", service2List.get(position));
					startActivity(intent);
				}

			}

		});
		// Each listed `pid` sets the same title that `onCreate` sets after this method returns, so
		// other `pid` values still get the title.
		switch (pid) {

			case 1002:
				ic_textView.setText(name);
				break;
			case 1007:
				ic_textView.setText(name);
				break;
			case 1009:
				ic_textView.setText(name);
				break;
			case 1010:
				ic_textView.setText(name);
				break;
			case 1054:
				ic_textView.setText(name);
				break;
			case 1055:
				ic_textView.setText(name);
				break;
		}


	}


	private void setView() {
		bar_back=(ImageView) findViewById(R.id.fl_navi_left_btn);
		categoryListView = (ListView) findViewById(R.id.categoryListView);
		ic_layout = (LinearLayout) findViewById(R.id.ic_text);  // 查找到关联部分的图层
		ic_textView = (TextView) ic_layout.findViewById(R.id.text_title);  //查找关联部分的文本框
	}

	private void setData() {

		try {
			METHODNAME="querySecondCate";
			CategoryList2Handler myhandler = new CategoryList2Handler(
					Looper.getMainLooper());

			// The request carries only the parent id; the helper gets the handler, the endpoint,
			// the namespace and the method name, with the four middle arguments left null.
			SoapObject rpc = new SoapObject("http://biz.com/", METHODNAME);
			rpc.addProperty("pid", pid);
			Log.i("devuser pid",pid+"");
			new HttpConnectNoPagerUtil(
					CategoryListActivity2.this, myhandler, URL, null, null,
					null, null, rpc, "http://biz.com/", METHODNAME);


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
				// Expects `msg.obj` to be a `SoapObject` whose property 0 is a primitive holding a
				// JSON array, e.g. `[{"name":"A","id":5,"is_leaf":0}]` appends "A", 5 and 0 at
				// index 0.
				case 1:
					try {
						SoapObject result = (SoapObject) msg.obj;
						SoapPrimitive soapResult = (SoapPrimitive) result.getProperty(0);
						Log.i("soapResult:", soapResult.toString());
						JSONArray jsonArray = new JSONArray(soapResult.toString());
						// If any entry fails to parse, the catch below ends the loop, so entries
						// already added stay in the lists but no adapter is set.
						for (int i = 0; i <jsonArray.length(); i++){

							//提取每个子对象的内容
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							groupname = jsonObject.getString("name");
							groupid = jsonObject.getInt("id");
							is_leaf = jsonObject.getInt("is_leaf");
							Log.i("groupname:", groupname);
							Log.i("groupid:", groupid+"");

							service2List.add(groupname);
							serviceid2List.add(groupid);
							visibly2List.add(is_leaf);

						}
						// The adapter receives names and leaf flags but not ids; ids are read only
						// in the click listener.
						adapter = new CategoriesitemAdapter(CategoryListActivity2.this,service2List,visibly2List);
						categoryListView.setAdapter(adapter);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Any other `what` value besides 1 and 2 is ignored.
				case 2:
					Toast.makeText(CategoryListActivity2.this, "无法连接", Toast.LENGTH_SHORT).show();
					break;

			}
		}
	}
}
