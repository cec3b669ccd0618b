/*
 * Binds each merchant list row in one of two layouts, chosen by product type. Type "2" shows the
 * product description, the place, an orange price and a struck-through cost price with a left
 * indent and larger text. Any other type shows the star rating, score, average spend, discount
 * badge, merchant type and area at list text size. Both cases then set the name and a distance
 * string. Rows are recycled, so each branch sets the visibility, padding and text size of every
 * view it shares with the other branch.
 */
package com.jalnodex.HSD.merchant;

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
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantAdapter extends BaseListAdapter {
	private Context context;
	/**
	 * Holds the merchant of the row bound most recently. bindView replaces it for each row and
	 * formatDistance reads its distance, so it only describes the row during a bind.
	 */
	private Merchant currentMerchant = new Merchant();
	/**
	 * Prepended to each merchant's relative image path to form the full image URL.
	 */
	private String imageUrlPrefix;
	private String priceHtml;

	public MerchantAdapter(Context context, String imageUrlPrefix, List<Merchant> list) {
		super(context, list);
		this.context = context;
		this.imageUrlPrefix = imageUrlPrefix;
	}

	/**
	 * 格式化距离
	 */
	private String formatDistance(double distance) {
		// Returns "" for a zero distance, kilometres with one decimal at 1000 m or more, and whole
		// metres below that. For example, 1500 gives "1.5km", 850.7 gives "850m" and 0 gives "".
		// The kilometre branch divides currentMerchant's distance, which is the same value
		// bindView passes in.
		String strDistance = "";
		DecimalFormat oDecimalFormat = new DecimalFormat("0.0");
		if (distance == OrderConstants.ZERO.doubleValue()) {
			strDistance = "";
		} else {
			double dDistanceKM = currentMerchant.getDistance() / 1000.0;
			if (dDistanceKM >= 1) {
				strDistance = oDecimalFormat.format(dDistanceKM) + "km";
			} else {
				strDistance = (int) distance + "m";
			}
		}
		return strDistance;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_merchant;
	}

	@Override
	public View bindView(int position, View view, BaseListAdapter.ViewHolder holder) {
		LinearLayout llStarNum = (LinearLayout) holder.findView(R.id.ll_stars);
		TextView tvProductName = (TextView) holder.findView(R.id.tv_product);
		RatingBar ratingbarStarNum = (RatingBar) holder.findView(R.id.rb_stars);
		TextView tvScore = (TextView) holder.findView(R.id.tv_score);
		TextView tvItemSpend = (TextView) holder.findView(R.id.tv_spend);
		ImageView ivMerImage = (ImageView) holder.findView(R.id.iv_merchant_image);
		TextView tvDisctext = (TextView) holder.findView(R.id.tv_discount_text);
		TextView tvMerName = (TextView) holder.findView(R.id.tv_merchant_name);
		TextView tvMerType = (TextView) holder.findView(R.id.tv_mer_type);
		TextView tvMerArea = (TextView) holder.findView(R.id.tv_mer_area);
		TextView tvDistance = (TextView) holder.findView(R.id.tv_mer_distance);
		TextView tvPlace = (TextView) holder.findView(R.id.tv_place);

		currentMerchant = (Merchant) getItem(position);
		// Universal Image Loader fills the recycled ImageView asynchronously from the prefix plus
		// the merchant's relative image path.
		ImageLoader.getInstance().displayImage(String.format("%s%s", imageUrlPrefix, currentMerchant.getImageUrl()), ivMerImage);
		// "2" is the same value PopcornInfoActivity assigns to its product before showing it.
		if ("2".equals(currentMerchant.getProductType())) {
			tvProductName.setVisibility(View.VISIBLE);
			tvPlace.setVisibility(View.VISIBLE);

			llStarNum.setVisibility(View.GONE);
			tvDisctext.setVisibility(View.GONE);
			tvProductName.setText(currentMerchant.getProductDesc());
			tvPlace.setText(currentMerchant.getArea());
			// The price is wrapped in an HTML font tag and rendered through Html.fromHtml so that
			// it shows in orange.
			priceHtml = String.format("<font color='#ef9200'>%s%s</font>", context.getString(R.string.common_rmb),
					StringUtils.formatPrice(currentMerchant.getPrice()));
			tvMerType.setText(Html.fromHtml(priceHtml));
			tvMerArea.setText(StringUtils.strikeThrough(String.format("%s%s", context.getString(R.string.common_rmb),
					StringUtils.formatPrice(currentMerchant.getCostPrice()))));

			// getDimension already returns pixels, so the padding cast and the COMPLEX_UNIT_PX
			// sizes keep the resource values unchanged.
			tvMerArea.setPadding((int) context.getResources().getDimension(R.dimen.merchant_list_left), 0, 0, 0);
			tvMerType.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.merchant_list_discount));
			tvMerArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.merchant_list_cost));
		} else {
			llStarNum.setVisibility(View.VISIBLE);
			tvProductName.setVisibility(View.GONE);
			tvPlace.setVisibility(View.GONE);
			tvDisctext.setVisibility(View.VISIBLE);
			// A row that showed a product before loses its indent.
			tvMerArea.setPadding(0, 0, 0, 0);
			// One score value drives both the rating bar stars and the formatted score text.
			ratingbarStarNum.setRating(currentMerchant.getScore());
			tvScore.setText(String.format(context.getResources().getString(R.string.score), currentMerchant.getScore()));
			tvItemSpend.setText(String.format(context.getResources().getString(R.string.average_spend),
					StringUtils.formatPrice(currentMerchant.getSpend())));
			// The formatted discount number and the discount label are combined into one white
			// text, with the two parts given their own sizes.
			tvDisctext.setText(StringUtils.buildColoredText(String.valueOf(StringUtils.formatDiscount(currentMerchant.getDiscount())),
					context.getResources().getString(R.string.common_discount),
					context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.white),
					(int) context.getResources().getDimension(R.dimen.text_size), (int) context.getResources().getDimension(R.dimen.text_size_small)));
			tvMerType.setText(currentMerchant.getMerType());
			tvMerArea.setText(currentMerchant.getArea());
			tvMerType.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_list_size));
			tvMerArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_list_size));
		}
		// Both branches end here. The distance goes through formatDistance, which relies on
		// currentMerchant having just been set above.
		tvMerName.setText(currentMerchant.getMerName());
		tvDistance.setText(formatDistance(currentMerchant.getDistance()));
		return view;
	}
}
