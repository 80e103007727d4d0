/*
 * Shows a reminders screen of fourteen tappable entries, each with a count badge, and sends each
 * tap to a list, history or detail screen. Badges one, two, five and ten come from the sizes of
 * four Service lists that the launching screen passes in. The other badges come from a SOAP call,
 * getInformationBoxTypeCount, which onCreate sends with the stored user id. The reply is handled
 * on the main looper by Counthandler, which parses its JSON, fills the badges, and stores per-slot
 * type codes and recommendation ids in static fields. Click listeners read those static values at
 * tap time, so a tap made before the reply arrives gets the defaults.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Reminders_ppt_49Activity extends BaseActivity {
	/**
	 * The SOAP endpoint is the shared base URL with the UserBiz service name appended.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private ImageView back;
	private LinearLayout btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven,
			btneight, btnnine, btnten, btneleven, btntwelve, btnthirteen, btnfourteen;
	/**
	 * These are static so the static Counthandler can reach them. Each call to setView replaces
	 * them, so a reply updates the views of the most recently created instance.
	 */
	private static TextView count1, count2, count3, count4, count5, count6, count7,
			count8, count9, count10, count11, count12, count13, count14;
	/**
	 * These are filled from the startsv, watching, checkbh and checksh extras. Their sizes feed
	 * badges 1, 2, 5 and 10, and all but watching are forwarded when their entry is tapped.
	 */
	private ArrayList<Service> array, warray, bharray, sharray;
	private Counthandler counthandler;
	private ImageView search;
	// Reminder type codes reported by the server, one slot per entry on this screen
    private static String[] type = {"-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1"};
    /**
     * Copied from a recommendation message in the reply. They stay 0 until such a message is
     * parsed, and button three forwards whatever they hold at tap time.
     */
    private static int recommendToId, recommendOid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_49);
		// setView must run first because it creates counthandler, which is handed to the request
		// below.
		setView();
		setListener();
		// All four extras must be present: getSerializableExtra yields null for a missing key, and
		// the size checks below would then throw.
		array = (ArrayList<Service>) getIntent().getSerializableExtra("startsv");
		warray = (ArrayList<Service>) getIntent().getSerializableExtra("watching");
		bharray = (ArrayList<Service>) getIntent().getSerializableExtra("checkbh");
		sharray = (ArrayList<Service>) getIntent().getSerializableExtra("checksh");
		// An empty list leaves its badge's visibility as the layout sets it. For example, three
		// items in startsv shows "3" on badge 1.
		if (array.size()!=0) {
			count1.setText(array.size()+"");
			count1.setVisibility(View.VISIBLE);
		}
		if (warray.size()!=0) {
			count2.setText(warray.size()+"");
			count2.setVisibility(View.VISIBLE);
		}
		if (bharray.size()!=0) {
			count5.setText(bharray.size()+"");
			count5.setVisibility(View.VISIBLE);
		}
		if (sharray.size()!=0) {
			count10.setText(sharray.size()+"");
			count10.setVisibility(View.VISIBLE);
		}
		SoapObject request = new SoapObject("http://biz.com/",
				"getInformationBoxTypeCount");
		SharedPreferences preferences = getSharedPreferences("USERID", MODE_PRIVATE);
		// The stored uid must be a decimal integer string, because parseInt throws
		// NumberFormatException on an absent or non-numeric value.
		String sharenumber = preferences.getString("uid", "");
		int uid = Integer.parseInt(sharenumber);
		request.addProperty("uid", uid);
		// counthandler is passed to the utility together with the request and its namespace and
		// method name. Counthandler.handleMessage treats msg.what 1 as a reply whose obj is a
		// SoapObject.
		new HttpConnectNoPagerUtil(Reminders_ppt_49Activity.this, counthandler,
				URL, null, null, null, null, request, "http://biz.com/",
				"getInformationBoxTypeCount");
		Log.i("devlog", "getInformationBoxTypeCount已发送");
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt49);
		count1 = (TextView) findViewById(R.id.countorang1_ppt_49);
		count2 = (TextView) findViewById(R.id.countorang2_ppt_49);
		count3 = (TextView) findViewById(R.id.countorang3_ppt_49);
		count4 = (TextView) findViewById(R.id.countorang4_ppt_49);
		count5 = (TextView) findViewById(R.id.countorang5_ppt_49);
		count6 = (TextView) findViewById(R.id.countorang6_ppt_49);
		count7 = (TextView) findViewById(R.id.countorang7_ppt_49);
		count8 = (TextView) findViewById(R.id.countorang8_ppt_49);
		count9 = (TextView) findViewById(R.id.countorang9_ppt_49);
		count10 = (TextView) findViewById(R.id.countorang10_ppt_49);
		count11 = (TextView) findViewById(R.id.countorang11_ppt_49);
		count12 = (TextView) findViewById(R.id.countorang12_ppt_49);
        count13 = (TextView) findViewById(R.id.countorang13_ppt_49);
        count14 = (TextView) findViewById(R.id.countorang14_ppt_49);
		btnone = (LinearLayout) findViewById(R.id.next_calendar_btnone_ppt49);
		btntwo = (LinearLayout) findViewById(R.id.next_calendar_btntwo_ppt49);
		btnthree = (LinearLayout) findViewById(R.id.next_calendar_btnthree_ppt49);
		btnfour = (LinearLayout) findViewById(R.id.next_calendar_btnfour_ppt49);
		btnfive = (LinearLayout) findViewById(R.id.next_calendar_btnfive_ppt49);
		btnsix = (LinearLayout) findViewById(R.id.next_calendar_btnsix_ppt49);
		btnseven = (LinearLayout) findViewById(R.id.next_calendar_btnseven_ppt49);
		btneight = (LinearLayout) findViewById(R.id.next_calendar_btneight_ppt49);
		btnnine = (LinearLayout) findViewById(R.id.next_calendar_btnnine_ppt49);
        btnten = (LinearLayout) findViewById(R.id.next_calendar_btnten_ppt49);
        btneleven = (LinearLayout) findViewById(R.id.next_calendar_btneleven_ppt49);
        btntwelve = (LinearLayout) findViewById(R.id.next_calendar_btntwal_ppt49);
        btnthirteen = (LinearLayout) findViewById(R.id.next_calendar_btnthreeteen_ppt49);
        btnfourteen = (LinearLayout) findViewById(R.id.next_calendar_btnfourteen_ppt49);
		// Bound to the main looper, so handleMessage runs on the UI thread and can change the
		// badge views directly.
		counthandler = new Counthandler(Looper.getMainLooper());
		search = (ImageView) findViewById(R.id.fl_navi_right_btn_ppt49);
	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,SearchMainActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Buttons one, five and ten forward their list to the shared list screen under the extra
		// remenders. Buttons two, four, six, eight, nine and thirteen open WBSActivity on pages 1,
		// 2, 2, 2, 3 and 3.
		btnone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						Reminders_ppt_53Activity.class);
				intent.putExtra("remenders", array);
				startActivity(intent);
			}
		});
		btntwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						WBSActivity.class);
				intent.putExtra("pagenumber", 1);
				startActivity(intent);
			}
		});
		btnthree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						RecommendationActivity.class);
				// Both ids are 0 until a recommendation message has been parsed from the reply.
				intent.putExtra("toId", recommendToId);
				intent.putExtra("oid", recommendOid);
				startActivity(intent);
			}
		});
		btnfour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						WBSActivity.class);
				intent.putExtra("pagenumber", 2);
				startActivity(intent);
			}
		});
		btnfive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						Reminders_ppt_53Activity.class);
				intent.putExtra("remenders", bharray);
				startActivity(intent);
			}
		});
		btnsix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						WBSActivity.class);
				intent.putExtra("pagenumber", 2);
				startActivity(intent);
			}
		});
		btnseven.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						Reminders_ppt_56Activity.class);
				// Button n reads slot type[n-1]. Slot 6 holds "-1" unless the buyerRemind section
				// carried the feedback message.
				intent.putExtra("type", type[6]);
				startActivity(intent);

			}
		});
		btneight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						WBSActivity.class);
				intent.putExtra("pagenumber", 2);
				startActivity(intent);
			}
		});
		btnnine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_49Activity.this,
						WBSActivity.class);
				intent.putExtra("pagenumber", 3);
				startActivity(intent);
			}
		});
        btnten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reminders_ppt_49Activity.this,
                        Reminders_ppt_53Activity.class);
                intent.putExtra("remenders", sharray);
                startActivity(intent);
            }
        });
        btneleven.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reminders_ppt_49Activity.this,
                        Reminders_ppt_56Activity.class);
                // type[10] is set only by the seller-side complaint message; otherwise "-1" is
                // sent.
                intent.putExtra("type", type[10]);
                startActivity(intent);
            }
        });
        btntwelve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reminders_ppt_49Activity.this,
                        Reminders_ppt_56Activity.class);
				// type[11] is set only by the seller-side payment-received message; otherwise "-1"
				// is sent.
				intent.putExtra("type", type[11]);
                startActivity(intent);
            }
        });
        btnthirteen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reminders_ppt_49Activity.this,
                        WBSActivity.class);
                intent.putExtra("pagenumber", 3);
                startActivity(intent);
            }
        });
        btnfourteen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reminders_ppt_49Activity.this,
                        Reminders_ppt_56Activity.class);
                // type[13] is set only by the feedback message in sellerRemind, not the identical
                // one in buyerRemind.
                intent.putExtra("type", type[13]);
                startActivity(intent);
            }
        });

	}

	/**
	 * Being a static nested class, it holds no reference to the activity and writes its results
	 * through the static views, type and recommendation fields.
	 */
	private static class Counthandler extends Handler {
		public Counthandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			// The first property of the SOAP result is a JSON string with three sections:
			// recentlyActivity, buyerRemind and sellerRemind.
			String regResult = result.getProperty(0).toString();
			Log.i("devlogcount", regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult);
				// getJSONObject throws if a section is missing, and the catch below then skips
				// every later section, so a missing recentlyActivity also leaves the buyer and
				// seller badges unset.
				JSONObject ob1 = object.getJSONObject("recentlyActivity");
				if (ob1.getString("result").equals("true")) {
					Log.i("devlogcount", "r");
					JSONArray array = ob1.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obmin = array.getJSONObject(i);
						// Messages are matched on their trimmed text, including the full-width
						// exclamation mark, and other wording is ignored. If the same message
						// occurs twice, the later entry overwrites the slot and badge.
						if (obmin.getString("message").trim().equals("Write message of recommendation！")) {
							type[2] = obmin.getString("type");
							recommendToId = obmin.getInt("toId");
							recommendOid = obmin.getInt("oid");
							count3.setText(obmin.getString("num"));
							count3.setVisibility(View.VISIBLE);
						}
					}
				}
				JSONObject ob2 = object.getJSONObject("buyerRemind");
				if (ob2.getString("result").equals("true")) {
					Log.i("devlogcount", "b");
					JSONArray array = ob2.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obmin = array.getJSONObject(i);
						// Each buyer message fills one slot and one badge: payment to slot 3 and
						// badge 4, ending soon to 5 and 6, feedback to 6 and 7, outbid to 7 and 8.
						if (obmin.getString("message").trim()
								.equals("Congratulations！Send payment！")) {
							type[3] = obmin.getString("type");
							count4.setText(obmin.getString("num"));
							count4.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Bidding items ending soon！")) {
							type[5] = obmin.getString("type");
							count6.setText(obmin.getString("num"));
							count6.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Service finished,leave feedback！")) {
							type[6] = obmin.getString("type");
							count7.setText(obmin.getString("num"));
							count7.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Outbid！")) {
							type[7] = obmin.getString("type");
							count8.setText(obmin.getString("num"));
							count8.setVisibility(View.VISIBLE);
						}
					}
				}
				JSONObject ob3 = object.getJSONObject("sellerRemind");
				if (ob3.getString("result").equals("true")) {
					Log.i("devlogcount", "s");
					JSONArray array = ob3.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obmin = array.getJSONObject(i);
						if (obmin.getString("message").trim()
								.equals("Awaiting payment！")) {
							// Seller messages map as follows: awaiting payment to slot 8 and badge
							// 9, complaint to 10 and 11, payment received to 11 and 12, ending
							// soon to 12 and 13, feedback to 13 and 14.
							type[8] = obmin.getString("type");
							count9.setText(obmin.getString("num"));
							count9.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Dealwith complaint！")) {
							type[10] = obmin.getString("type");
							count11.setText(obmin.getString("num"));
							count11.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Receive payment！")) {
							type[11] = obmin.getString("type");
							count12.setText(obmin.getString("num"));
							count12.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Selling items ending soon！")) {
							type[12] = obmin.getString("type");
							count13.setText(obmin.getString("num"));
							count13.setVisibility(View.VISIBLE);
						} else if (obmin.getString("message").trim()
								.equals("Service finished,leave feedback！")) {
							type[13] = obmin.getString("type");
							count14.setText(obmin.getString("num"));
							count14.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed reply is only printed. Badges and slots already set before the
				// exception stay as they are.
				e.printStackTrace();
			}
		}
	}
}
