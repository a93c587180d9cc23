/*
 * Binds a list of BorrowInfo records to list rows that show a reader's current loans, reservations
 * and books being prepared for pickup or delivery. setData only keeps the list, so the caller must
 * set it and then tell the adapter to refresh; getCount and getItem read whatever list is held.
 * getView reuses rows through a ViewHolder stored in the view tag, fills in the book text and
 * cover, then turns the record's numeric state into a status line, an optional notice and at most
 * one visible button. Button and row taps are passed to the BorrowListener along with the record
 * at that row's position.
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
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.DateUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 当前借阅
 */
public class CurrentBorrowAdapter extends BaseAdapter {

    /**
     * Callbacks for row actions; each receives the BorrowInfo looked up from the current list at
     * the moment of the tap, not when the row was bound.
     */
    public interface BorrowListener {
        void onreturnBook(BorrowInfo borrowInfo);

        void onClickBookImg(BorrowInfo borrowInfo);

        void onRenew(BorrowInfo borrowInfo);

        void onCancelBook(BorrowInfo borrowInfo);
    }

    private BorrowListener listener;
    private Context context;

    private List<BorrowInfo> recbooks;
    /**
     * Kept as a field rather than a local, so its value carries over from the previous getView
     * call; every state that does not assign it also sets hideBtn, so a stale label is never
     * shown.
     */
    private String btnLabel = "";
    private LayoutInflater mInflater;

