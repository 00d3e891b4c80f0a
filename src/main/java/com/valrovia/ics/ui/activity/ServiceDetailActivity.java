/*
 * Shows the details of one service: its name, content, price, area, hours, offer name, type and
 * address. A button opens the phone dialer with the service number. onCreate binds the views first
 * and then runs initData, which rebuilds service from individual Intent extras. These are the same
 * keys ServiceListActivity puts into its bundle, and initData writes them into the bound views.
 * The dial button reads service when it is clicked, so it uses the object that initData built.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.UserService;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ServiceDetailActivity extends BaseActivity {

	// 服务title（名称:内容:价格）
	private TextView user_service_title_value;
	private TextView user_service_title_value2;
	private TextView user_service_title_value3;
	// 服务区域/营业时间
	private TextView user_service_area;
	private TextView user_service_time;
	// 商家名称/商家类型/商家地址
	private TextView user_service_offer_name;
	private TextView user_service_offer_type;
	private TextView user_service_offer_address;
	//联系方式
	private Button user_service_call_number;
	
	/**
	 * Holds the service being shown. The dial listener reads its phone number, and initData
	 * replaces it with an object built from the extras.
	 */
	private UserService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this); // 添加Activity到容器中
		setContentView(R.layout.activity_user_service);
		// The views have to be bound before initData, because initData writes into these fields.
		findViewById();
		// Requires Intent extras: if getExtras() returned null, this line would throw a
		// NullPointerException.
		service = (UserService) getIntent().getExtras().getParcelable(
				"userService");
		initData();
	}

	/**
	 * A no-argument private overload, separate from Activity.findViewById(int). The calls inside
	 * it resolve to the framework method that takes an id.
	 */
	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("服务详情");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDetailActivity.this.finish();
			}
		});
		user_service_title_value = (TextView) findViewById(R.id.user_service_title_value);
		user_service_title_value2 = (TextView) findViewById(R.id.user_service_title_value2);
		user_service_title_value3 = (TextView) findViewById(R.id.user_service_title_value3);
		user_service_area = (TextView) findViewById(R.id.user_service_area);
		user_service_time = (TextView) findViewById(R.id.user_service_time);
		user_service_offer_name = (TextView) findViewById(R.id.user_service_offer_name);
		user_service_offer_type = (TextView) findViewById(R.id.user_service_offer_type);
		user_service_offer_address = (TextView) findViewById(R.id.user_service_offer_address);
		user_service_call_number = (Button) findViewById(R.id.user_service_call_number);
		user_service_call_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number already filled in and leaves
				// placing the call to the user, so the app needs no call permission.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+service.getServicePhoneNumber()));   
				ServiceDetailActivity.this.startActivity(intent);  
			}
		});
	}

	private void initData() {
		// Each field comes from its own flat extra rather than from the parcelable read in
		// onCreate.
		Bundle bundle = getIntent().getExtras(); 
		service = new UserService();
		service.setServiceID(bundle.getString("serviceID"));
		service.setServiceName(bundle.getString("serviceName"));
		service.setServiceContent(bundle.getString("serviceContent"));
		service.setServicePrice(bundle.getString("servicePrice"));
		service.setServicePhoneNumber(bundle.getString("servicePhoneNumber"));
		service.setServiceTime(bundle.getString("serviceTime"));
		// Bundle.getBoolean returns false when the key is absent.
		service.setServiceIs24Hours(bundle.getBoolean("serviceIs24Hours"));
		service.setServiceIsvisiting(bundle.getBoolean("serviceIsvisiting"));
		service.setServiceArea(bundle.getString("serviceArea"));
		service.setServiceOfferName(bundle.getString("serviceOfferName"));
		service.setServiceOfferType(bundle.getString("serviceOfferType"));
		service.setServiceOfferAddress(bundle.getString("serviceOfferAddress"));
		service.setServiceTypeId(bundle.getString("serviceTypeId"));

		
		user_service_title_value.setText(service.getServiceName());
		user_service_title_value2.setText(service.getServiceContent());
		user_service_title_value3.setText(service.getServicePrice());
		user_service_area.setText(service.getServiceArea());
		user_service_time.setText(service.getServiceTime());
		user_service_offer_name.setText(service.getServiceOfferName());
		// A non-empty offer type is shown in parentheses, so "X" is displayed as "(X)". A null or
		// empty type leaves the label blank.
		if (service.getServiceOfferType() == null || service.getServiceOfferType().equals("")) {
			user_service_offer_type.setText("");
		} else {
			user_service_offer_type.setText("("+service.getServiceOfferType()+")");
		}
		user_service_offer_address.setText(service.getServiceOfferAddress());
		user_service_call_number.setText("服务电话: "+service.getServicePhoneNumber());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The page name matches onPageEnd in onPause.
	    MobclickAgent.onPageStart("服务详情");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("服务详情");
	    MobclickAgent.onPause(this);
	}
}
