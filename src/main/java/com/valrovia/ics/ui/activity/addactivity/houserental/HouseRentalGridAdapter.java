/*
 * Shows a list of strings as grid cells and highlights each one that also appears in a second
 * list. Both lists must be set through setHouseRentalGridList and setGridList before the grid
 * draws, because getView reads both without null checks; only getCount treats a missing list as
 * empty. Each cell reuses its inflated view through the holder stored in the view's tag.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class HouseRentalGridAdapter extends BaseAdapter {

	private static final LogProxy log = LogManager.getLog("HouseRentalGridAdapter");
	private Context mContext;
	/**
	 * Values to highlight, compared with equals against the displayed entries.
	 */
	private ArrayList<String> gridList;
	/**
	 * Entries actually displayed; its size drives getCount and its items fill the cells.
	 */
	private ArrayList<String> creditsList;


	public HouseRentalGridAdapter(Context context) {
		this.mContext = context;
	}

	public ArrayList<String> getGridList() {
		return gridList;
	}

	public void setGridList(ArrayList<String> gridList) {
		this.gridList = gridList;
	}

	public ArrayList<String> getCreditsList() {
		return creditsList;
	}

	public void setHouseRentalGridList(ArrayList<String> mList) {
		this.creditsList = mList;
	}

	@Override
	public int getCount() {
		return creditsList != null ? creditsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return creditsList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_config_item, null);

			holder.introd = (TextView) convertView.findViewById(R.id.house_test);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Non-empty text is drawn gray first, and the loop below turns it black when the entry is
		// selected.
		String introd = creditsList.get(position).toString();
		if (!StringHelper.isNullOrEmpty(introd)) {
			holder.introd.setText(introd);
			holder.introd.setTextColor(mContext.getResources().getColor(R.color.gray));
		} else {
			holder.introd.setText("");
		}
		
	
	// Linear scan of gridList for every cell: if "A" is both displayed and in gridList, its cell
	// becomes selected and black; a duplicate in gridList just repeats the same update.
	for(int j=0;j<gridList.size();j++){
		if(gridList.get(j).equals(creditsList.get(position))){
			holder.introd.setSelected(true);
			holder.introd.setTextColor(mContext.getResources().getColor(R.color.black));
		}
	}

		return convertView;
	}

	class ViewHolder {
		TextView introd;
		
	}
}
