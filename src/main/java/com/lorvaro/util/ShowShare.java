/*
 * Opens the share SDK's one-key share dialog, prefilled with a fixed title, text, image and links.
 * A callback adjusts the text or image for a few named platforms just before sharing, and
 * stopShare shuts the SDK down again.
 */
package com.lorvaro.util;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lorvaro.R;

public class ShowShare {
	
	 /**
	  * Has no scheme and is appended directly after the share text with no space.
	  */
	 private static String url="www.sample-market.example/app.html";
	public static void showShare(Context context) {
		// The SDK is initialised on every call, before the dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
	 	//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(context.getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.sample-market.example/app.html");
		//分享网络图片，新浪微博分享网络图片需要通过审核后申请高级写入接口，否则请注释掉测试新浪微博
		 oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("任何时间 任何地点 满足您的任何需求"+url);
		//imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.sample-market.example/app.html");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.sample-market.example/app.html");

		// Runs for each chosen platform with that platform's parameters. Names not matched below
		// keep the values set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("devlog platform",platform.getName());
				if ("SinaWeibo".equals(platform.getName())) {  
					paramsToShare.setText("任何时间 任何地点 满足您的任何需求"+url);
				}  
				else if("TencentWeibo".equals(platform.getName())) {  
					paramsToShare.setText("任何时间 任何地点 满足您的任何需求"+url);
				}  
				else if("Wechat".equals(platform.getName())) {  
					paramsToShare.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
				}  
				else if("WechatMoments".equals(platform.getName())) {  
					paramsToShare.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
					paramsToShare.setText("任何时间 任何地点 满足您的任何需求"+url);
					Log.i("devlog platform","devlog platform");
				}  
	          }});
		// 启动分享GUI
		oks.show(context);
	}
	
	/**
	 * Releases the SDK; showShare initialises it again each time, so this belongs after sharing is
	 * finished.
	 */
	public static void stopShare(){
		ShareSDK.stopSDK();
	}
	
	
	private void fxwenxin(){
	}
}
