/*
 * Lists SmallHouseManager entries by name and marks two things independently. The row whose
 * position equals selectedPosition gets a light gray background and a right arrow. The row whose
 * id matches the value saved under "smallyid" in the "settings" preferences gets the selected text
 * color. The caller drives the first with setSelectedPosition and a refresh, while the second is
 * reread from preferences on every bind.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovia.ics.entities.SmallHouseManager;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class SHMPartenAdatper extends BaseAdapter {

	List<SmallHouseManager> arrayList = null;
	LayoutInflater inflater;
	Context contexts;

	public SHMPartenAdatper(Context context, List<SmallHouseManager> info, int position) {
		this.arrayList = info;
		this.contexts = context;
		inflater = LayoutInflater.from(context);
	}

	public List<SmallHouseManager> getArrayList() {
		return arrayList;
	}

	public void setArrayList(List<SmallHouseManager> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {

		return (arrayList != null) ? arrayList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.forumtype_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.forumtype_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.colorlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Background, arrow and text color are set in both branches so a recycled row never keeps
		// another row's highlight.
		if (selectedPosition == position) {

			holder.title.setTextColor(Color.BLACK);
			holder.layout.setBackgroundColor(Color.LTGRAY);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to the drawable's minimum size first.
			Drawable img = contexts.getResources().getDrawable(R.drawable.arrow_right);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); // 设置边界
			holder.title.setCompoundDrawables(null, null, img, null);

		} else {
			holder.title.setTextColor(Color.BLACK);
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
			holder.title.setCompoundDrawables(null, null, null, null);
		}

		if (arrayList.size() > 0) {
			// Read on every bind. A missing or empty value skips this step and keeps the black
			// text set above. Example: with "12" saved, the row whose getSmallId() is "12" takes
			// color_bg_selected and every other row is set to black.
			String smallId = getStringSharePreferences("settings", "smallyid");
			if (!StringHelper.isNullOrEmpty(smallId)) {

				if (smallId.equals(arrayList.get(position).getSmallId())) {
					holder.title.setTextColor(contexts.getResources().getColor(R.color.color_bg_selected));
				} else {
					holder.title.setTextColor(contexts.getResources().getColor(R.color.black));
				}

			}
			holder.title.setText(arrayList.get(position).getSmallName());
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
		public LinearLayout layout;
	}

	/**
	 * -1 means no row is selected; since positions start at 0, no row matches until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/* 读取SharePreference */
	protected String getStringSharePreferences(String filename, String key) {

		// Mode 0 is Context.MODE_PRIVATE, and an absent key yields "".
		SharedPreferences settings = contexts.getSharedPreferences(filename, 0);
		String result = settings.getString(key, "");
		return result;
	}
}
