/*
 * Shows the details of a discounted item passed in through the launching Intent's extras. onCreate
 * builds the image display options and copies eight strings out of the Bundle. findViewById then
 * binds the views and fills them from those strings. A section with an empty value is hidden
 * together with its divider line. The price block is hidden as a whole only when both prices are
 * missing. The phone button opens the dialer with the stored number.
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
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

public class ExtendDetailsActivity extends BaseActivity {
	private static final LogProxy log_pda = LogManager.getLog("ExtendDetailsActivity");
	private String goodsTitle ;//商品标题
	private String yuanjia ;//商品原价
	private String xianjia ;//商品现价
	private String des ;//商品描述介绍
	private String shopname ;//商家名称
	private String address ;//商家地址
	private String phone ;//联系电话
	private String photoUrl;
	private Bundle bundle ;
	//包含图片页
	private ImageView goods_photo_view ;//商品图片
	//商品标题页
	private View goods_title_view ;
	private View goods_title_line ;
	private TextView goods_title_tv ;//商品标题	
	//商品信息页
	private View goods_price_view ;
	private View goods_price_line ;
	private TextView goods_price_yuanjia_tv ;//原价  显示
	private TextView goods_price_xianjia_nametv ;//现价 title
	private TextView goods_price_xianjia_valuetv ;//现价  显示
	//描述介绍
	private View goods_des_view ;
	private TextView goods_des_tv ;//商品描述介绍
	private View  goods_des_line ;
	//店铺信息
	private View goods_shop_view ;
	private TextView goods_shop_name_tv ;//商家名称
	private View goods_shop_line ;
	//地址信息
	private View goods_address_view ;
	private TextView goods_address_tv ;//商家地址    
	private View goods_address_line ;
	private Button goods_phone_btn ;//商家电话
	
	/**
	 * The same default picture is used while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk, and RGB_565 takes two bytes per pixel instead of the four of
	 * ARGB_8888.
	 */
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.extend_details_activity);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_big_bg)
		.showImageForEmptyUri(R.drawable.default_big_bg)
		.showImageOnFail(R.drawable.default_big_bg).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The Intent must carry extras. getExtras returns null otherwise, and the reads below
		// would then fail.
		bundle = getIntent().getExtras() ;
		// A missing key makes getString return null. findViewById decides each section's
		// visibility by passing these values to StringHelper.isNullOrEmpty.
		photoUrl = bundle.getString("goodsBigPic") ;
		goodsTitle = bundle.getString("goodsTitle") ;//商品标题
		yuanjia = bundle.getString("goodsPrice") ;//商品原价
		xianjia = bundle.getString("goodsOfferPrice") ;//商品现价
		des = bundle.getString("goodsDes") ;//商品描述介绍
		shopname = bundle.getString("ownShopTitle") ;//商家名称
		address = bundle.getString("ownShopAddress") ;//商家地址
		phone = bundle.getString("ownShopPhone") ;//商家电话
		findViewById() ;
	}
	/**
	 * Binds every view and then fills it from the fields read in onCreate, so it must run after
	 * them.
	 */
	private void findViewById() {
		TextView headername = (TextView)findViewById(R.id.back_title_name);
		headername.setText("优惠商品");
		ImageView backBtn = (ImageView)findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
				
			}
		});
		goods_photo_view = (ImageView) findViewById(R.id.goods_photo_view);
		goods_title_view = findViewById(R.id.goods_title_view) ;
		goods_title_line = findViewById(R.id.goods_title_line) ;
		goods_title_tv =  (TextView) findViewById(R.id.goods_title_tv) ;
		
		goods_price_view = findViewById(R.id.goods_price_view) ;
		goods_price_line = findViewById(R.id.goods_price_line) ;
		goods_price_yuanjia_tv = (TextView) findViewById(R.id.goods_price_yuanjia_tv) ;
		goods_price_xianjia_nametv = (TextView) findViewById(R.id.goods_price_xianjia_nametv) ;
		goods_price_xianjia_valuetv = (TextView) findViewById(R.id.goods_price_xianjia_valuetv) ;
		goods_des_view = findViewById(R.id.goods_des_view) ;
		goods_des_tv = (TextView) findViewById(R.id.goods_des_tv) ;
		goods_des_line = findViewById(R.id.goods_des_line) ;
		
		goods_shop_view = findViewById(R.id.goods_shop_view) ;
		goods_shop_name_tv = (TextView) findViewById(R.id.goods_shop_name_tv) ;
		goods_shop_line = findViewById(R.id.goods_shop_line) ;
		
		goods_address_view = findViewById(R.id.goods_address_view) ;
		goods_address_tv = (TextView) findViewById(R.id.goods_address_tv) ;
		goods_address_line = findViewById(R.id.goods_address_line) ;
		
		goods_phone_btn = (Button) findViewById(R.id.goods_phone_btn) ;
		
		goods_phone_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callTo(phone) ;
				
			}
		});
		
		// With no URL, the default picture is set directly and the image loader is not called.
		if (!StringHelper.isNullOrEmpty(photoUrl)) {
			imageLoader.displayImage(photoUrl, goods_photo_view, options);
		}else{
			goods_photo_view.setImageResource(R.drawable.default_big_bg);
		}
		if (!StringHelper.isNullOrEmpty(goodsTitle))
			goods_title_tv.setText(goodsTitle);
		else {
			goods_title_view.setVisibility(View.GONE) ;
			goods_title_line.setVisibility(View.GONE) ;
		}
		// The original price gets a text label, while the current price is shown bare because
		// goods_price_xianjia_nametv serves as its title.
		if (!StringHelper.isNullOrEmpty(yuanjia)) {
		    //原价加删除线
			goods_price_yuanjia_tv.setText("原价："+yuanjia);
			goods_price_yuanjia_tv.getPaint(). setFlags (16);
			
		}
		else {
        	goods_price_yuanjia_tv.setVisibility(View.GONE);
		}
		// A missing current price hides both its title and its value. The block itself stays
		// visible if an original price exists.
		if (!StringHelper.isNullOrEmpty(xianjia)) {
        	goods_price_xianjia_valuetv.setText(xianjia);//显示现价
        }
		else {
        	goods_price_xianjia_nametv.setVisibility(View.GONE);
        	goods_price_xianjia_valuetv.setVisibility(View.GONE);
		}
		// The whole price block and its divider disappear only when both prices are empty. For
		// example, yuanjia "99" with no xianjia keeps the block and shows only "原价：99".
		if (StringHelper.isNullOrEmpty(yuanjia) && StringHelper.isNullOrEmpty(xianjia)) {
			goods_price_view.setVisibility(View.GONE) ;
			goods_price_line.setVisibility(View.GONE) ;
		} 
		if (!StringHelper.isNullOrEmpty(des))
        	goods_des_tv.setText(des);
		else {
			goods_des_view.setVisibility(View.GONE) ;
			goods_des_line.setVisibility(View.GONE) ;
		} 
		//商家名称
		if (!StringHelper.isNullOrEmpty(shopname)) {
			goods_shop_name_tv.setText(shopname);
		}else {
			goods_shop_view.setVisibility(View.GONE) ;
			goods_shop_line.setVisibility(View.GONE) ;
		}
		//商家地址
		if (!StringHelper.isNullOrEmpty(address)) {
			goods_address_tv.setText(address);
		}else {
			goods_address_view.setVisibility(View.GONE) ;
			goods_address_line.setVisibility(View.GONE) ;
		}
		//商家电话
		if (!StringHelper.isNullOrEmpty(phone)) {
			// The label repeats the number, but the click handler passes the phone field to callTo
			// directly.
			goods_phone_btn.setText("商家电话："+phone);
		}else {
			goods_phone_btn.setVisibility(View.GONE) ;
		}
		
		
    }
	/*
	 * 打电话
	 */
	private void callTo(String phone1)
    {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. A null number would give "tel:null", but the button is hidden in that case.
        Intent i = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone1));
        startActivity(i);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		defaultFinish();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The page name given to onPageStart must match the one passed to onPageEnd in onPause, so
	    // the analytics pair the two calls for this screen.
	    MobclickAgent.onPageStart("优惠商品");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("优惠商品");
	    
	    MobclickAgent.onPause(this);
	}
}
