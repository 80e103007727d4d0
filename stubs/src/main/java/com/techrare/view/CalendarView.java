// Stand-in for the techrare CalendarView (com.techrare.view.CalendarView): a month grid, weeks starting on
// Sunday. It opens on the current month with today selected; a tap on a day selects it and calls the
// listener; clickLeftMonth/clickRightMonth page through the months.
package com.techrare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View {
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED_COLOR = Color.rgb(0xff, 0x88, 0);

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	/** The first day of the month shown. */
	private final Calendar shownMonth = Calendar.getInstance();
	private Date selectedStartDate;
	private OnItemClickListener onItemClickListener;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float headerHeight;
	private final float rowHeight;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = dp(30);
		rowHeight = dp(40);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		selectedPaint.setColor(SELECTED_COLOR);

		Calendar today = Calendar.getInstance();
		clearTime(today);
		selectedStartDate = today.getTime();
		shownMonth.setTime(selectedStartDate);
		shownMonth.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	/** Selects a day (month 1-12) of the year shown and shows its month; the listener is not called. */
	public void setDownDate(int month, int day) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(shownMonth.get(Calendar.YEAR), month - 1, day);
		selectedStartDate = date.getTime();
		shownMonth.setTime(selectedStartDate);
		shownMonth.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/** The month shown, as "yyyy-MM". */
	public String getYearAndmonth() {
		return String.format("%04d-%02d", shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		shownMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		shownMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) dp(7 * 44), widthMeasureSpec);
		int height = resolveSize((int) (headerHeight + 6 * rowHeight), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = (getHeight() - headerHeight) / 6f;
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

		textPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK_DAYS[i], cellWidth * (i + 0.5f), headerHeight / 2 - textOffset, textPaint);
		}

		Calendar selected = Calendar.getInstance();
		selected.setTime(selectedStartDate);
		boolean selectedShown = selected.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
				&& selected.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
		int firstCell = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			int cell = firstCell + day - 1;
			float cx = cellWidth * (cell % 7 + 0.5f);
			float cy = headerHeight + cellHeight * (cell / 7 + 0.5f);
			if (selectedShown && selected.get(Calendar.DAY_OF_MONTH) == day) {
				canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, selectedPaint);
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int day = dayAt(event.getX(), event.getY());
			if (day > 0) {
				Calendar date = (Calendar) shownMonth.clone();
				date.set(Calendar.DAY_OF_MONTH, day);
				selectedStartDate = date.getTime();
				invalidate();
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(selectedStartDate);
				}
			}
		}
		return true;
	}

	/** The day of the shown month under (x, y), or 0. */
	private int dayAt(float x, float y) {
		if (y < headerHeight || x < 0 || x >= getWidth() || y >= getHeight()) {
			return 0;
		}
		int column = (int) (x / (getWidth() / 7f));
		int row = (int) ((y - headerHeight) / ((getHeight() - headerHeight) / 6f));
		int day = row * 7 + column - (shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
		return day >= 1 && day <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
