/*
 * Builds and shows modal prompt dialogs from two inflated layouts: a tip layout with a title, a
 * message and up to two buttons, and a variant that adds a close button. Each public show method
 * returns early when the activity is null or finishing, then passes a filled view to showDialog.
 * showDialog keeps one static Dialog, so only one prompt is on screen at a time, and dismissDialog
 * closes it and clears the reference. A button appears only when it has a listener, and empty
 * button text falls back to a string resource.
 */
package com.jalnodex.HSD.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.DensityUtil;

public class DialogUtils
{
    /**
     * The one shared dialog. showDialog replaces it only when it is null or not showing, so a
     * second request while one is open is dropped. While held, it keeps a reference to the
     * activity it was built with.
     */
    private static Dialog dialog = null;
    /**
     * Fills the tip layout. Title and message are hidden when their text is null or empty. Each
     * button is visible only when its listener is non-null, and the divider only when both are.
     * For example, a null left listener with a right listener set gives a single right button.
     */
    private static View buildTipView(Activity activity, String title, String message, int gravity, String left, String right, OnClickListener leftListener, OnClickListener rightListener)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        if (!TextUtils.isEmpty(title))
        {
            textTitle.setText(title);
            textTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            textTitle.setVisibility(View.GONE);
        }
        TextView textMessage = (TextView) view.findViewById(R.id.text_message);
        // Gravity is set even when the message ends up hidden, so callers can pass any value.
        textMessage.setGravity(gravity);
        if (!TextUtils.isEmpty(message))
        {
            textMessage.setText(message);
            textMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            textMessage.setVisibility(View.GONE);
        }

        Button btn_left = (Button) view.findViewById(R.id.btn_left);
        // An empty or null label falls back to the default left-button string, which is what the
        // "" passed by most show methods selects.
        if (TextUtils.isEmpty(left))
        {
            btn_left.setText(activity.getString(R.string.dialog_left_btn));
        }
        else
        {
            btn_left.setText(left);
        }
        if (leftListener != null)
        {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setOnClickListener(leftListener);
        }
        else
        {
            btn_left.setVisibility(View.GONE);
        }

        View viewdivider = view.findViewById(R.id.view_divider);
        if (leftListener != null && rightListener != null)
        {
            viewdivider.setVisibility(View.VISIBLE);
        }
        else
        {
            viewdivider.setVisibility(View.GONE);
        }

