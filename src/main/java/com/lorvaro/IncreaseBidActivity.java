/*
 * Runs the bidding screen for one service. It reads the service and seller details from the
 * launching Intent, asks the BiddingActivityBiz SOAP endpoint for the current bid and this user's
 * bid, and lets the user submit a higher price. Each request goes through HttpConnectNoPagerUtil,
 * and its reply comes back to one of four Handlers bound to the main looper, so every view update
 * happens on the UI thread. A bid first calls findUserAuction, and the answer picks
 * continueAuction or firstAuction, which is sent only after the user confirms in a custom dialog.
 * A successful bid calls getCurrentBidInfo again to refresh the shown prices.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 竞拍页
 * 
 * 
 */
public class IncreaseBidActivity extends BaseActivity {

    private ImageView btn_back, image;
    private TextView current_bid_tv, your_bid_tv,
            time_left_tv_day, item_number_tv_value;
    private EditText price_et;
    private Button increase_bid_btn;
    private int auction = 0;
    private Service service;
    private String uid;
    private String referencePrice;
    /**
     * Built once in onCreate from fromtime and totime and shown as the service time in the
     * confirmation dialog; it starts empty so the loop can append to it.
     */
    private String servicetimedialog = "";
    private AlertDialog dialog;
    private int date;
    private int hour;
    private int minit;
    private String onlytime;
    private String name;
    private String userimage;
    /**
     * Stays 0 until the first findUserAuction reply; Booleanhandler then sets 1 (continueAuction)
     * or 2 (firstAuction), and the dialog's confirm button sends a request only for those two
     * values.
     */
    private int auctionKind = 0;// 返回是否是第一次竞拍操作
    /**
     * Stays null until Bidmorehandler parses the first reply, and the bid button refuses every
     * price while it is null.
     */
    private String currentbid;// 当前竞拍的最高价格
    private String yourbid;// 用户的竞拍价格
    private int model;// 服务模式
    private String adress;// 服务地点
    private String fromtime;
    private String totime;
    /**
     * Read from the price field on each click and reused by setDialog and the confirm button, so
     * the dialog sends the same price that passed validation.
     */
    private String newprice;// 新的竞拍价格

    /**
     * One endpoint serves all four SOAP calls here; the method name passed with each request
     * selects the operation.
     */
    private static final String URL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";

