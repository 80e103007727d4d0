/*
 * Shows, page by page, the user records that the findFollowInfo service returns for the user id in
 * the "uid" extra. getfansinfo sends the request for one page, and FansInfoHandler turns the JSON
 * reply into Service rows. Those rows are appended to infos, the same list FansListAdapter was
 * built on, so one notifyDataSetChanged call shows them. Scrolling to rest on the last row raises
 * pageIndex and asks for the next page. uid is read before the first getfansinfo call, because
 * that call converts it with Integer.valueOf.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.FansListAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FansListActivity extends BaseActivity {
	private static final String USERSURL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private ImageView back;
	private ListView list;
	private FansInfoHandler fansinfohandler;
	/**
	 * Shared with the adapter: rows are only ever appended, so each new page adds to the bottom of
	 * the list.
	 */
	private ArrayList<Service> infos = new ArrayList<Service>();
	/**
	 * Starts at 1 and only grows; the handler reads this field to tell an empty first page from an
	 * empty later page.
	 */
	private int pageIndex = 1;
	private FansListAdapter adapter;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_64);
		setView();
		setListener();
		uid=getIntent().getStringExtra("uid");
		getfansinfo(pageIndex);
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fanslist_navi_left_btn);
		list = (ListView) findViewById(R.id.fanlist_ppt_64);
		adapter=new FansListAdapter(FansListActivity.this, infos);
		list.setAdapter(adapter);
		fansinfohandler=new FansInfoHandler(Looper.getMainLooper());
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FansListActivity.this.finish();
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断当view再次停止时却是拉到view的底部
					if (list.getLastVisiblePosition() == (list.getCount() - 1)) {
						pageIndex++;
						getfansinfo(pageIndex);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * The parameter hides the pageIndex field; callers pass the field's current value.
	 */
	private void getfansinfo(int pageIndex) {
		SoapObject request = new SoapObject("http://biz.com/",
				"findFollowInfo");
		// uid must be decimal integer text here, or Integer.valueOf throws before any request is
		// sent.
		request.addProperty("uid", Integer.valueOf(uid));
		request.addProperty("pageIndex", pageIndex);
		new HttpConnectNoPagerUtil(FansListActivity.this, fansinfohandler, USERSURL, null, null, null,
				null, request, "http://biz.com/", "findFollowInfo");
		
		Log.i("appdebug", "findFollowInfo\ufffd\ufffd\ufffd\u0373\u0279\ufffd");
	}

   private class FansInfoHandler  extends Handler{
	   public FansInfoHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {	
		super.handleMessage(msg);
		if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
			return;
		}
		SoapObject result=(SoapObject) msg.obj;
		// Property 0 holds a JSON array of user objects; the text "[{}]" is the reply that means
		// no records.
		String fans_list = result.getProperty(0).toString();
		Log.i("appdebugfan", fans_list);
		if(!(fans_list.equals("[{}]"))){
			try {
				JSONArray array = new JSONArray(fans_list);
				for (int i = 0; i < array.length(); i++) {
					Service info = new Service();
					JSONObject object = array.getJSONObject(i);
					// Each object needs "userId", "userName" and "headImg"; a missing key throws,
					// the catch stops the loop, and rows already added are not shown until a later
					// notify.
					info.setService_id(object.getString("userId"));
					info.setUsername(object.getString("userName"));
					info.setHeadimg(object.getString("headImg"));
					infos.add(info);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// pageIndex is the field, so an empty reply for page 1 gets one toast and an empty
			// later page gets the other.
			if(pageIndex==1){
				Toast.makeText(FansListActivity.this, "\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT)
						.show();
			}else {
				Toast.makeText(FansListActivity.this, "\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	   
	   
   }
}
