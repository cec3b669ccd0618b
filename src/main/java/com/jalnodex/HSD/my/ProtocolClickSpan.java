/*
 * A clickable span in the login screen's text that opens the protocol page in the web view
 * activity, passing the address as the "url" extra. The span is drawn in the blue button colour
 * with an underline.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.more.WebViewActivity;

class ProtocolClickSpan extends ClickableSpan {
	final LoginShortcutActivity activity;

	ProtocolClickSpan(LoginShortcutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", "https://sc.shop.example/adActivity/protocol");
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The default link style is applied first, and the colour and underline below then
		// override it.
		super.updateDrawState(ds);
		ds.setColor(activity.getResources().getColor(R.color.btn_blue));
		ds.setUnderlineText(true);
	}
}
