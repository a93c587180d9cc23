/*
 * Lists collected book lists, each with a picture, name and description, plus a button. The button
 * hands the row's MyStudyBookList and position to the DeleteFavListener given at construction. The
 * adapter changes no data itself, and removing the entry and redrawing are left to the listener.
 * Rows are recycled through convertView with a ViewHolder tag, and a null list gives zero rows.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.MyStudyBookList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookListCollectionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyStudyBookList> booklist;

    /**
     * Receives the list entry and its index when its button is tapped.
     */
    public interface DeleteFavListener{
        void deleteFav(MyStudyBookList book,int position);
    }

    /**
     * Called on every button tap without a null check, so it must be non-null.
     */
    private DeleteFavListener listener;

    public BookListCollectionAdapter(Context context,DeleteFavListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MyStudyBookList> booklist) {
        this.booklist = booklist;
    }

    @Override
    public int getCount() {
        return booklist == null ? 0 : booklist.size();
    }

    @Override
    public Object getItem(int position) {
        return booklist == null ? null : booklist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_booklist_collection_item, null);
            holder = new ViewHolder();
            holder.imageBookList = (ImageView) convertView.findViewById(R.id.image_fav_booklist_item);
            holder.textBookListName = (TextView) convertView.findViewById(R.id.text_fav_booklist_name_item);
            holder.btnFav = (ImageView) convertView.findViewById(R.id.btn_fav_booklist_item);
            holder.textdescription = (TextView) convertView.findViewById(R.id.text_fav_booklist_description_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textBookListName.setText(booklist.get(position).getShelfname());
        String sImage = booklist.get(position).getPic();
        // A null or empty pic cancels any pending load on this recycled image and shows no_img.
        if (sImage == null || sImage.equals("") ) {
            ImageLoader.getInstance().cancelDisplayTask(holder.imageBookList);
            holder.imageBookList .setImageResource(R.drawable.no_img);
        } else {
			// Any non-empty path is loaded, with no leading "/" check and with the loader's
			// default display options.
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageBookList);
        }
        holder.textdescription.setText(booklist.get(position).getDescription());

        // A new listener is set on each bind so a recycled button reports the position it now
        // shows, not the one it was created for.
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // booklist.get(position) is read at tap time, so the listener gets whatever entry
                // sits at that index when the tap happens.
                listener.deleteFav(booklist.get(position), position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageBookList;
        TextView textBookListName;
        ImageView btnFav;
        TextView textdescription;
    }
}
