/*
 * Builds the selling screen for one user: it inflates a layout with four sections (draft, listing,
 * sold, unsold), sends one getSellingList SOAP request and fills each section's list from the JSON
 * reply. getView must be called first, and it runs init, setView and setListener in that order,
 * because the listeners need the views that setView looks up. The reply reaches InnerHandler on
 * the main looper, which parses it into list1 to list4 and calls setAdapter. setAdapter sets jd to
 * 1, which lets a polling thread post to progressbarhandler so the four progress bars are hidden.
 * The spinner and the per-section arrows only change which already-filled sections are visible.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.SellCategoryAdapter1;
import com.lorvaro.adapter.SellCategoryAdapterCg;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Not an Activity itself: a plain object that needs an Activity context and returns a View for a
 * host to place.
 */
public class HomeSellingActivity {
	private Context context;
	private View view;
	private Spinner sp;
	private ArrayAdapter<String> spadapter;
	private LinearLayout draft;
	private LinearLayout sold;
	private LinearLayout listing;
	private LinearLayout unsold;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private ListView lv1;
	private ListView lv2;
	private ListView lv3;
	private ListView lv4;
	private Button fabu;
	/**
	 * Spinner labels, whose positions 0 to 4 are the cases of the OnItemSelectedListener switch: 0
	 * shows all four sections, 1 listing, 2 draft, 3 sold, 4 unsold.
	 */
	private String[] spz = { "所有的列表", "有效的发布", "草稿", "售出的", "未售出的" };
	private ImageView listingNum_im;
	private ImageView draftNum_im;
	private ImageView soldNum_im;
	private ImageView unsoldNum_im;
	private LinearLayout listingNum_lila;
	private LinearLayout draftNum_lila;
	private LinearLayout soldNum_lila;
	private LinearLayout unsoldNum_lila;

	private ProgressBar emptyProgressbar1, emptyProgressbar2,
			emptyProgressbar3, emptyProgressbar4;
	private SoapObject soap;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts the
	 * reply, and it may touch views.
	 */
	private InnerHandler handler = new InnerHandler(Looper.getMainLooper());
	private String URL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";
	private String uid;
	/**
	 * list1 holds draft, list2 listing, list3 sold and list4 unsold. They stay null until a what=1
	 * reply whose body is not "{[]}" is parsed. The adapters are built on these lists, and the
	 * item-click listeners index into them.
	 */
	private ArrayList<Service> list1;
	private ArrayList<Service> list2;
	private ArrayList<Service> list3;
	private ArrayList<Service> list4;
	private JSONArray array;
	private JSONArray array1;
	private JSONArray array2;
	private JSONArray array3;

	private SellCategoryAdapterCg adapter1;
	private SellCategoryAdapter1 adapter2;
	private SellCategoryAdapter1 adapter3;
	private SellCategoryAdapter1 adapter4;
	/**
	 * Stays 0 until the lists are attached or a failure reply arrives, and is never reset. The
	 * main thread writes it and progressbarthread reads it; volatile makes that write visible to
	 * the polling loop.
	 */
	private volatile int jd = 0;
	/**
	 * Each flag is true while its section has been collapsed by its arrow and shows the
	 * right-pointing icon. Spinner selections change section visibility without touching these
	 * flags.
	 */
	private boolean listbool = false;
	private boolean draftbool = false;
	private boolean soldbool = false;
	private boolean unsoldbool = false;

	/**
	 * Keeps context and uid for the listeners and the parser. uid must parse as an int, because
	 * setView sends Integer.parseInt(uid); a non-numeric uid throws NumberFormatException out of
	 * this call. context must be an Activity (cast in init) and a ContextWrapper (cast in the
	 * arrow listeners).
	 */
	public View getView(Context context, String uid) {

		this.context = context;
		this.uid = uid;
		init(context);
		setView();
		setListener();
		return view;
	}

