/*
 * Shows the full details of one second-hand house listing passed in through the launching intent's
 * extras, plus a phone number read from stored settings. onCreate copies each extra into a field
 * and then initView binds every field to its view, so the extras must be read before initView
 * runs. Empty text fields show a placeholder, the address and phone rows are hidden when empty,
 * and any image URLs drive an auto-scrolling slideshow whose timer follows onResume and onPause.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * 二手房详情页面
 */
public class HouseSellDetailActivity extends BaseActivity {

	private Bundle bundle = null;
	private ImageView mProgressBar;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mIndicator;
	private TopViewFlowAdapter mADViewFlowAdapter;
	/**
	 * Starts empty so the slideshow loop can run without extras; it is replaced by the "listImage"
	 * extra, which can be null when that key is missing.
	 */
	private ArrayList<String> listImage=new ArrayList<String>();
	private TextView house_title;// 标题
	private TextView house_time;//时间
	private TextView house_price;//价格
	private TextView house_apartment;//户型
	private TextView house_area;//面积
	private TextView house_louceng;// 楼层
	private TextView house_years;//使用年限

	private TextView house_datail;//详细信息
	private TextView house_address;
	private TextView house_phone;
	private TextView house_single;// 入住方式
	private TextView house_headpay;// 付款方式
	private TextView house_monthpay;// 月租
	private TextView house_decorate;// 装修
	private TextView house_property;// 性质
	
	private View address_view;
	private View phone_view;
	/**
	 * Set only once the slideshow has images, so onResume restarts the timer only in that case.
	 */
	private boolean isLoaded = false;
	private ImageView market_progressbar_index_ad;
	/**
	 * Slideshow items built from listImage, one TopPhoto per URL.
	 */
	private ArrayList<TopPhoto> arrayList = new ArrayList<TopPhoto>();

	/**
	 * Passed to ViewFlow.startAutoFlowTimer as the interval between automatic slides.
	 */
	private final int AUTO_VIEWFLOW_TIMER = 4000;
	private String houseTitle;// 标题
	private String houseAddress;// 地址
	private String housePhone;//电话号码
	private String houseSingle;// 入住方式
	private String houseHeadpay;// 付款方式
	private String houseMonthpay;// 月租
	private String houseDecorate;// 装修
	private String houseProperty;// 性质
	private String houseYears;// 使用年限
	
