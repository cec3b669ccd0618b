/*
 * Footer view for XListView: a wrapper whose inflated content holds an arrow, a hint text and a
 * progress bar. The list pulls it by changing the content's bottom margin. It sets one of three
 * states, 0 normal, 1 ready and 2 loading, and each state swaps the arrow rotation, the hint text
 * and the progress bar's visibility. Hiding collapses the content's height instead of removing the
 * view.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;

/**
 * ListViewFooter
 */
public class XListViewFooter extends LinearLayout {
    private Context context;
    private View contentView;
    private View progressBar;
    private ImageView arrowImage;
    private TextView hintText;
    private int state = 0; // 0: 普通, 1: 准备, 2: 加载
    private Animation rotateUp; // 旋转箭头向上
    private Animation rotateDown; // 旋转箭头向下
    /**
     * 旋转时间
     */
    private final int rotateDuration = 180;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = contentView.findViewById(R.id.pb_list_footer);
        hintText = (TextView) contentView.findViewById(R.id.text_list_footer_hint);
        // Looked up from this wrapper, which holds contentView, so the search still reaches the
        // arrow inside the inflated layout.
        arrowImage = (ImageView) findViewById(R.id.img_list_footer_arrow);
        // Both rotations pivot on the arrow's center and keep their end angle; up turns from 0 to
        // -180 degrees, and down turns back from -180 to 0.
        rotateUp = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * 隐藏尾部
     */
    public void hideFooter() {
        // Zero height hides the content, but the footer stays in the list and keeps any bottom
        // margin.
        LayoutParams p = (LayoutParams) contentView.getLayoutParams();
        p.height = 0;
        contentView.setLayoutParams(p);
    }

    /**
     * 完全隐藏尾部
     */
    public void hideFooterCompletely() {
        LayoutParams p = (LayoutParams) contentView.getLayoutParams();
        p.height = 0;
        contentView.setLayoutParams(p);
        contentView.setVisibility(View.GONE);
    }

    /**
     * 尾部显示正常
     */
    public void showFooter() {
        LayoutParams p = (LayoutParams) contentView.getLayoutParams();
        p.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(p);
    }

    /**
     * 获取尾部底边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 设置尾部底边距
     */
    public void setBottomMargin(int height) {
        // Negative values are ignored rather than clamped, so the margin keeps its previous value.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * 设置状态
     */
    public void setState(int toState) {
        // Setting state 0 again starts the up-rotation and resets the hint only while the arrow
        // has no up-rotation, so small drag updates do not replay it. Repeating any other state
        // does nothing.
        if (state == toState) {
            if (state == 0 && arrowImage.getAnimation() != rotateUp) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);
                hintText.setText(R.string.text_list_footer_hint_normal);
            }
            return;
        }
        // A real change first resets to the arrow-and-hint layout, with the progress bar gone and
        // the arrow's animation cleared.
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        if (toState == 1) {
            // Ready turns the arrow back with rotateDown and uses the header's ready string.
            arrowImage.startAnimation(rotateDown);
            hintText.setText(R.string.text_list_header_hint_ready);
        } else if (toState == 2) {
            // Loading hides the arrow and shows the progress bar with the header's loading string.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            hintText.setText(R.string.text_list_header_hint_loading);
        } else {
            // Any other value, 0 included, acts as normal: the arrow turns up and the footer's
            // normal hint is shown.
            arrowImage.startAnimation(rotateUp);
            hintText.setText(R.string.text_list_footer_hint_normal);
        }
        state = toState;
    }
}
