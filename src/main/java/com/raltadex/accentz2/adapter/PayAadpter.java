/*
 * Binds a list of Product rows for the payment screen and keeps exactly one row highlighted.
 * currentIndex starts at 0 and marks the selected row; getView paints that row with the green
 * background and every other row gray. Tapping a row stores its position, reports it to the owning
 * PayAcitivityNew through setShopMsg and redraws the list, while setCurrentIndex lets the activity
 * move the selection from outside.
 */
package com.raltadex.accentz2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.PayAcitivityNew;
import com.raltadex.accentz2.model.Product;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.R;

import java.util.ArrayList;

public class PayAadpter extends BaseAdapter {

	private ArrayList<Product> products;
	private PayAcitivityNew cxt;

	/**
	 * Position of the highlighted row; it is never checked against the list size, so a value past
	 * the end simply leaves every row gray.
	 */
	private int currentIndex = 0;

	public PayAadpter(ArrayList<Product> products, PayAcitivityNew cxt) {
		this.products = products;
		this.cxt = cxt;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		// Redraw so the previously selected row turns gray and the new one turns green.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so the list shows nothing instead of reading a
		// missing list.
		if (null != products && !products.isEmpty()) {
			return products.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int paramInt) {
		return products.get(paramInt);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.pay_item,
					parent, false);

			holder = new ViewHolder();
			holder.pay_item_current_price = (TextView) convertView
					.findViewById(R.id.pay_item_current_price);
			holder.pay_item_original_cost = (TextView) convertView
					.findViewById(R.id.pay_item_original_cost);
			holder.pay_item_shopname = (TextView) convertView
					.findViewById(R.id.pay_item_shopname);
			holder.rootView = (LinearLayout) convertView
					.findViewById(R.id.rl_item_pay);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a background, so a recycled row never keeps the highlight from the
		// position it showed before.
		if (currentIndex == position) {
			holder.rootView.setBackgroundDrawable(cxt.getResources()
					.getDrawable(R.drawable.green_item_pay));
		} else {
			holder.rootView.setBackgroundDrawable(cxt.getResources()
					.getDrawable(R.drawable.gray_item_pay));
		}

		// A fresh listener is attached on every bind so it captures this row's position; the
		// activity is told about the new index before the redraw.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex = position;
				cxt.setShopMsg(currentIndex);
				notifyDataSetChanged();
			}
		});
		Product product = products.get(position);

		holder.pay_item_shopname.setText(product.name);
		holder.pay_item_current_price.setText("现价：￥" + product.price);
		// After the whole "现价：￥price" text is set, the "￥price" part is passed to the helper with
		// a fixed color and a size read from a dimension resource.
		Commutil.setSomeTextColorAndSize(holder.pay_item_current_price,
				"￥" + product.price, Color.parseColor("#fe6d2e"),
				cxt.getResources().getDimensionPixelSize(
						R.dimen.person_miaoshu_shuzi_text_size));
		holder.pay_item_original_cost.setText("原价：￥" + product.nontrialPrice);

		return convertView;
	}

}
