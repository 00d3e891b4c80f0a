/*
 * Shows one product's details taken entirely from the launching intent's extras. onCreate
 * registers the screen with ExitApplication, builds image display options, and looks up the views.
 * initValue then copies the extras into a GoodsDetails object and fills the views, showing or
 * hiding the hot badge, icon and call button as the data requires. The call button opens the
 * dialer with the shop's number.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.GoodsDetails;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 商品详情界面
 */
public class ProductDetailsActivity extends BaseActivity implements
		View.OnClickListener
{
	private static final LogProxy log_pda = LogManager.getLog("ProductDetailsActivity");
	private boolean isHot;
	private String strName;
	private String strPrice;
	private String strDescribe;
	private String imgUrl;
	private String callnumber;
	private ImageView imgIcon;
	private ImageView imgHot;
	private TextView tvName;
	private TextView tvPrice;
	private TextView tvDescribe;
	private Button btnCallNmuber;
	private String goodsId;
	private GoodsDetails details;
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.product_details);
		// One placeholder drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk, and RGB_565 drops alpha to use two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run before initValue, which writes to every view looked up there.
		findViewById();
		initValue();
	}

	private void initValue()
	{
		
		// getBoolean yields false when isHotSell is absent, so the hot badge is hidden by default.
		Bundle bundle = getIntent().getExtras();
		details = new GoodsDetails();
		details.setBusinessId(bundle.getString("businessId"));
		details.setGoodsID(bundle.getString("goodsID"));
		details.setGoodsName(bundle.getString("goodsName"));
		details.setGoodsDes(bundle.getString("goodsDes"));
		details.setGoodsPrice(bundle.getString("goodsPrice"));
		details.setGoodsUrl(bundle.getString("goodsUrl"));
		details.setHotSell(bundle.getBoolean("isHotSell"));
		callnumber = bundle.getString("shopCallNumber");
		goodsId = details.getGoodsID();
		isHot = details.isHotSell();
		strName = details.getGoodsName();
		strPrice = details.getGoodsPrice();
		strDescribe = details.getGoodsDes();
		imgUrl = details.getGoodsUrl();
		log_pda.debug("imgUrl = " + imgUrl);
		if(isHot)
		{
			imgHot.setVisibility(View.VISIBLE);
		}
		else
		{
			imgHot.setVisibility(View.GONE);
		}
		if(strName!=null)
		{
			tvName.setText(strName);
		}
		// A null or empty price shows placeholder text instead of the formatted amount.
		if(!StringHelper.isNullOrEmpty(strPrice))
		{
			tvPrice.setText("￥"+strPrice+"元");
		}
		else
		{
			tvPrice.setText("暂无定价");
		}
		if(strDescribe!=null)
		{
			tvDescribe.setText(strDescribe);
		}
		// A null URL hides the icon and shows the hot badge even for a non-hot item. The default
		// image set further down then stays hidden. An empty string skips this branch, so the icon
		// stays visible with that default.
		if(imgUrl==null)
		{
			imgIcon.setVisibility(View.GONE);
			imgHot.setVisibility(View.VISIBLE);
		}
		// The call button is shown only when a number was passed.
		if(StringHelper.isNullOrEmpty(callnumber))
		{
			btnCallNmuber.setVisibility(View.GONE);
		}else{
			btnCallNmuber.setVisibility(View.VISIBLE);
			btnCallNmuber.setText("商家电话:"+callnumber);
		}
		if (!StringHelper.isNullOrEmpty(imgUrl))
		{
			imgIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgUrl, imgIcon, options);
		}
		else
		{
			imgIcon.setImageResource(R.drawable.default_big_bg);
		}
	}

	private void findViewById()
	{
		((TextView) findViewById(R.id.back_title_name)).setText("商品详情");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		imgIcon = (ImageView) findViewById(R.id.img_product_details_icon);
		imgHot = (ImageView) findViewById(R.id.img_product_details_hot);
		tvName = (TextView) findViewById(R.id.tv_products_detail_name_value);
		tvPrice = (TextView) findViewById(R.id.tv_products_detail_price_value);
		tvDescribe = (TextView) findViewById(R.id.tv_products_detail_describe_value);
		btnCallNmuber = (Button) findViewById(R.id.tv_products_detail_describe_call_number);
		// The back button has its own anonymous listener; only this button is routed to onClick
		// here.
		btnCallNmuber.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_title_id:
			finish();
			break;
		// ACTION_DIAL opens the dialer with the number filled in without placing the call.
		case R.id.tv_products_detail_describe_call_number:
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + callnumber));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		defaultFinish();
	}
	
	/**
	 * Page name matches the one ended in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商家商品详情");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商家商品详情");
		MobclickAgent.onPause(this);
	}
}
