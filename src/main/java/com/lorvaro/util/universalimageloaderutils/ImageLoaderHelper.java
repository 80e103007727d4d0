package com.lorvaro.util.universalimageloaderutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvaro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for ImageLoader.getInstance().displayImage(...). Also initialises the image
 * loader when the application has not done it yet.
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	private ImageLoaderHelper(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public static synchronized ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Options for a head picture: the default avatar (R.drawable.touxiang) while loading, for an
	 * empty URL and on failure; cached in memory and on disk; corners rounded by
	 * cornerRadiusPixels (every caller passes 5; 0 gives square corners).
	 */
	public DisplayImageOptions getDisplayOptions(int cornerRadiusPixels) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (cornerRadiusPixels > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels));
		}
		return builder.build();
	}
}
