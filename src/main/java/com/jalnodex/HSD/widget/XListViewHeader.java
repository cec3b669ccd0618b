/*
 * Header view for XListView whose inflated container is bottom-aligned and starts at zero height.
 * The list stretches it with setVisiableHeight and reads it back with getVisiableHeight. setState
 * switches among 0 normal, 1 ready and 2 refreshing: it rotates the arrow between normal and
 * ready, and swaps the arrow for the progress bar while refreshing.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnodex.HSD.R;

/**
 * ListViewHeader
 */
public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    private int state = 0; // 0: 普通, 1: 准备, 2: 刷新
    private Animation rotateUp; // 旋转箭头向上
    private Animation rotateDown; // 旋转箭头向下
    /**
     * 旋转时间
     */
    private final int rotateDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // Zero initial height keeps the header hidden until a pull stretches it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);
        arrowImage = (ImageView) findViewById(R.id.img_list_header_arrow);
        hintText = (TextView) findViewById(R.id.text_list_header_hint);
        progressBar = (ProgressBar) findViewById(R.id.pb_list_header);
        rotateUp = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * 获取可见高度
     */
    public int getVisiableHeight() {
        // Reads the laid-out height, so a value set by setVisiableHeight shows here only after the
        // next layout pass.
        return container.getHeight();
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // Repeating the current state does nothing, so drag updates do not restart animations.
        if (state == this.state) {
            return;
        }
        // Refreshing replaces the arrow with the progress bar; every other state shows the arrow
        // and hides the progress bar, and both stay in layout as INVISIBLE.
        if (state == 2) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case 0:
                // Going from ready back to normal turns the arrow down again; going from
                // refreshing only clears any animation.
                if (this.state == 1) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (this.state == 2) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.text_list_header_hint_normal);
                break;
            case 1:
                if (this.state != 1) {
                    arrowImage.clearAnimation();
                    // Going to ready turns the arrow up after clearing whatever animation it had.
                    arrowImage.startAnimation(rotateUp);
                    hintText.setText(R.string.text_list_header_hint_ready);
                }
                break;
            case 2:
                hintText.setText(R.string.text_list_header_hint_loading);
                break;
            default:
                break;
        }
        // Unknown values only toggle the visibilities, and they are still stored.
        this.state = state;
    }

    /**
     * 设置可见高度
     */
    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, so a fast upward drag cannot go below collapsed.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
        container.invalidate();
    }
}
