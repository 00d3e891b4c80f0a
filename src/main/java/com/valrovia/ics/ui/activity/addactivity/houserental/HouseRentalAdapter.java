/*
 * Binds a list of HouseRental items to rows of the test_houserental layout, showing each item's
 * first image, title with area, address, price, apartment type, floor and time. The list is passed
 * in by reference through setCreditsList, and addHouseList and clearHouseList change that same
 * list without calling notifyDataSetChanged, so the caller has to call it to refresh the view.
 * getView reuses rows through a ViewHolder stored in each view's tag, and images load
 * asynchronously through Universal Image Loader using one shared options object.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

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
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class HouseRentalAdapter extends BaseAdapter {

	private static final LogProxy log = LogManager
			.getLog(HouseRental.class.getSimpleName());

	private Context mContext;

	private ArrayList<HouseRental> creditsList;

	DisplayImageOptions options;

	public HouseRentalAdapter(Context context) {
		this.mContext = context;
		// Built once and shared by every row; the same placeholder covers loading, an empty
		// address and failure, and RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				// 显示默认图片当网络图片正在加载时
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				// 显示默认图片当图片地址不存在时
				.showImageOnFail(R.drawable.default_list_imager_bg)
				// 显示默认图片当下载失败的时候
				.cacheInMemory(true)
				// 在内存中缓存
				.cacheOnDisc(true)
				// 在SnCard中缓存
				.considerExifParams(true) // 考虑图片的EXIF信息
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成

	}

	/**
	 * 加入新的房屋信息
	 * 
	 * @param addList
	 */
	public void addHouseList(ArrayList<HouseRental> addList) {
		// Appends to the caller's list object, not a copy.
		this.creditsList.addAll(addList);

	}

	/**
	 * 清空所有的房屋信息
	 */
	public void clearHouseList() {
		this.creditsList.clear();

	}

	public ArrayList<HouseRental> getCreditsList() {
		return creditsList;
	}

	public void setCreditsList(ArrayList<HouseRental> creditsList) {
		this.creditsList = creditsList;
	}

	@Override
	public int getCount() {
		// An adapter with no list set reports zero rows rather than failing.
		return creditsList != null ? creditsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return creditsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseRental credits = (HouseRental) getItem(position);
		ViewHolder holder;

		// Only new rows are inflated and searched with findViewById; recycled rows take their
		// views from the holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.test_houserental, null);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.test_image);
			holder.title = (TextView) convertView.findViewById(R.id.test_type);
			holder.introd = (TextView) convertView.findViewById(R.id.test_info);
			holder.price = (TextView) convertView.findViewById(R.id.test_price);
			holder.huxing = (TextView) convertView
					.findViewById(R.id.test_apartment);
			holder.louceng = (TextView) convertView
					.findViewById(R.id.test_louceng);
			holder.time = (TextView) convertView.findViewById(R.id.test_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置图片
		String url = credits.getHuoseImageOne();

		// When there is no address, the placeholder is set directly so a recycled row does not
		// keep showing the previous item's image.
		if (!StringHelper.isNullOrEmpty(url)) {
			ImageLoader.getInstance()
					.displayImage(
							url, holder.imageview, options);
			holder.imageview.setTag("");
		} else {
			holder.imageview.setImageResource(R.drawable.default_list_imager_bg);
		}

		// 设置第一行名函
		String title = credits.getHouseTitle();
		if (!StringHelper.isNullOrEmpty(title)) {
			// Title and area are joined with no separator, e.g. "Flat" and "80" show as "Flat80".
			holder.title.setText(title + credits.getHouseArea());
		} else {
			holder.title.setText("");
		}

		// 设置房屋的地址
		String introd = credits.getHouseAddress();
		if (!StringHelper.isNullOrEmpty(introd)) {
			holder.introd.setText(introd);
		} else {
			// Cleared explicitly so a recycled row does not keep the previous item's address.
			holder.introd.setText("");
		}

		// 设置房屋的租金
		holder.price.setText(credits.getHousePrice());

		// 将房间的户型设置进去
		holder.huxing.setText(credits.getHouseApartment());

		// 显示房子所处于楼层
		holder.louceng.setText(credits.getHouselouceng());

		// 房屋租借的时间
		holder.time.setText(credits.getHouseTime());

		return convertView;
	}

	class ViewHolder {

		/*
		 * 房屋图片
		 */
		ImageView imageview;

		/*
		 * 第一行标题
		 */
		TextView title;

		/*
		 * 租借的房屋的地址
		 */
		TextView introd;

		/*
		 * 租借房屋的价格
		 */
		TextView price;

		/*
		 * 显示户型选择
		 */
		TextView huxing;

		/*
		 * 显示楼层
		 */
		TextView louceng;

		/*
		 * 显示时间
		 */
		TextView time;
	}

}