        Button btn_right = (Button) view.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(right))
        {
            btn_right.setText(activity.getString(R.string.dialog_right_btn));
        }
        else
        {
            btn_right.setText(right);
        }
        if (rightListener != null)
        {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(rightListener);
        }
        else
        {
            btn_right.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Same filling rules as buildTipView, plus a close button that is visible only with a close
     * listener.
     */
    private static View buildCloseView(Activity activity, String title, String message, int gravity, String left, String right, OnClickListener leftListener, OnClickListener rightListener, OnClickListener closeListener)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_close, null);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        if (!TextUtils.isEmpty(title))
        {
            textTitle.setText(title);
            textTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            textTitle.setVisibility(View.GONE);
        }

        Button btn_close = (Button) view.findViewById(R.id.btn_close);
        if (closeListener != null)
        {
            btn_close.setVisibility(View.VISIBLE);
            btn_close.setOnClickListener(closeListener);
        }
        else
        {
            btn_close.setVisibility(View.GONE);
        }

        TextView textMessage = (TextView) view.findViewById(R.id.text_message);
        textMessage.setGravity(gravity);
        if (!TextUtils.isEmpty(message))
        {
            textMessage.setText(message);
            textMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            textMessage.setVisibility(View.GONE);
        }

        View view2 = view.findViewById(R.id.view_divider2);
        LinearLayout ll_btns = (LinearLayout) view.findViewById(R.id.ll_btns);
        // The button row and the divider above it are hidden when neither left nor right listener
        // is set, which is the case for showCloseDialog.
        if (leftListener != null || rightListener != null)
        {
            view2.setVisibility(View.VISIBLE);
            ll_btns.setVisibility(View.VISIBLE);
        }
        else
        {
            view2.setVisibility(View.GONE);
            ll_btns.setVisibility(View.GONE);
        }
        Button btn_left = (Button) view.findViewById(R.id.btn_left);
        if (TextUtils.isEmpty(left))
        {
            btn_left.setText(activity.getString(R.string.dialog_left_btn));
        }
        else
        {
            btn_left.setText(left);
        }
        if (leftListener != null)
        {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setOnClickListener(leftListener);
        }
        else
        {
            btn_left.setVisibility(View.GONE);
        }
        View viewdivider = view.findViewById(R.id.view_divider);
        if (leftListener != null && rightListener != null)
        {
            viewdivider.setVisibility(View.VISIBLE);
        }
        else
        {
            viewdivider.setVisibility(View.GONE);
        }

        Button btn_right = (Button) view.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(right))
        {
            btn_right.setText(activity.getString(R.string.dialog_right_btn));
        }
        else
        {
            btn_right.setText(right);
        }
        if (rightListener != null)
        {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(rightListener);
        }
        else
        {
            btn_right.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 关闭弹出框
     */

    public static void dismissDialog()
    {
        // Only a dialog that is still showing is dismissed and cleared. One already closed by back
        // or an outside touch stays referenced until showDialog replaces it.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }

    }

    private static void showDialog(Activity activity, View view,boolean cancelable)
    {
        // If a dialog is already visible, the new view is discarded and nothing else happens.
        if (dialog == null || !dialog.isShowing())
        {
            dialog = new Dialog(activity, R.style.Dialog);//new一个dialog对象
            dialog.setContentView(view);
            // cancelable controls both back-key and outside-touch cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog出现在窗口的中心位置
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Target width is 80% of the screen in integer math, multiplied before dividing. For
            // example, 1080 px gives 1080*80/100 = 864 px.
            p.width = DensityUtil.getScreenWidth(activity) * 80 / 100;

            dialog.show();//显示dialog窗体
        }
    }

    /**
     * 信息提示框
     */

    public static void showMessage(Activity activity, String title, String message, OnClickListener listener)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // Single-button notice: the left listener is null, so only the right button shows, with
        // its default text. The dialog can be cancelled by back or an outside touch.
        showDialog(activity, buildTipView(activity, title, message, Gravity.CENTER, "", "", null, listener),true);//左边没有监听事件 右边有监听事件
    }

    /**
     * 确认提示框
     */
    public static void showConfirm(Activity activity, String title, String message, OnClickListener leftListener, OnClickListener rightListener)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // Both buttons, with default texts, appear only if both listeners are non-null. If either
        // is null, that button and the divider are hidden.
        showDialog(activity, buildTipView(activity, title, message, Gravity.CENTER, "", "", leftListener, rightListener),true);
    }

    /**
     * 自定义左按钮文字提示框
     */

    public static void showCustomButton(Activity activity, String title, String message, String left, OnClickListener listener)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // Only the left button is shown, with custom text. The dialog is not cancelable, so back
        // and outside touches leave it open, and closing it falls to code reached from the button,
        // such as dismissDialog.
        showDialog(activity, buildTipView(activity, title, message, Gravity.CENTER, left, "", listener, null),false);
    }

    /**
     * 自定义全部按钮
     */
    public static void showTwoButtons(Activity activity, String title, String message, String left, String right, OnClickListener leftListener, OnClickListener rightListener)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // The message is left-aligned and vertically centred instead of centred. Both labels are
        // custom, with defaults when empty.
        showDialog(activity, buildTipView(activity, title, message, Gravity.LEFT | Gravity.CENTER_VERTICAL, left, right, leftListener, rightListener),true);
    }

    /**
     * 自定义按钮弹出框 带有关闭按钮
     */
    public static void showCloseDialog(Activity activity, String title, String message, OnClickListener closeListener)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // With no left or right listener the button row is hidden, so the close button and the
        // cancelable back/outside touch are the ways out.
        showDialog(activity, buildCloseView(activity, title, message, Gravity.LEFT | Gravity.CENTER_VERTICAL, "", "", null, null, closeListener),true);
    }

}
