/*
 * Collects what is needed to claim a house (community, building, unit, room, and the claimant's
 * identity, name, phone or ID card) and posts it to the bindingHouse service. Community, building,
 * unit and room are chosen in child screens started with startActivityForResult. Each child
 * returns an id and a name that onActivityResult stores, and each id is passed to the next picker,
 * so the unit and room lists follow the building and unit already chosen. The claim button runs
 * checkInfo, which validates the form and starts a background thread. That thread turns the server
 * status into a message code, and mHandler shows it as a toast; on success it also records the
 * claim in preferences and closes the screen.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity是认领房屋的activity
 */
public class UnclaimedHouseActivity extends BaseActivity implements OnClickListener {
	// 窗口文本
	private EditText ren_house_username_ed,ren_house_phone_ed,ren_house_vcard_ed;
	private Button btn_claim;
	private TextView ren_house_room_tv,ren_house_unit_tv,ren_house_lou_tv,ren_house_small_name;
	private TextView tv_select_lou_title,tv_select_unit_title,tv_select_room_title;
	private View ren_house_small_view,ren_house_lou_view,ren_house_unit_view,ren_house_room_view;
	private View ren_house_hz_view;
	private LinearLayout ren_house_vcard_ll,ren_house_phone_ll;
	private View ren_house_phone_view,ren_house_vcard_view;
	private RadioGroup group;
	
	TextView tv = null;

	/**
	 * Community id and name. They are first read from preferences in onCreate and are replaced
	 * when the location search screen returns.
	 */
	private String sid = "";
	private String sname = "";
	/**
	 * Building, unit and room names. checkInfo overwrites them with the trimmed on-screen text
	 * before validating.
	 */
	private String str_room = "";
	private String str_unit = "";
	private String str_lou = "";
	/**
	 * Building, unit and room ids, set only by picker results. id_lou and id_unit feed the next
	 * picker, and id_room is sent as houseId in the claim.
	 */
	private String id_room = "";
	private String id_unit = "";
	private String id_lou = "";
	// 身份Tag
	private String identityId = "0";
	// 小区名称
	private String str_smallname = "";
	// 为了方便数据填充，声明几个机遇View的参数
	private String str_username = "";
	private String str_phone = "";
	private String str_vcard = "";
	
	// 当前用户的userid
	private String userid = "";
	// 用于存放userphoneName,username,uservcard
	private String input_username = "";
	private String input_phone = "";
	private String input_vcard = "";
	
	/**
	 * Location client held by the application object. setLocationOption configures it, and it is
	 * started when the community row is tapped.
	 */
	private LocationClient mLocClient;
	
