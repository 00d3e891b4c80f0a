/*
 * Shows one car version's picture and specifications from the fragment's string arguments. Each
 * key in KEYS is written into the TextView at the same index of IDS, and versionUrl is loaded into
 * the image through the universal image loader. Without arguments, the inflated layout is shown
 * unfilled.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.ui.R;

/**
 * One version's page in CarVersionDetailsActivity: its picture and specifications, taken from the
 * string arguments the pager adapter sets (the keys of the JSON answer).
 */
public class ItemFragment extends Fragment {

	/**
	 * KEYS and IDS are parallel arrays and must keep the same length and order. KEYS[i] fills
	 * IDS[i], so "fdj" goes to R.id.fdj.
	 */
	private static final String[] KEYS = { "level", "time", "fdj", "jqxs", "maxml", "maxnm",
			"bsx", "csjg", "ckg", "cjmm", "maxcs", "zhhy", "zczb" };
	private static final int[] IDS = { R.id.level, R.id.time, R.id.fdj, R.id.jqxs, R.id.maxml,
			R.id.maxnm, R.id.bsx, R.id.csjg, R.id.ckg, R.id.cjmm, R.id.maxcs, R.id.zhhy, R.id.zczb };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item, container, false);
		Bundle args = getArguments();
		if (args != null) {
			for (int i = 0; i < KEYS.length; i++) {
				// A missing key shows as empty text instead of leaving the layout's default text.
				String value = args.getString(KEYS[i]);
				((TextView) view.findViewById(IDS[i])).setText(value == null ? "" : value);
			}
			// The same placeholder is used for loading, an empty URL and failure, and images are
			// decoded as RGB_565.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_big_bg)
					.showImageForEmptyUri(R.drawable.default_big_bg)
					.showImageOnFail(R.drawable.default_big_bg).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(args.getString("versionUrl"),
					(ImageView) view.findViewById(R.id.car_img), options);
		}
		return view;
	}
}
