/*
 * Shows a seller's orders, one row each with buyer name, price, the date part of the creation time
 * and a paid or unpaid label. Only unpaid rows show the complain button, which opens a dialog with
 * a text box. On confirm, two SOAP calls go out with the same typed text: addDispute to
 * DisputeBiz, then addMessage to MessageBiz addressed to the buyer. Each call gets its own handler
 * on the main looper, which reads the JSON reply and shows a success or failure toast. The sender
 * id comes from the "uid" entry of the USERID shared preferences.
 */
package com.lorvaro.adapter;

import com.lorvaro.util.SoapRequestParameters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.R;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderByOidEntity> list;
	/**
	 * Replaced on every complain click; the confirm listener reads the newest one for both the
	 * dispute text and the message text.
	 */
	private EditText et;/*
					二级Dailog 的editText，
					*/
	private Disputehandler disputehandler;
	private static final String DISURL=SoapRequestParameters.COMMON_URL + "DisputeBiz";
	private static final String URL = SoapRequestParameters.COMMON_URL + "MessageBiz";
	/**
	 * Holds the last dialog built by a complain click; the confirm listener dismisses the dialog
	 * passed to it.
	 */
	private AlertDialog dialog;
	private AddMessagehandler addMessagehandler;
	public OrderAdapter(Context context, ArrayList<OrderByOidEntity> list) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<OrderByOidEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Every position gives null and getItemId gives 0; rows are read straight from list in
	 * getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given, and its holder is kept as the
		// view's tag for later reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_order, null);
			holder = new ViewHolder();
			holder.bidder_name = (TextView) convertView
					.findViewById(R.id.bidder_name_biddinglist);
			holder.price = (TextView) convertView
					.findViewById(R.id.price_biddinglist);
			holder.paid = (TextView) convertView.findViewById(R.id.paid);
			holder.complain = (Button) convertView.findViewById(R.id.complain);
			holder.updated = (TextView) convertView
					.findViewById(R.id.updated_biddinglist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		};
		// Final so the click listener below keeps this row's order, not whatever the recycled view
		// shows later.
		final OrderByOidEntity service = list.get(position);

		holder.bidder_name.setText(service.getBuyerName());
		holder.price.setText(service.getPrice());
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value becomes "yyyy-MM-dd"; a
		// shorter string throws StringIndexOutOfBoundsException.
		holder.updated.setText(service.getCreateDate().substring(0, 10));
		// Status "1" means paid and hides the button; any other value counts as unpaid. Both
		// branches set visibility because a recycled row may carry the other state.
		if (service.getStatus().equals("1")) {
			holder.paid.setText("已付款");
			holder.complain.setVisibility(View.GONE);
		} else {
			holder.paid.setText("未付款");
			holder.complain.setVisibility(View.VISIBLE);
		}
		// A focusable button inside a list row would keep the row itself from receiving item
		// clicks.
		holder.complain.setFocusable(false);
		// A new listener is attached on every bind, so it always points at the order now shown in
		// this row.
		holder.complain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				     et = new EditText(context);
				     dialog= new AlertDialog.Builder(context)
							         .setTitle("投诉框")
							         .setIcon(android.R.drawable.ic_dialog_info)
							         .setView(et)
							         .setCancelable(false)
							         .setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
	
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Bound to the main looper so handleMessage can show
											// toasts on the UI thread.
											disputehandler= new Disputehandler(Looper.getMainLooper());
											SoapObject request = new SoapObject(
													"http://biz.com/", "addDispute");
											request.addProperty("itemOrderId",
													Integer.valueOf(service.getServiceId()));
											request.addProperty("disputeContext",
													et.getText().toString());
											// Integer.parseInt on the stored uid; if the entry is
											// absent the default "" makes it throw
											// NumberFormatException, and neither request is sent.
											request.addProperty(
													"indicter",
													Integer.parseInt(context.getSharedPreferences("USERID", Context.MODE_PRIVATE).getString("uid","")
															));
											request.addProperty("indictee",
													Integer.valueOf(service.getBuyerId()));
											// The reply reaches disputehandler, not this method;
											// the dialog does not wait for it.
											new HttpConnectNoPagerUtil(context,
													disputehandler,
													DISURL, null,
													null, null, null, request,
													"http://biz.com/",
													"addDispute");
											Log.i("appdev","addDispute已发送"+service.getServiceId()+"  哦哦哦 "+et.getText().toString());
											// The complaint text is also sent to the buyer as a
											// message tied to the same order id.
											addMessagehandler = new AddMessagehandler(
													Looper.getMainLooper());
											SoapObject requestsent = new SoapObject(
													"http://biz.com/",
													"addMessage");
											requestsent.addProperty("fromId",Integer.parseInt(context.getSharedPreferences("USERID", Context.MODE_PRIVATE).getString("uid","")
											));
											/*
											                       发送信息也用到了新建dailog 的  et
											*/
											requestsent.addProperty("toId",
													Integer.valueOf(service.getBuyerId()));
											requestsent.addProperty("itemOrderId",
													Integer.valueOf(service.getServiceId()));
											requestsent.addProperty("message",
													et.getText().toString());
											new HttpConnectNoPagerUtil(context,
													addMessagehandler, URL, null,
													null, null, null,
													requestsent,
													"http://biz.com/",
													"addMessage");
											Log.i("appdev","addMessage已发送"+service.getServiceId()+"  哦哦哦 "+et.getText().toString());
											// Runs right after both requests are handed off,
											// before any reply arrives.
											dialog.dismiss();
									}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
			};
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView bidder_name;
		public TextView price;
		public TextView updated;
		public TextView paid;
		public Button complain;
	}

	/**
	 * Treats the first property of the SOAP reply as a JSON string; addDisputeInfo equal to "true"
	 * gives the success toast, any other value the failure toast. A JSON parse error is only
	 * printed, so the user sees no toast.
	 */
	private class Disputehandler extends Handler {
		public Disputehandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("appdevddddddd", regResult);
			JSONObject res;
			try {
				res = new JSONObject(regResult);
				String addResult = res.getString("addDisputeInfo");

				if (addResult.equals("true")) {
					Toast.makeText(context, "投诉成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "投诉失败", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same flow as Disputehandler but reads the "addInfo" key of the addMessage reply.
	 */
	private class AddMessagehandler extends Handler {
		public AddMessagehandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("appdevAddMessage", regResult);
			JSONObject res;
			try {
				res = new JSONObject(regResult);
				String addResult = res.getString("addInfo");

				if (addResult.equals("true")) {
					Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