    public CurrentBorrowAdapter(Context context, BorrowListener listener) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list view before
        // setData is called.
        return recbooks == null ? 0 : recbooks.size();
    }

    public Object getItem(int i) {
        // Returns null only when no list is set; an index outside the list still throws from
        // List.get.
        return recbooks == null ? null : recbooks.get(i);
    }

    public void setData(List<BorrowInfo> recbooks) {
        // Keeps the caller's list reference. Views update only after the adapter is told the data
        // changed.
        this.recbooks = recbooks;
    }

    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return i;
    }

    /**
     * Builds or recycles one row. Because rows are reused, every widget whose content or
     * visibility depends on the record is set on both branches below; skipping a branch would
     * leave values from whatever book the row showed before.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // 一般的listview优化都是在这里判读是否为空
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 通过LayoutInflater将xml中定义的布局解析到界面中
            convertView = mInflater.inflate(R.layout.layout_current_borrow_item, viewGroup, false);
            // 初始化各个控件
            viewHolder.layoutBorrow = (LinearLayout) convertView.findViewById(R.id.layout_borrow);
            viewHolder.imageBook = (ImageView) convertView.findViewById(R.id.image_book);
            viewHolder.textBookName = (TextView) convertView.findViewById(R.id.text_book_name);
            viewHolder.textBookAuther = (TextView) convertView.findViewById(R.id.text_book_auther);
            viewHolder.btnRenewBook = (Button) convertView.findViewById(R.id.btn_renew_book);
            viewHolder.btnCancelBook = (Button) convertView.findViewById(R.id.btn_cancel_book);
            viewHolder.layoutMsg = (LinearLayout) convertView.findViewById(R.id.layout_alert_msg);
            viewHolder.imageMsgStatus = (ImageView) convertView.findViewById(R.id.image_alert_status);
            viewHolder.textMsg = (TextView) convertView.findViewById(R.id.text_alert_msg);

            viewHolder.layoutBorrowHeader = (LinearLayout) convertView.findViewById(R.id.layout_borrow_header);
            viewHolder.layoutBorrowBody = (LinearLayout) convertView.findViewById(R.id.layout_borrow_body);

            viewHolder.textBorrowDate = (TextView) convertView.findViewById(R.id.text_borrow_date);
            viewHolder.textBorrowExpireDate = (TextView) convertView.findViewById(R.id.text_borrow_expire_date_msg);
            // 如果没图片，显示封面标题
            viewHolder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
            viewHolder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);

            //提示信息，例如无法取消的原因
            viewHolder.textCancelNotification = (TextView) convertView.findViewById(R.id.text_cancel_notification);

            //添加提前还书
            viewHolder.layoutPreReturn = (LinearLayout) convertView.findViewById(R.id.layout_preReturn);
            viewHolder.textPreReturn = (TextView) convertView.findViewById(R.id.text_preReturn);
            viewHolder.textPreReturnTime = (TextView) convertView.findViewById(R.id.text_preReturn_time);

            viewHolder.textStatusDesc = (TextView) convertView.findViewById(R.id.text_statusDesc);
            viewHolder.textBarcode = (TextView) convertView.findViewById(R.id.text_book_barcode);

            // 为view设置标签
            convertView.setTag(viewHolder);
        } else {

            // Reused row: the holder saved in the tag gives the widgets without another
            // findViewById pass.
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // 设置显示内容
        String borrowDate = DateUtils.changDateFormat(recbooks.get(position).getLoandate());
        String borrowExpireDate = DateUtils.changDateFormat(recbooks.get(position).getReturndate());
        viewHolder.textBorrowDate.setText(borrowDate);
        viewHolder.textBorrowExpireDate.setText(borrowExpireDate + "到期");

        viewHolder.textBookName.setText(recbooks.get(position).getTitle());

        viewHolder.textBookAuther.setText(recbooks.get(position).getAuthor());

        viewHolder.textBarcode.setText(recbooks.get(position).getBarcode());

        // 添加辅助信息
        if (StringUtils.isEmpty(recbooks.get(position).getStatusDesc())) {
            viewHolder.textStatusDesc.setVisibility(View.GONE);
        } else {
            viewHolder.textStatusDesc.setVisibility(View.VISIBLE);
            viewHolder.textStatusDesc.setText(recbooks.get(position).getStatusDesc());
        }

        //添加提前还书信息
        if (StringUtils.isEmpty(recbooks.get(position).getPreReturnMsg())) {
            viewHolder.layoutPreReturn.setVisibility(View.GONE);
        } else {
            viewHolder.layoutPreReturn.setVisibility(View.VISIBLE);
            viewHolder.textPreReturn.setText(recbooks.get(position).getPreReturnMsg());
            viewHolder.textPreReturnTime.setText(recbooks.get(position).getPreReturnTime());
        }

        // 图片显示
        String sImage = recbooks.get(position).getBookjpgs();
        // A cover is loaded only for a non-empty path that starts with "/"; the path is appended
        // after a fixed base ending in /pics/htdocs/. Any other value, including null or a bare
        // file name, hides the image and shows the title on a placeholder cover instead.
        if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
            viewHolder.imageBook.setVisibility(View.VISIBLE);
            viewHolder.layoutShowNoImage.setVisibility(View.GONE);
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            Log.e("imgUrl", imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageBook, ImageLoadUtils.getOptions());
        } else {
            viewHolder.imageBook.setVisibility(View.GONE);
            viewHolder.layoutShowNoImage.setVisibility(View.VISIBLE);
            String title = recbooks.get(position).getTitle();
            viewHolder.textCoverTitle.setText(title);
        }

        //设置状态信息
        int state = recbooks.get(position).getState();
        int overday = recbooks.get(position).getOverDay();
        int reservenumber = recbooks.get(position).getReservenumber();
        int booktype = recbooks.get(position).getBookType();

        String status = "";
        String notification = "";

        Boolean hideBtn = false;
        //重置部分属性
        viewHolder.textMsg.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.layoutMsg.setBackgroundResource(R.drawable.bg_round_20_color_03a4ff);
        viewHolder.imageMsgStatus.setImageResource(R.drawable.icon_borrow);
        Boolean hideReturnDate = false;
        Boolean hideCancel = false;
        // States 1 and 8 are handled the same way: the loan is active and the renew button shows.
        // State 2 shows a cancel button. State 10 shows the queue position with a
        // cancel-reservation button. States 3, 5, 6, 7 and any unknown value hide both buttons.
        switch (state) {
            case 1:
                status = "借阅成功";
                btnLabel = "续借";
                hideCancel = true;
                if (4 == booktype) {
                    notification = "你选书我买单图书";
                }
                break;
            case 2:
                status = "工作人员找书中";
                btnLabel = "取消借阅";
                hideCancel = false;
                //图书我买屏蔽取消按钮
                if (4 == booktype) {
                    hideBtn = true;
                    notification = "你选书我买单线上选书成功，无法取消，请耐心等待...";
                }
                //如果是送书上门，隐藏按钮
                if ("2".equals(recbooks.get(position).getDelivertype())) {
                    hideBtn = true;
                    notification = "此书已成功设置成送书上门，无法取消借阅";
                }
                // Until the book is lent out, no due date applies, so the due text is hidden.
                hideReturnDate = true;
                break;
            case 3:
                status = "已过期 " + overday + " 天";
                hideBtn = true;
                viewHolder.textMsg.setText("已过期 " + overday + " 天");
                break;
            case 5:
                status = "图书己经找到，等待送往物流中心";
                hideBtn = true;
                hideReturnDate = true;
                break;
            case 6:
                status = "图书己经找到，正在送往物流中心";
                hideBtn = true;
                hideReturnDate = true;
                break;
            case 7:
                status = "正在打包";
                hideBtn = true;
                hideReturnDate = true;
                break;
            case 8:
                status = "借阅成功";
                btnLabel = "续借";
                hideCancel = true;
                if (4 == booktype) {
                    notification = "你选书我买单图书";
                }
                break;
            case 10:
                status = "预约成功，您当前排在第" + reservenumber + "位";
                btnLabel = "取消预约";
                hideCancel = false;
                hideReturnDate = true;
                break;
            default:
                hideBtn = true;
                break;
        }

        //控制按钮隐藏
        if (hideBtn) {
            viewHolder.btnRenewBook.setVisibility(View.GONE);
            viewHolder.btnCancelBook.setVisibility(View.GONE);
        } else if (!hideCancel) {
            viewHolder.btnCancelBook.setVisibility(View.VISIBLE);
            viewHolder.btnCancelBook.setText(btnLabel);
            viewHolder.btnRenewBook.setVisibility(View.GONE);
        } else {
            viewHolder.btnCancelBook.setVisibility(View.GONE);
            viewHolder.btnRenewBook.setText(btnLabel);
            viewHolder.btnRenewBook.setVisibility(View.VISIBLE);
        }

        //隐藏到期显示
        if (hideReturnDate) {
            viewHolder.textBorrowExpireDate.setVisibility(View.GONE);
        } else {
            viewHolder.textBorrowExpireDate.setVisibility(View.VISIBLE);
        }

        //显示提示信息
        if (StringUtils.isEmpty(notification)) {
            viewHolder.textCancelNotification.setVisibility(View.GONE);
        } else {
            viewHolder.textCancelNotification.setVisibility(View.VISIBLE);
            viewHolder.textCancelNotification.setText(notification);
        }

        // The status text is written after the switch, so it replaces anything set inside a case.
        viewHolder.textMsg.setText(status);

        // 续借触发
        viewHolder.btnRenewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRenew(recbooks.get(position));
            }
        });

        viewHolder.btnCancelBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelBook(recbooks.get(position));
            }
        });

        // 图片点击事件
        viewHolder.layoutBorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickBookImg(recbooks.get(position));
            }
        });

        return convertView;
    }

    //用于缓存控件
    public static class ViewHolder {
        public LinearLayout layoutBorrow;
        public ImageView imageBook;
        public TextView textBookName;
        public TextView textBookAuther;
        public Button btnRenewBook;
        public Button btnCancelBook;
        public LinearLayout layoutMsg;
        public ImageView imageMsgStatus;
        public TextView textMsg;
        public LinearLayout layoutBorrowHeader;
        public LinearLayout layoutBorrowBody;
        public TextView textBorrowDate;
        public TextView textBorrowExpireDate;
        public LinearLayout layoutShowNoImage;
        public TextView textCoverTitle;
        public LinearLayout layoutPreReturn;
        public TextView textPreReturn;
        public TextView textPreReturnTime;

        public TextView textCancelNotification;
        public TextView textStatusDesc;
        public TextView textBarcode;
    }
}
