/*
 * Shows the reviews a user has received, together with three average scores drawn as rows of five
 * stars. onCreate reads the "uid" extra and sends two SOAP calls to the AppraiseBiz service: one
 * for the score summary and one for a page of review entries. Each reply comes back as a Message
 * to its own main-looper handler. The summary handler fills databace and calls setValue to light
 * stars, and the list handler appends entries to info and rebinds the ListView. Scrolling to the
 * last row asks for the next page, which re-sends both calls; page, info and databace are shared
 * across these calls.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.CommentListAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity {

	/**
	 * Both the summary call and the paged list call go to this one service address.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "AppraiseBiz";
	private ImageView btn_back;
	private ImageView search;

	private ListView listinfo;
	/**
	 * Created once in setView and never cleared, so each page's entries are appended after the
	 * earlier ones.
	 */
	private ArrayList<ReviewinfoEntity> info;
	private CommentListAdapter adapter;
	/**
	 * Both handlers are built on the main looper, so their handleMessage runs on the UI thread and
	 * may touch views directly.
	 */
	private Threestarsinfohandler threestarsinfohandler;
	private Orderinfohandler orderinfohandler;
	private ImageView Qonestar, Qtwostar, Qthreestar, Qfourstar, Qfivestar,
			Tonestar, Ttwostar, Tthreestar, Tfourstar, Tfivestar, Conestar,
			Ctwostar, Cthreestar, Cfourstar, Cfivestar;
	/**
	 * Holds the summary values as strings under messageNumber, quality, communication and time,
	 * and setValue reads the last three.
	 */
	private Map<String, String> databace = new HashMap<String, String>();
	private String uid;
	/**
	 * Page currently shown. onCreate requests page 1 with a literal, and the scroll listener
	 * increments this before each further request.
	 */
	private int page = 1;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must run before setListener, because the listeners attach to views found there,
		// and before getweblist, because getweblist passes the handlers created there.
		setContentView(R.layout.ppt_62);
		setView();
		setListener();
		getweblist(1);
	}

	private void setView() {
		btn_back = (ImageView) findViewById(R.id.fl_navi_left_btn_Comment);
		threestarsinfohandler = new Threestarsinfohandler(
				Looper.getMainLooper());
		orderinfohandler = new Orderinfohandler(Looper.getMainLooper());
		Qonestar = (ImageView) findViewById(R.id.onestar_quality);
		Qtwostar = (ImageView) findViewById(R.id.twostar_quality);
		Qthreestar = (ImageView) findViewById(R.id.threestar_quality);
		Qfourstar = (ImageView) findViewById(R.id.fourstar_quality);
		Qfivestar = (ImageView) findViewById(R.id.fivestar_quality);
		Conestar = (ImageView) findViewById(R.id.onestar_Communication);
		Ctwostar = (ImageView) findViewById(R.id.twostar_Communication);
		Cthreestar = (ImageView) findViewById(R.id.threestar_Communication);
		Cfourstar = (ImageView) findViewById(R.id.fourstar_Communication);
		Cfivestar = (ImageView) findViewById(R.id.fivestar_Communication);
		Tonestar = (ImageView) findViewById(R.id.onestar_Time);
		Ttwostar = (ImageView) findViewById(R.id.twostar_Time);
		Tthreestar = (ImageView) findViewById(R.id.threestar_Time);
		Tfourstar = (ImageView) findViewById(R.id.fourstar_Time);
		Tfivestar = (ImageView) findViewById(R.id.fivestar_Time);
		listinfo = (ListView) findViewById(R.id.b_reviewlist);
		info = new ArrayList<ReviewinfoEntity>();
		search=(ImageView)findViewById(R.id.fl_navi_right_btn_Comment);
		
	}

	private void setListener() {
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CommentListActivity.this,SearchMainActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentListActivity.this.finish();
			}
		});
		listinfo.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Loads more only once scrolling has stopped with the last row visible. page grows
				// on every such stop, so after the last page each later attempt asks for a still
				// higher page and shows the end-of-list toast.
				case SCROLL_STATE_IDLE:
					if (listinfo.getLastVisiblePosition() == (listinfo
							.getCount() - 1)) {
						page++;
						getweblist(page);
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
	 * Star k of a row gets the lit background when its score is greater than k-1. For example,
	 * quality "3.5" lights stars one to four (3.5 > 3) but not five, and "0" lights none. Stars
	 * are only ever set to lit, never reset, so a later lower value leaves earlier stars lit.
	 */
	private void setValue() {
		// A JSON null read through getString comes back as the text "null", and that row is
		// skipped, leaving its stars as they are. A non-numeric value would throw
		// NumberFormatException from Double.valueOf.
		if (!databace.get("quality").equals("null")) {
			double q = Double.valueOf(databace.get("quality"));
			if (q > 0) {
				Qonestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (q > 1) {
				Qtwostar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (q > 2) {
				Qthreestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (q > 3) {
				Qfourstar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (q > 4) {
				Qfivestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
		}
		if (!databace.get("communication").equals("null")) {
			double con = Double.valueOf(databace.get("communication"));
			if (con > 0) {
				Conestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (con > 1) {
				Ctwostar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (con > 2) {
				Cthreestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (con > 3) {
				Cfourstar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (con > 4) {
				Cfivestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
		}
		if (!databace.get("time").equals("null")) {
			double t = Double.valueOf(databace.get("time"));
			if (t > 0) {
				Tonestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (t > 1) {
				Ttwostar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (t > 2) {
				Tthreestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (t > 3) {
				Tfourstar.setBackgroundResource(R.drawable.ppt_41_start);

			}
			if (t > 4) {
				Tfivestar.setBackgroundResource(R.drawable.ppt_41_start);

			}
		}

	}

	/**
	 * Sends both requests on every call, so loading the next page also re-fetches and re-applies
	 * the summary. The uid extra is re-read each time, and Integer.valueOf throws
	 * NumberFormatException if it is absent or not an integer.
	 */
	private void getweblist(int i) {
		uid = getIntent().getStringExtra("uid");
		SoapObject request = new SoapObject("http://biz.com/",
				"getUserServiceAppraise");
		request.addProperty("uid", Integer.valueOf(uid));
		// The request is handed off by constructing the helper, and no further call is made on it;
		// the reply arrives at threestarsinfohandler.
		new HttpConnectNoPagerUtil(CommentListActivity.this,
				threestarsinfohandler, URL, null, null, null, null, request,
				"http://biz.com/", "getUserServiceAppraise");
		Log.i("applog", "getUserServiceAppraise已发送");

		SoapObject Orequest = new SoapObject("http://biz.com/",
				"getUserServiceAppraiseAll");
		Orequest.addProperty("uid", Integer.valueOf(uid));
		// i is the one-based page number, and userTimeZone is sent as an empty string.
		Orequest.addProperty("pageIndex", Integer.valueOf(i));
		Orequest.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(CommentListActivity.this, orderinfohandler,
				URL, null, null, null, null, Orequest, "http://biz.com/",
				"getUserServiceAppraiseAll");
		Log.i("applog", "getUserServiceAppraiseAll已发送");
	}

	private void getorderinfo() {

	}

	/**
	 * 三星好评的数量，平均数
	 */
	private class Threestarsinfohandler extends Handler {
		public Threestarsinfohandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 is ignored; only what == 1 is expected to carry a SoapObject
			// in obj.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("applog  bmmmmm", regResult);
			// "{}" is the empty-summary reply and leaves the stars untouched. If any of the four
			// keys is missing, getString throws and the keys already put stay in databace, but
			// setValue is not called.
			if (!regResult.equals("{}")) {
				try {
					JSONObject js = new JSONObject(regResult);
					databace.put("messageNumber", js.getString("messageNumber"));
					databace.put("quality", js.getString("quality"));
					databace.put("communication",
							js.getString("communication"));
					databace.put("time", js.getString("time"));
					setValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class Orderinfohandler extends Handler {
		public Orderinfohandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("applogkljh", regResult);
			// "[{}]" is the reply for no entries on the requested page.
			if (!regResult.equals("[{}]")) {
				try {
					JSONArray ja = new JSONArray(regResult);
					// If any entry lacks a key, getString throws. Entries added to info before it
					// stay, but the adapter is not rebuilt, so they appear only after a later page
					// succeeds.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject js = ja.getJSONObject(i);
						ReviewinfoEntity reinfo = new ReviewinfoEntity();
						reinfo.setId(js.getString("uid"));
						reinfo.setAppraiseid(js.getString("appraiseId"));
						reinfo.setStartnumber(js.getString("assessType"));
						reinfo.setReviewmessage(js.getString("message"));
						reinfo.setItemorderid(js.getString("itemOrderId"));
						reinfo.setCreatetime(js.getString("createTime"));
						reinfo.setUsername(js.getString("username"));
						info.add(reinfo);
					}
					// A new adapter is built over the whole info list each time, rather than
					// notifying the existing one.
					adapter = new CommentListAdapter(CommentListActivity.this,
							info);
					listinfo.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// An empty first page means the user has no reviews, while an empty later page
				// means the end of the list was reached.
				if (page == 1) {
					Toast.makeText(CommentListActivity.this, "无评价", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(CommentListActivity.this, "已到最后页",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
