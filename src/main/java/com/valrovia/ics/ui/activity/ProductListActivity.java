/*
 * Shows a merchant's products in a grid and opens a detail screen for a tapped product. onCreate
 * takes the merchant id from the launching intent and the community id from the "settings"
 * preferences. sendGoodsInfoReq then posts both to the server on a worker thread. The worker fills
 * tempGoodsDetails and signals mHandler, which on the main thread appends that batch to
 * goodsDetails and refreshes MyGridViewAdapter. Without a network connection no request is made,
 * and the handler either redraws what goodsDetails already holds or reports that there is no data.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.ProductDetails;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家商品列表
 */
public class ProductListActivity extends  AbsListViewBaseActivity {
    /**
     * Message codes for mHandler: the worker thread or the offline branch picks one per request,
     * and handleMessage switches on it.
     */
    private  final static int SUCCESS= 1;
    private  final static int FAILUARE= 2;
    private  final static int NODATA= 3;
    
    /**
     * Items the grid shows, read by the adapter and by the click listener. The worker thread
     * clears it at the start of an online request, and the handler appends the new batch to it.
     */
    private ArrayList<ProductDetails> goodsDetails=new ArrayList<>();
    /**
     * Batch parsed from the latest response. It is cleared before each request and replaced by the
     * worker, so the handler only appends items from that request.
     */
    private ArrayList<ProductDetails> tempGoodsDetails=new ArrayList<>();
    private String dataCount = "0";
    private String shopID;
    /**
     * Community id read from preferences in onCreate and sent as communityId; it is empty until
     * then.
     */
    private String sid="";
    
    DisplayImageOptions options;
    private MyGridViewAdapter adapter;    
    private int lastVisibleIndex;
    private LayoutInflater inflater;
    
    /**
     * Set false when a request starts and back to true when mHandler handles any message.
     */
    private  boolean flag=true;
    
