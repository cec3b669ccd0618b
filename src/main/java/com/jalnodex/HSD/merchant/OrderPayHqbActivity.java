/*
 * Password-entry screen for paying an order with the hqb method. It centers its window at 80% of
 * the screen width and shows the order total. Password changes in the grid input go to
 * HqbPasswordListener, which is given this activity, and the close button finishes the screen.
 */
package com.jalnodex.HSD.merchant;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.util.DensityUtil;
import com.jalnodex.HSD.util.StringUtils;
import com.jungly.gridpasswordview.GridPasswordView;

public class OrderPayHqbActivity extends BaseActivity{

	private Button closeButton;//关闭窗口
	private TextView payTotalView;//付款
	private GridPasswordView passwordView;//密码框
	private TextView errorView;
	private Order order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_order_pay_hqb);
		init();
	}
	
	private void init(){
		
		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		// The width is 80% of the screen; for example, 1080 px gives 864 px. The multiplication
		// comes first so that integer division does not truncate to 0.
		w.getAttributes().width = DensityUtil.getScreenWidth(this)*80/100;
		
		// The order arrives as extra "entity" from OrderPayActivity. When it is absent, the total
		// falls back to 0.
		order = (Order) getIntent().getSerializableExtra("entity");
		
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		payTotalView = (TextView) findViewById(R.id.text_pay_total);
		payTotalView.setText(String.format("", getString(R.string.common_rmb),
				order == null?0:StringUtils.formatMoney(String.valueOf(order.getPayment()))));
		passwordView = (GridPasswordView) findViewById(R.id.edit_password);
		passwordView.setOnPasswordChangedListener(new HqbPasswordListener(this));
		errorView = (TextView) findViewById(R.id.text_error);
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}
	}
}
