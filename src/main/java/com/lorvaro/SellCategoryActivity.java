/*
 * Lets the user pick a listing category from a three-level tree fetched over SOAP, then returns
 * the chosen id and its path text to the calling screen. Tapping the category field opens a dialog
 * whose list is filled by queryFirstCate. Each later tap sends querySecondCate or queryThirdCate
 * through HttpConnectNoPagerUtil, and a Handler on the main looper parses the JSON reply into
 * categoryList, which the single adapter shows. Copies of the first and second levels let the
 * dialog header step back up. A final choice sets cid and categoryStr and closes the dialog, and
 * both back and done hand them back with CATEGORY_OK.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.mybid.bo.Category;
import com.lorvaro.adapter.SellCategoryAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SellCategoryActivity extends BaseActivity {
	/**
	 * Endpoint for every category query; the SOAP method name changes per level while this URL
	 * stays the same.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "CategoryBiz";
	private ImageView bar_back;
	private TextView done;
	private View view;
	/**
	 * Static and overwritten before each request, so it only holds the name of the most recent
	 * query.
	 */
	private static String METHODNAME = "";
	Dialog dialog;
	// 返回的结果
	String cid = null;
	/**
	 * Path text shown in the field and returned to the caller, built as first>second or
	 * first>second>third names; it starts as the "category" extra.
	 */
	String categoryStr;
	/**
	 * Names of the first and second level rows last tapped, used for the header text and to build
	 * categoryStr.
	 */
	String first_cate_name = null;
	String second_cate_name = null;
	// 记录最初的categoryList
	private LinkedList<Object> categoryList = new LinkedList<Object>();
	/**
	 * Copy of the first level, taken when a first level row is tapped; the header restores the
	 * list from it.
	 */
	private LinkedList<Object> categoryList1 = new LinkedList<Object>();
	/**
	 * Copy of the second level, taken when a non-leaf second level row is tapped and restored when
	 * backing out of the third level.
	 */
	private LinkedList<Object> categoryList2 = new LinkedList<Object>();
	private LinkedList<Object> categoryList3 = new LinkedList<Object>();

	// Listview的Adapter
	SellCategoryAdapter adapter;
	ProgressBar emptyProgressbar;
	final static int CATEGORY_DIALOG = 0;
	final static int ALERT_DIALOG = 9;

	private TextView category_et;
	ListView listView;
	View header_view;
	TextView header_textview;
	LinearLayout container_header_layout;
	MyHandler myhandler;
	MyHandler2 myhandler2;
	MyHandler3 myhandler3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_category_11);

		Bundle b = this.getIntent().getExtras();
		// With no extras, or no "alert" flag, no alert is shown, and with no extras cid and
		// categoryStr stay null.
		boolean requiredAlert = b != null && b.getBoolean("alert");
		if (requiredAlert) {
			showDialog(ALERT_DIALOG);
		}
		// 初始化 cid 和 categoryStr
		if (b != null) {
			cid = b.getString("cid");
			categoryStr = b.getString("category");
		}

		// 进入到手机Dialog版本Category页面
		category_et = (TextView) findViewById(R.id.category_et);
		category_et.setText(categoryStr);
		category_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(CATEGORY_DIALOG);
			}
		});

		// 过去填写完成返回的箭头ImageView
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		bar_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back returns the current selection the same way as done, so leaving by the arrow
				// keeps a category already chosen.
				Intent intent = new Intent();
				intent.putExtra("cid", cid);
				intent.putExtra("categoryStr", categoryStr);
				setResult(SellHubListingActivity.CATEGORY_OK, intent);
				finish();
			}
		});
		// 点击done按钮直接返回填写界面
		done = (TextView) findViewById(R.id.fl_navi_mid_tv);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cid", cid);
				intent.putExtra("categoryStr", categoryStr);
				setResult(SellHubListingActivity.CATEGORY_OK, intent);
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog1 = null;
		// Android calls this once per dialog id through showDialog and reuses the dialog, so the
		// first level is fetched only on the first opening; later openings show whatever level the
		// list was left at.
		switch (id) {
		case CATEGORY_DIALOG:
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.sell_category_dialog,
					null);
			dialog = new Dialog(this);

			dialog.setContentView(layout);
			dialog.setTitle("Select a category");

			listView = (ListView) layout.findViewById(R.id.categoryListView);
			header_view = View.inflate(this,
					R.layout.sell_category_header_row, null);
			// Header and footer are not rows to choose: the header's text has its own listener.
			listView.addHeaderView(header_view, null, false);
			header_textview = (TextView) header_view
					.findViewById(R.id.parent_category_name);
			container_header_layout = (LinearLayout) header_view
					.findViewById(R.id.root_header_layout);
			// Hidden on the first level because nothing lies above it; the handlers for deeper
			// levels make it visible.
			container_header_layout.setVisibility(View.GONE);

			view = View.inflate(this, R.layout.footer_blank, null);
			listView.addFooterView(view, null, false);

			emptyProgressbar = (ProgressBar) layout.findViewById(R.id.emptypage);
			// 初始化listView中的第一级目录,如果网络没有连接成功,则根本执行不到UI操作
			myhandler = new MyHandler(Looper.getMainLooper());
			try {
				// 指定调用的方法名称
				METHODNAME = "queryFirstCate";
				// SoapObject 指定WebService的命名空间和调用的方法名
				SoapObject rpc = new SoapObject("http://biz.com/", METHODNAME);
				// The adapter field has not been created yet on this call; MyHandler builds it and
				// attaches it to listView when the reply arrives.
				new HttpConnectNoPagerUtil(SellCategoryActivity.this, myhandler, URL,
						categoryList, listView, adapter, emptyProgressbar, rpc,
						"http://biz.com/", METHODNAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Handles taps on the first level; the reply handlers later replace this listener as
			// the list moves between levels.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					firstCateOnItemClick(parent, v, position, id);
				}
			});
			dialog1 = dialog;
			break;
		case ALERT_DIALOG:
			// The only button just closes the alert.
			dialog1 = new AlertDialog.Builder(this).setMessage("Category is required.")
					.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();
			break;
		}
		return dialog1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void firstCateOnItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position comes through the ListView's header-aware adapter, which counts the header
		// row; the item found there is used as the index into categoryList. The name and id are
		// read before the reply replaces the list.
		Integer realposition = (Integer) parent.getAdapter().getItem(position);
		String pid = ((Category) (categoryList.get(realposition))).getId();
		first_cate_name = ((Category) (categoryList.get(realposition))).getName();
		// 获取listView的adapter装载的数据，用于返回按钮的在此设置
		myhandler2 = new MyHandler2(Looper.getMainLooper());
		// The first level is copied before the request because the reply handler clears
		// categoryList and refills it with the second level.
		categoryList1.clear();
		categoryList1.addAll(categoryList);

		METHODNAME = "querySecondCate";
		try {
			SoapObject rpc = new SoapObject("http://biz.com/", METHODNAME);
			this.getIntent();
			// A pid that is not a number throws here, and the catch leaves the list and listeners
			// unchanged, so no request is sent.
			rpc.addProperty("pid", Integer.parseInt(pid));
			// 网络访问方法
			new HttpConnectNoPagerUtil(SellCategoryActivity.this, myhandler2, URL,
					categoryList, listView, adapter, emptyProgressbar, rpc,
					"http://biz.com/", METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void secondCateOnItemClick(AdapterView<?> parent, View v, int position, long id) {
		Integer realposition = (Integer) parent.getAdapter().getItem(position);
		String pid = ((Category) (categoryList.get(realposition))).getId();
		second_cate_name = ((Category) (categoryList.get(realposition))).getName();
		myhandler3 = new MyHandler3(Looper.getMainLooper());
		// Keeps the second level for the two-step back navigation of the third level header.
		categoryList2.clear();
		categoryList2.addAll(categoryList);
		METHODNAME = "queryThirdCate";
		try {
			SoapObject rpc = new SoapObject("http://biz.com/", METHODNAME);
			this.getIntent();
			rpc.addProperty("pid", Integer.parseInt(pid));
			// 网络访问方法
			new HttpConnectNoPagerUtil(SellCategoryActivity.this, myhandler3, URL,
					categoryList, listView, adapter, emptyProgressbar, rpc,
					"http://biz.com/", METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the third level header where to go next: false means back to the second level, true
	 * means on up to the first.
	 */
	boolean second_click_to_first_cate = false;

	class MyHandler3 extends Handler {
		public MyHandler3(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other code leaves the list, the header and the listeners as they were.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result3 = (SoapObject) msg.obj;
			// The first property of the SOAP result holds the JSON array of child categories.
			String regResult = result3.getProperty(0).toString();
			// The second level's listener, which chooses a leaf or opens its third level; the
			// header restores it with the second level.
			final AdapterView.OnItemClickListener secondCateClick = listView.getOnItemClickListener();
			try {
				JSONArray array = new JSONArray(regResult);
				categoryList.clear();
				// A new third level's header goes back to the second level first.
				second_click_to_first_cate = false;
				// A reply of one empty object means there are no children, so the list stays empty
				// instead of failing on missing keys.
				if (!array.toString().equals("[{}]")) {
					for (int i = 0; i < array.length(); i++) {
						Category ex = new Category();
						JSONObject obj = array.getJSONObject(i);
						ex.setId(obj.getString("id"));
						ex.setName(obj.getString("name"));
						categoryList.add(ex);
					}
				}
				adapter.notifyDataSetChanged();
				container_header_layout.setVisibility(View.VISIBLE);
				header_textview.setText(second_cate_name);

				// Example: after choosing A then B, the header reads B. The first tap shows B's
				// siblings from categoryList2 under header A with the second level listener. The
				// second tap shows the first level from categoryList1 and hides the header.
				header_textview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 添加返回到上一级目录
						categoryList.clear();
						if (second_click_to_first_cate) {
							categoryList.addAll(categoryList1);
							container_header_layout.setVisibility(View.GONE);
							second_click_to_first_cate = false;
							adapter.notifyDataSetChanged();
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
									firstCateOnItemClick(parent, v, position, id);
								}
							});
						} else {
							categoryList.addAll(categoryList2);
							header_textview.setText(first_cate_name);
							second_click_to_first_cate = true;
							adapter.notifyDataSetChanged();

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
									secondCateClick.onItemClick(parent, v, position, id);
								}
							});
						}
					}
				});
				// A third level row always ends the choice: its id becomes cid and the path
				// becomes first>second>third, for example A>B>C.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						Integer realposition = (Integer) parent.getAdapter().getItem(
								position);
						// 设置被点击项的cid
						cid = ((Category) (categoryList.get(realposition))).getId();
						// 设置三级菜单各自的名称,把cid和完整Category返回到发布页面
						categoryStr = first_cate_name + ">" + second_cate_name + ">"
								+ ((Category) (categoryList.get(realposition))).getName();
						category_et.setText(categoryStr);
						dialog.dismiss();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyHandler2 extends Handler {
		public MyHandler2(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result3 = (SoapObject) msg.obj;
			String regResult = result3.getProperty(0).toString();
			try {
				JSONArray array = new JSONArray(regResult);
				categoryList.clear();
				if (!array.toString().equals("[{}]")) {
					for (int i = 0; i < array.length(); i++) {
						Category ex = new Category();
						JSONObject obj = array.getJSONObject(i);
						ex.setId(obj.getString("id"));
						ex.setName(obj.getString("name"));
						// is_leaf is read only at this level; it decides below whether a tap ends
						// the choice or opens a third level.
						ex.setIs_leaf(obj.getInt("is_leaf"));
						categoryList.add(ex);
					}
				}
				adapter.notifyDataSetChanged();
				container_header_layout.setVisibility(View.VISIBLE);
				// The header names the first level parent, and tapping it goes straight back to
				// the first level.
				header_textview.setText(first_cate_name);

				header_textview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 添加返回到上一级目录
						categoryList.clear();
						categoryList.addAll(categoryList1);
						adapter.notifyDataSetChanged();

						container_header_layout.setVisibility(View.GONE);

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
								firstCateOnItemClick(parent, v, position, id);
							}
						});
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						Integer realposition = (Integer) parent.getAdapter().getItem(
								position);
						// A value of 1 ends the choice with a two-part path such as A>B; any other
						// value opens the third level for that row.
						if (((Category) (categoryList.get(realposition))).getIs_leaf() == 1) {
							// 设置被点击项的cid
							cid = ((Category) (categoryList.get(realposition))).getId();
							// 设置三级菜单各自的名称,把cid和完整Category返回到发布页面
							categoryStr = first_cate_name
									+ ">"
									+ ((Category) (categoryList.get(realposition)))
											.getName();
							category_et.setText(categoryStr);
							dialog.dismiss();
						} else {
							// This is the listener that MyHandler3 saves and that the third level
							// header later restores.
							secondCateOnItemClick(parent, v, position, id);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result3 = (SoapObject) msg.obj;
			String regResult = result3.getProperty(0).toString();
			try {
				JSONArray array = new JSONArray(regResult);
				categoryList.clear();
				for (int i = 0; i < array.length(); i++) {
					Category ex = new Category();
					JSONObject obj = array.getJSONObject(i);
					ex.setId(obj.getString("id"));
					ex.setName(obj.getString("name"));
					categoryList.add(ex);
				}
				// 适配数据并配置listView
				adapter = new SellCategoryAdapter(SellCategoryActivity.this,
						categoryList);
				// The adapter is built only from this reply; the deeper handlers reuse it and
				// notify it after changing categoryList.
				listView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
