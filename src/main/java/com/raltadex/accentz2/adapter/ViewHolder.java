/*
 * Holds references to three text views and a root layout for one list row.
 */
package com.raltadex.accentz2.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder{
	public TextView pay_item_shopname, pay_item_current_price,pay_item_original_cost;
	public LinearLayout rootView;
}
