/*
 * Binds Merchant items to rows of the collected-merchants list. bindView looks up all row views
 * into fields, takes the merchant at the position and switches the row between two looks by
 * product type. Type "2" shows the product description, the place and a current price with a cost
 * price. Any other type shows the star rating, score, average spend, discount badge, merchant type
 * and area. setEditMode and removeMerchants change what the list shows and redraw it through
 * notifyDataSetChanged.
 */
package com.jalnodex.HSD.my;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
  * 列表适配器
  * 
  */
public class MyCollectAdapter extends BaseListAdapter {

	private ImageView merchantImage;
	private TextView discountText;
	private TextView merchantNameView;
	private RatingBar ratingBar;
	private TextView scoreView;
	private TextView spendView;
	private TextView areaView;
	private TextView priceView;
	private LinearLayout starsLayout;
	private TextView productView;
	private TextView placeView;
	private ImageView checkedIcon;

	private String imageBaseUrl;
	/**
	 * Holds the merchant of the row currently being bound and is reassigned on every bindView, so
	 * it carries no per-row state between binds.
	 */
	private Merchant merchant = new Merchant();
	/**
	 * When true, every row shows its check icon, and the icon's selected state mirrors that
	 * merchant's checked flag.
	 */
	private boolean editMode = false;
	private String priceHtml;

	public MyCollectAdapter(Context context, String imageBaseUrl, List<Merchant> merchants) {
		super(context, merchants);
		this.imageBaseUrl = imageBaseUrl;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_my_collect;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		merchantImage = (ImageView) holder.findView(R.id.iv_merchant_image);
		discountText = (TextView) holder.findView(R.id.tv_discount_text);
		merchantNameView = (TextView) holder.findView(R.id.tv_merchant_name);
		ratingBar = (RatingBar) holder.findView(R.id.rb_stars);
		scoreView = (TextView) holder.findView(R.id.tv_score);
		spendView = (TextView) holder.findView(R.id.tv_spend);
		areaView = (TextView) holder.findView(R.id.tv_mer_area);
		priceView = (TextView) holder.findView(R.id.tv_mer_price);
		starsLayout = (LinearLayout) holder.findView(R.id.ll_stars);
		productView = (TextView) holder.findView(R.id.tv_product);
		placeView = (TextView) holder.findView(R.id.tv_place);
		checkedIcon = (ImageView) holder.findView(R.id.btn_checked);

		merchant = (Merchant) items.get(position);
		
		// Each branch sets all four visibilities and both text sizes, so a row's look depends only
		// on its own merchant's product type.
		if("2".equals(merchant.getProductType())){
			productView.setVisibility(View.VISIBLE);
			placeView.setVisibility(View.VISIBLE);
			starsLayout.setVisibility(View.GONE);
			discountText.setVisibility(View.GONE);
			productView.setText(merchant.getProductDesc());
			placeView.setText(merchant.getArea());
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.merchant_list_discount));
			areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_list_size));

			// The current price is wrapped in an orange font tag and rendered through
			// Html.fromHtml. The cost price gets the same currency prefix and is styled by
			// formatCostPrice.
			priceHtml = String.format("<font color='#ef9200'>%s%s</font>", context.getString(R.string.common_rmb), StringUtils.formatMoney(merchant.getPrice()));
			priceView.setText(Html.fromHtml(priceHtml));
			String costPrice = String.format("%s%s", context.getString(R.string.common_rmb), StringUtils.formatMoney(merchant.getCostPrice()));
			areaView.setText(StringUtils.formatCostPrice(costPrice));
		}else{
			areaView.setPadding((int) context.getResources().getDimension(R.dimen.merchant_list_left), 0, 0, 0);
			starsLayout.setVisibility(View.VISIBLE);
			discountText.setVisibility(View.VISIBLE);
			productView.setVisibility(View.GONE);
			placeView.setVisibility(View.GONE);

			// A single score value drives both the rating bar's stars and the formatted score
			// text.
			ratingBar.setRating(merchant.getScore());
			scoreView.setText(String.format(context.getResources().getString(R.string.score), merchant.getScore()));
			spendView.setText(String.format(context.getResources().getString(R.string.average_spend), StringUtils.formatMoney(merchant.getSpend())));
			// The badge pairs the parsed discount number with the discount label, both in white,
			// with the number in the larger text size and the label in the smaller one.
			discountText.setText(StringUtils.buildStyledText(String.valueOf(StringUtils.parseDiscount(merchant.getDiscount())), context.getResources().getString(R.string.common_discount), context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.white), (int) context.getResources().getDimension(R.dimen.text_size), (int) context.getResources().getDimension(R.dimen.text_size_small)));
			priceView.setText(merchant.getMerType());
			areaView.setText(merchant.getArea());
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_list_size));
			areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_list_size));
		}
		
		// The left padding is applied after both branches, so every row's area text gets the same
		// indent.
		areaView.setPadding((int) context.getResources().getDimension(R.dimen.merchant_list_left), 0, 0, 0);
		
		// The image address is a plain join of the base URL from the constructor and the
		// merchant's path; for example, a base of img/ and a path of a.png give img/a.png.
		ImageLoader.getInstance().displayImage(String.format("%s%s", imageBaseUrl, merchant.getImageUrl()), merchantImage);
		merchantNameView.setText(merchant.getMerName());
		checkedIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
		checkedIcon.setSelected(merchant.isChecked());
		return convertView;
	}

	/**
	 * Redrawing makes every visible row pick up the new check-icon visibility.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * Removes the given merchants from the adapter's shared item list, then redraws. The list
	 * passed in is not changed.
	 */
	public void removeMerchants(List<Merchant> checkedList) {
		items.removeAll(checkedList);
		notifyDataSetChanged();
	}
}
