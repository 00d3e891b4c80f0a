/*
 * Runs an appointment-booking screen. The user picks a category loaded from the server, fills in
 * name, ID card, phone, time, title and content, and submits. The message returned for each
 * successful submission is stored in a local SQLite table and listed on a second tab. Network
 * calls run on background threads and post message codes to mHandler, which updates the views on
 * the UI thread. onCreate builds the views, which also fills the history list, and then fetches
 * categories only when a connection exists. The history rows and the `list` field share positions,
 * so a long-press can delete the matching database row before selectData() rebuilds both.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.entities.ReserveInfo;
import com.valrovia.ics.service.DataBaseHelper;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.MyDialog;
import com.valrovia.ics.util.PolicyValidator;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the tab buttons, the time row, the guide link and the send
 * button; onClick dispatches on the view id.
 */
public class ReserveActivity extends BaseActivity implements OnClickListener {
	private TextView tv_seek_reserve;
	private TextView tv_seek_yreserve;

	private EditText ed_reserve_name;
	private EditText ed_reserve_idCard;
	private EditText ed_reserve_telephone;
	private EditText ed_reserve_title;
	private EditText ed_reserve_content;
	private Button btn_reserve_send;
	private TextView reserve_appointTime_name;
	private TextView reserve_cateName_name;
	private Spinner sp_reserve_cateName;
	private RadioGroup radioGroup_type;
	private RadioButton radiotrue_type;
	private RadioButton radiofalse_type;
	private TextView reserve_appointTime;
	private View reserve_appointTime_view;

	private View seek_resev_0;
	private View seek_resev_1;
	private Button ib_todo;
	private Button ib_todoed;

	private String name;
	private String idCard;
	private String cateName = "";
	private String telephone;
	/**
	 * Defaults to the first radio label and is changed only by the radio group listener, so a
	 * submission without touching the radios sends this value.
	 */
	private String type = "个人";
	private String appointTime;
	private String title;
	private String content;

	private WheelMain wheelMain;

	private String cid;
	private String typeTitle;
	/**
	 * Table name shared by the insert in savMessage, the query in selectData and the delete in
	 * showdelDialog.
	 */
	public static final String RSEEK = "rseek";
	/**
	 * Holds the _id of each history row in display order, so position i in the ListView maps to
	 * list.get(i); selectData clears and refills it.
	 */
	private List<String> list = new ArrayList<String>();

	private DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private Context mContext;
	private Dialog dialog;

	private ListView reserve_seek_listview;
	private SimpleAdapter reserve_seek_Adapter;
	private String[] rseekname_SZ;// 获取申请的历史记录
	/* 划分等级 */
	private String[] cateName_SZ;

