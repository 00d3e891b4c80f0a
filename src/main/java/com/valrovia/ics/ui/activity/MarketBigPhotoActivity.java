/*
 * Shows one image, taken from the "url" extra, in a full-screen ViewFlow. The adapter always
 * receives a one-element list, so the circle indicator is attached but hidden because there is
 * only one page. Analytics page start and end are recorded under a fixed name in onResume and
 * onPause.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.BigViewFlowAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class MarketBigPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private BigViewFlowAdapter mViewFlowAdapter;
	
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.big_photo);
		initview();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, url stays null and the one-element list passed to the adapter holds
			// null.
			url = bundle.getString("url");
		}

		mViewFlowAdapter = new BigViewFlowAdapter(this);
		DisplayMetrics theMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(theMetrics);
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.add(url);
		mViewFlowAdapter.setImageUrlList(urlList);

		ViewFlow theViewFlow = (ViewFlow) findViewById(R.id.viewflow_product_photo);
		theViewFlow.setAdapter(mViewFlowAdapter);
		CircleFlowIndicator theIndicator = (CircleFlowIndicator) findViewById(R.id.indicator_product_photo);
		theIndicator.setFillColor(getResources().getColor(R.color.content_text_highlight_red));
		theIndicator.setStrokeColor(getResources().getColor(R.color.content_text_second));
		// The indicator is hidden but still connected to the ViewFlow below.
		theIndicator.setVisibility(View.GONE);
		theViewFlow.setFlowIndicator(theIndicator);
		
	}

	private void initview() {

		title = (TextView) findViewById(R.id.back_title_name);
		title.setText("图片详情");

		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Intentionally empty: the back button has its own listener set in initview.
	 */
	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume, so the start and end calls pair up.
		MobclickAgent.onPageEnd("查看大图");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看大图");
		MobclickAgent.onResume(this);
	}
}
