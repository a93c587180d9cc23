/*
 * Supplies list rows for borrowed books. Each row shows a cover, title, author, loan count, loan
 * price with a points label, and the loan time followed by the lender's display name as a tappable
 * link. It also shows the return time and whether an attachment exists. Label texts come from the
 * passed activity's string resources. Tapping the name opens StudyInfoActivity with the book's
 * getCurlibid value as "studyId". setData must come before getView, which reads the list without a
 * null check.
 */
package com.renlavan.book.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.data.BorrowBook;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyStudyBorrowedBooksAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public, so callers can read or replace it directly; getCount reads it fresh on every call.
     */
    public List<BorrowBook> bookList;
    /**
     * Used to look up string resources and to start the study info screen, including from the
     * inner span class.
     */
    private Activity mActivity;

    public MyStudyBorrowedBooksAdapter(Context context, Activity mActivity) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mActivity = mActivity;
    }

    public void setData(List<BorrowBook> bookList) {
        this.bookList = bookList;
    }

    @Override
    public int getCount() {
        return bookList == null ? 0 : bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList == null ? null : bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_my_study_borrowed_item, null);
            holder = new ViewHolder();
            holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
            holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
            holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
            holder.textBookLoanCount = (TextView) convertView.findViewById(R.id.item_text_book_loan_count);
            holder.textBookLoanIntegral = (TextView) convertView.findViewById(R.id.item_text_book_loan_integral);
            holder.textBookLoanDate = (TextView) convertView.findViewById(R.id.item_text_book_loan_date);
            holder.textBookReturnDate = (TextView) convertView.findViewById(R.id.item_text_book_return_date);
            holder.textBookAttachment = (TextView) convertView.findViewById(R.id.item_text_book_attachment);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder rows call cancelDisplayTask first, so that an image still loading for a
        // recycled view does not land over the placeholder.
        String sImage = bookList.get(position).getBookjpgs();
        if (!(sImage == null || sImage.equals(""))) {
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            Log.e("imgUrl", imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.imageBook);
            holder.imageBook.setImageResource(R.drawable.no_img);
        }

        holder.textBookName.setText(bookList.get(position).getTitle());
        holder.textBookAuther.setText(bookList.get(position).getAuthor());
        // Resource prefix followed by the count, for example the prefix then "2".
        holder.textBookLoanCount.setText(mActivity.getResources().getString(R.string.loan_counts_prefix) + bookList.get(position).getLoancount());
        holder.textBookLoanIntegral.setText(bookList.get(position).getLoanprice() + mActivity.getResources().getString(R.string.integral));

        // The lender's name is a clickable link to their study page
        String udisplay=bookList.get(position).getUdisplay();
        // The span covers the whole name, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // suffix appended after it from becoming part of the link.
        SpannableString spannableUdisplay=new SpannableString(udisplay);
        spannableUdisplay.setSpan(new NameClickableSpan(bookList.get(position).getCurlibid(),mActivity),0,udisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText replaces any text from a recycled row, so it must come first. The movement
        // method is what lets the appended span receive clicks, and the name and suffix are then
        // appended in display order.
        holder.textBookLoanDate.setText(bookList.get(position).getLoanTime()+" ");
        holder.textBookLoanDate.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textBookLoanDate.append(spannableUdisplay);
        holder.textBookLoanDate.append(" "+mActivity.getResources().getString(R.string.loan_user_suffix));

        holder.textBookReturnDate.setText(bookList.get(position).getReturnTime()+" "+mActivity.getResources().getString(R.string.loan_date_suffix));
        String attachment=mActivity.getResources().getString(R.string.attachment_none);

        // Only the value 1 selects the attachment-present label; any other value keeps the none
        // label.
        if(bookList.get(position).getAttachment()==1)
        {
            attachment=mActivity.getResources().getString(R.string.attachment_exist);
        }
        holder.textBookAttachment.setText(attachment);

        return convertView;
    }

    class ViewHolder{
        ImageView imageBook;
        TextView textBookName;
        TextView textBookAuther;
        TextView textBookLoanCount;
        TextView textBookLoanIntegral;
        TextView textBookLoanDate;
        TextView textBookReturnDate;
        TextView textBookAttachment;
    }

    /**
     * Clickable span for the lender's name that opens that user's study page by library id.
     */
    class NameClickableSpan extends ClickableSpan{
        String libid;
        Context context;

        public NameClickableSpan(String str,Context context) {
                 super();
            libid=str;
            this.context=context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set, with no call to the superclass, so the link gets the fixed
            // RGB colour without ClickableSpan's default underline.
            ds.setColor(Color.rgb(0xf7,0x82,0x23));
        }


        @Override
        public void onClick(View widget) {
            // Builds the intent with the span's stored context but starts it through the outer
            // activity.
            Intent intent = new Intent(context, StudyInfoActivity.class);
            intent.putExtra("studyId", libid);
            mActivity.startActivity(intent);
        }
    }


}
