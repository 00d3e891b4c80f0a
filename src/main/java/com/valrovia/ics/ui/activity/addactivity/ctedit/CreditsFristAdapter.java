/*
 * Supplies list rows for a list of Credits, reusing row views through a ViewHolder kept in each
 * view's tag. Each row shows the item's picture, name, introduction, score and a status label. The
 * status shown is the item's priceStatus, unless the score can be compared with the "point" value
 * stored in the "settings" shared preferences and exceeds it, in which case the row is marked as
 * lacking points. The list must be set with setCreditsList before rows are asked for; until then
 * getCount reports zero.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class CreditsFristAdapter extends BaseAdapter {
	private static final LogProxy log = LogManager.getLog("Credits");
	private ArrayList<Credits> creditsList;
	private Context mContext;
	/**
	 * Shows the default list image while loading, for an empty URI and on failure, caches in
	 * memory and on disk, and decodes to RGB_565, which takes two bytes per pixel instead of four.
	 */
	DisplayImageOptions options;

	public CreditsFristAdapter(Context mContext) {
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public ArrayList<Credits> getCreditsList() {
		return creditsList;
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the list view after setting it.
	 */
	public void setCreditsList(ArrayList<Credits> creditsList) {
		this.creditsList = creditsList;
	}

	@Override
	public int getCount() {
		return creditsList != null ? creditsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a non-null list; the list view only asks for positions below getCount, which is
		// zero while the list is null.
		return creditsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Credits itetemRollnews = (Credits) getItem(position);
		ViewHolder holder;
		// Inflates the row only when no recycled view is given; a recycled view carries its
		// ViewHolder in its tag, so the lookups by id run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_credits_itme, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.lv_item_credits_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.lv_credits_item_title);
			holder.introd = (TextView) convertView
					.findViewById(R.id.lv_credits_item_intro);
			holder.score = (TextView) convertView
					.findViewById(R.id.lv_credits_item_score);
			holder.status = (TextView) convertView
					.findViewById(R.id.lv_credits_item_status);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = itetemRollnews.getPicUrl();
		if (!StringHelper.isNullOrEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.imageview,
					options);
			holder.imageview.setTag("");
		} else {
			holder.imageview
					.setImageResource(R.drawable.default_list_imager_bg);
		}

		String title = itetemRollnews.getPriceName();
		if (!StringHelper.isNullOrEmpty(title)) {
			// Every field is reset in its else branch because a recycled row would otherwise keep
			// the text of the item it showed before.
			holder.title.setText(title + "");
		} else {
			holder.title.setText("");
		}
		String introd = itetemRollnews.getPriceIntro();
		if (!StringHelper.isNullOrEmpty(introd)) {
			holder.introd.setText(introd);
		} else {
			holder.introd.setText("");
		}

		String score = itetemRollnews.getPriceScore();
		if (!StringHelper.isNullOrEmpty(score)) {
			holder.score.setText("积分：" + score);
		} else {
			holder.score.setText("");
		}

		// Read on every getView call, with "" as the default when no points value has been stored.
		SharedPreferences preferences = mContext.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		String pointText = preferences.getString("point", "");
		
		String staus = itetemRollnews.getPriceStatus();
		try {
			// If either value is not an integer (the "" default, a null or blank score, "12a"),
			// parseInt throws and the server status is kept; with stored point "150" and score
			// "200", 200 > 150 replaces the status with "8".
			int allNumber=Integer.parseInt(pointText);
			int nowNumber=Integer.parseInt(score);
			// not enough points for this gift
			if(nowNumber>allNumber){
				staus="8";
			}
		} catch (NumberFormatException e) {
		}
		// "1", "4", "3" and "8" get gray labels and any other non-empty value gets a red label;
		// because the points check ran first, "8" overrides any server status, so an item with
		// status "1" and too few points shows the points label.
		if (!StringHelper.isNullOrEmpty(staus)) {
			if (staus.equals("1")) {
				holder.status.setText("未开始");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextColor(Color.GRAY);
			}else if (staus.equals("4")) {
				holder.status.setText("礼品数量不足");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextColor(Color.GRAY);
			}else if (staus.equals("3")) {
				holder.status.setText("兑换已过期");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextColor(Color.GRAY);
			}
			else if (staus.equals("8")) {
				holder.status.setText("积分不足");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextColor(Color.GRAY);
			}
			else {
				holder.status.setText("正在进行");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextColor(Color.RED);
			}
		} else {
			holder.status.setText("");
			// GONE rather than empty text, so a row without a status does not reserve space for
			// the label.
			holder.status.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
		TextView title;
		TextView introd;
		TextView score;
		TextView status;
	}
}
