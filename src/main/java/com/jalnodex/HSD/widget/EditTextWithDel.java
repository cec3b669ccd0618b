/*
 * EditText that shows a clear icon in its right compound-drawable slot while it holds text, and
 * empties itself when a touch ends over its right end. init loads the icon, attaches a
 * ClearTextWatcher given this view and sets the initial icon state.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalnodex.HSD.R;

public class EditTextWithDel extends EditText {
    private Drawable clearDrawable;

    private Context context;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        clearDrawable = context.getResources().getDrawable(R.mipmap.clear);
    
        addTextChangedListener(new ClearTextWatcher(this));
        updateClearIcon();
    }
    
    // 有文字时在右侧显示清除图标，否则隐藏
    final void updateClearIcon() {
        // Indexes 0, 1 and 3 are the left, top and bottom drawables and are kept as they are; only
        // the right slot, index 2, is switched.
        Drawable[] drawables = getCompoundDrawables();
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit area runs from half the icon width inside the right padding to the right
            // edge; for example, right 1000, padding 20 and icon 48 give left 956.
            rect.left = rect.right - getPaddingRight() - clearDrawable.getIntrinsicWidth() / 2;
            if (rect.contains(eventX, eventY))
                setText("");
        }
        // The event still reaches EditText, so normal cursor handling continues.
        return super.onTouchEvent(event);
    }
}
