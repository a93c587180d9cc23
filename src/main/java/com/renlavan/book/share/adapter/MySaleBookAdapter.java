/*
 * Backs a list of books held for sale, showing per row the cover, title, price to two places,
 * stock count, PingXiang text and publication date, plus a selection icon in edit mode. Tapping
 * the icon toggles a per-position flag and writes status 1 or 0 onto the matching book, so the
 * choice is kept in the data list itself. setData replaces the list and clears all flags; showEdit
 * only changes what later getView calls draw.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SaleBookHolding;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleBookAdapter extends BaseAdapter {

	private List<SaleBookHolding> saleBookHoldingList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Edit mode; while false the selection icon is hidden.
	 */
	private Boolean isShow=false;
	/**
	 * Per-position selection flags; cleared whenever new data is set so that old positions do not
	 * carry over.
	 */
	private Map<Integer,Boolean> booleanView=new HashMap<>();
	public MySaleBookAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	public void setData(List<SaleBookHolding> saleBookHoldingList){
		this.saleBookHoldingList=saleBookHoldingList;
		booleanView.clear();
	}
	
	public void showEdit(Boolean isShow){
		this.isShow=isShow;
	}
	
	@Override
	public int getCount() {
		return saleBookHoldingList==null?0:saleBookHoldingList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; rows are read from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	    // A row is inflated only when the list offers none to reuse, and its holder is kept on the
	    // view's tag.
	    if(convertView== null){
	    	convertView=inflater.inflate(R.layout.layout_my_sale_book,null);
	    	holder=new ViewHolder();
	    	holder.imageSelect=(ImageView) convertView.findViewById(R.id.item_image_select);
			holder.imageCover=(ImageView) convertView.findViewById(R.id.item_image_cover);
			holder.textBookName=(TextView) convertView.findViewById(R.id.item_text_book_name);	    	
			holder.textSalePrice=(TextView) convertView.findViewById(R.id.item_text_book_saleprice);
			holder.textBuyNum=(TextView) convertView.findViewById(R.id.item_text_book_buyNum);
			holder.textPingXiang=(TextView) convertView.findViewById(R.id.item_text_book_ping_xiang);
			holder.textPubdate=(TextView) convertView.findViewById(R.id.item_text_book_pubdate);
			convertView.setTag(holder);
	    }else{
	    	holder=(ViewHolder)convertView.getTag();
	    }
	    SaleBookHolding saleBook=saleBookHoldingList.get(position);
		String sImage=saleBook.getImageCover();
		// Only a non-empty path beginning with a slash is loaded remotely; anything else, null
		// included, shows the no-image drawable.
		if(sImage != null && !sImage.equals("")&& sImage.startsWith("/")){
			// The stored path is placed after the fixed host and the pics folder.
			String imgUrl=String.format("%s/pics/htdocs/%s", "https://books.example",sImage);
			Log.e("imgUrl",imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl,holder.imageCover, ImageLoadUtils.getOptions());
		}else{
			holder.imageCover.setImageResource(R.drawable.no_img);
		}
		holder.textBookName.setText(saleBook.getTitle());
		// Rounds half up to two places, so 12.345 shows as ￥12.35 and 8 as ￥8.00.
		holder.textSalePrice.setText("￥"+saleBook.getSalePrice().setScale(2,RoundingMode.HALF_UP));
		holder.textBuyNum.setText("库存"+saleBook.getStockNum()+"件");
		holder.textPingXiang.setText(saleBook.getPingXiang());
		holder.textPubdate.setText(saleBook.getPubdate());
		if(isShow){
			holder.imageSelect.setVisibility(View.VISIBLE);
			// Boolean.TRUE.equals treats a missing flag as not selected without unboxing null.
			holder.imageSelect.setImageResource(Boolean.TRUE.equals(booleanView.get(position))?R.drawable.icon_select_green:R.drawable.icon_not_select);
		}else{
			holder.imageSelect.setVisibility(View.GONE);
		}
		final ViewHolder holder1=holder;

		// The listener is replaced on every bind, since a recycled view would otherwise keep the
		// listener for its old position.
		holder.imageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View v) {
		    	Boolean isSelect=booleanView.get(position);
				// A missing flag and a false one both select; only true deselects.
				if(isSelect==null){
					booleanView.put(position, true);
			    	holder1.imageSelect.setImageResource(R.drawable.icon_select_green);
					// Status 1 marks the book as chosen and 0 clears it; this is the state callers
					// read back from the list.
					saleBookHoldingList.get(position).setStatus(1);
				}else if(isSelect){
					booleanView.put(position, false);
			    	holder1.imageSelect.setImageResource(R.drawable.icon_not_select);
					saleBookHoldingList.get(position).setStatus(0);
				}else{
					booleanView.put(position, true);
			    	holder1.imageSelect.setImageResource(R.drawable.icon_select_green);
					saleBookHoldingList.get(position).setStatus(1);
				}
		    }
	    });
	    
		return convertView;
	}
	
	class ViewHolder{
    	ImageView imageSelect;
		ImageView imageCover;
    	TextView textBookName; 
    	TextView textSalePrice;
    	TextView textBuyNum;
    	TextView textPingXiang;
    	TextView textPubdate;
	}

}