	public void init(Context context) {
		// Inflated with a null parent, so the root's XML layout params are not applied until a
		// host adds the view.
		view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.home_selling_23, null);

	}

	/**
	 * The progress bars are looked up first, because both the polling thread's handler and the
	 * failure path hide them later.
	 */
	private void setView() {
		emptyProgressbar1 = (ProgressBar) view
				.findViewById(R.id.emptypage_draft);
		emptyProgressbar2 = (ProgressBar) view
				.findViewById(R.id.emptypage_listing);

		emptyProgressbar3 = (ProgressBar) view
				.findViewById(R.id.emptypage_sold);
		emptyProgressbar4 = (ProgressBar) view
				.findViewById(R.id.emptypage_unsold);

		// A Thread can be started only once, so a second getView call on the same instance throws
		// IllegalThreadStateException here. The thread spins until setAdapter, or a failed reply,
		// sets jd to 1 and then posts what=1 to progressbarhandler.
		progressbarthread.start();
		// The bars are made visible before the request is sent, so they show for the whole wait.
		emptyProgressbar1.setVisibility(View.VISIBLE);
		emptyProgressbar2.setVisibility(View.VISIBLE);
		emptyProgressbar3.setVisibility(View.VISIBLE);
		emptyProgressbar4.setVisibility(View.VISIBLE);
		// 启动线程去获取数据

		soap = new SoapObject("http://biz.com/", "getSellingList");
		// The request carries uid as an integer and an empty userTimeZone. The namespace and
		// method name are passed again to HttpConnectNoPagerUtil alongside the SoapObject.
		soap.addProperty("uid", Integer.parseInt(uid));
		soap.addProperty("userTimeZone", "");
		// The instance is not kept. It is given handler, and InnerHandler parses only a what=1
		// message whose obj is a SoapObject.
		new HttpConnectNoPagerUtil(context, handler, URL, null, null, null,
				null, soap, "http://biz.com/", "getSellingList");
		Log.i("devselling", "getSellingList已发送");
		// Suffix 1 is draft, 2 listing, 3 sold and 4 unsold for both the ListViews and the count
		// labels, matching list1 to list4.
		lv1 = (ListView) view.findViewById(R.id.draftListView);
		lv2 = (ListView) view.findViewById(R.id.listingListView);
		lv3 = (ListView) view.findViewById(R.id.soldListView);
		lv4 = (ListView) view.findViewById(R.id.unsoldListView);
		tv1 = (TextView) view.findViewById(R.id.draftNum_tv_ppt_23);
		tv2 = (TextView) view.findViewById(R.id.listingNum_tv_ppt_23);
		tv3 = (TextView) view.findViewById(R.id.soldNum_tv_ppt_23);
		tv4 = (TextView) view.findViewById(R.id.unsoldNum_tv_ppt_23);
		// Section bodies whose visibility the spinner and the arrows change. The *_lila layouts
		// found below are their header rows.
		draft = (LinearLayout) view.findViewById(R.id.draftNum_ll);
		listing = (LinearLayout) view.findViewById(R.id.listingNum_ll);
		sold = (LinearLayout) view.findViewById(R.id.soldNum_ll);
		unsold = (LinearLayout) view.findViewById(R.id.unsoldNum_ll);
		sp = (Spinner) view.findViewById(R.id.home_selling_sp);
		spadapter = new ArrayAdapter<String>(context, R.layout.homesell_spinner,
				spz);
		sp.setAdapter(spadapter);
		fabu = (Button) view.findViewById(R.id.fabu_sell);

		// 动态布局向下按钮
		listingNum_im = (ImageView) view.findViewById(R.id.listingNum_im_ppt_23);
		draftNum_im = (ImageView) view.findViewById(R.id.draftNum_im_ppt_23);
		soldNum_im = (ImageView) view.findViewById(R.id.soldNum_im_ppt_23);
		unsoldNum_im = (ImageView) view.findViewById(R.id.unsoldNum_im_ppt_23);

		listingNum_lila = (LinearLayout) view
				.findViewById(R.id.listingNum_lila_ppt_23);
		draftNum_lila = (LinearLayout) view
				.findViewById(R.id.draftNum_lila_ppt_23);
		soldNum_lila = (LinearLayout) view
				.findViewById(R.id.soldNum_lila_ppt_23);
		unsoldNum_lila = (LinearLayout) view
				.findViewById(R.id.unsoldNum_lila_ppt_23);
	}

	private void setListener() {
		sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Unselected sections lose both body and header. Case 0 shows every body, even one
				// collapsed by its arrow.
				switch (position) {
				case 0:
					draft.setVisibility(View.VISIBLE);
					listing.setVisibility(View.VISIBLE);
					sold.setVisibility(View.VISIBLE);
					unsold.setVisibility(View.VISIBLE);

					draftNum_lila.setVisibility(View.VISIBLE);
					listingNum_lila.setVisibility(View.VISIBLE);
					soldNum_lila.setVisibility(View.VISIBLE);
					unsoldNum_lila.setVisibility(View.VISIBLE);
					break;
				case 1:
					draft.setVisibility(View.GONE);
					listing.setVisibility(View.VISIBLE);
					sold.setVisibility(View.GONE);
					unsold.setVisibility(View.GONE);

					draftNum_lila.setVisibility(View.GONE);
					listingNum_lila.setVisibility(View.VISIBLE);
					soldNum_lila.setVisibility(View.GONE);
					unsoldNum_lila.setVisibility(View.GONE);
					break;
				case 2:
					draft.setVisibility(View.VISIBLE);
					listing.setVisibility(View.GONE);
					sold.setVisibility(View.GONE);
					unsold.setVisibility(View.GONE);

					draftNum_lila.setVisibility(View.VISIBLE);
					listingNum_lila.setVisibility(View.GONE);
					soldNum_lila.setVisibility(View.GONE);
					unsoldNum_lila.setVisibility(View.GONE);
					break;
				case 3:
					draft.setVisibility(View.GONE);
					listing.setVisibility(View.GONE);
					sold.setVisibility(View.VISIBLE);
					unsold.setVisibility(View.GONE);

					draftNum_lila.setVisibility(View.GONE);
					listingNum_lila.setVisibility(View.GONE);
					soldNum_lila.setVisibility(View.VISIBLE);
					unsoldNum_lila.setVisibility(View.GONE);

					break;
				case 4:

					draft.setVisibility(View.GONE);
					listing.setVisibility(View.GONE);
					sold.setVisibility(View.GONE);
					unsold.setVisibility(View.VISIBLE);

					draftNum_lila.setVisibility(View.GONE);
					listingNum_lila.setVisibility(View.GONE);
					soldNum_lila.setVisibility(View.GONE);
					unsoldNum_lila.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						Currentbid.class);
				// position indexes list2 directly because adapter2 was built on list2. The listing
				// screen reads the extra "user", while the sold and unsold screens read "sid" (int).
				intent.putExtra("user", list2.get(position));
				context.startActivity(intent);
			}

		});
		// sid is the row's service_id parsed as an int, so a non-numeric id throws
		// NumberFormatException here.
		lv3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OrderListActivity.class);
				intent.putExtra("sid", Integer.parseInt(list3.get(position).getService_id()));
				context.startActivity(intent);
			}
		});

		lv4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same as the sold list: an unsold row opens BuyersActivity with its service_id as
				// int extra sid.
				Intent intent = new Intent(context, BuyersActivity.class);
				intent.putExtra("sid", Integer.parseInt(list4.get(position).getService_id()));
				context.startActivity(intent);
			}
		});

		fabu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishing opens StartwithTitle with the int extra init set to 1.
				Intent i = new Intent(context, StartwithTitle.class);
				i.putExtra("init", 1);
				context.startActivity(i);
			}
		});

		// 动态布局点击事件
		listingNum_im.setOnClickListener(new OnClickListener() {
			// setBackground needs API 16, and the NewApi suppression stops lint flagging it
			// against a lower minSdk.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A true flag means the section is collapsed. This click expands it with the down
				// icon and clears the flag; otherwise it collapses it with the right icon and sets
				// the flag.
				if (listbool) {
					// The drawable is read through the base context, so context must be a
					// ContextWrapper, which an Activity is.
					listingNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.bar_down));
					listing.setVisibility(View.VISIBLE);
					listbool = false;
				} else {
					listingNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.sanjiao_right));
					listing.setVisibility(View.GONE);
					listbool = true;
				}
			}
		});
		listingNum_lila.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header row forwards to the arrow, so both share listbool and one icon state.
				listingNum_im.performClick();
			}
		});

		draftNum_im.setOnClickListener(new OnClickListener() {
			// Same toggle as the listing arrow, applied to the draft body with draftbool.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (draftbool) {
					draftNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.bar_down));
					draft.setVisibility(View.VISIBLE);
					draftbool = false;
				} else {
					draftNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.sanjiao_right));
					draft.setVisibility(View.GONE);
					draftbool = true;
				}
			}
		});
		draftNum_lila.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				draftNum_im.performClick();
			}
		});
		soldNum_im.setOnClickListener(new OnClickListener() {
			// Same toggle, applied to the sold body with soldbool.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (soldbool) {
					soldNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.bar_down));
					sold.setVisibility(View.VISIBLE);
					soldbool = false;
				} else {
					soldNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.sanjiao_right));
					sold.setVisibility(View.GONE);
					soldbool = true;
				}
			}
		});
		soldNum_lila.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soldNum_im.performClick();
			}
		});

		unsoldNum_im.setOnClickListener(new OnClickListener() {
			// Same toggle, applied to the unsold body with unsoldbool.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (unsoldbool) {
					unsoldNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.bar_down));
					unsold.setVisibility(View.VISIBLE);
					unsoldbool = false;
				} else {
					unsoldNum_im.setBackground(((ContextWrapper) context)
							.getBaseContext().getResources()
							.getDrawable(R.drawable.sanjiao_right));
					unsold.setVisibility(View.GONE);
					unsoldbool = true;
				}
			}
		});
		unsoldNum_lila.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unsoldNum_im.performClick();
			}
		});

	}

	/**
	 * Builds the adapters over the lists as they stand, which may still be null, then attaches
	 * them and sizes each ListView. jd is set last, so the polling thread hides the bars only
	 * after all four lists are attached and sized.
	 */
	private void setAdapter() {
		// Draft uses the Cg adapter with the delete-row layout. Unsold uses SellCategoryAdapter1
		// with the same delete-row layout. Listing and sold share the plain list-row layout.
		adapter1 = new SellCategoryAdapterCg(context, list1,
				R.layout.pull_to_frfresh_6_delete);
		adapter2 = new SellCategoryAdapter1(context, list2,
				R.layout.pull_to_refresh_6_list);
		adapter3 = new SellCategoryAdapter1(context, list3,
				R.layout.pull_to_refresh_6_list);
		adapter4 = new SellCategoryAdapter1(context, list4,
				R.layout.pull_to_frfresh_6_delete);
		lv1.setAdapter(adapter1);
		lv2.setAdapter(adapter2);
		lv3.setAdapter(adapter3);
		lv4.setAdapter(adapter4);
		// Each ListView is given a fixed height equal to all of its rows, so its height follows
		// the row count.
		setListViewHeightBasedOnChildren(lv1);
		setListViewHeightBasedOnChildren(lv2);
		setListViewHeightBasedOnChildren(lv3);
		setListViewHeightBasedOnChildren(lv4);
		jd = 1;
	}

	/**
	 * Sums the measured height of every row built by the adapter, adds the dividers between them
	 * and writes the total as the view's layout height.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter build a fresh row for each index.
			View listItem = listAdapter.getView(i, null, listView);
			// A MeasureSpec of 0 is UNSPECIFIED with size 0 in both dimensions, so each row
			// reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// Example: 3 rows of 120 px with a 1 px divider give 360 + 1 × (3 − 1) = 362. With no rows
		// the result is minus one divider height.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// Setting the params again requests a new layout pass with the new height.
		listView.setLayoutParams(params);
	}

	/**
	 * Loops on jd without sleeping until it reads 1, then posts what=1. Views may only be changed
	 * on the thread that owns them, so hiding the bars goes through progressbarhandler.
	 */
	Thread progressbarthread = new Thread(new Runnable() {

		@Override
		public void run() {
			// 等待列表数据加载完成
			while (true) {
				if (jd == 1) {
					break;
				}
			}

			Message msg = new Message();
			msg.what = 1;
			progressbarhandler.sendMessage(msg);
		}

	});
	// 隐藏进度条
	private android.os.Handler progressbarhandler = new android.os.Handler() {
		// Only what=1 acts, and it hides all four progress bars.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				emptyProgressbar1.setVisibility(View.GONE);
				emptyProgressbar2.setVisibility(View.GONE);
				emptyProgressbar3.setVisibility(View.GONE);
				emptyProgressbar4.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 自定义handler，用于处理从httpconnection发送过来的消息
	 */
	class InnerHandler extends Handler {
		/**
		 * Takes the main looper passed in from the field initializer.
		 */
		public InnerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 is the only value that is parsed. Every other value shows a toast, is logged
			// and hides the progress bars.
			switch (msg.what) {
			case 1:

				try {
					// Expects the reply's first property to be a SoapPrimitive holding a JSON
					// string. A ClassCastException or a JSON error lands in the catch below, and
					// setAdapter still runs after it.
					SoapObject result = (SoapObject) msg.obj;
					SoapPrimitive s = (SoapPrimitive) result.getProperty(0);
					Log.i("devselling", s.toString());
					// "{[]}" counts as no data: a toast is shown, and the lists and count labels
					// are left as they were.
					if (!s.toString().equals("{[]}")) {
						list1 = new ArrayList<Service>();
						list2 = new ArrayList<Service>();
						list3 = new ArrayList<Service>();
						list4 = new ArrayList<Service>();
						// Expected shape: an object with arrays draft, listing, sold and unsold. A
						// missing key throws JSONException and abandons the rest: sections parsed
						// so far keep their rows, later lists stay empty, and no count label is
						// updated.
						JSONObject obs = new JSONObject(s.toString());
						array = obs.getJSONArray("draft");
						JSONObject o = null;
						for (int i = 0; i < array.length(); i++) {
							Log.i("wo" + "shi@@@8", "shuaige@@@@@@@@@@@");
							Service service = new Service();
							o = array.getJSONObject(i);
							// Empty objects are skipped, so an array of "[{}]" yields an empty
							// list.
							if (o.length() != 0) {
								service.setService_id(o.getString("service_id"));
								service.setHeadimg(o.getString("headImg"));
								service.setStart_time(o.getString("start_time"));
								service.setUsername(o.getString("username"));
								service.setReference_price(o
										.getString("reference_price"));
								service.setName(o.getString("name"));
								service.setEnd_time(o.getString("end_time"));
								service.setPrice(o.getString("price"));
								// if_buyout 1 stores a single space, and any other integer stores
								// the BUYOUT string resource. A value that is not an integer
								// throws.
								if (o.getInt("if_buyout") == 1) {
									service.setIf_butout(" ");
								} else {
									service.setIf_butout(context.getResources()
											.getString(R.string.BUYOUT));
								}
								service.setBidCount(o.getString("bidCount"));
								list1.add(service);
							}

						}
						Log.i("dev" + "o", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ list1.size());
						Log.i("dev" + "o", ""
								+ obs.getJSONArray("listing").length());
						array1 = obs.getJSONArray("listing");
						JSONObject o1 = null;
						// Same field mapping as the draft loop, into list2.
						for (int i = 0; i < array1.length(); i++) {
							Log.i("wo" + "shi@@@8", "shuaige@@@@@@@@@@@");
							Service service = new Service();
							o1 = array1.getJSONObject(i);
							if (o1.length() != 0) {
								service.setService_id(o1.getString("service_id"));
								service.setHeadimg(o1.getString("headImg"));
								service.setStart_time(o1.getString("start_time"));
								service.setUsername(o1.getString("username"));
								service.setReference_price(o1
										.getString("reference_price"));
								service.setName(o1.getString("name"));
								service.setEnd_time(o1.getString("end_time"));
								service.setPrice(o1.getString("price"));
								if (o1.getInt("if_buyout") == 1) {
									service.setIf_butout(" ");
								} else {
									service.setIf_butout(context.getResources()
											.getString(R.string.BUYOUT));
								}
								service.setBidCount(o1.getString("bidCount"));
								list2.add(service);
							}

						}
						Log.i("dev" + "t", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ list2.size());
						array2 = obs.getJSONArray("sold");
						JSONObject o2 = null;
						// Same field mapping, into list3.
						for (int i = 0; i < array2.length(); i++) {
							Log.i("wo" + "shi@@@8", "shuaige@@@@@@@@@@@");
							Service service = new Service();
							o2 = array2.getJSONObject(i);
							if (o2.length() != 0) {
								service.setService_id(o2.getString("service_id"));
								service.setHeadimg(o2.getString("headImg"));
								service.setStart_time(o2.getString("start_time"));
								service.setUsername(o2.getString("username"));
								service.setReference_price(o2
										.getString("reference_price"));
								service.setName(o2.getString("name"));
								service.setEnd_time(o2.getString("end_time"));
								service.setPrice(o2.getString("price"));
								if (o2.getInt("if_buyout") == 1) {
									service.setIf_butout(" ");
								} else {
									service.setIf_butout(context.getResources()
											.getString(R.string.BUYOUT));
								}
								service.setBidCount(o2.getString("bidCount"));
								list3.add(service);
							}

						}
						Log.i("dev" + "t", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ list3.size());
						array3 = obs.getJSONArray("unsold");
						JSONObject o3 = null;
						// Same field mapping, into list4.
						for (int i = 0; i < array3.length(); i++) {
							Log.i("wo" + "shi@@@8", "shuaige@@@@@@@@@@@");
							Service service = new Service();
							o3 = array3.getJSONObject(i);
							if (o3.length() != 0) {
								service.setService_id(o3.getString("service_id"));
								service.setHeadimg(o3.getString("headImg"));
								service.setStart_time(o3.getString("start_time"));
								service.setUsername(o3.getString("username"));
								service.setReference_price(o3
										.getString("reference_price"));
								service.setName(o3.getString("name"));
								service.setEnd_time(o3.getString("end_time"));
								service.setPrice(o3.getString("price"));
								if (o3.getInt("if_buyout") == 1) {
									service.setIf_butout(" ");
								} else {
									service.setIf_butout(context.getResources()
											.getString(R.string.BUYOUT));
								}
								service.setBidCount(o3.getString("bidCount"));
								list4.add(service);
							}

						}
						Log.i("dev" + "f", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ list4.size());
						// Labels show the raw array length, which counts entries the loops
						// skipped. "[{}]" is special-cased to 0, but "[{},{...}]" prints 2 while
						// the list holds 1.
						if (!array.toString().equals("[{}]")) {
							tv1.setText("草稿(" + array.length() + ")");
						} else {
							tv1.setText("草稿(" + 0 + ")");
						}

						if (!array1.toString().equals("[{}]")) {
							tv2.setText("有效的发布(" + array1.length() + ")");
						} else {
							tv2.setText("有效的发布(" + 0 + ")");
						}
						if (!array2.toString().equals("[{}]")) {
							tv3.setText("售出的(" + array2.length() + ")");
						} else {
							tv3.setText("售出的(" + 0 + ")");
						}
						if (!array3.toString().equals("[{}]")) {
							tv4.setText("未售出的(" + array3.length() + ")");
						} else {
							tv4.setText("未售出的(" + 0 + ")");
						}

					} else {
						Toast.makeText(context, "没数剧", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every what=1 reply, whether parsed, empty or failed, so jd always
				// reaches 1 and the bars are hidden.
				setAdapter();
				break;

			default:
				Toast.makeText(context, "为空", Toast.LENGTH_SHORT).show();
				Log.i("dev", msg.what + "");
				// Any other what sets jd directly, so the polling thread still ends and the bars
				// hide, but no adapters are attached.
				jd = 1;
				break;
			}

		}

	}

}
