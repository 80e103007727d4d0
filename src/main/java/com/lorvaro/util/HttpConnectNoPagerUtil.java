/*
 * Runs one SOAP call on a background thread and hands the response back through Android Handlers.
 * A constructor stores the target URL, request and caller Handler, then starts ReceiveThread. That
 * thread performs the call in connectwebTemp and posts UPDATE_TEXT or NOT_CONNECT to
 * threadHandler. threadHandler runs on the looper of the thread that built the object and forwards
 * a success to the caller as RETURN_RESULT with the response in obj, or a failure as NOT_CONNECT
 * with no obj. The call starts as a side effect of construction, so no other method needs to be
 * called.
 */
package com.lorvaro.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvolio.mybid.util.lazy.LazyAdapter;

import java.io.IOException;
import java.util.LinkedList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HttpConnectNoPagerUtil {
	private ThreadHandler threadHandler;
	private Handler handler2;
	protected Context context;
	ProgressDialog mpDialog;
	String urlGet = "";// 获取服务器数据的网址。
	private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时时间30秒钟
	/**
	 * Internal code, posted from the worker to threadHandler when a response is ready; callers
	 * never receive it.
	 */
	protected static final int UPDATE_TEXT = 0; // 改变文本类型的信息
	/**
	 * Code the caller's Handler receives on success, with the response SoapObject as obj.
	 */
	protected static final int RETURN_RESULT = 1;// 返回结果
	/**
	 * Sent to threadHandler and then on to the caller when the call fails or returns nothing.
	 */
	protected static final int NOT_CONNECT = 2;
	String result;
	private Handler myhandler;
	private SoapObject soapResponse = null;
	private LinkedList<Object> listItems = new LinkedList<Object>();
	private LinkedList<Object> objectList = new LinkedList<Object>();
	private ListView listView = null;
	LazyAdapter adapter;
	int page = 9;
	private SoapObject soapObject;
	String nameSpace = "";
	String methodName = "";
	ProgressBar emptyProgressbar;

	/**
	 * This form shows a cancelable spinner dialog, which the worker dismisses when the call ends.
	 * It takes no request object, namespace or method name.
	 */
	public HttpConnectNoPagerUtil(Context context, Handler handler,
			String urlget, LinkedList<Object> object, ListView view,
			LazyAdapter adapters, ProgressBar emptyProgressbar) {
		this.context = context;
		this.myhandler = handler;
		this.urlGet = urlget;
		this.objectList = object;
		this.listView = view;
		this.adapter = adapters;
		this.emptyProgressbar = emptyProgressbar;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		mpDialog.setMessage("\ufffd\ufffd\u0776\ufffd\u0221\ufffd\u0423\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...");
		mpDialog.setMax(100);
		mpDialog.setProgress(0);
		mpDialog.setSecondaryProgress(50);
		mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		mpDialog.show();// 弹出进度对话框
		// ReceiveThread is a per-instance field, so each object starts its own thread.
		if (!ReceiveThread.isAlive()) {
			ReceiveThread.start();
		}
		threadHandler = new ThreadHandler(Looper.myLooper());

	}

	/**
	 * Form used with a prepared request. No progress dialog is created, so mpDialog stays null and
	 * the worker skips dismissing it.
	 */
	public HttpConnectNoPagerUtil(Context context, Handler handler,
			String urlget, LinkedList<Object> object, ListView view,
			LazyAdapter adapters, ProgressBar emptyProgressbar,
			SoapObject soapObj, String nameSpace, String methodName) {
		System.out.println("inside the HttpConnectNoPagerUtil");
		this.context = context;
		this.myhandler = handler;
		this.urlGet = urlget;
		this.objectList = object;
		this.listView = view;
		this.adapter = adapters;
		this.emptyProgressbar = emptyProgressbar;
		this.soapObject = soapObj;
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		// Created before the thread starts, and it must be built on a thread that has a Looper,
		// such as the main thread.
		threadHandler = new ThreadHandler(Looper.myLooper());
		if (!ReceiveThread.isAlive()) {
			System.out.println("ReceiveThread is not alive");
			ReceiveThread.start();
		}

	}

	class ThreadHandler extends Handler {
		public ThreadHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the constructing thread's looper, so the toast and progress bar changes happen
		 * there, not on the worker.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {// msg是threadHandler.sendEmptyMessage(UPDATE_TEXT);
			case UPDATE_TEXT:
				getData();
				if (emptyProgressbar != null)
					emptyProgressbar.setVisibility(View.GONE);
				break;
			case NOT_CONNECT:
				Toast.makeText(context, "Internet connection lost!",
						Toast.LENGTH_LONG).show();
				myhandler.sendEmptyMessage(NOT_CONNECT);
				if (emptyProgressbar != null)
					emptyProgressbar.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Forwards the stored response to the caller with arg1 and arg2 both 1. If soapResponse is
	 * null, nothing is sent.
	 */
	private void getData() {
		try {
			if (soapResponse != null) {
				Message msg = myhandler.obtainMessage(RETURN_RESULT, 1, 1,
						soapResponse);
				myhandler.sendMessage(msg);
			}
			System.out.println("msg");
			System.out.println("soapResponse  : " + soapResponse);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private Thread ReceiveThread = new Thread() {

		@Override
		public void run() {
			// Gives the worker a looper of its own for the duration of the call.
			Looper.prepare();
			System.out.println("inside the run() ");
			connectwebTemp();
			if (mpDialog != null)
				mpDialog.dismiss();
			Looper.myLooper().quit();// 请求已结束,loop()随即返回,线程结束
			Looper.loop();
		}

	};

	/**
	 * Performs the blocking call and records the reply. Its return value is not used by run; the
	 * result travels only through threadHandler.
	 */
	private SoapObject connectwebTemp() {
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// The prepared request becomes the SOAP 1.1 body, and dotNet selects ksoap2's
			// .NET-compatible encoding.
			envelope.bodyOut = soapObject;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(urlGet);
			androidHttpTransport.debug = true;
			envelope.dotNet = true;
			System.out.println("urlGet  : " + urlGet);
			System.out.println(nameSpace + methodName);

			try {
				MarshalDouble md = new MarshalDouble();
				md.register(envelope);
				// The SOAP action is the namespace and method name joined with no separator.
				androidHttpTransport.call(nameSpace + methodName, envelope);
				System.out.println("calling");
				// Only a non-null response counts as success, and bodyIn, the whole body object,
				// is stored rather than getResponse's value.
				if (envelope.getResponse() != null) {
					soapResponse = (SoapObject) envelope.bodyIn;
					threadHandler.sendEmptyMessage(UPDATE_TEXT);
				} else {
					System.out.println("envelope.getResponse() == null");
					threadHandler.sendEmptyMessage(NOT_CONNECT);
				}
			} catch (SoapFault e) {
				e.printStackTrace();
				threadHandler.sendEmptyMessage(NOT_CONNECT);
			} catch (IOException e) {
				e.printStackTrace();
				threadHandler.sendEmptyMessage(NOT_CONNECT);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				threadHandler.sendEmptyMessage(NOT_CONNECT);
			}

		} catch (Exception e) {
			e.printStackTrace();
			threadHandler.sendEmptyMessage(NOT_CONNECT);

		}
		return soapResponse;
	}
}
