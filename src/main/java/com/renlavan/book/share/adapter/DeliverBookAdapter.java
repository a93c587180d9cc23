/*
 * Lists Deliver records for books that need a transfer decision, one row per record with its cover
 * or a title placeholder, title, author, borrower name, time and points. Data comes from setData
 * or the public list field, and getCount and getItem read it directly. getView recycles rows
 * through a ViewHolder tag, and the confirm and refuse buttons hand the row's record to the
 * DeliverListener.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Deliver;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 需要转借的图书
 */
public class DeliverBookAdapter extends BaseAdapter {

    /**
     * Public, so callers can also replace or read the list directly. It is the same list that
     * setData assigns, and the caller must refresh the adapter afterwards either way.
     */
    public List<Deliver> deliverList;
    private Context context;
    private LayoutInflater inflater;
    private DeliverListener deliverListener;

    public DeliverBookAdapter(Context context, DeliverListener deliverListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deliverListener = deliverListener;
    }

    public void setData(List<Deliver> deliverList) {
        this.deliverList = deliverList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem returns null in that case.
        return deliverList == null ? 0 : deliverList.size();
    }

    @Override
    public Object getItem(int position) {
        return deliverList == null ? null : deliverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the row's root element are not
            // applied when inflating.
            convertView = inflater.inflate(R.layout.layout_deliver_book, null);

            // A new holder is made only for a freshly inflated row and stored in the tag for later
            // reuse.
            viewHolder = new ViewHolder();

            viewHolder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
            viewHolder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
            viewHolder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
            viewHolder.textBookBorrowName = (TextView) convertView.findViewById(R.id.item_text_book_borrow_name);
            viewHolder.textBookBorrowTime = (TextView) convertView.findViewById(R.id.item_text_book_borrow_time);
            viewHolder.textBookBorrowIntegral = (TextView) convertView.findViewById(R.id.item_text_book_borrow_integral);
            viewHolder.buttonConfirmDeliver = (Button) convertView.findViewById(R.id.item_button_confirm_deliver);
            viewHolder.buttonRefuseDeliver = (Button) convertView.findViewById(R.id.item_button_refuse_deliver);

            //如果没图片，显示封面标题
            viewHolder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
            viewHolder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // 图片显示
        String sImage = deliverList.get(position).getBookjpgs();
        // Any non-empty path is treated as a cover and appended after the fixed /pics/htdocs/
        // base. There is no leading-slash check here, unlike the current-borrow list. A null or
        // empty path shows the title on a placeholder instead.
        if (sImage != null && !sImage.equals("")) {
            viewHolder.imageBook.setVisibility(View.VISIBLE);
            viewHolder.layoutShowNoImage.setVisibility(View.GONE);
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            Log.e("imgUrl", imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageBook, ImageLoadUtils.getOptions());
        } else {
            viewHolder.imageBook.setVisibility(View.GONE);
            viewHolder.layoutShowNoImage.setVisibility(View.VISIBLE);
            String title = deliverList.get(position).getTitle();
            viewHolder.textCoverTitle.setText(title);
        }

        viewHolder.textBookName.setText(deliverList.get(position).getTitle());

        viewHolder.textBookAuther.setText(deliverList.get(position).getAuthor());

        // The borrower's display name is followed by 借. The points value is followed by 积分 below,
        // so a value of 20 shows as "20积分".
        viewHolder.textBookBorrowName.setText(deliverList.get(position).getUdisplay() + "借");

        viewHolder.textBookBorrowTime.setText(deliverList.get(position).getRegTime());

        viewHolder.textBookBorrowIntegral.setText(deliverList.get(position).getIntegral() + "积分");

        // Both button listeners are reset on each bind and read the list at tap time. The record
        // passed is whatever sits at this position in the current list.
        viewHolder.buttonConfirmDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverListener.confirmDeliver(deliverList.get(position));
            }
        });

        viewHolder.buttonRefuseDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverListener.refuseDeliver(deliverList.get(position));
            }
        });

        return convertView;
    }

    /**
     * Receives the record for the row whose confirm or refuse button was tapped.
     */
    public interface DeliverListener {
        void confirmDeliver(Deliver deliver);

        void refuseDeliver(Deliver deliver);
    }

    /**
     * An inner class, not a static nested class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {

        ImageView imageBook;
        TextView textBookName;
        TextView textBookAuther;
        TextView textBookBorrowName;
        TextView textBookBorrowTime;
        TextView textBookBorrowIntegral;
        Button buttonConfirmDeliver;
        Button buttonRefuseDeliver;

        LinearLayout layoutShowNoImage;
        TextView textCoverTitle;
    }
}
