/*
 * Supplies list rows for books, each showing title, author, summary and a count from getTotalnum
 * after a fixed label. When a book has a cover path, the image is loaded from the server.
 * Otherwise the image view is hidden and a placeholder layout carrying the title is shown in its
 * place. setData must come before the list asks for rows, because getView reads the list without a
 * null check.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyStudyBooksAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public, so callers can read or swap the list directly; getCount reads it fresh on every
     * call.
     */
    public List<BookList> bookList;

    public MyStudyBooksAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<BookList> bookList) {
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
        // Inflates only when no recycled row is offered, then caches the child lookups in a holder
        // stored as the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_my_study_borrow_item, null);
            holder = new ViewHolder();
            holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
            holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
            holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
            holder.textBookDis = (TextView) convertView.findViewById(R.id.item_text_book_intro);
            holder.textBookBorrowMsg = (TextView) convertView.findViewById(R.id.item_text_book_borrow_status);
            holder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
            holder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sImage = bookList.get(position).getBookjpgs();
        // Both branches set the visibility of the image and of the placeholder, because a recycled
        // row may arrive in the other state.
        if (!(sImage == null || sImage.equals(""))) {
            holder.imageBook.setVisibility(View.VISIBLE);
            holder.layoutShowNoImage.setVisibility(View.GONE);
            // Same URL scheme as the other adapters: fixed host, then "/pics/htdocs/", then the
            // stored relative path.
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            Log.e("imgUrl", imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
        } else {
            // No cover image: show the title in a placeholder cover instead
            holder.imageBook.setVisibility(View.GONE);
            holder.layoutShowNoImage.setVisibility(View.VISIBLE);
            String title = bookList.get(position).getTitle();
            holder.textCoverTitle.setText(title);
        }

        // The title appears both here and, when there is no cover, on the placeholder cover.
        holder.textBookName.setText(bookList.get(position).getTitle());
        holder.textBookAuther.setText(bookList.get(position).getAuthor());
        holder.textBookDis.setText(bookList.get(position).getSummary());
        // The count is joined straight after the label, so a total of 3 shows the label followed
        // by "3".
        holder.textBookBorrowMsg.setText("可借本数:" + bookList.get(position).getTotalnum());

        return convertView;
    }


    /**
     * Caches the row's child views, including the placeholder layout and its title text.
     */
    class ViewHolder {
        ImageView imageBook;
        TextView textBookName;
        TextView textBookAuther;
        TextView textBookDis;
        TextView textBookBorrowMsg;
        LinearLayout layoutShowNoImage;
        TextView textCoverTitle;
    }


}
