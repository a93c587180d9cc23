/*
 * Backs a message list: each row shows a read or unread icon, the message text, its formatted time
 * and, in delete mode, a toggle icon. Rows are cached per position rather than recycled. Tapping a
 * toggle flips that position's flag, adds or removes the message ID in the delete list, and tells
 * the owning activity whether every row is now chosen. Callers set rows with setData, switch modes
 * with setDelete, and read the chosen IDs back from getDeleteList.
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
import com.renlavan.book.share.activity.personalcenter.MyMessageActivity;
import com.renlavan.book.share.data.Notification;
import com.renlavan.mylib.util.FormatUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息适配器
 */
public class MyMsgAdapter extends BaseAdapter {
	
	/**
	 * Rows to show; while null the list reports no rows.
	 */
	private List<Notification> msgData;
	
	private Context context;	
	
	private LayoutInflater inflater;	
	
	/**
	 * Told after each toggle whether all rows are chosen; when null, no call is made.
	 */
	private MyMessageActivity mActivity;
	
	/**
	 * One inflated row per position, returned again on later calls for that same position in place
	 * of convertView.
	 */
	private Map<Integer, View> rootView= new HashMap<>();
	
	/**
	 * Per-position selection flag; a missing key counts as not selected.
	 */
	private Map<Integer,Boolean> selectView=new HashMap<>();
	
	private boolean isDelete=false;
	
	/**
	 * Message IDs chosen for deletion, kept in step with the true entries in selectView by the
	 * click handler.
	 */
	private List<Long> selectList;
	
	public MyMsgAdapter(Context context,MyMessageActivity mActivity){
		this.context=context;
		this.mActivity=mActivity;
		inflater=LayoutInflater.from(context);
		selectList=new ArrayList<>();
	}
	
	public void setData(List<Notification> msgData){
		this.msgData=msgData;			
	}
	
	public void setDelete(boolean isDelete){
		this.isDelete=isDelete;
	}
	
	public List<Long> getDeleteList(){
		return selectList;
	}
	
	public Map<Integer,Boolean> getSelectView(){
		return selectView;
	}

	@Override
	public int getCount() {
		return msgData==null?0:msgData.size();
	}

	@Override
	public Object getItem(int position) {
		return msgData==null?null:msgData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Looking up this position's own cached row keeps each row and its toggle icon bound to a
		// single position.
		View view=rootView.get(position);
		ViewHolder holder;
	    if(view== null){
	    	view=inflater.inflate(R.layout.layout_msg_item,null);
	    	holder=new ViewHolder();    	
	    	holder.imageStatus=(ImageView)view.findViewById(R.id.image_msg_status);
	    	holder.textMsg=(TextView)view.findViewById(R.id.text_message_item);
	    	holder.textMsgTime=(TextView)view.findViewById(R.id.text_message_date_item);	    
	    	holder.btnDelete=(ImageView)view.findViewById(R.id.image_msg_delete);
	    	view.setTag(holder);
	    }else{
	    	holder=(ViewHolder)view.getTag();
	    } 
	    // A read flag of 1 picks the read icon; any other value shows unread.
	    if(msgData.get(position).getRead()==1){
	    	holder.imageStatus.setImageResource(R.drawable.icon_msg_read);
	    }else{
	    	holder.imageStatus.setImageResource(R.drawable.icon_msg_unread);
	    }
	    holder.textMsg.setText(msgData.get(position).getNotiMsg());
	    String sTime=FormatUtility.stringtoDateString(msgData.get(position).getNotiTime());
	    holder.textMsgTime.setText(sTime);
	    
	    if(isDelete){
	    	holder.btnDelete.setVisibility(View.VISIBLE);	 	   
	    	// The null check comes first because unboxing a missing entry would throw.
	    	if(selectView.get(position)!=null&&selectView.get(position)){
	    		holder.btnDelete.setImageResource(R.drawable.icon_delete_select);
	    	}else{
	    		holder.btnDelete.setImageResource(R.drawable.icon_delete_normal);
	    	}
	    }else{
	    	holder.btnDelete.setVisibility(View.GONE);	  
	    }

	    final ViewHolder holder1=holder;

	    // A new listener is set on each bind so that it captures the current position.
	    holder.btnDelete.setOnClickListener(new View.OnClickListener(){
            @Override
		    public void onClick(View v) {
            	Boolean isSelect=selectView.get(position);
				// A first tap finds no entry yet and selects the row, the same as a tap on a
				// deselected row.
				if(isSelect==null){
					selectView.put(position, true);
					selectList.add(msgData.get(position).getNotiID());
			    	holder1.btnDelete.setImageResource(R.drawable.icon_delete_select);
				}else if(isSelect){
					selectView.put(position, false);
					selectList.remove(msgData.get(position).getNotiID());
			    	holder1.btnDelete.setImageResource(R.drawable.icon_delete_normal);
				}else{
					selectView.put(position, true);
					selectList.add(msgData.get(position).getNotiID());
			    	holder1.btnDelete.setImageResource(R.drawable.icon_delete_select);
				}

				if(mActivity != null) {
					// With 3 rows and 3 chosen IDs the activity gets false; with 2 of 3 chosen, or
					// with no rows, it gets true.
					if (getCount() == 0 || getDeleteList().size() != getCount()) {
					    mActivity.setBtnSelectAllText(true);
					} else {
						mActivity.setBtnSelectAllText(false);
					}
				}

		    }
	    });
	    rootView.put(position, view);
		return view;
	}
	
	class ViewHolder{    	
        ImageView btnDelete;     
    	ImageView imageStatus;
    	TextView textMsg; 
    	TextView textMsgTime;
	}
}