    /**
     * Shared instance the worker thread uses to parse the response and build the list. A grid tap
     * reassigns it to the tapped item, which later requests then use for parsing.
     */
    private ProductDetails details= new ProductDetails();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_productlist);
        Bundle bundle =getIntent().getExtras();
        // The launching intent must carry extras; shopID becomes merchantId in the request.
        shopID = bundle.getString("shopID");
        
        // Loading, empty URI and failure all show the same placeholder that getView sets before
        // loading, and images are cached in memory and on disc. RGB_565 uses two bytes per pixel
        // instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_list_imager_bg)
                .showImageForEmptyUri(R.drawable.default_list_imager_bg)
                .showImageOnFail(R.drawable.default_list_imager_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        // Kept for the adapter, which inflates one cell layout for each new row view.
        inflater=LayoutInflater.from(this);
        sid= getStringSharePreferences("settings", "smallyid");
        findViewById();
        // Runs after findViewById so that the adapter and listView exist when the handler notifies
        // or reads them.
        sendGoodsInfoReq();
    }
    private void findViewById() {
        ((TextView)findViewById(R.id.back_title_name)).setText("商品列表");
        ImageView backBtn=(ImageView)findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // listView is the inherited list field; here it holds the grid from the layout.
        listView= (GridView) findViewById(R.id.gv_productlist);
        
        adapter = new MyGridViewAdapter();
        ((GridView) listView).setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                // arg2 is the tapped position, which matches the index in goodsDetails because
                // getView draws the item at that same position.
                details =  goodsDetails.get(arg2);
                // Title, price, intro and image URL go to ProductDetailsActivity under these four
                // keys.
                bundle.putString("goodsName",details.getTitle());
                bundle.putString("goodsPrice",details.getPrice());
                bundle.putString("goodsDes",details.getIntro());
                bundle.putString("goodsUrl",details.getImageUrl());
                openActivity(ProductDetailsActivity.class, bundle);
            }
        });
    }
    
    /**  
     * @param merchantId 商家id
     * @param communityId 社区ID
     * @param mobileType 手机类型
     * @return  请求参数的JSON字符串
     */
    private String initParamsProducts( String merchantId,
            String communityId, String mobileType) {
        // Builds a flat JSON object: for example ("12", "5", "android") gives
        // {"merchantId":"12","communityId":"5","mobileType":"android"}. A null argument leaves its
        // key out, because JSONObject.put removes the mapping for a null value.
        JSONObject object = new JSONObject();
        try {
            object.put("merchantId", merchantId);
            object.put("communityId", communityId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    private void sendGoodsInfoReq(){
        flag = false;
        showLoadingDialog("正在加载中...");
        // Clears the previous batch so that an offline SUCCESS does not append it a second time.
        if (tempGoodsDetails.size()>0) {
            tempGoodsDetails.clear();
        }
        if (isConnNet(this)) {
            new Thread() {
                public void run() {
                    String result = "";
                    // Clearing here, before the response arrives, means a refresh replaces the
                    // list rather than adding to it.
                    if (goodsDetails.size() > 0)
                        goodsDetails.clear();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The server receives one form field, "params", whose value is the JSON string
                    // from initParamsProducts.
                    params.add(new BasicNameValuePair("params",initParamsProducts(
                            shopID, sid,
                            "android")));
                    result = HttpPostHelper.download(
                            "getMerchandiseByMerchantId", params);
                    details.parseResult(result);
                    JSONObject obj;
                    try {
                        // An empty result makes the JSONObject constructor throw, so it ends in
                        // the catch and also sends FAILUARE.
                        obj = new JSONObject(result);
                        if (!result.equals("")) {
                            String code1 = obj.getString("status");
                            // Only status "100" counts as success. "200", any other status and a
                            // missing status key (getString throws) all send FAILUARE.
                            if (code1.equals("100")) {
                                String goodsInfo = obj.getString("result");
                                // The cast assumes toList returns an ArrayList; this assignment
                                // replaces the list cleared at the start of the request.
                                tempGoodsDetails=(ArrayList<ProductDetails>)details.toList(goodsInfo);
                                mHandler.sendEmptyMessage(SUCCESS);
                            }else if (code1.equals("200")){
                                mHandler.sendEmptyMessage(FAILUARE);
                            }else{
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
        }else{
            // Offline, no request is made: the list left from an earlier load is shown again if it
            // has items, otherwise NODATA is sent.
            if(goodsDetails == null)
                goodsDetails = new ArrayList<ProductDetails>();
            if(goodsDetails.size()>0){
                mHandler.sendEmptyMessage(SUCCESS);
            }else{
                mHandler.sendEmptyMessage(NODATA);
            }
        }    
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the request, so this is set before the switch.
            flag = true;
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCESS:
                // An empty batch leaves goodsDetails unchanged but still refreshes the grid.
                if(tempGoodsDetails.size()>0){
                    if(goodsDetails==null)
                        goodsDetails = new ArrayList<ProductDetails>();
                    goodsDetails.addAll(tempGoodsDetails);
                }
                // adapter is set in findViewById before any request, so this normally notifies;
                // the null branch builds and attaches a new one.
                if(adapter==null){
                    adapter=new MyGridViewAdapter();
                    ((GridView) listView).setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
                dismissLoadingDialog();
                break;
            case FAILUARE:
                showToast("获取信息失败");
                dismissLoadingDialog();
                break;
            case NODATA:
                // Shows the dialog with the no-data text, and the next line dismisses it.
                showLoadingDialog("暂无数据");
                dismissLoadingDialog();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultFinish();
    }
    /**
     * Adapter over goodsDetails. getItem returns the position itself, not the product, so callers
     * must index goodsDetails.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsDetails.size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Holder pattern: a new cell is inflated once and its four views are stored in its
            // tag, and recycled cells reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater .inflate(R.layout.gv_item_product, null);
                holder.icon =(ImageView)convertView.findViewById(R.id.img_gv_item_icon);
                holder.intro =(TextView)convertView.findViewById(R.id.tv_gv_item_intro);
                holder.name =(TextView)convertView.findViewById(R.id.tv_gv_item_name);
                holder.price =(TextView)convertView.findViewById(R.id.tv_gv_item_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset to the placeholder first, so a recycled cell does not keep the previous
            // product's picture while loading or when the URL is empty.
            holder.icon.setImageResource(R.drawable.default_list_imager_bg);
            if(goodsDetails!=null&&goodsDetails.size()>0){
                if (!StringHelper.isNullOrEmpty(goodsDetails.get(position).getImageUrl())) {
                    imageLoader.displayImage(goodsDetails.get(position).getImageUrl(), holder.icon, options);
                }
                // An empty title or intro hides its view. The VISIBLE branch is needed because a
                // recycled cell may have been hidden.
                if(StringHelper.isNullOrEmpty(goodsDetails.get(position).getTitle())){
                    holder.name.setVisibility(View.GONE);
                }else{
                    holder.name.setVisibility(View.VISIBLE);
                    holder.name.setText(goodsDetails.get(position).getTitle());
                }
                if(StringHelper.isNullOrEmpty(goodsDetails.get(position).getIntro())){
                    holder.intro.setVisibility(View.GONE);
                }else{
                    holder.intro.setVisibility(View.VISIBLE);
                    holder.intro.setText(goodsDetails.get(position).getIntro());
                }
                // A price with no value shows the fixed no-price text. Otherwise a currency sign
                // and unit wrap the raw string, so "9.9" becomes "￥ 9.9元".
                if(StringHelper.isNullOrEmpty(goodsDetails.get(position).getPrice())){
                    holder.price.setText("暂无定价");
                }else{
                    holder.price.setText("￥ "+goodsDetails.get(position).getPrice()+"元");
                }
            }
            return convertView;
        }
        
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView intro ;
            TextView price ;
        }
        
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking opens here and closes in onPause with the same page name, so the two must
        // stay in step.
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
