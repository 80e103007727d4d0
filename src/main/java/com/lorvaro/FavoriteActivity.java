/*
 * Loads pages of service records from the ServiceInfoBiz endpoint for the user id stored in
 * preferences, and shows them in a list. getValue sends the request for one page, and
 * getValueHandler parses the JSON reply into Service objects appended to listbao. The adapter is
 * created from listbao only when the first non-empty page arrives; later pages only notify it.
 * Scrolling to rest on the last row asks for the next page while hasMore is true. Tapping a row
 * opens Currentbid with that row's Service.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.hotdealsAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FavoriteActivity extends BaseActivity {
	private ImageView back;
	private ListView list;
	private hotdealsAdapter adapter;
	private getValueHandler getvaluehandler;
	/**
	 * Backing list for hotdealsAdapter; rows are appended in reply order and never removed, so a
	 * list position indexes it directly.
	 */
	private ArrayList<Service> listbao = new ArrayList<Service>();
	private int pageIndex = 1;
	/**
	 * Set to false by the first "[{}]" reply and never set back, so no more pages are requested on
	 * this screen after that.
	 */
	private boolean hasMore = true;

	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_67);
		setView();
		setListener();
		getValue(pageIndex);
	}

	private void setView() {
		back = (ImageView) this.findViewById(R.id.fl_navi_left_btn);
		list = (ListView) this.findViewById(R.id.favoritelist);
		getvaluehandler = new getValueHandler(Looper.getMainLooper());
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FavoriteActivity.this.finish();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header rows, so the position is used as the index into listbao
				// as it stands.
				Service serviceinfo = listbao.get(position);
				Intent intent = new Intent(FavoriteActivity.this,
						Currentbid.class);
				intent.putExtra("user", serviceinfo);
				FavoriteActivity.this.startActivity(intent);

			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断当view再次停止时却是拉到view的底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (hasMore) {
							pageIndex++;
							getValue(pageIndex);
						} else {
							Toast.makeText(FavoriteActivity.this, "\ufffd\u0475\ufffd\ufffd\ufffd\ufffd\u04b3",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void getValue(int k) {
		SoapObject request = new SoapObject("http://biz.com/",
				"getFollowSellerService");
		SharedPreferences preferences = FavoriteActivity.this.getSharedPreferences(
				"USERID", Context.MODE_PRIVATE);
		// The user id comes from the "uid" string in the "USERID" preferences and must be a
		// decimal integer, because parseInt throws on the empty default.
		request.addProperty("uid",
				Integer.parseInt(preferences.getString("uid", "")));
		request.addProperty("userTimeZone", "");
		// k is the page number; onCreate sends 1 and the scroll listener sends each next value.
		request.addProperty("pageIndex", k);
		new HttpConnectNoPagerUtil(FavoriteActivity.this, getvaluehandler, URL,
				null, null, null, null, request, "http://biz.com/",
				"getFollowSellerService");
		Log.i("appdebug", "getFollowSellerService已发送");
	}

	private class getValueHandler extends Handler {

		public getValueHandler(Looper mainLooper) {
			super(mainLooper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String string = result.getProperty(0).toString();
			Log.i("appdebug Favorite", string);
			// "[{}]" is the reply for no more records: it sets hasMore to false and shows "无数据".
			// Any other text is parsed as a JSON array.
			if (!string.equals("[{}]")) {
				try {
					JSONArray jsonarray = new JSONArray(string);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						Service serviceinfo = new Service();
						// Every object must have all eleven keys read below; a missing key throws,
						// the catch ends the loop, and the rows already added stay in listbao
						// without a refresh.
						serviceinfo.setReference_price(jsonobj
								.getString("reference_price"));
						serviceinfo.setService_id(jsonobj
								.getString("service_id"));
						serviceinfo.setName(jsonobj.getString("name"));
						serviceinfo.setStart_time(jsonobj
								.getString("start_time"));
						serviceinfo.setEnd_time(jsonobj.getString("end_time"));
						serviceinfo
								.setQuantity(jsonobj.getString("quantity"));
						serviceinfo.setPrice(jsonobj.getString("price"));
						serviceinfo.setIf_butout(jsonobj
								.getString("if_buyout"));
						serviceinfo.setBidCount(jsonobj.getString("bidCount"));
						serviceinfo.setHeadimg(jsonobj.getString("headImg"));
						serviceinfo.setUsername(jsonobj.getString("username"));
						listbao.add(serviceinfo);
					}
					// If the first page comes back empty, no adapter is ever set and the list
					// stays blank.
					if (adapter == null) {
						adapter = new hotdealsAdapter(FavoriteActivity.this, listbao);
						list.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();// 列表停在原处
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				hasMore=false;Toast.makeText(FavoriteActivity.this, "无数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