    /**
     * Each handler is paired with one SOAP method: bidmorehandler with getCurrentBidInfo,
     * booleanhandler with findUserAuction, continuehandler with continueAuction and firsthandler
     * with firstAuction.
     */
    private Bidmorehandler bidmorehandler;
    private Booleanhandler booleanhandler;
    private Continuehandler continuehandler;
    private Firsthandler firsthandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.increase_bid);
        // setview must run first because it reads the Intent extras and creates the handlers that
        // getvalue and setvalue use.
        setview();
        // Starts the fetch of the current prices; the reply is handled by Bidmorehandler after
        // onCreate returns.
        getvalue();
        setvalue();
        setListener();

        // Builds the dialog's time text from fixed-width slices. For each 22-character step of
        // fromtime it takes that step's first 16 characters, then characters 11 to 16 of the same
        // step in totime. For example, 44-character strings give two entries, at offsets 0 and 22.
        // Both strings must reach at least i + 16 on every step, or substring throws. The text is
        // complete before any handler can call setDialog, because replies run on the main looper
        // after onCreate.
        for (int i = 0; i < fromtime.length(); i += 22) {
            servicetimedialog += fromtime.substring(i, i + 16) + "-"
                    + totime.substring(i + 11, i + 16) + " ";

        }

    }

    /**
     * Fills the fields that come straight from the Intent; the bid prices are filled later by
     * Bidmorehandler.
     */
    private void setvalue() {
        item_number_tv_value.setText(service.getService_id());
        time_left_tv_day.setText(onlytime);
    }

    private void setListener() {

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        increase_bid_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                newprice = price_et.getText().toString();
                // Rejects empty input, a lone dot (which Double.valueOf cannot parse), a click
                // before the current bid has arrived, and any price not strictly above the current
                // bid. For example, with a current bid of 100, entering 100 is refused and 100.5
                // passes.
                if (newprice.equals("") || newprice.equals(".") || currentbid == null
                        || Double.valueOf(newprice).doubleValue() <= Double
                                .valueOf(currentbid).doubleValue()) {
                    Toast.makeText(IncreaseBidActivity.this, "价格不能为空或小于显示价格",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Compares the logged-in user id, which LoginActivity saves in the USERID
                    // preferences, with the uid passed in the Intent; equal ids stop the bid with
                    // a toast.
                    if (Integer
                            .parseInt(IncreaseBidActivity.this.getSharedPreferences(
                                    "USERID", MODE_PRIVATE).getString("uid",
                                    "")) == Integer.valueOf(uid).intValue()) {
                        Toast.makeText(IncreaseBidActivity.this, "用户不能拍卖自己的服务!",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Asks the server about this user and service; Booleanhandler uses the
                        // answer to choose the next call and to open the dialog.
                        SoapObject soapobject = new SoapObject("http://biz.com/",
                                "findUserAuction");
                        soapobject.addProperty("sid",
                                Integer.valueOf(service.getService_id()));
                        soapobject.addProperty("uid", Integer
                                .parseInt(IncreaseBidActivity.this.getSharedPreferences(
                                        "USERID", MODE_PRIVATE).getString("uid",
                                        "")));

                        new HttpConnectNoPagerUtil(IncreaseBidActivity.this,
                                booleanhandler, URL, null, null, null, null,
                                soapobject, "http://biz.com/", "findUserAuction");

                        Log.i("tester", "finduserAuction已发送");
                    }
                }
            }
        });

    }

    private void setview() {
        // Reads all screen data from the launching Intent; a missing String extra is null and a
        // missing int extra is 0.
        service = (Service) getIntent().getSerializableExtra("service");
        uid = getIntent().getStringExtra("uid");
        referencePrice = getIntent().getStringExtra("");
        name = getIntent().getStringExtra("name");
        userimage = getIntent().getStringExtra("useimage");
        date = getIntent().getExtras().getInt("");
        hour = getIntent().getExtras().getInt("");
        minit = getIntent().getExtras().getInt("minit");
        model = getIntent().getExtras().getInt("model");
        adress = getIntent().getStringExtra("adress");
        fromtime = getIntent().getStringExtra("fromtime");
        totime = getIntent().getStringExtra("totime");
        onlytime = getIntent().getStringExtra("onlytime");

        // Binding to the main looper makes every handleMessage run on the UI thread, so the
        // handlers can set view text directly.
        bidmorehandler = new Bidmorehandler(Looper.getMainLooper());
        booleanhandler = new Booleanhandler(Looper.getMainLooper());
        continuehandler = new Continuehandler(Looper.getMainLooper());
        firsthandler = new Firsthandler(Looper.getMainLooper());

        btn_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
        image = (ImageView) findViewById(R.id.image);
        current_bid_tv = (TextView) findViewById(R.id.current_bid_tv);
        your_bid_tv = (TextView) findViewById(R.id.your_bid_tv);
        time_left_tv_day = (TextView) findViewById(R.id.time_left_tv_day);
        item_number_tv_value = (TextView) findViewById(R.id.item_number_tv_value);
        price_et = (EditText) findViewById(R.id.price_et);
        increase_bid_btn = (Button) findViewById(R.id.increase_bid_btn);
        TextView server_name = (TextView) this.findViewById(R.id.ser_name);
        server_name.setText(name);

        // Loads the seller image into the image view through the shared ImageLoader, using the
        // display options that ImageLoaderHelper returns for 5.
        ImageLoader.getInstance().displayImage(
                userimage,
                image,
                ImageLoaderHelper
                        .getInstance(this)
                        .getDisplayOptions(5));
    }

    /**
     * Requests the current highest bid and this user's bid, which Bidmorehandler then shows. It is
     * called from onCreate and again after each successful bid, so the screen reflects new prices.
     */
    private void getvalue() {
        SoapObject soapobject = new SoapObject("http://biz.com/", "getCurrentBidInfo");
        soapobject.addProperty("sid", Integer.valueOf(service.getService_id()));
        // Requires a logged-in user: the id comes from the USERID preferences written by
        // LoginActivity and must parse as an int.
        soapobject.addProperty("uid", Integer
                .parseInt(IncreaseBidActivity.this.getSharedPreferences("USERID",
                        MODE_PRIVATE).getString("uid", "")));
        new HttpConnectNoPagerUtil(IncreaseBidActivity.this, bidmorehandler,
                URL, null, null, null, null, soapobject, "http://biz.com/",
                "getCurrentBidInfo");
        Log.i("tester", "getCurrentBidInfo已发送");
    }

    /**
     * Builds and shows a new confirmation dialog each time findUserAuction answers. The dialog
     * carries the current price, the entered price and the service details, and its confirm button
     * sends the request chosen by auctionKind.
     */
    private void setDialog() {
        dialog = new AlertDialog(IncreaseBidActivity.this);
        dialog.setName(name);
        dialog.setLeftday(onlytime);
        dialog.setCurrentBit(currentbid);
        dialog.setReferencePrice(referencePrice);
        dialog.setYourbid(newprice);
        // The text for the service method is chosen by model 0, 1 or 2; any other value leaves the
        // layout's own text.
        if (model == 0) {
            dialog.setServiceMethod("");
        } else if (model == 1) {
            dialog.setServiceMethod("");
        } else if (model == 2) {
            dialog.setServiceMethod("");
        }
        dialog.setServiceTime(servicetimedialog);
        dialog.setConfirmButton(new View.OnClickListener() {
            public void onClick(View arg0) {
                // With auctionKind 1 only the service, user and price are sent; with 2,
                // firstAuction also carries the buyer name from preferences, the address, the mode
                // and the raw time strings.
                if (auctionKind == 1) {
                    SoapObject soapobject = new SoapObject("http://biz.com/", "continueAuction");
                    soapobject.addProperty("sid", Integer.valueOf(service.getService_id()));
                    soapobject.addProperty("uid", Integer
                            .parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid",
                                    "")));
                    soapobject.addProperty("price",
                            Double.valueOf(newprice).doubleValue());
                    new HttpConnectNoPagerUtil(IncreaseBidActivity.this,
                            continuehandler, URL, null, null, null, null,
                            soapobject, "http://biz.com/", "continueAuction");
                    Log.i("tester", "continueAuction已发送");
                } else if (auctionKind == 2) {
                    Log.i("testerjjjjj", adress + "...." + model
                            + "....." + fromtime + "......" + totime);
                    SoapObject soapobject = new SoapObject("http://biz.com/", "firstAuction");
                    soapobject.addProperty("sid", Integer.valueOf(service.getService_id()));
                    soapobject.addProperty("uid", Integer
                            .parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid",
                                    "")));
                    soapobject.addProperty("price",
                            Double.valueOf(newprice).doubleValue());
                    soapobject.addProperty("buyerName",
                            getSharedPreferences("USERID", MODE_PRIVATE).getString("username", ""));
                    soapobject.addProperty("serviceAddress", adress);
                    soapobject.addProperty("sericeMode", model);
                    soapobject.addProperty("BeginTimeOfList", fromtime);
                    soapobject.addProperty("EndTimeOfList", totime);
                    soapobject.addProperty("userTimeZone", "");
                    new HttpConnectNoPagerUtil(IncreaseBidActivity.this,
                            firsthandler, URL, null, null, null, null,
                            soapobject, "http://biz.com/", "firstAuction");
                    Log.i("tester", "firstAuction已发送");
                }
                // The toast and dismiss run without waiting for the server's answer, which
                // continuehandler or firsthandler handles.
                Toast.makeText(IncreaseBidActivity.this, "", Toast.LENGTH_LONG)
                        .show();
                dialog.dismiss();
            }
        });

        Log.i("服务开始时间", "" + fromtime);
        Log.i("服务结束时间", "" + totime);

        dialog.setCancelButton(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // With cancel turned off, neither the back key nor a tap outside closes the dialog; only
        // its two buttons dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * Handles the getCurrentBidInfo reply: the first SOAP property holds a JSON string whose
     * current_bid_price and user_bid_price are stored and shown.
     */
    private class Bidmorehandler extends Handler {
        public Bidmorehandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
                return;
            }
            String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
            Log.i("tester  bidmore", regResult);
            try {
                JSONObject jsobj = new JSONObject(regResult);
                currentbid = jsobj.getString("current_bid_price");// 当前竞拍价格
                yourbid = jsobj.getString("user_bid_price");// 用户竞拍的最高价格
                current_bid_tv.setText(currentbid);
                your_bid_tv.setText(yourbid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles the findUserAuction reply: a result of "true" leads to continueAuction (auctionKind
     * 1), any other value leads to firstAuction (auctionKind 2), and both branches open the
     * dialog.
     */
    private class Booleanhandler extends Handler {
        public Booleanhandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
                return;
            }
            String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
            Log.i("tester  boo", "" + regResult);
            try {
                JSONObject jsobj = new JSONObject(regResult);
                if (jsobj.getString("result").equals("true")) {
                    auctionKind = 1;
                    setDialog();
                } else {
                    auctionKind = 2;
                    setDialog();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles the continueAuction reply; result "true" refetches prices through getvalue, and any
     * other value shows a toast.
     */
    private class Continuehandler extends Handler {
        public Continuehandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
                return;
            }
            String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
            Log.i("tester  boo1", "" + regResult);
            try {
                JSONObject jsobj = new JSONObject(regResult);
                if (jsobj.getString("result").equals("true")) {
                    getvalue();
                } else {
                    Toast.makeText(IncreaseBidActivity.this, "", Toast.LENGTH_LONG)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works like Continuehandler but handles the firstAuction reply.
     */
    private class Firsthandler extends Handler {
        public Firsthandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
                return;
            }
            String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
            Log.i("tester  boo2", "" + regResult);
            try {
                JSONObject jsobj = new JSONObject(regResult);
                if (jsobj.getString("result").equals("true")) {
                    getvalue();
                } else {
                    Toast.makeText(IncreaseBidActivity.this, "", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps a platform AlertDialog that shows the dialog_ppt44 layout and offers setters for its
     * text fields and buttons; the constructor shows the dialog at once.
     */
    private class AlertDialog {
        Context context;
        android.app.AlertDialog ad;
        TextView service_name, timeleftd, timelefth, currentbit,
                reference_price, service_method, your_bid, service_time;
        Button cancle, confirmbid;

        public AlertDialog(Context context) {
            this.context = context;
            // 获取Dialog
            ad = new android.app.AlertDialog.Builder(context).create();

            // 显示Dialog
            ad.show();
            // The custom layout is set on the window only after show(), and the views are then
            // looked up from that window, so this order must be kept.
            Window window = ad.getWindow();
            window.setContentView(R.layout.dialog_ppt44);

            service_name = (TextView) window.findViewById(R.id.ming);
            timeleftd = (TextView) window.findViewById(R.id.time_left_dialog_day);
            currentbit = (TextView) window.findViewById(R.id.current_bit_dialog);
            reference_price = (TextView) window
                    .findViewById(R.id.reference_price_dialog);
            service_method = (TextView) window
                    .findViewById(R.id.service_method_dialog);
            your_bid = (TextView) window.findViewById(R.id.your_bid_dialog);
            service_time = (TextView) window
                    .findViewById(R.id.service_time_dialog);

            cancle = (Button) window.findViewById(R.id.cancle_dialog);
            confirmbid = (Button) window.findViewById(R.id.Confirm_bid_dialog);
        }

        private void setName(String name) {
            service_name.setText(name);
        }

        private void setLeftday(String day) {
            timeleftd.setText(day);
        }

        private void setLefthour(String hour) {
            timelefth.setText(hour);
        }

        private void setCurrentBit(String bit) {
            currentbit.setText(bit);
        }

        private void setReferencePrice(String price) {
            reference_price.setText(price);
        }

        private void setServiceMethod(String method) {
            service_method.setText(method);
        }

        private void setYourbid(String bit) {
            your_bid.setText(bit);
        }

        private void setServiceTime(String time) {
            service_time.setText(time);
        }

        private void setCancelButton(View.OnClickListener listener) {
            cancle.setOnClickListener(listener);
        }

        private void setConfirmButton(View.OnClickListener listener) {
            confirmbid.setOnClickListener(listener);
        }

        private void setCancelable(boolean boo) {
            ad.setCancelable(boo);
        }

        public void dismiss() {
            ad.dismiss();
        }

    }
}
