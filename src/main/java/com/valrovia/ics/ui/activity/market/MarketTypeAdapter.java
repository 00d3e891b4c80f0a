/*
 * Shows an array of strings as a list of radio-button rows and highlights one chosen row. getView
 * reuses row views through a ViewHolder kept in each view's tag. setPosition records the chosen
 * index. The row at that index is checked, uses the selected color and shows its image. Every
 * other row is unchecked, black and hides its image.
 */
package com.valrovia.ics.ui.activity.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;

public class MarketTypeAdapter extends BaseAdapter {
	private static final LogProxy log = LogManager.getLog("MarketTypeAdapter");
	private Context mContext;
	private LayoutInflater inflater;
	private String[] type = new String[] {};
	/**
	 * -1 matches no position, so no row is highlighted until setPosition is called.
	 */
	private int pos = -1;

	public MarketTypeAdapter(Context context, String[] type) {
		mContext = context;
		this.type = type;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return type.length;
	}

	@Override
	public Object getItem(int position) {
		return type[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置类型的颜色
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_market_type, null);
			holder.marketType = (RadioButton) convertView
					.findViewById(R.id.rb_market);
			holder.iv_market = (ImageView)convertView.findViewById(R.id.iv_market);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every property because a recycled row still carries the check state,
		// color and image visibility of the row it last showed.
		if (position == pos) {//如果当前的行就是我们选择的行，设置为选中颜色
			holder.marketType.setChecked(true);
			holder.marketType.setTextColor(mContext.getResources().getColor(
					R.color.color_bg_selected));
			holder.iv_market.setVisibility(View.VISIBLE);
		} else {
			holder.marketType.setChecked(false);
			holder.marketType.setTextColor(mContext.getResources().getColor(R.color.black));//设置为黑色
			holder.iv_market.setVisibility(View.GONE);
		}
		holder.marketType.setText(type[position]);

		return convertView;
	}

	class ViewHolder {
		RadioButton marketType;
		ImageView iv_market;//选中时显示的图片
	}

	/**
	 * Only stores the index; rows change on their next getView, so the caller has to refresh the
	 * list (for example with notifyDataSetChanged).
	 */
	public void setPosition(int position) {
		pos = position;
	}
}
