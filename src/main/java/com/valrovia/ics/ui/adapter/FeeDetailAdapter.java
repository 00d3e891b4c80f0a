/*
 * Lists FeeDetail entries with start time, end time, total and a check box, plus a count column
 * when isInput is "1". getTotalPrice sums all the totals. setCheckValue stores a mode and a
 * position that getView applies to every check box it creates, so the caller sets them and then
 * refreshes the list. getView inflates a new row on every call without recycling, and keeps the
 * views of the row it built last in fields shared across calls.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrovia.ics.entities.FeeDetail;
import com.valrovia.ics.ui.R;

import java.util.List;

public class FeeDetailAdapter extends BaseAdapter {

	private String isInput;
	private List<FeeDetail> feeDetailList;
	private Context context;
	private TextView startTime;
	private TextView endTime;
	private TextView count;
	private TextView total;
	private CheckBox checkBox;

	/**
	 * Mode and position for setCheckValue, both starting at 0; no branch handles mode 0, so until
	 * a mode is set each box keeps its layout default.
	 */
	private int v = 0;
	private int p = 0;

	public FeeDetailAdapter(Context context, String isInput,
			List<FeeDetail> feeDetailList) {
		this.isInput = isInput;
		this.feeDetailList = feeDetailList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return feeDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public double getTotalPrice() {
		Double totalPrice = 0.0;
		// Each total is parsed with Double.valueOf and added: totals "12.5" and "7.5" give 20.0,
		// and an empty list gives 0.0. A non-numeric total throws NumberFormatException.
		for (int i = 0; i < feeDetailList.size(); i++) {
			totalPrice += Double.valueOf(feeDetailList.get(i).getTotal());
		}
		return totalPrice;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// "1" picks the input layout, which has a count column; "0" picks the no-input layout,
		// which has none.
		if ("1".equals(isInput)) {
			view = inflater.inflate(R.layout.lv_fee_detail_input, null);
			startTime = (TextView) view
					.findViewById(R.id.tv_startTime_fee_detail_input);
			endTime = (TextView) view
					.findViewById(R.id.tv_endTime_fee_detail_input);
			count = (TextView) view
					.findViewById(R.id.tv_count_fee_detail_input);
			total = (TextView) view
					.findViewById(R.id.tv_total_fee_detail_input);
			checkBox = (CheckBox) view
					.findViewById(R.id.ck_lv_feeDetail_input);
			count.setText(feeDetailList.get(position).getCount());
		} else if ("0".equals(isInput)) {
			view = inflater.inflate(R.layout.lv_fee_detail_noinput, null);
			startTime = (TextView) view
					.findViewById(R.id.tv_startTime_fee_detail_noinput);
			endTime = (TextView) view
					.findViewById(R.id.tv_endTime_fee_detail_noinput);
			total = (TextView) view
					.findViewById(R.id.tv_total_fee_detail_noinput);
			checkBox = (CheckBox) view
					.findViewById(R.id.ck_lv_feeDetail_noInput);
		}

		startTime.setText(feeDetailList.get(position).getStartTime());
		endTime.setText(feeDetailList.get(position).getEndTime());
		total.setText(feeDetailList.get(position).getTotal() + "元");

		// With p = 2, mode 3 checks rows 0 to 2 and leaves rows 3 onward at the layout default,
		// since every row is freshly inflated; mode 4 checks rows 0 and 1 and unchecks rows 2
		// onward.
		if (v == 3) {
			if (position <= p) {
				checkBox.setChecked(true);
			}
		} else if (v == 4) {
			if (position < p) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else if (v == 1) {
			checkBox.setChecked(true);
		} else if (v == 2) {
			checkBox.setChecked(false);
		}
		return view;
	}

	// v传入3，第p个及之前的checkBox全部选中
	// v传入4，第p个之前的checkBox选中，其余取消
	// v传入1，全部选中
	// v传入2，全部取消
	public void setCheckValue(int v, int p) {
		this.v = v;
		this.p = p;
	}
}
