/*
 * Binds a list of Reply2 records to rows of the reply_item_list2 layout in an Android list view,
 * with one row per element of the list passed to the constructor. The constructor builds two image
 * option sets: one for reply pictures and one for rounded user portraits. getView reuses rows
 * through a ViewHolder kept in each row's tag. It then fills each field and hides the price,
 * picture and message sections when their value is empty. A tap on a reply picture is passed, with
 * that picture's URL, to the listener given to setPhotoItemClickListener, if one is set.
 */
package com.valrovia.ics.ui.activity.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class ReplyAdapter2 extends BaseAdapter {
    private static final LogProxy log = LogManager.getLog("Credits");
    private String               isSelf = "", isFinshed = "";
    /**
     * Receives taps on a reply picture. It stays null until setPhotoItemClickListener is called,
     * and while it is null, taps do nothing.
     */
    private onClickPhotoListener mListener = null;
    private onClickHuiListener   mnListener = null;
    private onClickAgreeListener aListener = null;
    private Context              mContext;
    /**
     * Options for reply pictures. The default list background shows while loading, for an empty
     * URI and on failure, and each bitmap is cached both in memory and on disk.
     */
    DisplayImageOptions          options;
    DisplayImageOptions          optionsuserPhoto;

    public ReplyAdapter2(Context ctx, ArrayList<Reply2> transferList) {
        mContext = ctx;
        // RGB_565 stores two bytes per pixel with no alpha, which halves the memory of ARGB_8888
        // for pictures that need no transparency.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_list_imager_bg)
        .showImageForEmptyUri(R.drawable.default_list_imager_bg).showImageOnFail(R.drawable.default_list_imager_bg)
        .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Portrait options use the head-portrait drawable for every placeholder and draw the
        // bitmap with its corners rounded at a 300-pixel radius.
        optionsuserPhoto = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.menu_head_portrait)
        .showImageForEmptyUri(R.drawable.menu_head_portrait).showImageOnFail(R.drawable.menu_head_portrait)
        .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(300)).cacheOnDisc(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The list is kept by reference, not copied. Changes a caller makes to it show up once
        // notifyDataSetChanged is called.
        this.transferList = transferList;
    }

    private ArrayList<Reply2> transferList;

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return (transferList != null) ? transferList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions come from the list view and lie in 0 to getCount() minus one.
        return transferList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the row index, not the record, and shift
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. A new one is inflated, and its child
        // views are cached in a ViewHolder so later binds skip findViewById.
        if ((convertView) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
            R.layout.reply_item_list2,
            null);
            holder.trans_userPhoto = (ImageView) convertView.findViewById(R.id.trans_userPhoto);
            holder.trans_phone = (TextView) convertView.findViewById(R.id.trans_phone);
            holder.trans_time = (TextView) convertView.findViewById(R.id.trans_time);
            holder.trans_smallName = (TextView) convertView.findViewById(R.id.trans_smallName);
            holder.tv_reply_chujia = (TextView) convertView.findViewById(R.id.tv_reply_chujia);
            holder.trans_smallPhoto = (ImageView) convertView.findViewById(R.id.reply_smallPhoto);
            holder.reply_liu = (TextView) convertView.findViewById(R.id.reply_liu);
            holder.view_chujia = (View) convertView.findViewById(R.id.view_chujia);
            holder.view_liuyan = (View) convertView.findViewById(R.id.view_liuyan);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows an earlier record, so every branch below must set or
            // clear its view explicitly.
            holder = (ViewHolder) convertView.getTag();
        }
        String url = transferList.get(position).getUserPhoto();
        if (!StringHelper.isNullOrEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, holder.trans_userPhoto, optionsuserPhoto);
            holder.trans_userPhoto.setTag("");
        } else {
            // Cancelling matters on a recycled row. A load started for the previous record could
            // otherwise finish later and replace the default portrait.
            ImageLoader.getInstance().cancelDisplayTask(holder.trans_userPhoto);
            holder.trans_userPhoto.setImageResource(R.drawable.menu_head_portrait);
        }
        // 昵称,11位及以上按手机号打码
        String phone = transferList.get(position).getNickName();
        if (!StringHelper.isNullOrEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on. For example,
            // 13812345678 becomes 138****5678, and a 12-character name keeps its last five
            // characters.
            if (phone.length() >= 11) {
                String s1 = phone.substring(0, 3);
                String s2 = phone.substring(7, phone.length());
                holder.trans_phone.setText(s1 + "****" + s2);
            } else {
                holder.trans_phone.setText(phone);
            }
        } else {
            holder.trans_phone.setText("");
        }
        // 时间
        String time = transferList.get(position).getTime();
        if (!StringHelper.isNullOrEmpty(time)) {
            holder.trans_time.setText(time + "");
        } else {
            holder.trans_time.setText("");
        }
        // 小名
        String smallName = transferList.get(position).getUserSmall();
        if (!StringHelper.isNullOrEmpty(smallName)) {
            holder.trans_smallName.setText(smallName + "");
        } else {
            holder.trans_smallName.setText("");
        }
        String price = transferList.get(position).getPrice();
        if (!StringHelper.isNullOrEmpty(price)) {
            // The whole price block is removed from the layout when there is no price, so no empty
            // currency line is left behind.
            holder.view_chujia.setVisibility(View.VISIBLE);
            holder.tv_reply_chujia.setText("￥" + price);
        } else {
            holder.view_chujia.setVisibility(View.GONE);
            holder.tv_reply_chujia.setText("");
        }
        // 小的图片
        String smallPhoto = transferList.get(position).getReplyPhoto();
        if (!StringHelper.isNullOrEmpty(smallPhoto)) {
            holder.trans_smallPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(smallPhoto, holder.trans_smallPhoto, options);
            // The tag carries the reply photo URL to the click handler, which reads it back from
            // the tapped view instead of capturing the position.
            String bigurl = transferList.get(position).getReplyPhoto();
            holder.trans_smallPhoto.setTag(bigurl);
            // A new listener is attached on every bind. mListener is read at tap time, so a
            // listener set after binding still receives taps.
            holder.trans_smallPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSubItemClick(v, v.getTag().toString());
                    }
                }
            });
        } else {
            // Hiding the view is enough here, because the click listener left from an earlier bind
            // cannot fire on a view that is gone.
            holder.trans_smallPhoto.setVisibility(View.GONE);
        }
        // 留言
        String trans_price = transferList.get(position).getLeaveMessage();
        if (!StringHelper.isNullOrEmpty(trans_price)) {
            holder.view_liuyan.setVisibility(View.VISIBLE);
            holder.reply_liu.setText(trans_price + "");
        } else {
            // With no message, the whole message section is removed and its text cleared, so a
            // recycled row keeps no old message.
            holder.view_liuyan.setVisibility(View.GONE);
            holder.reply_liu.setText("");
        }
        holder.tv_title.setText(transferList.get(position).getSecondTitle() + "");
        return convertView;
    }

    /**
     * Holds one inflated row's child views. One instance is created per inflated row and stored as
     * that row's tag.
     */
    class ViewHolder {
        ImageView trans_userPhoto;
        TextView  trans_phone;
        TextView  trans_time;
        TextView  trans_smallName;
        TextView  tv_reply_chujia;
        ImageView trans_smallPhoto;
        View      view_chujia, view_liuyan;
        TextView  tv_title;
        TextView  reply_liu;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * All three listener interfaces share one signature: the tapped view and a string. Only the
     * photo listener is called from getView.
     */
    public interface onClickPhotoListener {
        void onSubItemClick(View v, String at);
    }

    public interface onClickHuiListener {
        void onSubItemClick(View v, String at);
    }

    public interface onClickAgreeListener {
        void onSubItemClick(View v, String at);
    }

    /**
     * Replaces any earlier photo listener. Passing null turns tap forwarding off.
     */
    public void setPhotoItemClickListener(onClickPhotoListener listener) {
        this.mListener = listener;
    }

    public void setHuiItemClickListener(onClickHuiListener listener) {
        this.mnListener = listener;
    }

    public void setAgreeItemClickListener(onClickAgreeListener listener) {
        this.aListener = listener;
    }

    // 拨打电话
    private void callTo(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }

    public String getIsFinshed() {
        return isFinshed;
    }

    public void setIsFinshed(String isFinshed) {
        this.isFinshed = isFinshed;
    }
}
