/*
 * Shows the details of one rental listing from the launching intent's extras, plus a community
 * phone number read from shared preferences. onCreate copies the extras into fields, then initView
 * binds them to the views, hides the address and phone rows when they are empty, fills the
 * configuration grid and builds the banner's image list. The banner starts hidden behind a
 * placeholder image. It is shown, and its auto-advance timer started, only when at least one image
 * URL arrived, which also sets isLoaded. onResume restarts the timer only when isLoaded is set,
 * and onPause stops it.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.adapter.TopViewFlowAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 功能描述：出租详情
 */
public class HouseRentalDetailActivity extends BaseActivity {

	private TextView house_title,house_time,house_price, house_apartment, house_area, house_louceng, house_datail,house_address, house_phone,house_modeofpayment;
	/**
	 * Text values bound to the views above. All except housePhone come from the intent extras.
	 */
	private String housePrice, houseApartment, houseArea, houselouceng, houseDes, houseTitle, houseAddress, housePhone,houseTime,modeofpayment;

	private HouseRentalGridAdapter adapter;
	private GridView house_config;
	/**
	 * When the extras are missing, the strings stay null and the three lists keep their empty
	 * initial values.
	 */
	private Bundle bundle = null;

	private ArrayList<String> listConfig = new ArrayList<String>();
	private ArrayList<String> morenConfig = new ArrayList<String>();
	private ArrayList<String> listImage = new ArrayList<String>();
	// 图片部分
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mIndicator;
	private ImageView mProgressBar;

	private TopViewFlowAdapter mADViewFlowAdapter;
	private ArrayList<TopPhoto> arrayList = new ArrayList<TopPhoto>();

	/**
	 * Set only by showADViewFlow, so onResume never starts a timer for a banner that stayed
	 * hidden.
	 */
	private boolean isLoaded = false;

	/**
	 * Interval handed to ViewFlow.startAutoFlowTimer each time the banner's timer is restarted.
	 */
	private final int AUTO_VIEWFLOW_TIMER = 4000;

