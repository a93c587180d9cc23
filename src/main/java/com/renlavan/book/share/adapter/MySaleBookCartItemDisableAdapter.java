/*
 * Supplies list rows for sale-book cart items, each showing a cover image and the title. The cover
 * is loaded from a server path, or a placeholder drawable is shown when the item has none. Each
 * row gets a touch listener that sorts the gesture from press to release: a leftward drag of more
 * than 100 pixels reveals the row's delete button, a rightward drag hides it, and a
 * near-stationary tap opens the goods detail screen for that item. Pressing the delete button
 * passes the item back to the owning cart activity. setData must be called before the list asks
 * for rows, because getView reads the list without a null check.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.salebook.GoodsInformationActivity;
import com.renlavan.book.share.activity.salebook.MySaleBookCartActivity;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleBookCartItemDisableAdapter extends BaseAdapter {

    private Context context;
    private List<SaleBookCartItem> cartItemLst;
    private LayoutInflater inflater;
    private MySaleBookCartActivity cartActivity;
    /**
     * Every row's touch listener shares these coordinates: ACTION_DOWN sets the down pair,
     * ACTION_UP or ACTION_CANCEL sets the up pair, and their differences decide the gesture.
     */
    private float downX = 0, upX = 0;
    private float downY = 0, upY = 0;
    /**
     * These hold the row and button most recently revealed by a left swipe. A right swipe on that
     * row clears them, and the delete click only acts while button is non-null.
     */
    private View view;
    private Button button;
    /**
     * Keyed by the item id as a string and holding the view last returned for that id. Recycled
     * views are stored again under whichever id they are bound to next.
     */
    private Map<String, View> rootView = new HashMap<String, View>();

    public MySaleBookCartItemDisableAdapter(Context context,
                                            MySaleBookCartActivity cartActivity) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cartActivity = cartActivity;
    }

    /**
     * Stores the caller's list reference as given. The adapter itself never calls
     * notifyDataSetChanged, so the caller must refresh the list view.
     */
    public void setData(List<SaleBookCartItem> cartItemLst) {
        this.cartItemLst = cartItemLst;
    }

    @Override
    public int getCount() {
        return cartItemLst == null ? 0 : cartItemLst.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any data is set; otherwise List.get throws for an out-of-range
        // position.
        return cartItemLst == null ? null : cartItemLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates only when the list has no recycled row to offer; the holder is kept in the view
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_my_salebookcart_dsiableitems, null);
            holder = new ViewHolder();
            holder.imageCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
            holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
            holder.textDsiableNoti = (TextView) convertView.findViewById(R.id.item_text_book_disableNoti);
            holder.btnDel = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show a delete button revealed by an earlier swipe, so every
        // bind starts with it hidden.
        holder.btnDel.setVisibility(View.GONE);


        String sImage = cartItemLst.get(position).getImageCover();
        if (!(sImage == null || sImage.equals(""))) {
            // Joins a fixed host, "/pics/htdocs/" and the stored relative path; for example, a
            // path of "a/b.jpg" becomes the host followed by "/pics/htdocs/a/b.jpg".
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            Log.e("imgUrl", imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageCover, ImageLoadUtils.getOptions());
        } else {
            holder.imageCover.setImageResource(R.drawable.no_img);
        }

        holder.textBookName.setText(cartItemLst.get(position).getTitle());

        // Swipe left shows the delete button, swipe right hides it, a tap opens the goods details
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the holder from the touched view's own tag rather than from the enclosing
                // bind.
                ViewHolder holder = (ViewHolder) v.getTag();
                boolean isDone = false;
                boolean isSwipe = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Returning true for the down event keeps the later up or cancel events
                        // coming to this row for the same gesture.
                        isSwipe = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isDone = true;
                        upX = event.getX();
                        upY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        isDone = true;
                        upX = event.getX();
                        upY = event.getY();
                        break;
                    default:
                        break;
                }

                if (isDone) {
                    // Worked cases: a press at x=300 released at x=150 moves 150 > 100, so it
                    // counts as a left swipe. The reverse is a right swipe. Movement under 15
                    // pixels on both axes counts as a tap. A 50-pixel horizontal move matches none
                    // of these, and the listener returns false.
                    if (downX - upX > 100) {
                        holder.btnDel.setVisibility(View.VISIBLE);
                        // Remembers this row as the one whose button is revealed, which the delete
                        // click checks.
                        button = holder.btnDel;
                        view = v;
                        isSwipe = true;
                    } else if (upX - downX > 100) {
                        holder.btnDel.setVisibility(View.GONE);
                        // Clears the remembered row only if it is this one; a right swipe on
                        // another row just hides that row's own button.
                        if (button == holder.btnDel) {
                            button = null;
                            view = null;
                        }
                        isSwipe = true;
                    } else if (Math.abs(upX - downX) < 15 && Math.abs(upY - downY) < 15) {

                        // Uses the position captured at bind time. getView registers a fresh
                        // listener on every bind, so this matches the row's current item.
                        SaleBookCartItem cartItem = cartItemLst.get(position);
                        Intent intent = new Intent(cartActivity, GoodsInformationActivity.class);
                        intent.putExtra("id", cartItem.getSaleBookHoldingId());
                        cartActivity.startActivity(intent);

                        isSwipe = true;
                    }
                }
                return isSwipe;
            }
        });

        // Registered again on every bind, like the touch listener. The click acts only while some
        // revealed button is remembered: it hides that button and passes this row's item to the
        // activity.
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button != null) {
                    button.setVisibility(View.GONE);
                    cartActivity.delDisableCartItemClick(cartItemLst.get(position));
                }
            }
        });


        rootView.put(String.valueOf(cartItemLst.get(position).getId()), convertView);

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {

        ImageView imageCover;
        TextView textBookName;
        TextView textDsiableNoti;
        Button btnDel;
    }


}
