/*
 * A vertical LinearLayout that puts a header view at index 0 and lets the user pull it down above
 * the content child at index 1 when that ListView or ScrollView is at its top. Once a downward
 * drag starts at the top, touch moves are intercepted and grow the header's visible height. On
 * release, the header is either set to refreshing and the listener is posted, or it is scrolled
 * back by the Scroller, which computeScroll steps through frame by frame. Header states 0, 1 and 2
 * are set as the pull passes refreshHeight and as refreshing begins.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.jalnodex.HSD.R;

public class RefreshableView extends LinearLayout
{
	/**
	 * Visible-height threshold: a pull above it sets header state 1, and a release above it starts
	 * a refresh.
	 */
	int refreshHeight; 
	RelativeLayout headerContent; 
	private XListViewHeader header;
	
	private Scroller scroller;
	RefreshListener refreshListener;
	private Context context;
	
	/**
	 * Raw Y of the previous touch event; set back to -1 after a release.
	 */
	private float lastY = -1;
	private boolean pullEnabled = true;
	private boolean refreshing = false;

	private static final int MODE_LINEAR = 0;
	private int scrollMode;
	/**
	 * Time of the last release above the threshold, used to ignore another refresh within 1000 ms.
	 */
	private long lastRefreshTime = -1;
	
	public interface RefreshListener
	{
		void onRefresh();
	}

	public RefreshableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init()
	{
		scroller = new Scroller(context, new DecelerateInterpolator());
		header = new XListViewHeader(context);
		// The header is inserted at index 0, which is why isListAtTop looks at child 1 for the
		// content.
		addView(header, 0);
		headerContent = (RelativeLayout) header.findViewById(R.id.rl_list_header_content);
		header.getViewTreeObserver().addOnPreDrawListener(new RefreshableViewPreDrawListener(this));
	}
	
	private void moveHeader(float deltaY)
	{
		// A negative deltaY shrinks the header as the finger moves up. While pulling is enabled
		// and no refresh is running, the state is 1 above refreshHeight and 0 at or below it.
		header.setVisiableHeight((int) deltaY + header.getVisiableHeight());
		if (pullEnabled && !refreshing)
		{
			if (header.getVisiableHeight() > refreshHeight)
			{
				header.setState(1);
			}
			else
			{
				header.setState(0);
			}
		}
		invalidate();
	}
	
	private void resetHeader()
	{
		int height = header.getVisiableHeight();
		if (height == 0)
			return;
		// While refreshing, the header stays open at refreshHeight: a shorter header is left as it
		// is and a taller one scrolls back to refreshHeight. Otherwise it scrolls to 0. For
		// example, refreshing at height 200 with refreshHeight 120 scrolls by -80 over 300 ms.
		if (refreshing && height <= refreshHeight)
			return;
		int finalHeight = 0;
		if (refreshing && height > refreshHeight)
			finalHeight = refreshHeight;

		scrollMode = MODE_LINEAR;
		scroller.startScroll(0, height, 0, finalHeight - height, 300);
		invalidate();
	}
	
	private boolean isListAtTop()
	{
        if (getChildCount() > 1)
        {
            View contentView = getChildAt(1);
            if (contentView instanceof ListView)
            {
                // A list is at top when it has no rows, or when row 0 is first visible and its top
                // is within 3 px of the list's top padding.
                return ((ListView) contentView).getChildCount() == 0 ||
                        Math.abs(((ListView) contentView).getChildAt(0).getTop() -
                        ((ListView) contentView).getListPaddingTop()) < 3 &&
                        ((ListView) contentView).getFirstVisiblePosition() == 0;
            }
            else if (contentView instanceof ScrollView)
            {
                return contentView.getScrollY() == 0;
            }
        }
        return false;
	}
	
	@Override
	public void computeScroll()
	{
        // While the Scroller is still animating, its current Y becomes the header height and
        // another frame is requested.
        if (scroller.computeScrollOffset())
        {
            if (scrollMode == MODE_LINEAR)
            {
                header.setVisiableHeight(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		int rawY = (int) ev.getRawY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				lastY = rawY;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = rawY - lastY;
				lastY = rawY;
				// Only a downward move of more than 4 px with the content at its top is claimed;
				// from then on, this view's onTouchEvent receives the gesture.
				if (deltaY > 4 && isListAtTop())
				{
					return true;
				}
				break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				float delta = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Dividing by 1.8 makes the header trail the finger: a 90 px drag opens it by 50
				// px.
				moveHeader(delta / 1.8f);
				break;
			// Any action other than down and move, such as up or cancel, ends the pull.
			default:
				lastY = -1;
				if (pullEnabled && header.getVisiableHeight() > refreshHeight)
				{
					// A refresh starts only if more than 1000 ms have passed since the last such
					// release. lastRefreshTime is updated even when the refresh is skipped, so
					// rapid repeated releases keep being ignored.
					if (System.currentTimeMillis() - lastRefreshTime > 1000)
					{
						refreshing = true;
						header.setState(2);
						if (refreshListener != null)
						{
							// The listener call is posted to a Handler, so it runs after this
							// touch event has finished.
							new Handler().post(new RefreshableViewRefreshTask(this));
						}
					}
					lastRefreshTime = System.currentTimeMillis();
				}
				resetHeader();
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	public void setPullRefreshEnable(boolean enable)
	{
		pullEnabled = enable;
		// Disabling hides the header content but keeps its space. The header can still be pulled;
		// only the state changes and the refresh on release are skipped.
		if (!pullEnabled)
		{
			headerContent.setVisibility(View.INVISIBLE);
		}
		else
		{
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshListener(RefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}
}
