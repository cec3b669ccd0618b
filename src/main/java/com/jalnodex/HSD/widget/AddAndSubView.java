/*
 * Builds a horizontal quantity stepper in code: a minus button, a numeric EditText and a plus
 * button, each in its own LinearLayout inside viewsContainer. A button click steps the num field
 * within minNum..maxNum and writes it to the EditText. The text watcher then parses the text,
 * raises low values, recolours the buttons and notifies the OnNumChangeListener. Both paths keep
 * the text, num and the button backgrounds in step, and both do nothing while the control is
 * disabled.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnodex.HSD.R;

public class AddAndSubView extends LinearLayout {
    private static final String ADD = "+";
    private static final String SUB = "-";
    private Button addButton;
    private Context context;
    private EditText numEdit;
    private Button subButton;
    private LinearLayout minusContainer, editContainer, plusContainer, viewsContainer;
    /**
     * These are the value bounds; both handlers clamp to them, and empty text reads as minNum.
     */
    private int minNum = 1;
    private int maxNum = 99;
    private OnNumChangeListener numChangeListener;
    /**
     * This is the current value; while enabled, NumTextWatcher keeps it equal to the parsed text
     * and ButtonClickListener steps it.
     */
    private int num = 1;

    // 自定义的尺寸（单位为dp）
    private int editWidth = -1;// 除去buttons后,edit的宽度
    /**
     * These size fields start at -1, meaning unset; only updateSizes reads or changes them. It
     * applies editWidth, viewHeight and editHeight only when positive, so with the defaults only
     * the 80 dp minimum width takes effect.
     */
    private int viewHeight = -1;// buttons和edit的高度,它们的高度相同
    private int minWidth = -1;// 除去buttons后，edit的最小宽
    private int minHeight = -1;// buttons和edit的最小高度，它们的高度相同
    private int editHeightLimit = -1;// 中间输入框的最小高度（单位dp）
    private int editHeight = -1;
    
    public AddAndSubView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 将dp转为为px
     */
    private int dpToPx(Context context, float dp) {
        // For example, at density 1.5, 130 dp gives (int)(195 + 0.5) = 195 px; the added 0.5
        // rounds to the nearest pixel instead of truncating.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 初始化整个控件的布局
     */
    private void init() {
        // The views must exist before params are set on them. bindListeners runs last, so the
        // initial setText in createViews reaches no watcher.
        createViews();
        applyLayoutParams();
        attachViews();
        // These two calls replace the params that applyLayoutParams gave viewsContainer, the side
        // containers and the buttons: the row becomes 130 dp wide and each side 38 dp.
        setViewsLayoutParam(130);
        setButtonLayoutParam(38);
        bindListeners();
    }

    /**
     * 创建内部元素，不包括最外层的容器
     */
    private void createViews() {
        viewsContainer = new LinearLayout(context);
        viewsContainer.setGravity(Gravity.CENTER_VERTICAL);
        minusContainer = new LinearLayout(context);
        editContainer = new LinearLayout(context);
        plusContainer = new LinearLayout(context);

        addButton = new Button(context);
        addButton.setBackgroundResource(R.mipmap.add_green);
        addButton.setTag(ADD);

        subButton = new Button(context);
        subButton.setBackgroundResource(R.mipmap.sub_gray);
        subButton.setTag(SUB);

        numEdit = new EditText(context);
        numEdit.setBackgroundResource(0);
        // The numeric input type plus the two-character length filter keep typed entries to at
        // most two digits.
        numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numEdit.setText(String.valueOf(num));
        InputFilter[] filters = { new InputFilter.LengthFilter(2) };
        numEdit.setFilters(filters);
        numEdit.setGravity(Gravity.CENTER);
    }

    /**
     * 给内部元素设置LayoutParams
     */
    private void applyLayoutParams() {
        // The buttons and the EditText get LinearLayout params first; updateSizes casts numEdit's
        // params to that type, so this must come before it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addButton.setLayoutParams(lp);
        subButton.setLayoutParams(lp);

        numEdit.setLayoutParams(lp);
        updateSizes();
        // 设置EditText默认失去焦点
        lp.gravity = Gravity.CENTER;
        editContainer.setLayoutParams(lp);
        editContainer.setFocusable(true);
        editContainer.setFocusableInTouchMode(true);

        // Weight 1 lets the minus and plus containers share spare width, until
        // setButtonLayoutParam gives them fixed-width params.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.weight = 1;
        minusContainer.setLayoutParams(lp);
        plusContainer.setLayoutParams(lp);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewsContainer.setLayoutParams(lp);
        viewsContainer.setOrientation(HORIZONTAL);
    }

    /**
     * 根据自定义的宽度，高度修改尺寸
     */
    private void updateSizes() {
        // A negative minWidth means unset and falls back to 80 dp.
        if (minWidth < 0) {
            minWidth = 80;
        }
        // The minimum goes on both the EditText and its container; for example, 80 dp is 160 px at
        // density 2.
        numEdit.setMinimumWidth(dpToPx(context, minWidth));
        editContainer.setMinimumWidth(dpToPx(context, minWidth));

        if (editHeight > 0) {
            // A larger limit wins: editHeight 30 with editHeightLimit 40 sets 40 dp.
            if (editHeightLimit >= 0 && editHeightLimit > editHeight) {
                editHeight = editHeightLimit;
            }
            numEdit.setHeight(dpToPx(context, editHeight));
        }

        if (viewHeight > 0) {
            // viewHeight is raised to minHeight when smaller, then becomes the height of both the
            // EditText and its container.
            if (minHeight > 0 && minHeight > viewHeight) {
                viewHeight = minHeight;
            }
            LayoutParams editParams = (LinearLayout.LayoutParams) numEdit.getLayoutParams();
            editParams.height = dpToPx(context, viewHeight);
            numEdit.setLayoutParams(editParams);
            editContainer.setLayoutParams(editParams);
        }

        if (editWidth > 0) {
            // The same clamp applies to width: editWidth 60 with minWidth 80 becomes 80 dp.
            if (minWidth > 0 && minWidth > editWidth) {
                editWidth = minWidth;
            }
            LayoutParams editParams = (LinearLayout.LayoutParams) numEdit.getLayoutParams();
            editParams.width = dpToPx(context, editWidth);
            numEdit.setLayoutParams(editParams);
            editContainer.setLayoutParams(editParams);
        }
    }

    /**
     * 添加内部元素到容器中
     */
    private void attachViews() {
        viewsContainer.addView(minusContainer, 0);
        viewsContainer.addView(editContainer, 1);
        viewsContainer.addView(plusContainer, 2);
        minusContainer.addView(subButton);
        editContainer.addView(numEdit);
        plusContainer.addView(addButton);
        addView(viewsContainer);
    }

    /**
     * 绑定加按钮，减按钮以及EditText的事件
     */
    private void bindListeners() {
        addButton.setOnClickListener(new ButtonClickListener());
        subButton.setOnClickListener(new ButtonClickListener());
        numEdit.addTextChangedListener(new NumTextWatcher());
    }

    /**
     * 设置左右button的宽度
     * 
     * @param width
     *            宽度(单位dp)
     */
    private void setButtonLayoutParam(int width) {
        // One params object of the given dp width serves all four views, so buttons and their
        // containers are equally wide; for example, 38 dp is 57 px at density 1.5.
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(dpToPx(context, width),
                LayoutParams.WRAP_CONTENT);
        addButton.setLayoutParams(btnLayoutParam);
        subButton.setLayoutParams(btnLayoutParam);
        minusContainer.setLayoutParams(btnLayoutParam);
        plusContainer.setLayoutParams(btnLayoutParam);
    }

    /**
     * 设置加、减按钮的背景
     * 
     * @param addBackGroundId
     *            加按钮的背景资源id
     * @param subBackGroundId
     *            减按钮的背景资源id
     * 
     */
    public void setButtonBackgrounds(int addBackGroundId, int subBackGroundId) {
        addButton.setBackgroundResource(addBackGroundId);
        subButton.setBackgroundResource(subBackGroundId);
    }

    /**
     * 可设置当前控件是否可用
     * 
     * @param enable
     *            是否可用
     * 
     */
    public void setControlsEnabled(boolean enable) {
        // 如果是不可用的状态，左右两边的button之一
        // 或都显示浅灰
        if (!enable) {
            setButtonBackgrounds(R.mipmap.add_gray, R.mipmap.sub_gray);
        } else {// 如果可用的情形，两侧按钮原来都是浅灰
            // This check runs before the setEnabled calls below, so it sees the previous state.
            // After a disable both buttons are off, so re-enabling gives each side the colour of
            // the current value.
            if (!addButton.isEnabled() && !subButton.isEnabled()) {
                setButtonBackgrounds(num < maxNum ? R.mipmap.add_green : R.mipmap.add_gray,
                        num > minNum ? R.mipmap.sub_green : R.mipmap.sub_gray);
            }
        }
        // The final setEnabled on this view is what both inner handlers test through isEnabled, so
        // disabling stops either one from changing num.
        subButton.setEnabled(enable);
        numEdit.setEnabled(enable);
        addButton.setEnabled(enable);
        minusContainer.setEnabled(enable);
        editContainer.setEnabled(enable);
        plusContainer.setEnabled(enable);
        viewsContainer.setEnabled(enable);
        setEnabled(enable);
    }

    /**
     * 获取当前容器中的数字，如果容器内为空，则会返回最小值
     */
    public int getNum() {
        // This reads the text rather than the num field, so it returns what the field shows.
        String text = numEdit.getText().toString();
        if (text != null && !TextUtils.isEmpty(text)) {
            return Integer.parseInt(numEdit.getText().toString());
        }
        return minNum;
    }

    /**
     * 设置当前的num值(当手动设置num后，控件会在OnNumChangeListener中设置的值下显示)
     * 
     * @param num
     *            要显示的数字
     */
    public void setNum(int num) {
        // When enabled, setText triggers NumTextWatcher, which raises values below minNum,
        // recolours the buttons and calls the listener. While disabled, only the field and the
        // text change.
        this.num = num;
        numEdit.setText(String.valueOf(num));
    }

    public void setOnNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    /**
     * 整个控件的宽度(单位dp)
     * 
     * @param width
     *            宽度(单位dp)
     */
    public void setViewsLayoutParam(int width) {
        LinearLayout.LayoutParams viewsLayoutParam = new LinearLayout.LayoutParams(dpToPx(context, width),
                LayoutParams.WRAP_CONTENT);
        viewsContainer.setLayoutParams(viewsLayoutParam);
    }

    /**
     * 加减按钮的事件处理内部类
     */
    class ButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // A disabled control leaves num and the text untouched.
            if (!isEnabled()) {
                return;
            }

            // 如果用户输入的是空，则显示最小值并把背景更换为初始背景(1,'-'浅灰)
            String numString = numEdit.getText().toString();
            if (numString == null || TextUtils.isEmpty(numString)) {
                num = minNum;
                setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_gray);
            } else {
                // This steps the num field, not the text. For example, 98 plus one reaches maxNum
                // 99 and greys plus; a further tap gives 100, which is clamped back to 99.
                if (view.getTag().equals(ADD)) {
                    num++;
                    // 当递增到不小于最小值+1 且小于最大值时
                    if (num >= minNum + 1 && num < maxNum) {
                        setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_green);
                    } else if (num == maxNum) {// 如果增加到了最大值
                        setButtonBackgrounds(R.mipmap.add_gray, R.mipmap.sub_green);
                    } else if (num > maxNum) {
                        num = maxNum;
                        setButtonBackgrounds(R.mipmap.add_gray, R.mipmap.sub_green);
                    }
                } else if (view.getTag().equals(SUB)) {
                    // For example, num 2 minus one reaches minNum 1, so minus turns grey; anything
                    // lower is clamped to 1.
                    num--;
                    if (num <= minNum) {
                        num = minNum;
                        setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_gray);
                    } else if (num > minNum && num < maxNum) {
                        setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_green);
                    }
                }
            }

            // Writing the text hands control to NumTextWatcher, which parses it, sets the
            // backgrounds again and notifies the listener.
            numEdit.setText(String.valueOf(num));
        }
    }

    /**
     * Treats the text as the source of the value: each edit made while enabled is parsed into num,
     * checked against the bounds and reported.
     */
    class NumTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            if (!isEnabled()) {
                return;
            }

            String numString = editable.toString();
            // Empty text becomes minNum; setText re-enters this watcher, and that inner call does
            // the notifying.
            if (numString == null || TextUtils.isEmpty(numString)) {
                num = minNum;
                numEdit.setText(String.valueOf(num));
            } else {
                num = Integer.parseInt(numString);
                // 如果输入的大小小于最小值
                if (num < minNum) {
                    num = minNum;
                    // Re-enters this watcher with minNum, which updates the backgrounds and
                    // notifies once.
                    numEdit.setText(String.valueOf(num));
                    return;
                } else if (num == minNum) {// 如果输入的大小是最小值
                    setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_gray);
                } else if (num > minNum && num < maxNum) {// 如果输入的在最小值和最大值之间
                    setButtonBackgrounds(R.mipmap.add_green, R.mipmap.sub_green);
                } else if (num == maxNum) {// 如果输入的是最大值
                    setButtonBackgrounds(R.mipmap.add_gray, R.mipmap.sub_green);
                }

                // Values above maxNum match no branch and keep the current backgrounds. The caret
                // then moves to the end, for example index 2 for "12".
                numEdit.setSelection(numEdit.getText().toString().length());
                if (numChangeListener != null) {
                    // The whole stepper, not the EditText, is passed as the view argument.
                    numChangeListener.onNumChanged(AddAndSubView.this, num);
                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    public int getMinNum() {
        return minNum;
    }

    /**
     * NumTextWatcher calls this with the new value each time the text changes to a number at or
     * above minNum while enabled.
     */
    public interface OnNumChangeListener {
        void onNumChanged(View view, int num);
    }
}
