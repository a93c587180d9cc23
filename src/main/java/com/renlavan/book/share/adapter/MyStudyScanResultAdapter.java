/*
 * Supplies list rows for scan results, each showing a 1-based order number, the title and the
 * ISBN. Row views are cached in a map by position rather than taken from convertView. Each
 * position's view is inflated once and rebound on every getView call, and setData does not clear
 * the cache.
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

public class MyStudyScanResultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyStudyScanBookMo> books;
    /**
     * Holds one view per distinct position displayed, for the adapter's whole lifetime.
     */
    private Map<Integer, View> rootView = new HashMap<Integer, View>();

    public MyStudyScanResultAdapter(Context context) {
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
        return books==null?null:books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Item views are cached per position instead of using convertView
        View itemView = rootView.get(position);
        ViewHolder holder;

        if (itemView == null) {
            itemView = inflater.inflate(R.layout.layout_my_staudy_scan_result_item, null);
            holder = new ViewHolder();
            holder.textOrderid = (TextView) itemView.findViewById(R.id.text_scan_orderId);
            holder.textBookName = (TextView) itemView.findViewById(R.id.text_scan_book_name);
            holder.textBookIsbn = (TextView) itemView.findViewById(R.id.text_scan_book_isbn);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Position plus one, so the first row shows "1".
        holder.textOrderid.setText("" + (position + 1));
        holder.textBookName.setText(books.get(position).getTitle());
        // Always writes the ISBN, because this row layout has no repeat-scan state to reset.
        holder.textBookIsbn.setText(books.get(position).getIsbn());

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
