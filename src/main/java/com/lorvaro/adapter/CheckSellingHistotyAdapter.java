/*
 * Shows check-in rows, where each entry is a group of up to three timed services that share a
 * date, and lets the seller (sb 0) or the buyer (any other sb) check in to one slot. Tapping a
 * slot button that passes the TimeYunShuan checks records the slot number, its service id, the
 * button and the Service, then starts a Baidu location request. The location callback stores the
 * address and coordinates in Tapplication and sends a sellerConfirm or purchaserConfirm SOAP
 * request through HttpConnectNoPagerUtil. The reply reaches the main-thread handler, which on
 * success sets the Service's quantity to "1" and disables the remembered button. This chain shares
 * its state through adapter fields, so only the latest tap is tracked.
 */
package com.lorvaro.adapter;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorvaro.R;
import com.lorvaro.application.Tapplication;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.TimeYunShuan;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 售出历史
 */
public class CheckSellingHistotyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * There is one outer entry per row, and each inner list holds that row's services in slot
	 * order.
	 */
	private ArrayList<ArrayList<Service>> list;
	/**
	 * getView also sets these when it inflates a new row, and each tap replaces the matching one
	 * with the tapped button, so the reply handler disables the view that was tapped.
	 */
	private Button ones, twos, threes;
	private static final String URL = SoapRequestParameters.COMMON_URL + "ItemOrderBiz";
	/**
	 * These hold the service ids of slots one to three, and the location callback picks one
	 * through clickedSlot; every bind overwrites them, and a tap sets its own id again just before
	 * locating.
	 */
	private String detailIdo, detailIdt, detailIdh;
	/**
	 * The handler is built on the main looper so the reply handler can change views and show
	 * toasts.
	 */
	private Sellerhandler sellerhandler = new Sellerhandler(
			Looper.getMainLooper());
	/**
	 * Holds 0 until a valid tap, then 1, 2 or 3; it picks both the id to submit and the button to
	 * disable.
	 */
	private int clickedSlot = 0;
	/** The slot clicked last; a successful check-in marks it, so its row shows it when bound again. */
	private Service clicked;
	private LocationClient locationClient;// 定义百度地图LocationClient类
	private BDLocationListener locationListener;// 定义百度地图回调接口
	private String province, city, district;
	/**
	 * 0 selects the seller request and any other value the buyer request.
	 */
	private int sb;

	public CheckSellingHistotyAdapter(Context context,
			ArrayList<ArrayList<Service>> list, int sb) {
		super();
		this.context = context;
		this.list = list;
		this.sb = sb;// 0：卖家，其他：买家
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_ppt_40, null);
			holder = new ViewHolder();
			holder.NYR = (TextView) convertView.findViewById(R.id.nyr_ppt_40);
			holder.hour1 = (TextView) convertView.findViewById(R.id.hour_ppt_40);
			holder.hour2 = (TextView) convertView.findViewById(R.id.hour1_ppt_40);
			holder.hour3 = (TextView) convertView.findViewById(R.id.hour2_ppt_40);
			holder.one = (Button) convertView.findViewById(R.id.one_ppt_40);
			holder.two = (Button) convertView.findViewById(R.id.two_ppt_40);
			holder.three = (Button) convertView.findViewById(R.id.three_ppt_40);
			// 为按钮赋值
			ones = holder.one;
			twos = holder.two;
			threes = holder.three;

			holder.Linearone = (LinearLayout) convertView
					.findViewById(R.id.Linearone);
			holder.Lineartwo = (LinearLayout) convertView
					.findViewById(R.id.Lineartwo);
			holder.Linearthree = (LinearLayout) convertView
					.findViewById(R.id.Linearthree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 为布局赋值
		ArrayList<LinearLayout> Linear = new ArrayList<LinearLayout>();
		Linear.add(holder.Linearone);
		Linear.add(holder.Lineartwo);
		Linear.add(holder.Linearthree);
		// 将要显示的时间赋值给布局
		ArrayList<TextView> tv = new ArrayList<TextView>();
		tv.add(holder.hour1);
		tv.add(holder.hour2);
		tv.add(holder.hour3);
		// get(0) needs a non-empty group. Indexing tv and Linear by i allows at most three
		// services; the slots past the group are hidden.
		final ArrayList<Service> services = list
				.get(position);

		// 获取日期数据
		holder.NYR.setText(services.get(0).getStart_time().substring(0, 10));
		// 为布局赋值
		for (int i = 0; i < services.size(); i++) {
			// For example, a start ending in "08:00:00" and an end ending in "10:30:00" give
			// "08:00-10:30".
			tv.get(i)
					.setText(
							services.get(i).getStart_time().substring(11, 16)
									+ "-"
									+ services.get(i).getEnd_time()
											.substring(11, 16));
			Linear.get(i).setVisibility(View.VISIBLE);
		}
		// A recycled view may still show the slots of a row with more services, so the slots past
		// this group are hidden here.
		for (int i = services.size(); i < Linear.size(); i++) {
			Linear.get(i).setVisibility(View.GONE);
		}
		// These run on every bind, so after scrolling they hold the ids of the row bound last;
		// each tap handler sets its own id again before locating.
		if (services.size() == 1) {
			detailIdo = services.get(0).getService_id();
		} else if (services.size() == 2) {
			detailIdo = services.get(0).getService_id();
			detailIdt = services.get(1).getService_id();
		} else if (services.size() == 3) {
			detailIdo = services.get(0).getService_id();
			detailIdt = services.get(1).getService_id();
			detailIdh = services.get(2).getService_id();
		}
		// 给按钮注册监听事件
		holder.one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Check-in goes ahead only when yunShuan1 returns false for the start time and
				// true for the end time; the two toasts cover the other cases, slot not started
				// and slot already over.
				if (TimeYunShuan.yunShuan1(services.get(0).getStart_time()) == false) {
					if (TimeYunShuan.yunShuan1(services.get(0).getEnd_time()) == true) {
						clickedSlot = 1;
						// 使用被点击行的数据和按钮
						detailIdo = services.get(0).getService_id();
						ones = (Button) v;
						clicked = services.get(0);
						// setBaiduView must come after the assignments above, because the location
						// callback reads clickedSlot and the id as soon as a fix arrives.
						setBaiduView();
					} else {
						Toast.makeText(context, "服务时间已过，不可签到", Toast.LENGTH_LONG)
								.show();
						Log.i("appdev", "appdev1");
					}
				} else {
					Toast.makeText(context, "服务时间未到，不可签到", Toast.LENGTH_LONG)
							.show();
					Log.i("appdev", "appdev2");
				}
			}
		});
		holder.two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeYunShuan.yunShuan1(services.get(1).getStart_time()) == false) {
					if (TimeYunShuan.yunShuan1(services.get(1).getEnd_time()) == true) {
						clickedSlot = 2;
						detailIdt = services.get(1).getService_id();
						twos = (Button) v;
						clicked = services.get(1);
						setBaiduView();
					} else {
						Toast.makeText(context, "服务时间已过，不可签到", Toast.LENGTH_LONG)
								.show();
						Log.i("appdev", "appdev3");
					}
				} else {
					Toast.makeText(context, "服务时间未到，不可签到", Toast.LENGTH_LONG)
							.show();
					Log.i("appdev", "appdev4");
				}
			}
		});
		holder.three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeYunShuan.yunShuan1(services.get(2).getStart_time()) == false) {
					if (TimeYunShuan.yunShuan1(services.get(2).getEnd_time()) == true) {
						clickedSlot = 3;
						detailIdh = services.get(2).getService_id();
						threes = (Button) v;
						clicked = services.get(2);
						setBaiduView();
					} else {
						Toast.makeText(context, "服务时间已过，不可签到", Toast.LENGTH_LONG)
								.show();
						Log.i("appdev", "appdev5");
					}
				} else {
					Toast.makeText(context, "服务时间未到，不可签到", Toast.LENGTH_LONG)
							.show();
					Log.i("appdev", "appdev6");
				}
			}
		});
		// 判断按钮是否点击过：quantity不为0说明已签到
		for (int i = 0; i < services.size(); i++) {
			// Quantity must not be null. "0" marks a slot that has not been checked in, and its
			// button is made clickable again.
			if (!services.get(i).getQuantity().equals("0")) {
				// 将点击过的按钮的颜色变短改为不可点继

				switch (i) {
				case 0:
					holder.one.setBackgroundResource(R.drawable.btn_share);
					holder.one.setEnabled(false);
					break;
				case 1:
					holder.two.setBackgroundResource(R.drawable.btn_share);
					holder.two.setEnabled(false);
					break;
				case 2:
					holder.three.setBackgroundResource(R.drawable.btn_share);
					holder.three.setEnabled(false);
					break;
				default:
					break;
				}
			} else {
				// Indexes past 1 fall through to the third button; under the three-service limit,
				// i never goes past 2.
				Button button = i == 0 ? holder.one : i == 1 ? holder.two : holder.three;
				button.setBackgroundColor(Color.parseColor("#EF9C00"));
				button.setEnabled(true);
			}
		}
		return convertView;

	}

	private class ViewHolder {
		public TextView NYR;// 年月日
		public TextView hour1;// 具体时间
		public TextView hour2;// 具体时间
		public TextView hour3;// 具体时间
		public Button one;// 签到
		public Button two;// 签到
		public Button three;// 签到
		public LinearLayout Linearone;
		public LinearLayout Lineartwo;
		public LinearLayout Linearthree;
	}

	/**
	 * 设置百度map定位功能
	 */
	private void setBaiduView() {
		// 定位初始化
		locationClient = new LocationClient(
				context.getApplicationContext());
		locationListener = new MyLocationListener();
		locationClient.registerLocationListener(locationListener);// 注册监听函数

		LocationClientOption locOption = new LocationClientOption();
		// The address is requested so the callback receives the province, city and district.
		locOption.setIsNeedAddress(true);// 设置需要地址信息
		locOption.setNeedDeviceDirect(true); // 设置需要方向信息
		locationClient.setLocOption(locOption);

		locationClient.start();// 调用LocationClient的start()方法，便可发起定位请求
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		/* 当地位被接收后回调这个接口 */
		public void onReceiveLocation(BDLocation location) {
			// A null location ends the callback without storing or submitting anything.
			if (location == null) {
				return;
			} else {
				province = location.getProvince();
				Log.i("appdev s", "当前省份" + province);
				city = location.getCity();
				Log.i("appdev ss", "当前城市" + city);
				district = location.getDistrict();
				Log.i("appdev q", "当前区县" + district);
				// A fix without address details (null province) keeps the address stored last. A
				// province must be at least two characters long. The stored address has the form
				// shi-city-district.
				if (province != null) {
					Tapplication.shi = province.substring(0, 2);
					Tapplication.address = Tapplication.shi + "-" + city + "-"
							+ district;
				}
				// The coordinates are stored on every non-null fix, even when the address parts
				// are null.
				Tapplication.Latitude = location.getLatitude();
				Tapplication.Longitude = location.getLongitude();
				// 根据点击的按钮提交对应的签到
				switch (clickedSlot) {
				case 1:
					touSu(detailIdo);
					break;
				case 2:
					touSu(detailIdt);
					break;
				case 3:
					touSu(detailIdh);
					break;
				default:
					break;
				}
			}
		}
	}

	// 点击签到
	private void touSu(String m) {
		// Both branches send the same item id and address and differ only in the method name and
		// the property names. m and the stored uid must be numeric strings, because
		// Integer.parseInt throws on the empty default or on non-digits.
		if (sb == 0) {// 卖家
			SoapObject request = new SoapObject("http://biz.com/",
					"sellerConfirm");
			request.addProperty("itemDetailId", Integer.parseInt(m));
			SharedPreferences SellerId = context.getSharedPreferences(
					"USERID", Context.MODE_PRIVATE);
			String sellerId = SellerId.getString("uid", "");
			request.addProperty("sellerId", Integer.parseInt(sellerId));
			request.addProperty("sellerAddress", Tapplication.address);
			// The request is handed over together with sellerhandler, whose handleMessage receives
			// the reply.
			new HttpConnectNoPagerUtil(context, sellerhandler, URL, null, null,
					null, null, request, "http://biz.com/", "sellerConfirm");
			Log.i("appdev", "sellerConfirm已发送");
		} else {// 买家
			SoapObject request = new SoapObject("http://biz.com/",
					"purchaserConfirm");
			request.addProperty("itemDetailId", Integer.parseInt(m));
			SharedPreferences SellerId = context.getSharedPreferences(
					"USERID", Context.MODE_PRIVATE);
			String sellerId = SellerId.getString("uid", "");
			request.addProperty("purchaserId", Integer.parseInt(sellerId));
			request.addProperty("purchaserAddress", Tapplication.address);
			new HttpConnectNoPagerUtil(context, sellerhandler, URL, null, null,
					null, null, request, "http://biz.com/",
					"purchaserConfirm");
			Log.i("appdev", "purchaserConfirm已发送");
			Log.i("appdev dingwei", Tapplication.address);
		}

	}

	private class Sellerhandler extends Handler {

		public Sellerhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what equal to 1 carry a SoapObject reply in obj.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = ((SoapObject) msg.obj);
			// The reply's first property is JSON text, and its confirmInfo field decides the
			// outcome: {"confirmInfo":"true"} takes the success branch, and any other value shows
			// the failure toast.
			String Registrationresult = result.getProperty(0).toString();
			Log.i("appdevseller", Registrationresult);
			// 判断签到是否成功
			JSONObject registjsonObject = null;
			try {
				registjsonObject = new JSONObject(Registrationresult);
				String s = registjsonObject.getString("confirmInfo");
				if (s.equals("true")) {
					Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
					// Setting quantity to "1" makes getView's loop keep this slot disabled when
					// the row is bound again.
					clicked.setQuantity("1");
					// 设置按钮颜色不可点继
					switch (clickedSlot) {
					case 1:
						ones.setBackgroundResource(R.drawable.btn_share);
						ones.setEnabled(false);
						break;
					case 2:
						twos.setBackgroundResource(R.drawable.btn_share);
						twos.setEnabled(false);
						break;
					case 3:
						threes.setBackgroundResource(R.drawable.btn_share);
						threes.setEnabled(false);
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(context, "签到失败，请重新签到", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				// A malformed reply, or one without confirmInfo, ends here: the stack trace is
				// printed and no toast is shown.
				e.printStackTrace();
			}
		}
	}

}
