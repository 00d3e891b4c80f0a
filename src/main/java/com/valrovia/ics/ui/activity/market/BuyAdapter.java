/*
 * Backs the buy-request list rows: the adapter reads the shared list of Buyentity items and fills
 * one recycled row view per position. getView inflates a row only when no recycled view is given,
 * caching its child views in a ViewHolder stored as the view's tag. It then writes every field on
 * every call, so a reused row never keeps the previous item's values. The avatar is loaded by
 * ImageLoader with rounded, cached options, the phone number is masked, and the supply and
 * finished markers show only for the value "1".
 */
package com.valrovia.ics.ui.activity.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class BuyAdapter extends BaseAdapter {
	private static final LogProxy log = LogManager.getLog("BuyAdapter");
	private Context mContext;
	private ArrayList<Buyentity> buyList;
	/**
	 * Built once per adapter and reused for every row: the default portrait covers loading, empty
	 * URI and failure, rounded display uses radius 300, and RGB_565 stores 2 bytes per pixel
	 * instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions optionsuserPhoto;

	public BuyAdapter(Context context, ArrayList<Buyentity> buyList) {
		this.mContext = context;
		this.optionsuserPhoto = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_head_portrait)
				.showImageForEmptyUri(R.drawable.menu_head_portrait)
				.showImageOnFail(R.drawable.menu_head_portrait)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(300))
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Keeps the caller's list reference rather than a copy, so rows added to that list appear
		// after notifyDataSetChanged.
		this.buyList = buyList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return buyList != null ? buyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 throw IndexOutOfBoundsException from ArrayList.
		return buyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position; ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only for a fresh row; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.buy_item_list, null);
			holder.trans_userPhoto = (ImageView) convertView
					.findViewById(R.id.trans_userPhoto);
			holder.trans_wanchengPhoto = (ImageView) convertView
					.findViewById(R.id.trans_wanchengPhoto);
			holder.trans_phone = (TextView) convertView
					.findViewById(R.id.trans_phone);
			holder.trans_time = (TextView) convertView
					.findViewById(R.id.trans_time);
			holder.trans_smallName = (TextView) convertView
					.findViewById(R.id.trans_smallName);
			holder.trans_title = (TextView) convertView
					.findViewById(R.id.trans_title);
			holder.trans_price = (TextView) convertView
					.findViewById(R.id.trans_price);
			holder.trans_supply = (TextView) convertView
					.findViewById(R.id.trans_supply);
			

			// The tag is what lets the else branch recover the holder without another
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**			显示 用户头像 **/
		String url = buyList.get(position).getUserPhotoUrl();
		// With no URL the default portrait is set directly, so a recycled row does not keep
		// another user's photo.
		if (!StringHelper.isNullOrEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.trans_userPhoto,
					optionsuserPhoto);
			holder.trans_userPhoto.setTag("");
		} else
			holder.trans_userPhoto.setImageResource(R.drawable.menu_head_portrait);


		/**				显示 手机号码***/
		String phone = buyList.get(position).getUserPhone();
		if (!StringHelper.isNullOrEmpty(phone)) {
			// Keeps the first 3 and everything from index 7 on: "13812345678" becomes
			// "138****5678".
			if (phone.length() >= 11) {	//手机号 分段 显示
				String top = phone.substring(0,3) ;
				String back = phone.substring(7,phone.length());
				String new_phone = top +"****"+back;
				holder.trans_phone.setText(new_phone);
			}
		} else holder.trans_phone.setText("");

		/**			显示时间***/
		String time = buyList.get(position).getBuyTime();
		// Each text field is set to "" when empty so stale text from a recycled row is cleared.
		if (!StringHelper.isNullOrEmpty(time)) {
			holder.trans_time.setText(""+time);
		} else holder.trans_time.setText("");
		
		/**			显示 小区名字***/
		String smallName = buyList.get(position).getUserSmall();
		if (!StringHelper.isNullOrEmpty(smallName)) {
			holder.trans_smallName.setText(""+smallName);
		} else holder.trans_smallName.setText("");
		
		/**				显示标题***/
		String title = buyList.get(position).getBuyTitle();
		if (!StringHelper.isNullOrEmpty(title)) {
			holder.trans_title.setText(""+title);
		} else holder.trans_title.setText("");

		/**				显示价格***/
		String trans_price = buyList.get(position).getBuyPrice();
		if (!StringHelper.isNullOrEmpty(trans_price)) {
			// The price string is shown as given with a yuan sign in front, e.g. "25" becomes
			// "￥25".
			holder.trans_price.setText("￥"+trans_price);
		} else holder.trans_price.setText("");

		/**				显示资源***/
		String trans_supply = buyList.get(position).getBuyisSupply();
		if (!StringHelper.isNullOrEmpty(trans_supply)) {
			// Only the exact string "1" shows the supply label; "0", any other value, null or
			// empty hide it with GONE.
			if (trans_supply.equals("1"))
				holder.trans_supply.setVisibility(View.VISIBLE);
			else holder.trans_supply.setVisibility(View.GONE);
		} else holder.trans_supply.setVisibility(View.GONE);

		
		/**				判断 是否 发布者 取消求购***/
		String isFinsh = buyList.get(position).getIsFinshed();
		// The finished marker follows the same rule: visible only for "1", hidden otherwise.
		if (!StringHelper.isNullOrEmpty(isFinsh)) {
			if (isFinsh.equals("1"))
				holder.trans_wanchengPhoto.setVisibility(View.VISIBLE);
			else holder.trans_wanchengPhoto.setVisibility(View.GONE);
		} else holder.trans_wanchengPhoto.setVisibility(View.GONE);
		

		return convertView;
	}

	/**
	 * Holds the row's child views so getView looks them up once per inflated row.
	 */
	class ViewHolder {
		ImageView trans_userPhoto;		//用户头像
		TextView trans_phone;			//用户手机
		TextView trans_time;			//发布时间
		TextView trans_smallName;		//小区名字
		ImageView trans_wanchengPhoto;	//求购取消标识
		TextView trans_title;			//标题
		TextView trans_price;			//价格
		TextView trans_supply;			//提供资源
	}
}
