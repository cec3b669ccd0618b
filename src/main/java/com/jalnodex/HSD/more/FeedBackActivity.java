/*
 * Lets a logged-in user send feedback text. Tapping the right button trims the text, and checkInfo
 * rejects empty input with a hint and refocuses the field; otherwise the keyboard is hidden, a
 * loading indicator is shown and the content is posted with the user's id, nickname and mobile.
 * The server reply comes back through dealData, which always dismisses the loading indicator and
 * then either finishes the screen on status 0 or shows a failure toast on status 1. The user field
 * comes from the base class.
 */
package com.jalnodex.HSD.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private Button btnHeader;//标题
    private Button btnBack;//返回按钮
    private EditTextWithDel editContent;// 内容
    private Button btnRight;

    /**
     * Returns false for empty text, and because the caller trims first, whitespace-only input such
     * as "   " is also rejected and nothing is sent.
     */
    private boolean checkInfo(String content) {
        boolean flag = true;
        if (TextUtils.isEmpty(content)) {
            flag = false;
            ToastUtil.showToast(this, R.string.more_feedback_hint);
            editContent.requestFocus();
        } else {
            KeyboardUtils.hideKeyboard(this);
        }
        return flag;
    }

    private void initLayout() {
        View title = findViewById(R.id.common_title_bar);
        btnHeader = (Button) title.findViewById(R.id.common_text_title);
        btnHeader.setText(R.string.more_feedback);

        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        editContent = (EditTextWithDel) findViewById(R.id.edit_content);
        // Focus starts on the content field so typing can begin at once.
        editContent.requestFocus();

        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback);
        initLayout();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_right:
                // Leading and trailing blanks are stripped before both the check and the upload.
                String content = editContent.getText().toString().trim();
                if (checkInfo(content)) {
                    ToastUtil.showLoading(this);
                    // This activity is passed as the callback target, so the reply later reaches
                    // dealData below.
                    ServerApi.addFeedback(FeedBackActivity.class.getSimpleName(), user.getUserId(), user.getNickName(), content, user.getMobile(), this);
                }
                break;
        }
    }

    @Override
    public void dealData(String key, int status, String info, JSONObject jsonObject) {
        // Any status other than 0 or 1 only clears the loading indicator and leaves the screen
        // open.
        super.dealData(key, status, info, jsonObject);
        ToastUtil.dismissLoading();
        if (status == 0) {
            ToastUtil.showToast(this, R.string.common_submit_success);
            finish();
        } else if (status == 1) {
            ToastUtil.showToast(this, R.string.common_submit_fail);
        }
    }
}
