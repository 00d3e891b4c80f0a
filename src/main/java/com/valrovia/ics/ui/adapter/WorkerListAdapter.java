/*
 * Renders a list of PersonNew records as staff rows showing avatar, name, job title, function and
 * telephone. Taps on each row's call icon go to an optional onClickPhoneListener together with the
 * row's position. The list is held by reference and can be swapped through setWorkerslist. Avatars
 * come from Universal Image Loader using one shared options object whose placeholder is
 * person_image. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.valrovia.ics.ui.adapter;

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
import com.valrovia.ics.entities.PersonNew;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class WorkerListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. It may be null, in which case getCount returns zero.
	 */
	private List<PersonNew> workerslist ;
	DisplayImageOptions options;

	private Context mContext;
	/**
	 * Null until setPhoneItemClickListener is called; taps on the call icon do nothing while it is
	 * null.
	 */
	private onClickPhoneListener mListener  = null;

	public void setWorkerslist(List<PersonNew> list) {
		// The adapter is not notified here, so the view keeps its old rows until
		// notifyDataSetChanged is called.
		this.workerslist = list;
	}

	public WorkerListAdapter(Context context, List<PersonNew> list) {
		this.mContext = context;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.person_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.person_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.person_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图片EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();// 构建完成
		this.workerslist = list;
	}

	@Override
	public int getCount() {
		return workerslist != null ? workerslist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, returns the actual record. It throws for a position outside the list
		// or when the list is null.
		return workerslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_personlist, null);
			holder.defaulticon = (ImageView) convertView.findViewById(R.id.person_image_id_default);
			holder.icon = (ImageView) convertView.findViewById(R.id.person_image_id);
			holder.name = (TextView) convertView.findViewById(R.id.person_name_id);
			holder.zhiwu = (TextView) convertView.findViewById(R.id.person_job_id);
			holder.zhineng = (TextView) convertView.findViewById(R.id.person_funsion_id);
			holder.worktime = (TextView) convertView.findViewById(R.id.person_time_id);
			holder.phone=(TextView) convertView.findViewById(R.id.person_phone_id);
			holder.person_phone_layout=convertView.findViewById(R.id.person_phone_layout);
			holder.test_car_call=(ImageView) convertView.findViewById(R.id.test_car_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset to the placeholder before branching, so a recycled row does not keep the previous
		// person's avatar while the new one loads.
		holder.icon.setImageResource(R.drawable.person_image);
		// With a head URL, the loaded icon view is shown and the default one hidden. Without one
		// the two views swap roles and the icon's tag is cleared.
		if (!StringHelper.isNullOrEmpty(workerslist.get(position).getHeadUrl())) {
			ImageLoader.getInstance().displayImage(workerslist.get(position).getHeadUrl(), holder.icon, options);
			holder.defaulticon.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.defaulticon.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.person_image);
			holder.icon.setTag("");
		}
		holder.name.setText(workerslist.get(position).getName());
		holder.zhiwu.setText(workerslist.get(position).getJobTitle());
		holder.zhineng.setText(workerslist.get(position).getFunction());
		holder.phone.setText(workerslist.get(position).getTelephone());
		// The telephone number is also stored in the layout's tag, so code holding only that view
		// can read the number.
		holder.person_phone_layout.setTag(workerslist.get(position).getTelephone());
		// A new listener is set on every bind and replaces the one from the row's previous
		// position. The captured position therefore matches the data shown.
		holder.test_car_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPhoneItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	public void setPhoneItemClickListener(onClickPhoneListener l) {
		mListener = l;
	}
	public interface onClickPhoneListener {
		void onPhoneItemClick(View view, int position);
	}


	/**
	 * worktime is looked up but not written by getView.
	 */
	class ViewHolder {
		ImageView defaulticon;
		ImageView icon;
		TextView name;
		TextView zhiwu;
		TextView zhineng;
		TextView worktime;
		TextView phone;
		View person_phone_layout;
		ImageView test_car_call;
	}
}