	// 请求认领房屋，成功标识
	public static final int BINDINGHOUSE_SUCCESS = 1007;
	// 请求认领房屋，失败标识
	public static final int BINDINGHOUSE_FAILURE = 1071;
	// 请求认领房屋，该房屋已被认领的标识
	public static final int BINDINGHOUSE_EXIST = 1072;
	// 请求认领房屋，因为是租户未被户主认领，不能认领的标识
	public static final int NOT_RENLING = 1073;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_unclaimedhouse);
		
		// The client must be fetched before setLocationOption, which configures it and sets the
		// Global.mLocationInit flag that startLocation checks.
		mLocClient = ((ExitApplication) this.getApplication()).mLocationClient;
		setLocationOption();
		
		// userid is sent with the claim; sid is passed to the building picker to filter its list.
		userid = getStringSharePreferences("settings", "userid");
		
		sid = getStringSharePreferences("settings", "smallyid");
		sname = getStringSharePreferences("settings", "smallyname");
		
		input_username = getStringSharePreferences("settings", "userphonename");
		input_phone = getStringSharePreferences("settings", "username");
		input_vcard = getStringSharePreferences("settings", "uservcard");
		
		// Must run after setContentView and after sname is read, because it looks views up in that
		// layout and shows sname as the community name.
		findViewById();
	}
	
	/**
	 * 控件实例化，数据填充，点击事件初始化
	 */
	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("完善房屋信息");
		ImageView backImageView = (ImageView) findViewById(R.id.back_title_id);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ren_house_hz_view = (View) findViewById(R.id.ren_house_hz_view);
		
		group = (RadioGroup) findViewById(R.id.radioGroup);
		// Sets identityId and switches the visible rows. Owner (户主) gives "0" and shows the ID
		// card row while hiding the phone row. Tenant (租户) gives "1" and other (其他) gives "2", and
		// both show the phone row instead.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) UnclaimedHouseActivity.this.findViewById(radioButtonId);
				rb.getId();
				if (rb.getText().equals("户主")) {
					identityId = "0";
					ren_house_hz_view.setVisibility(View.VISIBLE);
					ren_house_vcard_ll.setVisibility(View.VISIBLE);
					ren_house_vcard_view.setVisibility(View.VISIBLE);
					ren_house_phone_ll.setVisibility(View.GONE);
					ren_house_phone_view.setVisibility(View.GONE);
					
				} else if (rb.getText().equals("租户")) {
					ren_house_hz_view.setVisibility(View.VISIBLE);
					ren_house_vcard_ll.setVisibility(View.GONE);
					ren_house_vcard_view.setVisibility(View.GONE);
					ren_house_phone_ll.setVisibility(View.VISIBLE);
					ren_house_phone_view.setVisibility(View.VISIBLE);
					identityId = "1";
				} else if (rb.getText().equals("其他")) {
					ren_house_hz_view.setVisibility(View.VISIBLE);
					ren_house_vcard_ll.setVisibility(View.GONE);
					ren_house_vcard_view.setVisibility(View.GONE);
					ren_house_phone_ll.setVisibility(View.VISIBLE);
					ren_house_phone_view.setVisibility(View.VISIBLE);
					identityId = "2";
				}
			}
		});
		
		btn_claim = (Button) findViewById(R.id.btn_claim);
		
		ren_house_phone_ed = (EditText) findViewById(R.id.ren_house_phone_ed);
		ren_house_vcard_ed = (EditText) findViewById(R.id.ren_house_vcard_ed);
		ren_house_username_ed = (EditText) findViewById(R.id.ren_house_username_ed);
		
		ren_house_room_tv = (TextView) findViewById(R.id.ren_house_room_tv);
		ren_house_unit_tv = (TextView) findViewById(R.id.ren_house_unit_tv);
		ren_house_lou_tv = (TextView) findViewById(R.id.ren_house_lou_tv);
		ren_house_small_name = (TextView) findViewById(R.id.ren_house_small_name);
		
		ren_house_small_view = (View) findViewById(R.id.ren_house_small_view);
		
		ren_house_lou_view = (View) findViewById(R.id.ren_house_lou_view);
		tv_select_lou_title = (TextView) findViewById(R.id.tv_select_lou_title);
		
		ren_house_unit_view = (View) findViewById(R.id.ren_house_unit_view);
		tv_select_unit_title = (TextView) findViewById(R.id.tv_select_unit_title);
		
		ren_house_room_view = (View) findViewById(R.id.ren_house_room_view);
		tv_select_room_title = (TextView) findViewById(R.id.tv_select_room_title);
		
		ren_house_vcard_ll = (LinearLayout) findViewById(R.id.ren_house_vcard_ll);
		ren_house_phone_ll = (LinearLayout) findViewById(R.id.ren_house_phone_ll);
		
		ren_house_phone_view = (View) findViewById(R.id.ren_house_phone_view);
		ren_house_vcard_view = (View) findViewById(R.id.ren_house_vcard_view);
		
		// Row clicks go to onClick, which picks the target screen by view id.
		ren_house_lou_view.setOnClickListener(this);
		ren_house_room_view.setOnClickListener(this);
		ren_house_unit_view.setOnClickListener(this);
			
		ren_house_small_name.setText(""+sname);
		
		ren_house_small_view = (View) findViewById(R.id.ren_house_small_view);
		
		ren_house_room_tv.setOnClickListener(this);
		ren_house_unit_tv.setOnClickListener(this);
		ren_house_lou_tv.setOnClickListener(this);
		btn_claim.setOnClickListener(this);
		ren_house_small_view.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same page name, so the
		// analytics page is timed while the screen is in front.
		MobclickAgent.onPageStart("房屋认领");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房屋认领");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Request codes 1001, 1002, 1003 and 7003 tell onActivityResult which picker is answering.
		switch (v.getId()) {
		
		case R.id.ren_house_small_view:
			startLocation();
			break;
		case R.id.ren_house_lou_view:
			Intent intent = new Intent(UnclaimedHouseActivity.this,
					HouseInfoListActivity.class);
			// The building list is filtered by the current community id.
			intent.putExtra("intentID", sid);

			startActivityForResult(intent, 1001);
			break;
		case R.id.ren_house_unit_view:
			Intent intent1 = new Intent(UnclaimedHouseActivity.this,
					UnitInfoListActivity.class);
			// The unit list receives the chosen building id. If none has been picked, id_lou is
			// "", and the unit screen shows its empty message without making a request.
			intent1.putExtra("intentID", "" + id_lou);
			startActivityForResult(intent1, 1002);
			break;
		case R.id.ren_house_room_view:
			Intent intent2 = new Intent(UnclaimedHouseActivity.this,
					RoomInfoListActivity.class);
			// The room list receives the chosen unit id in the same way.
			intent2.putExtra("intentID", "" + id_unit);
			startActivityForResult(intent2, 1003);
			break;
		case R.id.btn_claim:
			checkInfo();
			
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 500, which the pickers set on a selection, is handled. Backing out of a
		// picker returns a different code and leaves the form unchanged.
		if (requestCode == 1001 && resultCode == 500) {
			id_lou = data.getStringExtra("id");
			str_lou = data.getStringExtra("name");
			ren_house_lou_tv.setText(""+str_lou);
			// Clearing the unit and room text makes checkInfo reject the form until both are
			// picked again under the new building.
			ren_house_unit_tv.setText("");
			ren_house_room_tv.setText("");
		} else if (requestCode == 1002 && resultCode == 500) {
			id_unit = data.getStringExtra("id");
			str_unit = data.getStringExtra("name");
			ren_house_unit_tv.setText(""+str_unit);
			// A new unit clears only the room text.
			ren_house_room_tv.setText("");
		} else if (requestCode == 1003 && resultCode == 500) {
			id_room = data.getStringExtra("id");
			str_room = data.getStringExtra("name");
			ren_house_room_tv.setText(""+str_room);
		} else if (requestCode == 7003 && resultCode == 500) {
			// A new community clears the building, unit and room text, which must then be picked
			// again in that community.
			sid = data.getStringExtra("smallyid");
			sname = data.getStringExtra("smallyname");
			
			ren_house_small_name.setText(""+sname);
			ren_house_lou_tv.setText("");
			ren_house_unit_tv.setText("");
			ren_house_room_tv.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 进行页面相关数据的验证
	 */
	private void checkInfo() {
		// Validation reads the visible text, not the ids, so a field cleared by onActivityResult
		// counts as not picked.
		str_room = ren_house_room_tv.getText().toString().trim();
		str_unit = ren_house_unit_tv.getText().toString().trim();
		str_lou = ren_house_lou_tv.getText().toString().trim();
		
		str_username = ren_house_username_ed.getText().toString().trim();
		str_phone = ren_house_phone_ed.getText().toString().trim();
		str_vcard = ren_house_vcard_ed.getText().toString().trim();
		
		// Checks run in the order building, unit, room, then identity fields, and only the first
		// missing one gets a toast. Owners (identityId "0") need only a name; tenants and others
		// also need a phone number.
		if (StringHelper.isNullOrEmpty(str_lou)) {
			showToast("请选择楼栋");
		} else if (StringHelper.isNullOrEmpty(str_unit)) {
			showToast("请选择单元");
		} else if (StringHelper.isNullOrEmpty(str_room)) {
			showToast("请选择房号");
		} else if (identityId.equals("0")) {
			if (StringHelper.isNullOrEmpty(str_username)) {
				showToast("请填写户主姓名");
			} else {
				sendBindingHouseReq();
				
			}
		} else {
			if (StringHelper.isNullOrEmpty(str_username)) {
				showToast("请填写户主姓名");
			} else if (StringHelper.isNullOrEmpty(str_phone)) {
				showToast("请填写户主手机号");
			} else {
				sendBindingHouseReq();
			}
		}
		
	}
	
	/**
	 * 拼接请求认领房屋的Json，bindingHouse
	 */
	private String initParamsBindingHouse(String userId,
								   String houseId,
								   String identityId,
								   String userName,
								   String vCard,
								   String phone,
								   String mobileType)
	{
		// Builds the one JSON string sent as the "params" form field, with keys exactly as the
		// request carries them, including "telepone".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("houseId", houseId);
			jsonObject.put("identityId", identityId);
			jsonObject.put("name", userName);
			jsonObject.put("identityCard", vCard);
			jsonObject.put("telepone", phone);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 发起请求认领房屋请求
	 */
	private void sendBindingHouseReq() {
		// The network call runs off the main thread. It reads the activity's fields when it runs,
		// so it sends the values checkInfo set just before starting it.
		new Thread() {
			@Override
			public void run() {
				String result;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// houseId is id_room, the id returned by the room picker, not the room text.
				params.add(new BasicNameValuePair(
						"params",
						initParamsBindingHouse(
								userid,
								id_room,
								identityId,
								"" + str_username,
								"" + str_vcard,
								"" + str_phone,
								"android")));
				result = HttpPostHelper.download("bindingHouse", params);
				
				try {
					// Parsing comes first, so an empty or malformed reply throws JSONException and
					// is reported as a failure.
					JSONObject j = new JSONObject(result);
					if (!result.equals("")) {
						// 提取认领房屋接口返回值中的status字段信息
						String _status = j.getString("status");
						// Status "100" means success and "200" means failure. "300" and "500" both
						// mean the house is already claimed. "400" means a tenant is blocked
						// because the owner has not claimed the house. Any other status counts as
						// failure.
						if (_status.equals("100")) {
							mHandler.sendEmptyMessage(BINDINGHOUSE_SUCCESS);
						} else if (_status.equals("200")) {
							mHandler.sendEmptyMessage(BINDINGHOUSE_FAILURE);
						} else if (_status.equals("300")) {
							mHandler.sendEmptyMessage(BINDINGHOUSE_EXIST);
						} else if (_status.equals("400")) {
							mHandler.sendEmptyMessage(NOT_RENLING);
						} else if (_status.equals("500")) {
							mHandler.sendEmptyMessage(BINDINGHOUSE_EXIST);
						} else {
							mHandler.sendEmptyMessage(BINDINGHOUSE_FAILURE);
						}
					} else { // 字符串result为空
						mHandler.sendEmptyMessage(BINDINGHOUSE_FAILURE);
					}
				} catch (JSONException e1) {
					mHandler.sendEmptyMessage(BINDINGHOUSE_FAILURE);
					e1.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 发送消息处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This Handler is created with the activity on the main thread, so these cases run
			// there and can show toasts and finish the screen.
			switch (msg.what) {
			case BINDINGHOUSE_SUCCESS:
				// Stores "1" under userhousestatus in the settings preferences before closing,
				// marking that the user now has a claimed house.
				setStringSharedPreferences("settings", "userhousestatus", "1");
				showToast("认领房屋成功");
				defaultFinish();
				break;
			case BINDINGHOUSE_FAILURE:
				showToast("认领房屋失败");
				break;
			case BINDINGHOUSE_EXIST:
				showToast("此房屋已被认领");
				break;
			case NOT_RENLING:
				showToast("租住户不能认领，因为该房屋未被户主认领");
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 开始定位服务
	 */
	private void startLocation() {
		// Does nothing if setLocationOption failed, so the community row then has no effect.
		if (Global.mLocationInit) {
			mLocClient.start();
			// When Global.mLocationSequency is false, a single location request is made right
			// after start, but only if the client reports that it has started.
			if (!Global.mLocationSequency) {
				if (mLocClient.isStarted()) {
					mLocClient.requestLocation();
				}
			}
			// The search screen answers under request code 7003 with the extras smallyid and
			// smallyname.
			Intent intent = new Intent(this, LocationSearchNewActivity.class);
			startActivityForResult(intent, 7003);
		}
	}
	
	/**
	 * 百度定位必要配置
	 */
	private void setLocationOption() {
		try {
			// Every option value comes from Global. Any exception while applying them leaves
			// mLocationInit false, and startLocation then skips locating.
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(Global.mLocationMode);
			option.setCoorType(Global.mCoordType);
			option.setScanSpan(Global.mScanSpan);
			option.setNeedDeviceDirect(Global.mIsNeedDirection);
			option.setIsNeedAddress(Global.mIsNeedAddress);
			mLocClient.setLocOption(option);
			Global.mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			Global.mLocationInit = false;
		}
	}
}
