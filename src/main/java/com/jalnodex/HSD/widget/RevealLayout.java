/*
 * A LinearLayout that draws a growing circle over the clickable descendant being touched. On
 * ACTION_DOWN it finds that view by raw screen coordinates, records its size and the touch point,
 * and starts redrawing every frameDelay ms. Each dispatchDraw enlarges the radius and paints the
 * circle clipped to that view's bounds, until the radius passes maxRadius and the finger is up. On
 * ACTION_UP a copy of the event goes to ReleaseTask, and performClick on the layout itself is
 * deferred by frameDelay through run().
 */
package com.jalnodex.HSD.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnodex.HSD.R;

import java.util.ArrayList;

public class RevealLayout extends LinearLayout implements Runnable {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float touchX, touchY;
	private int viewWidth, viewHeight;
	private int stepSize;
	private int maxRadius, radius;
	private int minSize, maxSize;
	/**
	 * Milliseconds between animation frames, and the delay before deferred clicks and the release
	 * task.
	 */
	private int frameDelay = 40;

	private View target;
	/**
	 * This layout's own screen position, refreshed in onLayout and in each animated frame, used to
	 * convert screen positions into layout coordinates.
	 */
	private int[] screenLocation = new int[2];

	/**
	 * revealing keeps frames coming; pressed is true from ACTION_DOWN until up or cancel.
	 */
	private boolean revealing;
	private boolean pressed;
	
	private ReleaseTask releaseTask = new ReleaseTask();
	
	private class ReleaseTask implements Runnable {
		
		public MotionEvent event;
		
		@Override
		public void run() {
			// Runs frameDelay ms after ACTION_UP. It clicks the target only if the target is
			// disabled or not clickable and the release point passes isTouchInside.
			if (target == null) {
				return;
			}
			if (!target.isEnabled() || !target.isClickable()) {
				if (isTouchInside(target, (int) event.getRawX(), (int) event.getRawY())) {
					target.performClick();
				}
			}
		}
		
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public View findTouchedView(View v, int x, int y) {
		View target = null;
		// Returns the first view, in getTouchables order, whose screen bounds contain the raw
		// point, or null if there is none.
		ArrayList<View> touchables = v.getTouchables();
		for (View child : touchables) {
			if (isTouchInside(child, x, y)) {
				target = child;
				break;
			}
		}
		return target;
	}
	
	public void init() {
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.reveal_color));
	}
	
	public void startReveal(MotionEvent event, View target) {
		this.touchX = event.getX();
		this.touchY = event.getY();
		this.viewWidth = target.getMeasuredWidth();
		this.viewHeight = target.getMeasuredHeight();
		this.minSize = Math.min(viewWidth, viewHeight);
		this.maxSize = Math.max(viewWidth, viewHeight);
		this.radius = 0;
		// The radius grows by an eighth of the shorter side per frame; for example, 400 by 120
		// gives stepSize 15.
		this.stepSize = minSize / 8;
		this.pressed = true;
		this.revealing = true;
		
		int[] targetLocation = new int[2];
		target.getLocationOnScreen(targetLocation);
		// maxRadius is the horizontal distance from the touch point to the farther side of the
		// target. The local touchX is in the target's frame, while the field stays in layout
		// coordinates. A target at x 50 that is 300 wide, touched at layout x 80, gives 30 and
		// max(30, 270) = 270.
		int targetX = targetLocation[0] - screenLocation[0];
		int touchX = (int)this.touchX - targetX;
		this.maxRadius = Math.max(touchX, viewWidth - touchX);
	}

	public boolean isTouchInside(View v, int x, int y) {
		int[] screenLocation = new int[2];
		v.getLocationOnScreen(screenLocation);
		int top = screenLocation[1];
		int bottom = top + v.getMeasuredHeight();
		int left = screenLocation[0];
		int right = left + v.getMeasuredWidth();
		// Edges count as inside, and a view that is not clickable never does.
		return v.isClickable() && (y >= top && y <= bottom && x >= left && x <= right);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (target != null && revealing && viewWidth > 0) {
			// Once the radius passes half the shorter side it grows four times as fast. With
			// stepSize 15 and minSize 120, it steps 0, 15, 30, 45, 60, 75, then 135 and on in
			// steps of 60.
			if (radius > minSize / 2) {
				radius += stepSize * 4;
			} else { 
				radius += stepSize;
			}
			// The target's bounds in this layout's coordinates clip the circle so it paints only
			// over the touched view.
			int[] targetLocation = new int[2];
			getLocationOnScreen(screenLocation);
			target.getLocationOnScreen(targetLocation);
			int top = targetLocation[1] - screenLocation[1];
			int left = targetLocation[0] - screenLocation[0];
			int right = left + target.getMeasuredWidth();
			int bottom = top + target.getMeasuredHeight();
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			canvas.drawCircle(touchX, touchY, radius, paint);
			canvas.restore();
			// Frames continue while the circle is within maxRadius. Past it, a held finger leaves
			// the circle at full size until up or cancel asks for another frame; after release,
			// one more frame clears revealing, and the frame after that draws no circle.
			if (radius <= maxRadius) {
				postInvalidateDelayed(frameDelay, left, top, right, bottom);
			} else if (!pressed) {
				revealing = false;
				postInvalidateDelayed(frameDelay, left, top, right, bottom);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A disabled view starts no reveal and leaves the previous target in place.
				View target = findTouchedView(this, x, y);
				if (target != null && target.isEnabled()) {
					this.target = target;
					startReveal(ev, target);
					postInvalidateDelayed(frameDelay);
				}
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				postInvalidateDelayed(frameDelay);
				// a copy: the system recycles the event once it is dispatched
				releaseTask.event = MotionEvent.obtain(ev);
				postDelayed(releaseTask, frameDelay);
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				postInvalidateDelayed(frameDelay);
				break;
		}
		// The event is always passed on, so children keep their own touch handling.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshed here so that startReveal has a current origin before any frame is drawn.
		getLocationOnScreen(screenLocation);
	}
	
	@Override
	public boolean performClick() {
		// Clicks on the layout itself are delayed by frameDelay and reported as handled at once.
		// run then calls the inherited performClick, which notifies any click listener.
		postDelayed(this, frameDelay);
		return true;
	}

	@Override
	public void run() {
		super.performClick();
	}
}
