/*
 * Shows a grid of offer products fetched from the server for the user and community ids stored in
 * preferences, and opens a detail screen when one is tapped. onCreate reads the ids, wires the
 * views, then calls sendGoodsInfoReq, which posts a JSON params string on a background thread and
 * parses the reply into tempGoodsDetails. The thread reports back through mHandler with a SUCCESS,
 * FAILUARE or NODATA code. On the main thread, the handler copies the parsed items into
 * goodsDetails and refreshes MyGridViewAdapter, which reads goodsDetails directly. Both lists are
 * touched by the worker thread and the main thread.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.ExtendProduct;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.ExtendDetailsActivity;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendProductListActivity extends AbsListViewBaseActivity {

	/**
	 * Backing list for the grid and for the item click, indexed by position; it is emptied on the
	 * worker thread before each download and refilled from tempGoodsDetails when SUCCESS is
	 * handled.
	 */
	private ArrayList<ExtendProduct> goodsDetails = new ArrayList<ExtendProduct>();
	/**
	 * Holds the most recent parsed response; it is replaced on the worker thread and only reaches
	 * the grid through the SUCCESS branch of mHandler.
	 */
	private ArrayList<ExtendProduct> tempGoodsDetails = new ArrayList<ExtendProduct>();

	private String dataCount = "0";
	private String shopID;

	private LayoutInflater inflater;// 视图容器

	private int lastVisibleIndex;// 当前页面最后一行索引值

	DisplayImageOptions options;// 显示图片的设置

	private String sid = "";

	private String userid = "";

	/**
	 * Set false when a request starts and back to true when any result message is handled.
	 */
	private boolean flag = true;
	/**
	 * Message codes the worker thread sends to mHandler, chosen from the server's status field.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILUARE = 2;
	private static final int NODATA = 3;

	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;

	/**
	 * This one instance serves both as the parser (toList) and as the holder of the last clicked
	 * item; after a click it refers to an element of goodsDetails, and the next request calls
	 * toList on that element.
	 */
	private ExtendProduct details = new ExtendProduct();

	private MyGridViewAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reset before the switch so every outcome, including unknown codes, marks the request
			// as finished.
			flag = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				error_shop.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Only a non-empty result is appended; because goodsDetails was cleared before the
				// download, a reply with 5 items leaves exactly 5 in the grid.
				if (tempGoodsDetails.size() > 0) {
					if (goodsDetails == null) {
						goodsDetails = new ArrayList<ExtendProduct>();
					}
					goodsDetails.addAll(tempGoodsDetails);
				}
				// findViewById already created the adapter, so normally only the notify branch
				// runs.
				if (adapter == null) {
					adapter = new MyGridViewAdapter();
					((GridView) listView).setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;
			case FAILUARE:
				// Failure and no-data share the error_shop panel, hiding its spinner and showing a
				// message while the grid is left as it was.
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("加载失败，请稍后再试");
				break;
			case NODATA:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无数据");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_extendproductlist);
		
		// 显示图片设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		inflater = LayoutInflater.from(ExtendProductListActivity.this);

		// These become userId and smallId in the request JSON, so they must be read before
		// sendGoodsInfoReq starts the thread.
		sid = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");

		findViewById();
		sendGoodsInfoReq();
	}

	/**
	 * 初始化View
	 */
	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("优惠列表");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ExtendProductListActivity.this.finish();
			}
		});
		// 提示正在加载
		error_shop = (View) findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel starts visible with its progress bar as the loading indicator until a handler
		// message hides or changes it.
		error_shop.setVisibility(View.VISIBLE);

		listView = (GridView) findViewById(R.id.gv_productlist);

		adapter = new MyGridViewAdapter();
		((GridView) listView).setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// position indexes goodsDetails directly, which matches the adapter's getCount.
				details = goodsDetails.get(position);

				// 点击进入详情
				bundle.putString("goodsId", details.getGoodsId());
				bundle.putString("goodsTitle", details.getGoodsTitle());
				bundle.putString("goodsPrice", details.getGoodsPrice());
				bundle.putString("goodsOfferPrice",
						details.getGoodsOfferPrice());
				bundle.putString("goodsDes", details.getGoodsDes());
				bundle.putString("goodsSmallPic", details.getGoodsSmallPic());
				bundle.putString("goodsBigPic", details.getGoodsBigPic());
				bundle.putString("ownShopId", details.getOwnShopId());
				bundle.putString("ownShopTitle", details.getOwnShopTitle());
				bundle.putString("ownShopPhone", details.getOwnShopPhone());
				bundle.putString("ownShopAddress", details.getOwnShopAddress());
				bundle.putString("ownShopLon", details.getOwnShopLon());
				bundle.putString("ownShopLat", details.getOwnShopLat());

				openActivity(ExtendDetailsActivity.class, bundle);
			}
		});

	}

	/**
	 * GoodsInfo参数内容
	 */
	private String initParamsProducts(String userid, String communityId,
			String mobileType) {
		// Builds e.g. {"userId":…,"smallId":…,"mobileType":"android"}; if a put throws, the object
		// built so far is still returned.
		JSONObject object = new JSONObject();

		try {
			object.put("userId", userid);
			object.put("smallId", communityId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * 请求商品详细信息
	 */
	private void sendGoodsInfoReq() {
		flag = false;
		// Drops earlier parsed results so a later SUCCESS cannot append them again.
		if (tempGoodsDetails.size() > 0) {
			tempGoodsDetails.clear();
		}

		// Offline, no request is made: existing goodsDetails items are redisplayed via SUCCESS, or
		// NODATA is shown when the list is empty.
		if (isConnNet(ExtendProductListActivity.this)) {
			new Thread() {

				@Override
				public void run() {

					String code;// status,code

					// Emptying here, before the download, makes a successful response replace the
					// shown items rather than extend them.
					if (goodsDetails.size() > 0) {
						goodsDetails.clear();
					}

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params",
							initParamsProducts(userid, sid, "android")));

					// Posts the params under the action name getOfferGoods and returns the raw
					// response text.
					String result = HttpPostHelper.download("getOfferGoods",
							params);

					try {
						// Parsing runs before the empty check, so an empty reply throws
						// JSONException and reaches the catch, which also sends FAILUARE.
						JSONObject object = new JSONObject(result);

						if (!result.equals("")) {
							code = object.getString("status");

							// Status "100" means success, "300" no data, and "200" or any other
							// value failure.
							if (code.equals("100")) {
								// 成功
								tempGoodsDetails = (ArrayList<ExtendProduct>) details
										.toList(result);
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {
								// 失败给提示信息
								mHandler.sendEmptyMessage(FAILUARE);
							} else if (code.equals("300")) {
								// 无数据
								mHandler.sendEmptyMessage(NODATA);
							} else {
								// 失败
								mHandler.sendEmptyMessage(FAILUARE);
							}

						} else {
							mHandler.sendEmptyMessage(FAILUARE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILUARE);
					}

				}
			}.start();

		} else {
			if (goodsDetails == null) {
				goodsDetails = new ArrayList<ExtendProduct>();
			}
			if (goodsDetails.size() > 0) {
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(NODATA);
			}
		}
	}

	public class MyGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The grid length follows goodsDetails, so it is zero until the first SUCCESS copies
			// items in.
			return goodsDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the product; the click listener reads goodsDetails itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {

			ViewHolder holder;

			// A new cell is inflated and its child views looked up once, then stored in the tag so
			// recycled cells skip the lookups.
			if (view == null) {
				holder = new ViewHolder();
				view = ExtendProductListActivity.this.inflater.inflate(
						R.layout.gv_item_extendproduct, null);

				holder.icon = (ImageView) view
						.findViewById(R.id.img_gv_item_icon);
				holder.intro = (TextView) view
						.findViewById(R.id.tv_gv_item_intro);
				holder.name = (TextView) view
						.findViewById(R.id.tv_gv_item_name);
				holder.price = (TextView) view
						.findViewById(R.id.tv_gv_item_price);
				holder.newprice = (TextView) view
						.findViewById(R.id.tv_gv_item_newprice);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The placeholder is set first so a recycled cell never keeps the previous product's
			// picture; it stays when the small picture URL is empty.
			holder.icon.setImageResource(R.drawable.default_list_imager_bg);
			if (goodsDetails != null && goodsDetails.size() > 0) {
				// 商品小图片
				if (!StringHelper.isNullOrEmpty(goodsDetails.get(position)
						.getGoodsSmallPic())) {
					imageLoader.displayImage(goodsDetails.get(position)
							.getGoodsSmallPic(), holder.icon, options);
				}
				// 商品名称
				if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
						.getGoodsTitle())) {
					holder.name.setVisibility(View.GONE);
				} else {
					holder.name.setVisibility(View.VISIBLE);
					holder.name.setText(goodsDetails.get(position)
							.getGoodsTitle());
				}
				// 商铺名称
				if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
						.getOwnShopTitle())) {
					holder.intro.setVisibility(View.GONE);
				} else {
					holder.intro.setVisibility(View.VISIBLE);
					holder.intro.setText(goodsDetails.get(position)
							.getOwnShopTitle());
				}
				// 商品原价
				if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
						.getGoodsPrice())) {
					// With no original price a placeholder text is shown instead of "原价：￥ " plus
					// the value.
					holder.price.setText("暂无定价");
				} else {
					holder.price.setText("原价：￥ "
							+ goodsDetails.get(position).getGoodsPrice());
					// The strike-through marks the original price as replaced by the offer price
					// shown below it.
					holder.price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}
				// 商品现价
				if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
						.getGoodsOfferPrice())) {
					holder.newprice.setText("暂无定价");
				} else {
					holder.newprice.setText("现价：￥ "
							+ goodsDetails.get(position).getGoodsOfferPrice());
				}
			}

			return view;
		}

		class ViewHolder {
			ImageView icon;// 图标
			TextView intro, name, price, newprice;// 店铺名、商品名、原价、现价
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is paired in onPageStart and onPageEnd so the analytics page time spans
		// resume to pause.
		MobclickAgent.onPageStart("商家商品列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商家商品列表");
		MobclickAgent.onPause(this);
	}
}
