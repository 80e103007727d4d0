// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: a side menu on the left of an
// activity's content. attachToActivity moves the content view into this layout; setMenu inflates the menu
// into it (so the activity's findViewById finds the menu's views); toggle, or a horizontal swipe when the
// touch mode is TOUCHMODE_FULLSCREEN, shows and hides it. While shown, the content is dimmed by the fade
// degree and a tap on it hides the menu.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuFrame;
	private final View scrim;
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x66000000, 0x00000000 });
	private final int touchSlop;
	private int mode = LEFT;
	/** 0 until setTouchModeAbove: no swipe. */
	private int touchModeAbove;
	private int shadowWidth;
	private int behindOffset;
	private int behindWidth = -1;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		scrim = new View(context);
		scrim.setVisibility(View.GONE);
		scrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.GONE);
		menuFrame.setClickable(true);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setWillNotDraw(false);
	}

	/** Only LEFT is known. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The menu then leaves this much of the content visible. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		scrim.setBackgroundColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
	}

	/** SLIDING_CONTENT: the activity's content view moves into this menu, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, 0, content.getLayoutParams());
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
	}

	public void toggle() {
		int visibility = menuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		menuFrame.setVisibility(visibility);
		scrim.setVisibility(visibility);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.width = behindWidth >= 0 ? behindWidth : Math.max(0, width - behindOffset);
		lp.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuFrame.getVisibility() == View.VISIBLE && shadowWidth > 0) {
			int right = menuFrame.getRight();
			shadow.setBounds(right, 0, right + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchModeAbove == TOUCHMODE_FULLSCREEN && swiped(ev);
	}

	/** Touches no child takes: the swipe is followed here. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return super.onTouchEvent(ev);
		}
		swiped(ev);
		return true;
	}

	/** True (after showing or hiding the menu) when ev ends a horizontal swipe towards the other state. */
	private boolean swiped(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			boolean showing = menuFrame.getVisibility() == View.VISIBLE;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)
					&& (dx > 0) != showing) {
				toggle();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
