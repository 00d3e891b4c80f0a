/*
 * Backs a list of shop rows. The adapter holds the caller's ShopInfo list by reference;
 * addShoplist and clearShopList change it, and getView binds each entry to a recycled
 * lv_shop_adapter_item row. Each row shows a title, an address, a phone number, an icon loaded
 * through the shared ImageLoader and up to five small tag images taken from targetsArray. The
 * phone number and a comma-joined title,lon,lat string are stored as view tags so that click
 * handlers can read them back. Tapping the phone opens the dialer through callTo. None of the list
 * methods call notifyDataSetChanged, so the caller must call it after a change.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ShopMapActivity;
import com.valrovia.ics.util.StringHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	/**
	 * Shared by all rows. It fades an image in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Held by reference, not copied, so addShoplist and clearShopList change the caller's own
	 * list. Only getCount treats null as empty; getView and the list methods assume a list has
	 * been set.
	 */
	private List<ShopInfo> list =null;
	private LayoutInflater inflater;
	/**
	 * Options for the small tag images: rounded corners with radius 15, memory and disk caching,
	 * and no placeholder images.
	 */
	private DisplayImageOptions optionImg;
	/**
	 * Kept to build the extra TextView in getView and to start the dial and map activities.
	 */
	Context mc;

	public ShopListAdapter(Context context,List<ShopInfo> info) {
		list=info;
		inflater = LayoutInflater.from(context);
		// RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888, which halves the bitmap
		// memory for these rows.
		optionImg = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(15)).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mc=context;
	}
	
	/**添加电子店铺
	 * @param noticelist 电子店铺列表
	 */
	public void addShoplist(List<ShopInfo> noticelist){
		// Appends in place and does not refresh the view; call notifyDataSetChanged afterwards.
		list.addAll(noticelist);
	}
	
	/**清除电子店铺**/
	public void clearShopList(){
		list.clear();
	}
	
	/**获取电子店铺列表数据*/
	public List<ShopInfo> getList() {
		return list;
	}
	
	/**设置电子店铺列表*/
	public void setList(List<ShopInfo> list) {
		// Replaces the reference rather than copying the list. If it is set to null, getCount
		// returns 0.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. A new row is inflated, and its child
		// views are looked up once and cached in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_shop_adapter_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.lv_shoplist_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.lv_shoplist_item_title);
			holder.address= (TextView) convertView.findViewById(R.id.lv_shoplist_item_address);
			holder.phone= (TextView) convertView.findViewById(R.id.lv_shoplist_item_phone);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.ll_shop_tar);
			holder.lay_shoplist_item_phone=(LinearLayout)convertView.findViewById(R.id.lay_shoplist_item_phone);
			holder.small_img=(LinearLayout)convertView.findViewById(R.id.small_img);
			// imgs starts as five null slots, and each slot is filled from the matching id in
			// imgId. The two arrays must keep the same length and order.
			for (int i = 0; i < holder.imgs.length; i++) {
				holder.imgs[i] = (ImageView) convertView.findViewById(imgId[i]);
			}
			// Added once per inflated row; a recycled row already holds it.
			TextView imgApple2 = new TextView(mc);
			holder.layout.addView(imgApple2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hides all five tag images first, because a recycled row may still show images from an
		// earlier shop. Only slots with a URL are made visible again below.
		for (int i = 0; i < holder.imgs.length; i++) {
			holder.imgs[i].setVisibility(View.GONE);
		}
		
		if(!StringHelper.isNullOrEmpty(list.get(position).getBigPic())){
			ImageLoader.getInstance().displayImage(list.get(position).getSmallPic(),
					holder.icon, options, animateFirstListener);	
		}else {
			holder.icon.setImageResource(R.drawable.default_list_imager_bg);
			holder.icon.setTag("");
		}
		holder.title.setText(list.get(position).getTitle());
		// Stores the number on the view so the click listener can read it from the clicked view
		// instead of from the list.
		holder.phone.setTag(list.get(position).getTelephone());
		// Joins the title, longitude and latitude with commas. For example, title "A", lon 120.5
		// and lat 30.25 become "A,120.5,30.25".
		String tag=list.get(position).getTitle()+","+list.get(position).getLon()+","+list.get(position).getLat();
		holder.address.setTag(tag);
		holder.address.setText(list.get(position).getAddress());
		// Tag image i goes to slot i, and entries past the fifth are ignored. An entry with an
		// empty URL leaves its slot hidden. For example, with URLs only at indexes 0 and 2, slots
		// 0 and 2 are shown and slot 1 stays gone.
		if(list.get(position).targetsArray!=null){
			holder.small_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.get(position).targetsArray.size(); i++) {
				if(!StringHelper.isNullOrEmpty(list.get(position).targetsArray.get(i).getTagurl())){
						if(i< holder.imgs.length){
								holder.imgs[i].setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(list.get(position).targetsArray.get(i).getTagurl(), holder.imgs[i], optionImg);	
						}
				}
			}
		
		}
		// The phone block is shown only when a number exists. Otherwise it is hidden, which also
		// clears the state left by a recycled row.
		if(!StringHelper.isNullOrEmpty(list.get(position).getTelephone())){
			holder.lay_shoplist_item_phone.setVisibility(View.VISIBLE);
			holder.phone.setText(list.get(position).getTelephone());
			holder.phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callTo((String) v.getTag());
				}
			});
			
		}else {
			holder.lay_shoplist_item_phone.setVisibility(View.GONE);
		}
		return convertView;

	}

	/*
	 * 图片加载实例化
	 * **/
	private DisplayImageOptions options = new DisplayImageOptions.Builder()//实例化显示配置
			.showImageOnLoading(R.drawable.default_list_imager_bg)//设置加载过程显示的图片
			.showImageForEmptyUri(R.drawable.default_list_imager_bg)//设置URI空时显示图片
			.showImageOnFail(R.drawable.default_list_imager_bg)//设置加载失败时显示图片
			.cacheInMemory(true)//设置在内存中缓存
			.cacheOnDisc(true)//设置在硬盘中缓存
			.considerExifParams(true)//设置加载属性
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.build();//创建DisplayImageOption并返回
	
	/* 绑定listView单个控件*/
	class ViewHolder {
		ImageView icon;
		TextView title,address,phone;
		LinearLayout layout,small_img,lay_shoplist_item_phone;
		ImageView img1,img2,img3,img4,img5;
		ImageView[]  imgs={img1,img2,img3,img4,img5};
	}
	/**
	 * Records each URI it has faded in, in a static synchronized list shared by all instances. A
	 * URI that loads again later is shown without the 500 ms fade. Entries are only ever added.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Ids of the five tag-image views, in the same slot order as ViewHolder.imgs.
	 */
	int[] imgId={R.id.lv_shoplist_img1,R.id.lv_shoplist_img2,R.id.lv_shoplist_img3,R.id.lv_shoplist_img4,R.id.lv_shoplist_img5};


	/**
	 * ACTION_DIAL opens the dialer with the number filled in. The user still has to press call.
	 */
	private void callTo(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		mc.startActivity(intent);
	}
	
	/**
	 * Passes the coordinates as integers in millionths of a degree, truncated toward zero. For
	 * example, lon 120.5 becomes 120500000.
	 */
	public void getLatlon(String name,float lon, float lat) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putInt("lon", (int) (lon *1E6));
		bundle.putInt("lat", (int) (lat * 1E6));
		Intent intent = new Intent(mc, ShopMapActivity.class);
		intent.putExtras(bundle);
		mc.startActivity(intent);
	}
}