	/**
	 * Replaced wholesale by getCateName on its worker thread before TYPE_SUCCESS is posted.
	 * Spinner position i, cateName_SZ[i] and typeList.get(i) always describe the same category
	 * because all three are built from this list in one loop.
	 */
	List<ReserveInfo> typeList = new ArrayList<ReserveInfo>();
	/**
	 * Sent along as "cateId" when the guide list is opened, so the guide shows the currently
	 * selected category.
	 */
	private String cateId = "";
	// 1000加载类别
	private final int TYPE_SUCCESS = 1000;
	// 1010加载类别失败
	private final int TYPE_FAILURE = 1010;
	/**
	 * The codes below are the "what" values that background threads post to mHandler; each case in
	 * handleMessage owns one outcome.
	 */
	private final int TYPE_NODATA = 2020;
	private final int SUCCESS = 2021;
	private final int FAILURE = 2022;
	private final int CARD_ERROR = 2023;
	private ArrayAdapter<String> cateNameAdapter;
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views even though the
	 * senders run on worker threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_SUCCESS:
				reserve_cateName_name.setVisibility(View.GONE);
				sp_reserve_cateName.setVisibility(View.VISIBLE);
				// With an empty list cateName stays "", which makes checkInfo refuse to submit.
				if (typeList.size() > 0) {
					cateName_SZ = new String[typeList.size()];
					for (int i = 0; i < cateName_SZ.length; i++) {
						cateName_SZ[i] = typeList.get(i).getName();
					}
					// Preselects entry 0 so that a user who never opens the spinner still submits
					// a valid category and id.
					cateName = typeList.get(0).getName();
					cateId = typeList.get(0).getCateId();
					cateNameAdapter = new ArrayAdapter<String>(
							ReserveActivity.this,
							android.R.layout.simple_spinner_item, cateName_SZ);
					cateNameAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_reserve_cateName.setPrompt("办事指南分类");
					sp_reserve_cateName.setAdapter(cateNameAdapter);
					sp_reserve_cateName
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									cateName = cateName_SZ[position];
									cateId = typeList.get(position).getCateId();

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
					sp_reserve_cateName.setVisibility(View.VISIBLE);
				} else {
					reserve_cateName_name.setVisibility(View.VISIBLE);
				}
				break;
			// The server has no categories, so the placeholder text stays and the spinner is
			// hidden.
			case TYPE_NODATA:
				reserve_cateName_name.setVisibility(View.VISIBLE);
				sp_reserve_cateName.setVisibility(View.GONE);
				break;
			// Any unexpected code, JSON error or explicit failure code from the category request
			// lands here and looks the same as having no data.
			case TYPE_FAILURE:
				reserve_cateName_name.setVisibility(View.VISIBLE);
				sp_reserve_cateName.setVisibility(View.GONE);
				break;
			// After a submission, the view switches to the history tab, reloads it from the
			// database (the row was already inserted by savMessage), and clears the form.
			case SUCCESS:
				showToast("提交成功");
				dismissLoadingDialog();
				ib_todoed.setTextColor(getResources().getColor(
						R.color.btn_fontblue));
				ib_todo.setTextColor(getResources().getColor(R.color.black));
				ib_todo.setSelected(false);
				ib_todoed.setSelected(true);
				seek_resev_1.setVisibility(View.VISIBLE);
				seek_resev_0.setVisibility(View.GONE);
				selectData();
				chongzhi();
				break;
			case FAILURE:
				dismissLoadingDialog();
				showToast("提交失败");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Clears only the text inputs and the chosen time. cateName, cateId and type keep their
	 * values, and because the time is cleared the next submit requires picking a time again.
	 */
	private void chongzhi() {
		ed_reserve_name.setText("");// 姓名
		ed_reserve_idCard.setText("");// 身份证号
		ed_reserve_telephone.setText("");// 手机号
		reserve_appointTime.setText("");// 时间
		ed_reserve_title.setText("");
		ed_reserve_content.setText("");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_reserve);
		mContext = this;
		// The stored community id is sent as "commId" with every appointment.
		cid = getStringSharePreferences("settings", "shequId");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			typeTitle = b.getString("typeTitle");
		}
		findViewById();
		// Without a connection no category is loaded, so cateName stays "" and submission is
		// blocked until the screen is recreated online.
		if (isConnNet(mContext)) {
			getCateName();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预约办事");
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预约办事");
		MobclickAgent.onPause(this);
	}

	private void findViewById() {
		TextView title_name = (TextView) findViewById(R.id.back_title_name);
		title_name.setText("预约办事");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reserve_cateName_name = (TextView) findViewById(R.id.reserve_cateName_name);
		ed_reserve_name = (EditText) findViewById(R.id.ed_reserve_name);
		ed_reserve_idCard = (EditText) findViewById(R.id.ed_reserve_idCard);
		ed_reserve_telephone = (EditText) findViewById(R.id.ed_reserve_telephone);
		ed_reserve_title = (EditText) findViewById(R.id.ed_reserve_title);
		ed_reserve_content = (EditText) findViewById(R.id.ed_reserve_content);
		btn_reserve_send = (Button) findViewById(R.id.btn_reserve_send);
		tv_seek_reserve = (TextView) findViewById(R.id.tv_seek_reserve);
		tv_seek_yreserve = (TextView) findViewById(R.id.tv_seek_yreserve);
		btn_reserve_send.setOnClickListener(this);
		tv_seek_reserve.setOnClickListener(this);
		tv_seek_yreserve.setOnClickListener(this);

		sp_reserve_cateName = (Spinner) findViewById(R.id.sp_reserve_cateName);
		radioGroup_type = (RadioGroup) findViewById(R.id.radioGroup_type);
		radiotrue_type = (RadioButton) findViewById(R.id.radiotrue_type);
		radiofalse_type = (RadioButton) findViewById(R.id.radiofalse_type);
		radioGroup_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// Only the two known labels change type; a button with other text leaves the
					// previous value in place.
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// 获取变更后的选中项的ID
						int radioButtonId = arg0.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) ReserveActivity.this
								.findViewById(radioButtonId);
						radioButtonId = rb.getId();
						if (rb.getText().equals("个人")) {
							type = "个人";
						} else if (rb.getText().equals("企业")) {
							type = "企业";
						}
					}

				});

		reserve_appointTime_view = findViewById(R.id.reserve_appointTime_view);
		reserve_appointTime = (TextView) findViewById(R.id.reserve_appointTime);
		reserve_appointTime_name = (TextView) findViewById(R.id.reserve_appointTime_name);
		reserve_appointTime_view.setOnClickListener(this);
		reserve_seek_listview = (ListView) findViewById(R.id.reserve_seek_listview);
		// Fills the history list at start-up, so it has content before the user ever opens that
		// tab.
		selectData();
		reserve_seek_listview
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The row's _id comes from `list` at the same position, which selectData
						// keeps aligned with the adapter rows.
						showdelDialog(list.get(position));
						return false;
					}
				});
		// seek_resev_0 is the form panel and seek_resev_1 the history panel; the two tab buttons
		// show one and hide the other.
		seek_resev_0 = (View) findViewById(R.id.seek_resev_0);
		seek_resev_1 = (View) findViewById(R.id.seek_resev_1);
		ib_todo = (Button) findViewById(R.id.ib_todo);
		ib_todoed = (Button) findViewById(R.id.ib_todoed);
		ib_todo.setOnClickListener(this);
		ib_todoed.setOnClickListener(this);
		// The form tab starts highlighted, matching the panel visibility set in the layout.
		ib_todo.setTextColor(getResources().getColor(R.color.btn_fontblue));
		ib_todo.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_todo:
			ib_todo.setTextColor(getResources().getColor(R.color.btn_fontblue));
			ib_todoed.setTextColor(getResources().getColor(R.color.black));
			ib_todo.setSelected(true);
			ib_todoed.setSelected(false);
			seek_resev_0.setVisibility(View.VISIBLE);
			seek_resev_1.setVisibility(View.GONE);
			break;
		case R.id.ib_todoed:
			ib_todoed.setTextColor(getResources()
					.getColor(R.color.btn_fontblue));
			ib_todo.setTextColor(getResources().getColor(R.color.black));
			ib_todo.setSelected(false);
			ib_todoed.setSelected(true);
			seek_resev_1.setVisibility(View.VISIBLE);
			seek_resev_0.setVisibility(View.GONE);
			// Reloading on every tab switch picks up rows added or deleted since the list was last
			// built.
			selectData();
			break;
		case R.id.reserve_appointTime_view:
			reserve_appointTime_name.setVisibility(View.GONE);
			reserve_appointTime.setVisibility(View.VISIBLE);
			// Passing true asks the picker for date plus hour and minute, which matches the
			// "yyyy-MM-dd HH:mm" text that onlickTime parses back.
			onlickTime(reserve_appointTime, true);
			break;
		case R.id.tv_seek_reserve://办事指南

			Bundle b = new Bundle();
			b.putString("typeID", "BSZN");
			b.putString("typeTitle", "办事指南");
			b.putString("cateId", cateId);
			b.putString("reserve", "reserve");
			openActivity(NewsListActivity.class, b);
			break;
		case R.id.btn_reserve_send:
			checkInfo();
			break;
		}
	}

	/**
	 * Validates in a fixed order and stops at the first problem with a toast, and for text fields
	 * an inline error as well. Category, name, ID card, phone and time are required, while title
	 * and content may be empty. Each value is trimmed and stored in a field that the worker thread
	 * in getServiceRequest reads later.
	 */
	private void checkInfo() {
		if (StringHelper.isNullOrEmpty(cateName)) {
			showToast("预约类型不能为空");
			return;
		}
		name = ed_reserve_name.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(name)) {
			showToast("请输入姓名");
			showTipError(ed_reserve_name, "请输入姓名");
			return;
		}
		idCard = ed_reserve_idCard.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(idCard)) {
			showToast("请输入身份证号");
			showTipError(ed_reserve_idCard, "请输入身份证号");
			return;
		} else if (!StringHelper.isNullOrEmpty(idCard)) {
			if (!PolicyValidator.checkIdCard(idCard)){
				showToast("身份证号不合法");
				showTipError(ed_reserve_idCard, "身份证号不合法");
				return;
			}
		}
		telephone = ed_reserve_telephone.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(telephone)) {
			showToast("请输入手机号");
			showTipError(ed_reserve_telephone, "请输入手机号");
			return;
		}
		// The time is read back from the TextView that the picker filled, for example "2030-01-05
		// 09:30" in the picker's format.
		appointTime = reserve_appointTime.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(appointTime)) {
			showToast("请选择预约时间");
			return;
		}
		title = ed_reserve_title.getText().toString().trim();
		content = ed_reserve_content.getText().toString().trim();
		getServiceRequest();

	}

	/**
	 * Posts the form fields to the "saveAppointment" service on a new thread while a loading
	 * dialog is shown. A response whose "code" is "0x1001" stores its "message" and posts SUCCESS.
	 * Every other outcome, including an empty response, any other code or unparsable JSON, posts
	 * FAILURE, and both handler cases dismiss the dialog.
	 */
	private void getServiceRequest() {
		showLoadingDialog("正在加载中...");
		new Thread(new Runnable() { // 开启子线程
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("commId", cid));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("idCard", idCard));
				params.add(new BasicNameValuePair("cateName", cateName));
				params.add(new BasicNameValuePair("telephone", telephone));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("appointTime", appointTime));
				params.add(new BasicNameValuePair("title", title));
				params.add(new BasicNameValuePair("content", content));

				String result = HttpPostHelper.aishequdownload(
						"saveAppointment", params);
				if (!StringHelper.isNullOrEmpty(result)) {
					JSONObject object;
					try {
						object = new JSONObject(result);
						String code = object.optString("code");
						Log.e("fengxian===", "=====" + code);
						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("0x1001")) {
							String message = object.optString("message");
							// The insert happens before SUCCESS is posted, so the selectData call
							// in the handler already sees the new row.
							savMessage(message);
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("0x0020")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();

	}

	/**
	 * Stores the server's message as a history row keyed by the current user id from preferences.
	 * An empty message inserts nothing.
	 */
	private void savMessage(String message) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
		if (!StringHelper.isNullOrEmpty(message)) {
			ContentValues values = new ContentValues();
			values.put("userId", getStringSharePreferences("settings", "userid"));
			values.put("rseekname", message);
			db.insert(RSEEK, null, values);
			db.close();

		}
	}

	/*
	 * 获取预约分类名称
	 */
	private void getCateName() {
		// Requests "loadCategory" with no parameters. On "0x1001" the JSON is parsed into
		// typeList, "0x0404" posts TYPE_NODATA, and everything else posts TYPE_FAILURE. An empty
		// response posts nothing, so the views keep their layout defaults.
		new Thread(new Runnable() { // 开启子线程
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String serviceUrl = "loadCategory";
						String result = HttpPostHelper.aishequdownload(
								serviceUrl, params);
						if (!StringHelper.isNullOrEmpty(result)) {
							JSONObject object;
							try {
								object = new JSONObject(result);
								String code = object.optString("code");
								if (!StringHelper.isNullOrEmpty(code)
										&& code.equals("0x1001")) {
									typeList = ReserveInfo.toList(result);
									mHandler.sendEmptyMessage(TYPE_SUCCESS);
								} else if (!StringHelper.isNullOrEmpty(code)
										&& code.equals("0x0404")) {
									mHandler.sendEmptyMessage(TYPE_NODATA);
								} else if (!StringHelper.isNullOrEmpty(code)
										&& code.equals("0x0020")) {
									mHandler.sendEmptyMessage(TYPE_FAILURE);
								} else {
									mHandler.sendEmptyMessage(TYPE_FAILURE);
								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(TYPE_FAILURE);
							}
						}
					}
				}).start();
	}

	/**
	 * Shows a wheel picker in a dialog, seeded with the TextView's current value when it parses as
	 * "yyyy-MM-dd HH:mm", otherwise with the current time. flag chooses the date-and-time wheels
	 * or the date-only wheels.
	 */
	private void onlickTime(final TextView tv, boolean flag) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, flag);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		if (flag) {
			// Calendar.MONTH is zero-based, so January is passed as 0; the wheel receives the raw
			// Calendar value.
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button writes the chosen time; cancel leaves
								// the previous text, including an empty one, unchanged.
								tv.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// 删除dialog
	public void showdelDialog(final String id) {
		// id is the _id of a history row as a string. Confirming deletes that row from RSEEK and
		// rebuilds the list, while cancelling only closes the dialog.
		dialog = new MyDialog(this, R.style.UpdateDialog);
		dialog.setContentView(R.layout.update_layout);
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		btn1.setText("确定");
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(
						ReserveActivity.this);
				SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
				db.delete(RSEEK, "_id=?", new String[] { id });
				db.close();
				selectData();
			}
		});
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		btn2.setText("取消");
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView text_title = (TextView) dialog
				.findViewById(R.id.update_title_and_size);
		text_title.setText("提示");
		TextView text = (TextView) dialog.findViewById(R.id.update_codename);
		text.setText("是否删除");
		dialog.show();
	}

	/**
	 * Loads this user's saved messages, newest first by _id descending. It rebuilds `list`,
	 * rseekname_SZ and a new adapter together, so positions in all three stay aligned.
	 */
	private void selectData() {
		list.clear();
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(this);
		SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(RSEEK, new String[] { "_id", "userId",
				"rseekname" }, "userId=?", new String[] { getStringSharePreferences(
				"settings", "userid") }, null, null, "_id desc");
		rseekname_SZ = new String[cursor.getCount()];
		int i = 0;
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			String rseekname = cursor.getString(cursor
					.getColumnIndex("rseekname"));
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			list.add(id);
			rseekname_SZ[i] = rseekname;
			i++;
			rseekname.split("。");
			Map<String, Object> map = new HashMap<String, Object>();
			// Splits each message on the full-width stop. For example, "A。 B" shows "A" as content
			// and "B" as time, and a message without the separator shows the whole text with an
			// empty time.
			String[] parts = rseekname.split("。");
			map.put("time", parts.length > 1 ? parts[1].trim() : "");
			map.put("content", parts[0]);
			listmap.add(map);
		}
		cursor.close();
		db.close();
		String[] from = { "time", "content" };
		// A new adapter is created on each call instead of notifying the old one, so the ListView
		// always reflects the latest query.
		reserve_seek_Adapter = new SimpleAdapter(this, listmap,
				R.layout.resweve_seek_item_list, from, new int[] {
						R.id.lv_item_reserve_time,
						R.id.lv_item_reserve_content });
		reserve_seek_listview.setAdapter(reserve_seek_Adapter);
	}

}
