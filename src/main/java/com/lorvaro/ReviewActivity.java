/*
 * Shows a shop owner's reviews, loaded page by page from ShopsEvaluationBiz, with an optional
 * filter by star rating. The owner id comes from the "uid" extra. onCreate requests page 1 of all
 * reviews, and the handler for that page appends rows to list and tallies how many carry each star
 * value for the five counters. Tapping a star frame requests page 1 of that rating through
 * getStarPage, and Reviewinfohandler then replaces or appends rows using starFilter, shownFilter
 * and pageIndex. Stopping a scroll at the last row raises pageIndex and requests the next page for
 * the current filter, and both handlers share the single adapter over list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.ReviewStartAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ReviewActivity extends BaseActivity {

	private static final String SHOPSURL = SoapRequestParameters.COMMON_URL + "ShopsEvaluationBiz";
	private ImageView btn_back;
	private ImageView writeReview;
	/** 留言条数ListView **/
	private ListView infolist;

	/** 商店主人id **/
	private String uid;
	/** 留言适配器 **/
	private BaseAdapter adapter;
	/** 留言列表 **/
	private ArrayList<ReviewinfoEntity> list;

	/**
	 * Page most recently requested for the current filter. It starts at 1, goes back to 1 when a
	 * new star filter is chosen, and rises by one at each scroll to the bottom. Both handlers read
	 * it to tell an empty first page from the end of the pages.
	 */
	private int pageIndex = 1;
	private Reviewinfohandler reviewinfohandler;
	private Allreviewinfohandler allreviewinfohandler;
	private FrameLayout fiveStart;
	private FrameLayout fourStart;
	private FrameLayout threeStart;
	private FrameLayout twoStart;
	private FrameLayout oneStart;
	/**
	 * starFilter is the star filter requested most recently (1 to 5), or 0 for all reviews. shownFilter is the
	 * filter the rows in list were loaded for, and it is used to decide when to clear them.
	 */
	private int starFilter = 0;
	private int shownFilter = 0;
	private TextView start1;
	private TextView start2;
	private TextView start3;
	private TextView start4;
	private TextView start5;
	/**
	 * Per-star tallies of the all-reviews pages handled so far. They only grow, and only
	 * Allreviewinfohandler changes them.
	 */
	private int one = 0;
	private int two = 0;
	private int three = 0;
	private int four = 0;
	private int five = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_42);
		uid = getIntent().getStringExtra("uid");
		Log.i("appdevuid1", uid + "");
		setView();
		setListener();
		// Loads page 1 of all reviews. starFilter and shownFilter are both 0 at this point, which
		// matches this unfiltered load.
		getAllStarPage(pageIndex);
	}

	private void setView() {
		btn_back = (ImageView) findViewById(R.id.fl_navi_left_btn_review);
		writeReview = (ImageView) findViewById(R.id.write_Review);
		reviewinfohandler = new Reviewinfohandler(Looper.getMainLooper());
		allreviewinfohandler = new Allreviewinfohandler(Looper.getMainLooper());
		fiveStart = (FrameLayout) findViewById(R.id.five_Start);
		fourStart = (FrameLayout) findViewById(R.id.four_Start);
		threeStart = (FrameLayout) findViewById(R.id.three_Start);
		twoStart = (FrameLayout) findViewById(R.id.two_Start);
		oneStart = (FrameLayout) findViewById(R.id.one_Start);
		infolist = (ListView) findViewById(R.id.review_list_review);
		list = new ArrayList<ReviewinfoEntity>();
		adapter = new ReviewStartAdapter(ReviewActivity.this, list);
		infolist.setAdapter(adapter);
		start1 = (TextView) findViewById(R.id.onestart);
		start2 = (TextView) findViewById(R.id.twostart);
		start3 = (TextView) findViewById(R.id.threestart);
		start4 = (TextView) findViewById(R.id.fourstart);
		start5 = (TextView) findViewById(R.id.fivestart);
	}

	/**
	 * The caller picks the page.
	 */
	private void getAllStarPage(int i) {
		SoapObject soapObject = new SoapObject("http://biz.com/",
				"getShopsEvaluations");
		// Integer.valueOf throws unless the "uid" extra is a numeric string. The same holds in
		// getStarPage and in the write-review listener.
		soapObject.addProperty("proprietor_id", Integer.valueOf(uid));
		soapObject.addProperty("pageIndex", i);
		soapObject.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(this, allreviewinfohandler, SHOPSURL, null,
				null, null, null, soapObject, "http://biz.com/",
				"getShopsEvaluations");
		Log.i("appdev", "getShopsEvaluations已发送");
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		writeReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ReviewActivity.this,
						WriteReviewActivity.class);
				intent.putExtra("uid", Integer.valueOf(uid));
				Log.i("appdevuid", uid + "");
				startActivity(intent);
				// finish() removes this screen once the review editor is started, so it is not
				// left underneath the editor.
				finish();
			}
		});
		fiveStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the filter already shown only shows a toast. Any other filter requests
				// its page 1 and is recorded in starFilter.
				if (starFilter == 5) {
					Toast.makeText(ReviewActivity.this, "已显示", Toast.LENGTH_LONG)
							.show();
				} else {
					// The request goes out before starFilter and pageIndex change, and
					// Reviewinfohandler reads both when it handles the reply. Example: after the
					// first load starFilter is 0, so tapping five stars asks for page 1 with
					// infoValue 5 and leaves starFilter at 5 and pageIndex at 1.
					getStarPage(5, 1);
					starFilter = 5;
					pageIndex = 1;
				}
			}
		});
		fourStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (starFilter == 4) {
					Toast.makeText(ReviewActivity.this, "已显示", Toast.LENGTH_LONG)
							.show();
				} else {
					getStarPage(4, 1);
					starFilter = 4;
					pageIndex = 1;
				}
			}
		});
		threeStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (starFilter == 3) {
					Toast.makeText(ReviewActivity.this, "已显示", Toast.LENGTH_LONG)
							.show();
				} else {
					getStarPage(3, 1);
					starFilter = 3;
					pageIndex = 1;
				}
			}
		});
		twoStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (starFilter == 2) {
					Toast.makeText(ReviewActivity.this, "已显示", Toast.LENGTH_LONG)
							.show();
				} else {
					getStarPage(2, 1);
					starFilter = 2;
					pageIndex = 1;
				}
			}
		});
		oneStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (starFilter == 1) {
					Toast.makeText(ReviewActivity.this, "已显示", Toast.LENGTH_LONG)
							.show();
				} else {
					getStarPage(1, 1);
					starFilter = 1;
					pageIndex = 1;
				}
			}
		});
		infolist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// 滑到底部时加载下一页
					if (infolist.getLastVisiblePosition() == (infolist
							.getCount() - 1)) {

						pageIndex++;
						// starFilter 0 means no star filter has been chosen, so the default branch
						// continues the all-reviews pages. No listener sets it back to 0 once a
						// star is tapped.
						switch (starFilter) {
						case 1:
							getStarPage(1, pageIndex);
							break;
						case 2:
							getStarPage(2, pageIndex);
							break;
						case 3:
							getStarPage(3, pageIndex);
							break;
						case 4:
							getStarPage(4, pageIndex);
							break;
						case 5:
							getStarPage(5, pageIndex);
							break;
						default:
							getAllStarPage(pageIndex);
							break;
						}
					}

					if (infolist.getFirstVisiblePosition() == 0) {

					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		infolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ReviewActivity.this,
						UserInfoActivity.class);
				// The extra carries the row's id. For rows from the star handler that is the
				// review "id"; for rows from the all-reviews handler it is "userId".
				intent.putExtra("uid", list.get(arg2).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests page i of the reviews with the given star value, sent as infoValue. The reply goes
	 * to reviewinfohandler.
	 */
	private void getStarPage(int stars, int i) {
		SoapObject soapObject = new SoapObject("http://biz.com/",
				"findShopsEvaluationByStars");
		soapObject.addProperty("proprietor_id", Integer.valueOf(uid));
		soapObject.addProperty("infoValue", stars);
		soapObject.addProperty("pageIndex", i);
		soapObject.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(this, reviewinfohandler, SHOPSURL, null,
				null, null, null, soapObject, "http://biz.com/",
				"findShopsEvaluationByStars");
		Log.i("appdev", "findShopsEvaluationByStars已发送");
	}

	// 按星级查询评价的回调
	private class Reviewinfohandler extends Handler {

		/**
		 * Bound to the main looper so that handleMessage can update list, the adapter and toasts
		 * on the UI thread.
		 */
		public Reviewinfohandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject result = (SoapObject) msg.obj;
			// "[{}]" is the empty reply. When pageIndex is 1 it means the filter has no reviews, and the rows
			// of the filter shown before are cleared; on a later page it means no more pages.
			String regResult = result.getProperty(0).toString();
			Log.i("appdev", regResult);
			if (regResult.equals("[{}]")) {
				if (pageIndex == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(ReviewActivity.this, "无数剧", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ReviewActivity.this, "已到最后页",
							Toast.LENGTH_LONG).show();
				}
			} else {

				try {
					// 解析
					JSONArray jsonArray = new JSONArray(regResult);
					// list is cleared when the filter differs from shownFilter. Otherwise new rows are
					// appended to those already shown.
					if (shownFilter != starFilter) {
						// Example: after the first all-reviews load shownFilter is 0. The first
						// five-star reply finds starFilter at 5, clears the unfiltered rows and
						// sets shownFilter to 5, and a later page 2 reply for five stars then
						// appends to them.
						list.clear();
						shownFilter = starFilter;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						ReviewinfoEntity reviewinfoEntity = new ReviewinfoEntity();
						JSONObject obj = jsonArray.getJSONObject(i);
						reviewinfoEntity.setId(obj.getString("id"));
						reviewinfoEntity.setReviewuser(obj
								.getString("userName"));
						reviewinfoEntity.setStartnumber(obj
								.getString("infoValue"));
						reviewinfoEntity.setReviewmessage(obj
								.getString("message"));
						reviewinfoEntity.setCreatetime(obj
								.getString("createTime"));
						list.add(reviewinfoEntity);
					}
					// The one adapter over list shows the new rows where the list stands.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 全部评价的回调
	private class Allreviewinfohandler extends Handler {

		/**
		 * Bound to the main looper like Reviewinfohandler. It handles only getShopsEvaluations
		 * replies.
		 */
		public Allreviewinfohandler(Looper mainLooper) {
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
			Log.i("appdev  bidmore", regResult);

			if (regResult.equals("[{}]")) {
				// Unlike in Reviewinfohandler, an empty reply here clears no rows.
				if (pageIndex == 1) {
					Toast.makeText(ReviewActivity.this, "无数剧", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ReviewActivity.this, "已到最后页",
							Toast.LENGTH_LONG).show();
				}
			} else {

				try {
					// 解析
					JSONArray jsonArray = new JSONArray(regResult);
					// Rows are always appended and shownFilter is never touched, so these pages
					// keep adding to the unfiltered list.
					for (int i = 0; i < jsonArray.length(); i++) {
						ReviewinfoEntity reviewinfoEntity = new ReviewinfoEntity();
						JSONObject obj = jsonArray.getJSONObject(i);
						// The id kept for each row is the reviewer's userId, which the item
						// listener passes on as the "uid" extra.
						reviewinfoEntity.setId(obj.getString("userId"));
						reviewinfoEntity.setReviewuser(obj
								.getString("userName"));
						reviewinfoEntity.setStartnumber(obj
								.getString("infoValue"));
						reviewinfoEntity.setReviewmessage(obj
								.getString("message"));
						reviewinfoEntity.setCreatetime(obj
								.getString("createTime"));
						list.add(reviewinfoEntity);
						// infoValue is parsed as an integer for the tally. Values outside 1 to 5
						// are still listed but add to no counter.
						switch (Integer.valueOf(obj.getString("infoValue"))) {
						case 1:
							one++;
							break;
						case 2:
							two++;
							break;
						case 3:
							three++;
							break;
						case 4:
							four++;
							break;
						case 5:
							five++;
							break;
						}
					}
					// The counts cover only pages loaded so far. For example, three five-star
					// reviews on page 1 and one more on page 2 show "3人" and then "4人" for five
					// stars.
					start1.setText(one + "人");
					start2.setText(two + "人");
					start3.setText(three + "人");
					start4.setText(four + "人");
					start5.setText(five + "人");
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
