/*
 * Maps one day of milliseconds linearly onto the padded width, with timeToX and xToTime converting
 * between time and x. onDraw paints the grey bar, the recorded segments, the hour ticks and the
 * cursor. Touches move the cursor and report its time on release. setVideos sets the day and the
 * segments, and both setters redraw the view. mCursor starts at -1, so no red line is drawn until
 * a time is set or touched.
 */
package com.fenvono.joyshow.view.custom.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.view.listener.OnTLViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 录像时间轴: 一天 24 小时铺满整个宽度, 有录像的时间段画成色块, 红线为当前时间。
 * 手指按下/拖动移动红线, 抬起时通过 OnTLViewListener.loadVideo(毫秒) 报告选中的时间。
 */
public class TLView extends View {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	/**
	 * Screen density, used to turn dp sizes for ticks, text and line width into pixels.
	 */
	private final float mDensity;

	/** 录像段, st/et 为毫秒 */
	private List<ViewVideo> mVideos;
	/** 所显示那天 0 点的毫秒时间 */
	private long mDayStart;
	/** 红线所在时间(毫秒), 小于 0 不画 */
	private long mCursor = -1;
	private OnTLViewListener mListener;

	public TLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// The text size is 10 dp converted to pixels.
		mPaint.setTextSize(10 * mDensity);
	}

	public void setOnTLViewListener(OnTLViewListener listener) {
		mListener = listener;
	}

	/** 设置显示的日期(当天 0 点, 毫秒)和当天的录像段 */
	public void setVideos(long dayStart, List<ViewVideo> videos) {
		mDayStart = dayStart;
		mVideos = videos;
		invalidate();
	}

	/** 把红线移到某个时间(毫秒) */
	public void setCursor(long time) {
		mCursor = time;
		invalidate();
	}

	private float timeToX(long time) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		// The mapping is linear. With 1000 px of content and 100 px of left padding, 06:00 after
		// mDayStart lands at 100 + 1000 × 0.25 = 350.
		return getPaddingLeft() + w * (time - mDayStart) / DAY;
	}

	private long xToTime(float x) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		long t = (long) ((x - getPaddingLeft()) / w * DAY);
		// Clamped to the day, ending one second early, so touches beyond either edge still give a
		// time inside this day that can be drawn. At x = 350 in the example above, the result is
		// mDayStart + 21,600,000.
		return mDayStart + Math.max(0, Math.min(DAY - 1000, t));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		// The bar spans 20% to 60% of the height. The space above it holds the cursor label, and
		// the space below holds the ticks and hour numbers.
		float barTop = h * 0.2f;
		float barBottom = h * 0.6f;
		// 底条
		mPaint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawRect(getPaddingLeft(), barTop, getWidth() - getPaddingRight(), barBottom, mPaint);
		// 录像段
		if (mVideos != null) {
			mPaint.setColor(Color.parseColor("#2D8CF0"));
			for (ViewVideo v : mVideos) {
				// Segments are clipped to the shown day, so a segment crossing midnight draws only
				// its part inside this day.
				float l = timeToX(Math.max(v.getSt(), mDayStart));
				float r = timeToX(Math.min(v.getEt(), mDayStart + DAY));
				// After clipping, a segment lying wholly outside the day ends with r at or left of
				// l, so it is skipped.
				if (r > l) {
					// The width is at least 1 px, so a very short segment stays visible.
					canvas.drawRect(l, barTop, Math.max(r, l + 1), barBottom, mPaint);
				}
			}
		}
		// 刻度: 每小时一格, 每 6 小时一个数字
		mPaint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i <= 24; i++) {
			float x = timeToX(mDayStart + i * 60 * 60 * 1000L);
			// Every sixth hour gets an 8 dp tick and the others get 4 dp; i = 0 and i = 24 mark
			// the edges of the day.
			canvas.drawLine(x, barBottom, x, barBottom + (i % 6 == 0 ? 8 : 4) * mDensity, mPaint);
			if (i % 6 == 0) {
				String label = String.valueOf(i);
				// Each label is centred on its tick but clamped inside the view, so 0 and 24 are
				// not cut off at the edges.
				float tx = Math.max(0, Math.min(getWidth() - mPaint.measureText(label), x - mPaint.measureText(label) / 2));
				canvas.drawText(label, tx, h - 2 * mDensity, mPaint);
			}
		}
		// 红线和它的时间
		if (mCursor >= mDayStart && mCursor < mDayStart + DAY) {
			float x = timeToX(mCursor);
			mPaint.setColor(Color.RED);
			mPaint.setStrokeWidth(2 * mDensity);
			canvas.drawLine(x, 0, x, barBottom, mPaint);
			// The width is reset to 0 so that the text, and the ticks in the next draw, use
			// hairline strokes.
			mPaint.setStrokeWidth(0);
			// Formatted in the default time zone, so mDayStart must be local midnight for the
			// label to agree with the hour ticks.
			String label = mSdf.format(new Date(mCursor));
			float tw = mPaint.measureText(label);
			// The label sits just right of the line but is pulled back inside the view near the
			// right edge.
			canvas.drawText(label, Math.max(0, Math.min(getWidth() - tw, x + 3 * mDensity)), barTop - 2 * mDensity, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 拖动时不让外层(列表等)抢走触摸事件
			if (getParent() != null) {
				// This stays in force for the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setCursor(xToTime(event.getX()));
			break;
		case MotionEvent.ACTION_MOVE:
			setCursor(xToTime(event.getX()));
			break;
		case MotionEvent.ACTION_UP:
			setCursor(xToTime(event.getX()));
			if (mListener != null) {
				// Only the release reports the time, so a drag triggers one load instead of one
				// per move.
				mListener.loadVideo(mCursor);
			}
			break;
		}
		// Consuming every event, including DOWN, is what makes MOVE and UP arrive here.
		return true;
	}
}