	private View address_view,phone_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.houserental_detail_activity);
		// Read from the "settings" preferences rather than the extras, so every listing shows the
		// same number.
		housePhone = getStringSharePreferences("settings", "communitPhone");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			housePrice = bundle.getString("housePrice"); //价格
			houseApartment = bundle.getString("houseApartment"); // 户型
			houseArea = bundle.getString("houseArea"); //面积
			houselouceng = bundle.getString("houselouceng");  //楼层
			houseAddress = bundle.getString("houseAddress"); //详细地址
			houseDes = bundle.getString("houseDes"); //说明
			houseTitle = bundle.getString("houseTitle"); //标题
			houseTime = bundle.getString("houseTime");
			// Bundle.getStringArrayList returns null for an absent key, replacing the empty
			// initial list; initView null-checks these lists for that reason.
			listConfig = bundle.getStringArrayList("houseConfig"); //自己的配置
			morenConfig = bundle.getStringArrayList("morenConfig"); //默认的配置
			listImage = bundle.getStringArrayList("listImage");
			modeofpayment = bundle.getString("modeofpayment");
		}
		initView();
	}

	private void initView() {

		TextView title_name = (TextView) findViewById(R.id.back_title_name);
		title_name.setText("房屋详情");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE);
		back_title_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		house_title = (TextView) findViewById(R.id.house_title);
		house_time = (TextView) findViewById(R.id.house_time);
		house_price = (TextView) findViewById(R.id.house_price);  //价格
		house_apartment = (TextView) findViewById(R.id.house_apartment); //户型
		house_area = (TextView) findViewById(R.id.house_area); //面积
		house_louceng = (TextView) findViewById(R.id.house_louceng); //楼层
		house_datail = (TextView) findViewById(R.id.house_datail); //详情
		house_address = (TextView) findViewById(R.id.house_address); //详细地址
		house_phone = (TextView) findViewById(R.id.house_phone); //电话
		house_modeofpayment = (TextView) findViewById(R.id.house_modeofpayment);
		address_view = (View) findViewById(R.id.address_view);
		phone_view = (View) findViewById(R.id.phone_view);

		house_config = (GridView) findViewById(R.id.house_config); //配置



		// The grid is built only when the default option list exists; the listing's own selection
		// is added to the adapter only if present. The height is fixed after setAdapter because
		// the measurement reads the adapter.
		if(morenConfig != null){
			adapter = new HouseRentalGridAdapter(this);
			adapter.setHouseRentalGridList(morenConfig);
			if (listConfig != null) {
				adapter.setGridList(listConfig);
			}
			house_config.setAdapter(adapter);
			setListViewHeightBasedOnChildren(house_config);
		}


		house_title.setText(houseTitle);
		house_time.setText("发布时间："+houseTime);
		house_price.setText(housePrice);
		house_apartment.setText(houseApartment);
		house_area.setText(houseArea);
		house_louceng.setText(houselouceng);

		// An empty or null description falls back to a placeholder text instead of leaving the
		// field blank.
		if (!StringHelper.isNullOrEmpty(houseDes)) {
			house_datail.setText(houseDes);
		} else {
			house_datail.setText("暂无");
		}

		// The payment mode is wrapped in parentheses, for example "monthly" becomes "(monthly)";
		// otherwise the field is cleared.
		if (!StringHelper.isNullOrEmpty(modeofpayment)) {
			house_modeofpayment.setText("("+modeofpayment+")");
		} else {
			house_modeofpayment.setText("");
		}

		// The whole address row is removed from layout when there is no address, not just its
		// text.
		if (!StringHelper.isNullOrEmpty(houseAddress)) {
			address_view.setVisibility(View.VISIBLE);
			house_address.setText(houseAddress);
		} else {
			address_view.setVisibility(View.GONE);
		}

		// The row appears and is clickable only when a number is stored; tapping it opens the
		// dialer through callTo.
		if (!StringHelper.isNullOrEmpty(housePhone)) {
			phone_view.setVisibility(View.VISIBLE);
			house_phone.setText(housePhone);
			house_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					callTo(housePhone);
				}
			});
		} else {
			phone_view.setVisibility(View.GONE);
		}

		// Each image URL becomes one TopPhoto, in the same order, carried in its activity-log
		// field.
		if (listImage != null) {
			for (int i = 0; i < listImage.size(); i++) {
				TopPhoto pay = new TopPhoto();
				pay.setActivityLog(listImage.get(i));
				arrayList.add(pay);
			}
		}

		market_progressbar_index_ad = (ImageView) this.findViewById(R.id.market_progressbar_index_ad);
		market_progressbar_index_ad.setImageResource(R.drawable.banner_new_bg);
		mProgressBar = (ImageView) findViewById(R.id.market_progressbar_index_ad);
		mViewFlow = (ViewFlow) findViewById(R.id.market_viewflow_home_ad);
		mIndicator = (CircleFlowIndicator) findViewById(R.id.market_indicator_index_ad);
		mViewFlow.setFlowIndicator(mIndicator);
		// Hiding first shows the placeholder and stops any timer until image URLs are known to
		// exist.
		hideADViewFlow();
		// Both branches create the same adapter. Only the non-empty branch supplies URLs and
		// reveals the banner; arrayList is initialised at declaration, so the null check never
		// matches.
		if (arrayList == null || arrayList.isEmpty()) {
			// 设置轮转图片列表
			mADViewFlowAdapter = new TopViewFlowAdapter(this, 3);
			mViewFlow.setAdapter(mADViewFlowAdapter);
		} else {
			mADViewFlowAdapter = new TopViewFlowAdapter(this, 3);
			mViewFlow.setAdapter(mADViewFlowAdapter);
			mADViewFlowAdapter.setImageUrlList(arrayList);
			showADViewFlow();
		}
	}


private ImageView market_progressbar_index_ad;
	private void callTo(String housePhone) {
		// ACTION_DIAL only fills the number into the dialer; the user must still place the call.
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + housePhone));
		startActivity(it);
	}

	/**
	 * Sets the grid's height to one measured item's height times the row count, assuming four
	 * columns. For example, 10 items of 40 px give ceil(10/4) = 3 rows, so 120 px. measure(0, 0)
	 * measures the item with unspecified bounds in both directions.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			View view = listAdapter.getView(0, null, listView);
			view.measure(0, 0);
			int totalHeight = (int) (view.getMeasuredHeight() * Math.ceil((float) listAdapter.getCount() / 4));
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 停掉 ViewFlow 的自动轮转计时器
	 */
	private void stopAutoFlowTimer() {
		mViewFlow.stopAutoFlowTimer();
	}

	/**
	 * 显示轮转图片区域
	 */
	private void showADViewFlow() {
		// 隐藏progressbar
		mProgressBar.setVisibility(View.GONE);
		mViewFlow.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);

		setAutoFlowTimer();
		isLoaded = true;

	}

	/**
	 * 隐藏轮转图片
	 */
	private void hideADViewFlow() {
		// 显示progressbar
		mProgressBar.setVisibility(View.VISIBLE);
		mViewFlow.setVisibility(View.GONE);
		mIndicator.setVisibility(View.GONE);
		stopAutoFlowTimer();
	}

	/**
	 * 设置图片自动轮转时间
	 */
	private void setAutoFlowTimer() {
		// Stops any running timer before starting a new one, so each call restarts the interval.
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.startAutoFlowTimer(AUTO_VIEWFLOW_TIMER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the timer that onPause stopped, but only if the banner was shown.
		if (isLoaded) {
			setAutoFlowTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Halts auto-advance while the activity is not in the foreground.
		stopAutoFlowTimer();
	}
}
