/*
 * Static wrapper around Universal Image Loader that holds one shared ImageLoader and default
 * DisplayImageOptions. init must run first, because every display, stop and cache method uses the
 * stored loader, which is null before then. The DisplayImage overloads either use the defaults or
 * build options per call. All but the listener overloads attach a shared listener that fades in
 * each URI the first time it appears.
 */
package com.lorvaro.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {


	/*
	 * 1.图片下载器 2.图片下载配置 3.几种不同的进入下载的方法 4.下载图片出现问题的时候使用方法 5.监听外在环境，实现延迟加载
	 */

	private static final String DRAWABLE_URI_SCHEME = "drawable://";


	/**
	 * Shared by all callers and set only by init.
	 */
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener;

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public static void init(ImageLoader imageLoader,
			DisplayImageOptions options) {
		ImageLoaderUtil.imageLoader = imageLoader;
		ImageLoaderUtil.options = options;
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	public static String getDrawableUri(int resid) {
		return DRAWABLE_URI_SCHEME + resid;
	}

	public static void DisplayImage(String uri, ImageView view) {
		imageLoader.displayImage(uri, view, options, animateFirstListener);
	}

	public static void DisplayImage(String uri, ImageView view,
			DisplayImageOptions options) {
		imageLoader.displayImage(uri, view, options, animateFirstListener);
	}

	public static void DisplayImage(String uri, ImageView view,
			DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(uri, view, options, listener);
	}

	// 外部调用,则此时是自定义的loading开始样式..
	public static void DisplayImage(String uri, ImageView view, int ResId) {
		// The one resource serves as the loading, empty-URI and failure placeholder, with memory
		// and disk caching on. The default options are ignored.
		DisplayImageOptions optionNeed = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResId).showImageForEmptyUri(ResId)
				.showImageOnFail(ResId).cacheInMemory(true).cacheOnDisc(true)
				.build();
		DisplayImage(uri, view, optionNeed);
	}

	// 程序暂时退出，
	public static void stopLoader() {
		imageLoader.stop();
		// Clearing the record means images shown again after a stop fade in once more.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	/**
	 * ResId is used only as a number here: half of it, rounded down, becomes the corner radius, so
	 * 81 gives 40. No placeholders are set, and RGB_565 uses half the bytes per pixel of
	 * ARGB_8888. The caller's listener replaces the fade-in listener.
	 */
	public static void DisplayRoundImageListener(String uri, ImageView view,
			int ResId, ImageLoadingListener listener) {
		DisplayImageOptions optionNeed = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ResId / 2))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayImage(uri, view, optionNeed, listener);
	}

	// 圆角效果。
	public static void DisplayRoundImage(String uri, ImageView view, int ResId,
			int loading) {
		// Same radius rule as above, with the loading resource as the placeholder for loading,
		// empty and failed URIs.
		DisplayImageOptions optionNeed = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading).showImageForEmptyUri(loading)
				.showImageOnFail(loading).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ResId / 2))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		DisplayImage(uri, view, optionNeed);
	}

	// 在滑动中暂时取消了加载，更好的给人舒适的感觉
	public static void pauseShowImageOnFling(AbsListView listview) {
		// Loading continues during ordinary scrolling and pauses only during a fling.
		listview.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));
	}

	public static void clearCache(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URIs is shared by all displays. contains
		 * scans the whole list, which grows with each new URI until stopLoader clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a non-null bitmap whose URI is not yet recorded fades in over 500 ms; later
			// displays of the same URI appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
