// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare. It records what is to be shared; show() lists
// the platforms, and the one picked gets the recorded content (changed by the customize callback), which is
// shown in a dialog instead of being posted anywhere.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/**
	 * A fixed list in this stub, whereas ShareSDK's OnekeyShare offers the platforms the app has
	 * configured.
	 */
	private static final String[] PLATFORMS = { "SinaWeibo", "TencentWeibo", "Wechat", "WechatMoments" };

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String site;
	private String siteUrl;
	private ShareContentCustomizeCallback customizeCallback;

	/** Recorded only: nothing here authorizes. */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, new Platform(PLATFORMS[which]));
					}
				}).show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams(title, text, imageUrl, imagePath, url);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		StringBuilder message = new StringBuilder();
		message.append(params.getText());
		message.append("\n").append(params.getUrl());
		message.append("\n").append(params.getImageUrl() != null ? params.getImageUrl() : params.getImagePath());
		message.append("\n").append(site).append(" ").append(siteUrl);
		new AlertDialog.Builder(context).setTitle(platform.getName() + ": " + params.getTitle() + " " + titleUrl)
				.setMessage(message).setPositiveButton("确定", null).show();
	}
}
