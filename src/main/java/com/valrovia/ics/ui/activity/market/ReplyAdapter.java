/*
 * Fills list rows of replies to a market item from a list of Reply objects, recycling row views
 * through a ViewHolder kept in each view's tag. getView masks the replier's phone, shows optional
 * price, photo, message and reply description, and then picks which action controls to show from
 * the adapter-wide isSelf and isFinshed values plus the row's agree flag. Clicks are passed back
 * through three listener interfaces, each given the row's message id or large-photo URL read from
 * the clicked view's tag. Callers must set the list, isSelf and isFinshed before the list view
 * draws, since getView reads them on every row and nothing refreshes rows when they change.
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
import android.widget.Button;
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

public class ReplyAdapter extends BaseAdapter {

    /**
     * Shared by every row: "1" in isSelf enables the owner-only controls and "1" in isFinshed
     * disables most of them; both start empty, which hides the controls.
     */
    private String isSelf = "", isFinshed = "";

    /**
     * Overwritten with the current row's agree flag on each getView call, so it only holds the
     * last bound row's value.
     */
    String agree = "0";

    public ArrayList<Reply> getTransferList() {
        return transferList;
    }

    public void setTransferList(ArrayList<Reply> transferList) {
        this.transferList = transferList;
    }

    @Override
    public int getCount() {

        // A null list is treated as empty so the list view can be bound before data arrives.
        return transferList != null ? transferList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return transferList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    private static final LogProxy log = LogManager.getLog("Credits");

    private ArrayList<Reply> transferList;

    /**
     * Receives the large-photo URL when a row's thumbnail is tapped.
     */
    private onClickPhotoListener mListener = null;

    /**
     * Receives the row's message id when the reply icon is tapped.
     */
    private onClickHuiListener mnListener = null;
    /**
     * Receives the row's message id when the agree-price button is tapped.
     */
    private onClickAgreeListener aListener = null;


    DisplayImageOptions options;
    DisplayImageOptions optionsuserPhoto;

    public ReplyAdapter(Context context) {

        mContext = context;

        // Thumbnail images show the same placeholder while loading, for an empty URL and on
        // failure, and are cached in memory and on disk in RGB_565 to halve bitmap memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_list_imager_bg)
                .showImageForEmptyUri(R.drawable.default_list_imager_bg)
                .showImageOnFail(R.drawable.default_list_imager_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Avatar options use the default head picture as placeholder and round the corners with a
        // 300-pixel radius, which turns a typical avatar into a circle.
        optionsuserPhoto = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.menu_head_portrait)
                .showImageForEmptyUri(R.drawable.menu_head_portrait)
                .showImageOnFail(R.drawable.menu_head_portrait)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(300))
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Every branch below sets both visibility and content, because a recycled row still carries
     * the previous row's state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are inflated and looked up only once per row view; later calls reuse the
        // ViewHolder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.reply_item_list, null);

            holder.trans_userPhoto = (ImageView) convertView
                    .findViewById(R.id.trans_userPhoto);
            holder.trans_phone = (TextView) convertView
                    .findViewById(R.id.trans_phone);
            holder.trans_time = (TextView) convertView
                    .findViewById(R.id.trans_time);
            holder.trans_smallName = (TextView) convertView
                    .findViewById(R.id.trans_smallName);
            holder.tv_reply_chujia = (TextView) convertView.findViewById(R.id.tv_reply_chujia);
            holder.trans_smallPhoto = (ImageView) convertView
                    .findViewById(R.id.reply_smallPhoto);
            holder.reply_huifu_iv = (ImageView) convertView
                    .findViewById(R.id.reply_huifu_iv);

            holder.reply_liu = (TextView) convertView.findViewById(R.id.reply_liu);
            holder.reply_jieshi = (TextView) convertView.findViewById(R.id.reply_jieshi);
            holder.view_chujia = convertView.findViewById(R.id.view_chujia);
            holder.view_liuyan = convertView.findViewById(R.id.view_liuyan);
            holder.reply_agree = (Button) convertView.findViewById(R.id.reply_agree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = transferList.get(position).getUserPhotoUrl();
        if (!StringHelper.isNullOrEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, holder.trans_userPhoto, optionsuserPhoto);
            holder.trans_userPhoto.setTag("");
        } else {
            // Cancelling stops an earlier load for a recycled view from replacing the default head
            // picture later.
            ImageLoader.getInstance().cancelDisplayTask(holder.trans_userPhoto);
            holder.trans_userPhoto
                    .setImageResource(R.drawable.menu_head_portrait);
        }

        // The phone is masked to its first three characters and everything from index 7; for
        // "13812345678" this gives "138" + "****" + "5678".
        final String phone = transferList.get(position).getUserPhone();
        if (!StringHelper.isNullOrEmpty(phone)) {
            // Only numbers of 11 or more characters are written into the row.
            if (phone.length() >= 11) {
                String photo_first = phone.substring(0, 3);
                String photo_two = phone.substring(7, phone.length());
                holder.trans_phone.setText(photo_first + "****" + photo_two);
            }
        } else {
            holder.trans_phone.setText("");
        }

        String time = transferList.get(position).getTime();
        if (!StringHelper.isNullOrEmpty(time)) {
            holder.trans_time.setText(time + "");
        } else {
            holder.trans_time.setText("");
        }

        String smallName = transferList.get(position).getUserSmall();
        if (!StringHelper.isNullOrEmpty(smallName)) {
            holder.trans_smallName.setText(smallName + "");
        } else {
            holder.trans_smallName.setText("");
        }

        // The price block is hidden when there is no bid, and the price is shown with a yuan sign,
        // so "200" reads "￥200".
        String price = transferList.get(position).getPrice();
        if (!StringHelper.isNullOrEmpty(price)) {
            holder.view_chujia.setVisibility(View.VISIBLE);
            holder.tv_reply_chujia.setText("￥" + price + "");
        } else {
            holder.view_chujia.setVisibility(View.GONE);
            holder.tv_reply_chujia.setText("");
        }

        String smallPhoto = transferList.get(position).getSmallPhoto();
        if (!StringHelper.isNullOrEmpty(smallPhoto)) {
            holder.trans_smallPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(smallPhoto, holder.trans_smallPhoto, options);

            String bigurl = transferList.get(position).getBigPhoto();
            // The large-photo URL is stored in the tag so the click handler can pass it on without
            // looking up the row again.
            holder.trans_smallPhoto.setTag(bigurl);

            holder.trans_smallPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSubItemClick(v, v.getTag().toString());
                    }
                }
            });
        } else {
            holder.trans_smallPhoto.setVisibility(View.GONE);
        }

        String trans_price = transferList.get(position).getLeaveMessage();

        if (!StringHelper.isNullOrEmpty(trans_price)) {
            holder.view_liuyan.setVisibility(View.VISIBLE);
            holder.reply_liu.setText(trans_price + "");
        } else {
            holder.view_liuyan.setVisibility(View.GONE);
            holder.reply_liu.setText("");
        }


        String trans_supply = transferList.get(position).getReplyDes();
        // The agree flag drives the action button: "1" shows the replier's phone as a dial button
        // and "0" with a price offers the agree label.
        agree = transferList.get(position).getIsAgree();

        // Controls appear only when isSelf is "1"; otherwise the reply icon and agree button are
        // both hidden.
        if (!StringHelper.isNullOrEmpty(isSelf)) {
            // With no reply description yet, the owner can dial an agreed replier, agree to a bid,
            // or reply.
            if (isSelf.equals("1") && StringHelper.isNullOrEmpty(trans_supply)) {
                if (!StringHelper.isNullOrEmpty(agree) && agree.equals("1") && !StringHelper.isNullOrEmpty(phone)) {
                    holder.reply_agree.setVisibility(View.VISIBLE);
                    holder.reply_agree.setText(phone);
                    holder.reply_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callTo(phone);
                        }
                    });
                    holder.reply_huifu_iv.setVisibility(View.GONE);
                } else if (!StringHelper.isNullOrEmpty(agree) && agree.equals("0") && !StringHelper.isNullOrEmpty(price)) {//同意出价
                    holder.reply_agree.setVisibility(View.VISIBLE);
                    holder.reply_agree.setText("同意出价");
                    holder.reply_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (aListener != null) {
                                aListener.onSubItemClick(v, v.getTag().toString());
                            }
                        }
                    });
                    holder.reply_huifu_iv.setVisibility(View.GONE);
                } else if (!StringHelper.isNullOrEmpty(agree) && agree.equals("0") && StringHelper.isNullOrEmpty(price)) {
                    holder.reply_agree.setVisibility(View.GONE);
                    holder.reply_huifu_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.reply_agree.setVisibility(View.GONE);
                    holder.reply_huifu_iv.setVisibility(View.VISIBLE);
                }
                // Both controls carry the message id in their tags, which the reply and agree
                // click handlers read back with getTag().
                String msgId = transferList.get(position).getMessageId();
                holder.reply_huifu_iv.setTag(msgId);
                holder.reply_agree.setTag(msgId);
                holder.reply_huifu_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mnListener != null) {
                            mnListener.onSubItemClick(v, v.getTag().toString());
                        }
                    }
                });

            } else if (isSelf.equals("1") && !StringHelper.isNullOrEmpty(trans_supply)) {

                // Once a reply description exists only the dial button can remain, shown when the
                // bid was agreed and a phone is known.
                if (!StringHelper.isNullOrEmpty(agree) && agree.equals("1") && !StringHelper.isNullOrEmpty(phone)) {
                    holder.reply_agree.setVisibility(View.VISIBLE);
                    holder.reply_agree.setText(phone);
                    holder.reply_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callTo(phone);
                        }
                    });
                    holder.reply_huifu_iv.setVisibility(View.GONE);
                } else {
                    holder.reply_huifu_iv.setVisibility(View.GONE);
                    holder.reply_agree.setVisibility(View.GONE);
                }
            } else {
                holder.reply_huifu_iv.setVisibility(View.GONE);
                holder.reply_agree.setVisibility(View.GONE);
            }

        } else {
            holder.reply_huifu_iv.setVisibility(View.GONE);
            holder.reply_agree.setVisibility(View.GONE);
        }

        // The description is shown under a fixed heading and a newline, or hidden when empty.
        if (!StringHelper.isNullOrEmpty(trans_supply)) {
            holder.reply_jieshi.setVisibility(View.VISIBLE);
            holder.reply_jieshi.setText("转让解释\n" + trans_supply);
        } else {
            holder.reply_jieshi.setVisibility(View.GONE);
        }

        // For a finished item the reply icon and agree-label button are disabled, while a button
        // showing a phone number stays enabled so the replier can still be dialled.
        if (!StringHelper.isNullOrEmpty(isFinshed) && isFinshed.equals("1")) {
            if (holder.reply_agree.getText().equals("同意出价")) {
                holder.reply_agree.setEnabled(false);
            } else {
                holder.reply_agree.setEnabled(true);
            }
            holder.reply_huifu_iv.setEnabled(false);

        } else {
            holder.reply_huifu_iv.setEnabled(true);
            holder.reply_agree.setEnabled(true);
        }

        return convertView;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setPhotoItemClickListener(onClickPhotoListener listener) {
        mListener = listener;
    }

    public void setHuiItemClickListener(onClickHuiListener listener) {
        mnListener = listener;
    }
    public void setAgreeItemClickListener(onClickAgreeListener listener) {
        aListener = listener;
    }

    public interface onClickPhotoListener {
        void onSubItemClick(View view, String str);
    }

    public interface onClickHuiListener {
        void onSubItemClick(View view, String str);
    }
    public interface onClickAgreeListener {
        void onSubItemClick(View view, String str);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
     * permission is needed.
     */
    private void callTo(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row view is first inflated.
     */
    class ViewHolder {
        ImageView trans_userPhoto, reply_huifu_iv;

        TextView trans_phone;
        TextView trans_time;
        TextView trans_smallName;
        TextView tv_reply_chujia;
        ImageView trans_smallPhoto;
        TextView reply_liu;
        TextView reply_jieshi;
        View view_chujia;
        View view_liuyan;
        Button reply_agree;

    }

    /**
     * Used to inflate rows and to start the dial activity, so it must be able to start activities.
     */
    private Context mContext;

    public String getIsFinshed() {
        return isFinshed;
    }

    /**
     * Read on every getView call, so changing it needs notifyDataSetChanged to redraw rows already
     * shown.
     */
    public void setIsFinshed(String isFinshed) {
        this.isFinshed = isFinshed;
    }

}
