/*
 * Binds Transfer records, as built by Transfer.toList, to rows of the transfer_item_list layout in
 * an Android list view. The constructor builds two image option sets: one for listing pictures and
 * one for rounded user portraits. getView reuses rows through a ViewHolder kept in each row's tag.
 * It then fills the portrait, masked phone, time, nickname, title, picture and the price from
 * transAfterPrice. The supply label and the completion icon show only when their flags equal the
 * string 1.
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

/**
 * 转让、求购
 */
public class TransferAdapter extends BaseAdapter {
	private static final LogProxy log = LogManager.getLog("Credits");

	private Context mContext;
	DisplayImageOptions options;
	DisplayImageOptions optionsuserPhoto;

	public TransferAdapter(Context ctx, ArrayList<Transfer> transferList) {
		this.mContext = ctx;
		// Listing pictures show the default list background while loading, for an empty URI and on
		// failure. They are cached in memory and on disk as RGB_565, which drops alpha to use two
		// bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(
						R.drawable.default_list_imager_bg)
				.showImageOnFail(
						R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Portraits use the head-portrait drawable for every placeholder and are drawn with a
		// 300-pixel corner radius.
		optionsuserPhoto = new DisplayImageOptions.Builder()
		.showImageOnLoading(
				R.drawable.menu_head_portrait)
		.showImageForEmptyUri(
				R.drawable.menu_head_portrait)
		.showImageOnFail(
				R.drawable.menu_head_portrait)
				.displayer(
						new RoundedBitmapDisplayer(300))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The caller's list is kept by reference, so later edits to it appear once the adapter is
		// notified.
		this.transferList = transferList;
	}
  private ArrayList<Transfer> transferList;// 商品列表
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (transferList != null) ? transferList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return transferList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it does not stay with a record if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no row to reuse, a new one is inflated and its child views are looked up once and
		// cached in the holder.
		if ((convertView) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
				 	 R.layout.transfer_item_list, null);
			holder.trans_userPhoto=(ImageView) convertView
					.findViewById(R.id.trans_userPhoto);
			holder.trans_phone=(TextView) convertView
					.findViewById(R.id.trans_phone);
			
			holder.trans_time=(TextView) convertView
					.findViewById(R.id.trans_time);
			holder.trans_smallName=(TextView) convertView
					.findViewById(R.id.trans_smallName);
			holder.trans_title=(TextView) convertView
					.findViewById(R.id.trans_title);
			holder.trans_smallPhoto=(ImageView) convertView
					.findViewById(R.id.trans_smallPhoto);
			holder.trans_wanchengPhoto=(ImageView) convertView
					.findViewById(R.id.trans_wanchengPhoto);
			
			holder.trans_price=(TextView) convertView
					.findViewById(R.id.trans_price);
			holder.trans_supply=(TextView) convertView
					.findViewById(R.id.trans_supply);
			
			convertView.setTag(holder);
		} else {
			// A reused row still shows the previous listing, which is why each field below is set
			// or cleared on every bind.
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 用户头像
		 */
		String url = transferList.get(position).getUserPhotoUrl();
		if (!StringHelper.isNullOrEmpty(url)) {
			ImageLoader.getInstance().displayImage(url,
					holder.trans_userPhoto, optionsuserPhoto);
			 holder.trans_userPhoto.setTag("");
 		} else {
			// An empty URL sets the default portrait directly, without going through the image
			// loader.
			holder.trans_userPhoto.setImageResource(R.drawable.menu_head_portrait);
		}
	     // 手机号码,11位及以上才打码显示
		String phone = transferList.get(position).getUserPhone();
		if (!StringHelper.isNullOrEmpty(phone)) {
			// Keeps characters 0 to 2 and everything from index 7 on. For example, 13912345678 is
			// shown as 139****5678.
			if (phone.length() >= 11) {
		    	String s1=phone.substring(0,3);  
		        String s2=phone.substring(7,phone.length());  
		        holder.trans_phone.setText(s1+"****"+s2);
			}
		} else {
			holder.trans_phone.setText("");
		}
    	// 时间
		String time = transferList.get(position).getTransTime();
		if (!StringHelper.isNullOrEmpty(time)) {
			holder.trans_time.setText(time + "");
		} else {
			holder.trans_time.setText("");
		}
		// 小名
		String smallName = transferList.get(position).getUserSmall();
		if (!StringHelper.isNullOrEmpty(smallName)) {
			holder.trans_smallName.setText(smallName + "");
		} else {
			holder.trans_smallName.setText("");
		}
		
         // 转让内容
		String title = transferList.get(position).getTransTitle();

		if (!StringHelper.isNullOrEmpty(title)) {
			holder.trans_title.setText(title + "");
		} else {
			holder.trans_title.setText("");
		}
          	// 小的图片
		String smallPhoto = transferList.get(position).getSmallTransPhoto();
		if (!StringHelper.isNullOrEmpty(smallPhoto)) {
			holder.trans_smallPhoto.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(smallPhoto,
					holder.trans_smallPhoto, options);
			holder.trans_smallPhoto.setTag("");
		} else {
			// Setting the default background as well as hiding the view stops it from still
			// holding the previous listing's picture.
			holder.trans_smallPhoto.setVisibility(View.GONE);
			holder.trans_smallPhoto.setImageResource(R.drawable.default_list_imager_bg);
		}
		// 转让价格
		String trans_price = transferList.get(position).getTransAfterPrice();
		// Only the after-transfer price is shown, prefixed with ￥. transNowPrice is not displayed
		// in this row.
		if (!StringHelper.isNullOrEmpty(trans_price)) {
			holder.trans_price.setText("￥"+trans_price);
		} else {
			holder.trans_price.setText("");
		}
	     // 根据转让是否有提供求购
	    String trans_supply=transferList.get(position).getTransisSupply();
		if (!StringHelper.isNullOrEmpty(trans_supply)) {
			// The match is on the exact string 1. Any other value, such as 0 or true, hides the
			// label, and so does an empty one.
			if(trans_supply.equals("1")){
			holder.trans_supply.setVisibility(View.VISIBLE);
			}else{
			holder.trans_supply.setVisibility(View.GONE);
			}
		} else {
			holder.trans_supply.setVisibility(View.GONE);
		}
		String isFinsh=transferList.get(position).getIsFinshed();
		if (!StringHelper.isNullOrEmpty(isFinsh)) {
			// The completion icon follows the same rule: it shows only for the string 1 and is
			// hidden for anything else or an empty value.
			if(isFinsh.equals("1")){
				holder.trans_wanchengPhoto.setVisibility(View.VISIBLE);
			}
			else{
				holder.trans_wanchengPhoto.setVisibility(View.GONE);
			}
		}else{
			holder.trans_wanchengPhoto.setVisibility(View.GONE);
			
		}
	
		return convertView;
	}

	/**
	 * Caches one row's child views. An instance is created only when a row is inflated and is then
	 * reused through the row's tag.
	 */
	class ViewHolder {
		 ImageView trans_userPhoto;//用户头像图片
	     TextView  trans_phone;//用户手机号码
	     TextView  trans_time;//转让时间
	     TextView  trans_smallName; //小名
	     TextView  trans_title;//转让内容
	     ImageView  trans_smallPhoto;//转让图片
	     ImageView trans_wanchengPhoto;//是否完成图标
	     TextView trans_price;//转让价格
	     TextView trans_supply;//是否有求购的价格
	     
	}

}
