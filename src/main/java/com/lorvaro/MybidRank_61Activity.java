/*
 * Shows a ranking list one page at a time, paging forward and back from scroll gestures.
 * getRanking sends the page number to findRankingList. Rankinghandler replaces the list contents
 * with the returned page, or steps pageindex back and clears hasMore when the page is empty. The
 * scroll listener uses idleStops to require repeated idle stops before changing page, and reads
 * and writes pageindex and hasMore together with the handler.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.MybidRank_61Adapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//对应的页面是ppt_61

public class MybidRank_61Activity extends BaseActivity{

	private ImageView back;
	private ImageView search;
	private TextView title;
	private ListView pang;
	private MybidRank_61Adapter adapter;
	private Rankinghandler rankinghandler;

	private ArrayList<Service> list;
	/**
	 * 1-based page number sent to the server; it changes to the target page before the reply
	 * arrives and is stepped back by the handler if that page is empty.
	 */
	private int pageindex = 1;
	/**
	 * Idle scroll stops since the last page change: 0 after a load, 1 after the first stop, 2 once
	 * the bottom has been reached once.
	 */
	private int idleStops = 0;
	/**
	 * Set false by an empty reply and set true again when paging back toward the top.
	 */
	private boolean hasMore=true;

	private static final String USERSURL = SoapRequestParameters.COMMON_URL + "UserBiz";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_61);
		setView();
		setListener();
		getRanking(pageindex);
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		search = (ImageView) findViewById(R.id.fl_navi_right_btn);
		title = (TextView) findViewById(R.id.fl_navi_mid_tv);
		title.setText("买比得排名");
		rankinghandler = new Rankinghandler(Looper.getMainLooper());
		pang = (ListView) findViewById(R.id.pang);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MybidRank_61Activity.this,
						SearchMainActivity.class);
				startActivity(intent);
			}
		});

		pang.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// Trace from 0: the first idle stop sets 1. A stop at the bottom sets 2 and
					// returns. The next stop at the bottom moves pageindex from 1 to 2, requests
					// page 2 and resets to 0.
					if (idleStops == 0) {
						idleStops = 1;
					} else {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (idleStops == 1) {
								idleStops = 2;
								return;
							} else {
								if (hasMore) {
									pageindex++;
									getRanking(pageindex);
									idleStops = 0;
								}else{
									 Toast.makeText(MybidRank_61Activity.this,"最后一页", Toast.LENGTH_SHORT).show();  
								}
							}
						}
						// The top check runs in the same pass whenever the bottom branch did not
						// return, and steps back one page; hasMore is reset because the earlier
						// page is known to be followed by more.
						if (view.getFirstVisiblePosition() == 0) {
							if (pageindex > 1) {
								pageindex--;
								hasMore = true;
								getRanking(pageindex);
								idleStops = 0;
							}else{
								 Toast.makeText(MybidRank_61Activity.this,"已到顶页", Toast.LENGTH_SHORT).show();  
							}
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

	/**
	 * Asynchronous; the reply is delivered to rankinghandler on the main looper.
	 */
	private void getRanking(int Getpageindex) {
		SoapObject object = new SoapObject("http://biz.com/", "findRankingList");
		object.addProperty("pageIndex", Getpageindex);
		new HttpConnectNoPagerUtil(MybidRank_61Activity.this, rankinghandler,
				USERSURL, null, null, null, null, object, "http://biz.com/",
				"findRankingList");
		Log.i("appdebug", "findRankingList已发送");
	}
	
	@SuppressLint("HandlerLeak")
	private class Rankinghandler extends Handler {

		public Rankinghandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();

			Log.i("appdebug Ranking", regResult);

			if (!regResult.equals("[{}]")) {

				JSONObject jo;
				try {
					JSONArray jsa = new JSONArray(regResult);
					// Each reply builds a fresh list, so the screen shows one page at a time
					// rather than appending.
					list = new ArrayList<Service>();
					for (int i = 0; i < jsa.length(); i++) {
						jo = jsa.getJSONObject(i);
						Service sev = new Service();
						sev.setUsername(jo.getString("userName"));
						// The Service fields are reused: name holds userId, price holds integral
						// and quantity holds ranking, which is what MybidRank_61Adapter receives.
						sev.setName(jo.getString("userId"));
						sev.setPrice(jo.getString("integral"));
						sev.setQuantity(jo.getString("ranking"));
						list.add(sev);
					}

					adapter = new MybidRank_61Adapter(
							MybidRank_61Activity.this, list);
					pang.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				hasMore = false;
				pageindex--;
				Toast.makeText(MybidRank_61Activity.this, "已到底部", Toast.LENGTH_LONG).show();
			}
		}
	};
}
