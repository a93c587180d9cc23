/*
 * Supplies list rows for scanned books. Each row shows a 1-based order number, the title, and
 * either the ISBN in white or, for items flagged by isReScan, a fixed notice text in a highlight
 * colour. Row views are cached in a map by position and reused only for that same position; the
 * list's convertView is ignored. Each position therefore keeps its own view for the adapter's
 * lifetime and is rebound on every call.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.MyStudyScanBookMo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStudyScanAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyStudyScanBookMo> books;
    /**
     * Gains one view per distinct position displayed. setData does not clear it, so cached views
     * are rebound with the new data.
     */
    private Map<Integer, View> rootView = new HashMap<Integer, View>();

    public MyStudyScanAdapter(Context context ) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public void setData(List<MyStudyScanBookMo> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Item views are cached per position instead of using convertView
        View itemView = rootView.get(position);
        ViewHolder holder;

        if (itemView == null) {
            itemView = inflater.inflate(R.layout.layout_my_staudy_scan_item, null);
            holder = new ViewHolder();
            holder.textOrderid = (TextView) itemView.findViewById(R.id.text_scan_orderId);
            holder.textBookName = (TextView) itemView.findViewById(R.id.text_scan_book_name);
            holder.textBookIsbn = (TextView) itemView.findViewById(R.id.text_scan_book_isbn);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Displays the position plus one, so position 0 shows "1".
        holder.textOrderid.setText("" + (position + 1));
        holder.textBookName.setText(books.get(position).getTitle());

        // Both branches set text and colour, because a cached view for this position may hold the
        // other state from earlier data.
        if (books.get(position).isReScan()) {
            holder.textBookIsbn.setTextColor(context.getResources().getColor(R.color.color_ff5943));
            holder.textBookIsbn.setText("重复扫入");
        } else {
            holder.textBookIsbn.setTextColor(context.getResources().getColor(R.color.white));
            holder.textBookIsbn.setText(books.get(position).getIsbn());
        }

        // Stores a newly inflated view; for a cached one it puts back the same entry.
        rootView.put(position, itemView);

        return itemView;
    }


    class ViewHolder {
        TextView textOrderid;
        TextView textBookName;
        TextView textBookIsbn;

    }


}