	private String housePrice;// 价格
	private String houseApartment;// 户型
	private String houseArea;// 面积
	private String houselouceng;// 楼层
	private String houseDes;// 描述
	private String houseTime ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.housesell_detail_activity);
		// The phone number comes from the "communitPhone" entry of the "settings" preferences, not
		// from the listing extras.
		housePhone=getStringSharePreferences("settings", "communitPhone")	;
		// Without extras every string field stays null, and each one shows as missing.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			houseSingle= bundle.getString("houseSingle");
			houseHeadpay= bundle.getString("houseHeadpay");
			houseMonthpay = bundle.getString("houseMonthpay");
			houseDecorate= bundle.getString("houseDecorate");
			houseProperty = bundle.getString("houseProperty");
			houseYears= bundle.getString("houseYears");
			
			housePrice= bundle.getString("housePrice");
			houseApartment = bundle.getString("houseApartment");
			houseArea= bundle.getString("houseArea");
			houselouceng = bundle.getString("houselouceng");
			houseAddress = bundle.getString("houseAddress");
			houseDes= bundle.getString("houseDes");
			houseTitle= bundle.getString("houseTitle");
			houseTime = bundle.getString("houseTime");
			listImage=bundle .getStringArrayList("listImage");
		}
		initView();
	}

	private void initView(){
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("房屋详情");
		ImageView backBtn = (ImageView)findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				finish();
			}
		});
		
		house_title=(TextView)findViewById(R.id.house_title);
		house_time=(TextView)findViewById(R.id.house_time);
		house_price=(TextView)findViewById(R.id.house_price);
		house_apartment=(TextView)findViewById(R.id.house_apartment);
		house_area=(TextView)findViewById(R.id.house_area);
		house_single=(TextView)findViewById(R.id.house_single);
		house_headpay=(TextView)findViewById(R.id.house_headpay);
		house_monthpay=(TextView)findViewById(R.id.house_monthpay);
		house_decorate=(TextView)findViewById(R.id.house_decorate);
		house_property=(TextView)findViewById(R.id.house_property);
		house_louceng=(TextView)findViewById(R.id.house_louceng);
		house_years=(TextView)findViewById(R.id.house_years);
		house_datail=(TextView)findViewById(R.id.house_datail);

		address_view=(View)findViewById(R.id.address_view);
		phone_view=(View)findViewById(R.id.phone_view);

		house_address=(TextView)findViewById(R.id.house_address);
		house_phone=(TextView)findViewById(R.id.house_phone);

		house_title.setText(houseTitle);
		// Unlike the fields below, the time does not go through showTextInfo, so a null time is
		// appended as the text "null".
		house_time.setText("发布时间："+houseTime);
		showTextInfo(house_price,housePrice);
		showTextInfo(house_apartment,houseApartment);
		showTextInfo(house_area,houseArea);
		showTextInfo(house_datail,houseDes);
		showTextInfo(house_louceng,houselouceng);
		showTextInfo(house_single,houseSingle);
		showTextInfo(house_headpay,houseHeadpay);
		showTextInfo(house_monthpay,houseMonthpay);
		showTextInfo(house_decorate,houseDecorate);
		showTextInfo(house_property,houseProperty);
		showTextInfo(house_years,houseYears);
		// The address row is hidden with GONE, so it takes no space when there is no address.
		if(!StringHelper.isNullOrEmpty(houseAddress)){
			address_view.setVisibility(View.VISIBLE);
			house_address.setText(houseAddress);
		}
		else{
			address_view.setVisibility(View.GONE);
	
		}
		if(!StringHelper.isNullOrEmpty(housePhone)){
			phone_view.setVisibility(View.VISIBLE);
			house_phone.setText(housePhone);
			// Tapping the number opens the dialer through callTo.
			house_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callTo(housePhone);
					
				}
			});
		}
		else{
			phone_view.setVisibility(View.GONE);
		}
		
		// Each URL becomes a TopPhoto that carries it through setActivityLog.
		if(listImage!=null){
			for(int i=0;i<listImage.size();i++){
			    TopPhoto t=new TopPhoto();
			    t.setActivityLog(listImage.get(i));
			    arrayList.add(t);
			}
		}
		
		// This is the same view as mProgressBar; it shows a banner image while the slideshow is
		// hidden.
		market_progressbar_index_ad = (ImageView)findViewById(R.id.market_progressbar_index_ad);
		market_progressbar_index_ad.setImageResource(R.drawable.banner_new_bg);
		mProgressBar = (ImageView) findViewById(R.id.market_progressbar_index_ad);
		mViewFlow = (ViewFlow) findViewById(R.id.market_viewflow_home_ad);
		mIndicator = (CircleFlowIndicator) findViewById(R.id.market_indicator_index_ad);
		mViewFlow.setFlowIndicator(mIndicator);
		// Hiding first shows the placeholder and stops any timer; only a non-empty image list then
		// switches to the slideshow.
		hideADViewFlow();
		if (arrayList != null && !arrayList.isEmpty()) {

			// An adapter is attached in both branches, so the ViewFlow has one even when there are
			// no images.
			mADViewFlowAdapter = new TopViewFlowAdapter(HouseSellDetailActivity.this, 3);
			mViewFlow.setAdapter(mADViewFlowAdapter);
			mADViewFlowAdapter.setImageUrlList(arrayList);
			showADViewFlow();

		} else {
			mADViewFlowAdapter = new TopViewFlowAdapter(HouseSellDetailActivity.this, 3);
			mViewFlow.setAdapter(mADViewFlowAdapter);
		}


	}

	private void callTo(String number){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		startActivity(intent);
	}

	private void stopAutoFlowTimer(){
		mViewFlow.stopAutoFlowTimer();
	}

	private void showADViewFlow(){
		mProgressBar.setVisibility(View.GONE);
		mViewFlow.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
		setAutoFlowTimer();
		// Records that a slideshow exists for later onResume calls.
		isLoaded = true;
	}

	private void hideADViewFlow(){
		mProgressBar.setVisibility(View.VISIBLE);
		mViewFlow.setVisibility(View.GONE);
		mIndicator.setVisibility(View.GONE);
		stopAutoFlowTimer();
	}

	private void setAutoFlowTimer(){
		// Stops first so each start begins from a stopped timer, since onResume can call this
		// again.
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.startAutoFlowTimer(AUTO_VIEWFLOW_TIMER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoaded) {
			setAutoFlowTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing always stops the timer; onResume restarts it only when isLoaded is set.
		stopAutoFlowTimer();
	}

     /**
      * Null or empty values show the placeholder "暂无" instead of blank text.
      */
     private void showTextInfo(TextView v,String str){
    	 if(!StringHelper.isNullOrEmpty(str)){
    		 v.setText(str);
    	 }
    	 else{
    		 v.setText("暂无");
    	 }
     }
}
