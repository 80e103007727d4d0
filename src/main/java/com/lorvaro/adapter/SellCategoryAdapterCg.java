/*
 * Binds a list of Service rows to views, showing price, a buy-out label, the time left until
 * end_time, the seller and an outbid banner. Each bind starts a thread that downloads the head
 * image and hands it to a Handler made in getView, which sets it on the main thread. Tapping a row
 * opens SellHubListingActivity with that Service. The delete button removes the row from the list
 * at once and then sends a SOAP updateServiceStatus request with status 4, whose reply reaches
 * Statushandler and is shown as a toast.
 */
package com.lorvaro.adapter;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.R;
import com.lorvaro.SellHubListingActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.ImageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SellCategoryAdapterCg extends BaseAdapter{
	Context context;
	ArrayList<Service> list;
	int layoutId;
	/**
	 * Endpoint for the delete request: the shared base URL plus the service name ServiceInfoBiz.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Replaced with a new handler on every delete click; only the latest one is kept here.
	 */
	private Statushandler statushandler;

	public SellCategoryAdapterCg(Context context,ArrayList<Service> list,int layoutId){
		this.context = context;
		this.layoutId = layoutId;
		// The list reference is kept as given, so a delete also removes the item from the caller's
		// list; null becomes an empty list, so getCount returns 0.
		if(list!=null)
			this.list = list;
		else 
			this.list = new ArrayList<Service>();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view gets its child views looked up once and cached in a ViewHolder tag; a
		// recycled view reuses that holder, so every field set below must be set on each bind.
		if(convertView == null){
			convertView = View.inflate(context, layoutId, null);
			holder = new ViewHolder();
			holder.tv1 =(TextView) convertView.findViewById(R.id.price);
			holder.tv3 =(TextView) convertView.findViewById(R.id.if_butout);
			holder.tv4 =(TextView) convertView.findViewById(R.id.bid_Count);
			holder.tv5 =(TextView) convertView.findViewById(R.id.lefttime_pull_to_list);
			holder.tv6 =(TextView) convertView.findViewById(R.id.username);
			holder.tv7 =(TextView) convertView.findViewById(R.id.name);
			holder.tv8 =(TextView) convertView.findViewById(R.id.end_time);
			holder.ima = (ImageView) convertView.findViewById(R.id.head_image);

			holder.alinear = (RelativeLayout) convertView.findViewById(R.id.outbid_22);
			holder.delete = (Button) convertView.findViewById(R.id.delete_btn_refresh6);
			holder.imagehead_Linear = (LinearLayout)convertView.findViewById(R.id.imagehead_Linear);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Service service = list.get(position);
		holder.tv1.setText(service.getPrice()+"元/半小时");
		// An if_butout of "1" (a " " in the selling lists) shows no label and any other value shows
		// the buy-out label.
		// The value must not be null, since equals is called on it.
		if(service.getIf_butout().equals("1") || service.getIf_butout().equals(" ")){
			holder.tv3.setText("");
		}else{
			holder.tv3.setText("立即买断");
		}
		holder.tv4.setText("");
		// end_time must not be null; trim turns an all-space value into the empty case below.
		String endtime = service.getEnd_time().trim();
		// The pattern needs a fractional-second part; an end_time without it throws
		// ParseException, which is only logged, and tv5 keeps the text from the row this view last
		// showed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");//设置时间格式
		if(!endtime.equals("")){
			Date t1;
			try {
				t1 = sdf.parse(endtime);
				// Remaining time is clamped at 0 for ended items; for example 90,061,000 ms left
				// gives 1d (90,061,000 / 86,400,000), 25 % 24 = 1h and 1501 % 60 = 1m.
				long timeslong = Math.max(0, t1.getTime()-(new Date(System.currentTimeMillis())).getTime());
				holder.tv5.setText(timeslong/DateUtils.DAY_IN_MILLIS+"d "+timeslong/DateUtils.HOUR_IN_MILLIS%24+"h "+timeslong/DateUtils.MINUTE_IN_MILLIS%60+"m");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			holder.tv5.setText("0天  0小时"+" "+"0分");
		}

		holder.tv6.setText(service.getUsername());
		holder.tv7.setText(service.getName());
		// outbid must not be null; only "1" shows the banner.
		if(service.getOutbid().equals("1")){
			holder.alinear.setVisibility(View.VISIBLE);
		}else{
			holder.alinear.setVisibility(View.GONE);
		}
		if(endtime.equals(""))
			holder.tv8.setText("");
		else{
			// The date goes on the first line and everything after the first space on the second;
			// a value with no space makes arr[1] throw.
			String[] arr = endtime.split(" ");
			holder.tv8.setText(arr[0] + "\n" + arr[1]);
		}
		// getView runs on the main thread, so this Handler binds to the main Looper and
		// handleMessage may touch the views. The image view is tagged with its row's service, and a
		// picture that arrives after the view was bound to another row is dropped.
		holder.ima.setTag(service);
		class myhandler extends Handler{
			public void handleMessage(Message msg) {
				//线程来更新UI
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				if (holder.ima.getTag() == service) {
					holder.ima.setImageBitmap(bitmap);
				}
			}
		}
		// Each bind starts a new thread and download, so a row scrolled back into view is fetched
		// again.
		final myhandler handler = new myhandler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					Bitmap bitmap = ImageUtil.getHttpBitmap(service.getHeadimg());
					Message msg = new Message();

					msg.obj = bitmap;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}).start();
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SellHubListingActivity.class);
				// position is the one captured at bind time and is read from the list only when
				// the row is tapped.
				intent.putExtra("Service", list.get(position));
				context.startActivity(intent);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The row is removed before the request is sent, so it disappears even if the
				// server later reports failure; service was captured at bind time, so its id is
				// still available after removal.
				list.remove(position);
				notifyDataSetChanged();
				// Bound to the main Looper so the toasts in handleMessage run on the UI thread.
				statushandler = new Statushandler(Looper.getMainLooper());
				String method = "updateServiceStatus";
				SoapObject request = new SoapObject("http://biz.com/", method);
				request.addProperty("sid", Integer.valueOf(service.getService_id()));
				request.addProperty("status", 4);

				// statushandler is passed along so the reply can reach handleMessage below.
				new HttpConnectNoPagerUtil(context, statushandler, URL, null, null, null, null, request, "http://biz.com/", method);
				Log.i("devlog","updateServiceStatus已发送");
			}
		});
		return convertView;
	}
	private class Statushandler extends Handler{
		public Statushandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 is dropped without a toast.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject object = (SoapObject) msg.obj;
			// The first property is expected to be JSON text with a "result" field; only the
			// string "true" counts as success, and a parse error is logged with no toast.
			String regResult = object.getProperty(0).toString();
			Log.i("devlog delete", regResult);
			try {
				JSONObject jsonObject = new JSONObject(regResult);
				String result = jsonObject.getString("result");
				if(result.equals("true"))
					Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	private class ViewHolder{
		public TextView tv1,tv3,tv4,tv5,tv6,tv7,tv8;
		public ImageView ima;
		public RelativeLayout alinear;
		public Button delete;
		public LinearLayout imagehead_Linear;
	}

}
