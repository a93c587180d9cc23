/*
 * Shows the library's books awaiting delivery as a paged pull-to-refresh list, and lets the user
 * confirm or refuse each one. Each request goes through ApiHelper, and its reply arrives in
 * onApiReturn keyed by handle: 210 loads a page into deliverList, while 211 and 212 show the
 * message and, on success, reload from page 1. pageNo is shared by every list request: pulls and
 * successful actions set it before requesting, and a failed load steps it back. finish_result
 * starts as RESULT_CANCELED, becomes RESULT_OK once an action or the detail screen reports a
 * change, and is handed back when back is pressed.
 */
package com.renlavan.book.share.activity.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.DeliverBookAdapter;
import com.renlavan.book.share.adapter.DeliverBookAdapter.DeliverListener;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.Deliver;
import com.renlavan.book.share.data.RefuseDeliverReason;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DeliverBookActivity extends MyActivity implements OnClickListener,DeliverListener{
	private ImageView btnBack;
	private TextView textTitle;
	private PullToRefreshListView pullListView;
	private ListView deliverBookListview;
	private DeliverBookAdapter deliverBookAdapter;
	private ApiHelper apihelper=null;
	private ProgressBar progress;
	private int finish_result=RESULT_CANCELED;
	private int pageNo=1;
	private int pageSize=10;
	/**
	 * Item id of the entry being refused, saved by refuseDeliver and read by cancelDeliver once a
	 * reason is picked in the popup.
	 */
	private String itemid;
	/**
	 * Reason description to its numeric value, refilled each time the popup opens; two reasons
	 * with the same description keep the later value.
	 */
	private Map<String,Integer> refuseDeliverMap=new HashMap<String,Integer>();
	/**
	 * All pages loaded so far, in order; a page-1 reply replaces it and later pages append.
	 */
	private List<Deliver> deliverList= new ArrayList<Deliver>();
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_deliver;
	}

	private void findView() {
		btnBack=(ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		pullListView=(PullToRefreshListView)findViewById(R.id.list_deliver);
		progress=(ProgressBar)findViewById(R.id.progressBar);
	}
	
	private void initData(){
		getActionBar().hide();
		apihelper=new ApiHelper(this,this,progress);
		textTitle.setText("待投递图书");
		deliverBookListview=pullListView.getRefreshableView();
		deliverBookAdapter=new DeliverBookAdapter(this,this);
		deliverBookListview.setAdapter(deliverBookAdapter);
		requestBooksNeedDeliverd();
		
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		pullListView.setOnRefreshListener(new Mode2OnRefreshListener());
		
		deliverBookListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {  
			  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
                  
                Intent intent = new Intent(DeliverBookActivity.this,ShowBookDetailsActivity.class);  
                // Position minus one indexes deliverList, because the refreshable ListView puts a
                // header row ahead of the books.
                intent.putExtra("bookList", new BookList(deliverList.get(position-1).buildJSON()));
                // Request code 12 is matched in onActivityResult.
                startActivityForResult(intent, 12);  
            }  
        }); 
	}
	
	
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// Called for every handle, so the refresh indicator also stops after confirm or cancel
		// replies.
		pullListView.onRefreshComplete();
		
		// 210: books waiting to be delivered
		if (handle==210) {
			pullListView.onRefreshComplete();
			if (success == 1) {
				updateDeliverBorrowBook();
			} else {
				// A failed page rolls pageNo back, so the next pull-up asks for the same page
				// again: failing on page 3 leaves pageNo at 2, and the next pull-up requests 3.
				if (pageNo > 1) {
					pageNo -= 1;
				}
				// Any failed load, even of a later page, hands the adapter null, while deliverList
				// keeps its items for the next success.
				deliverBookAdapter.setData(null);
				deliverBookAdapter.notifyDataSetChanged();
			}
		}
		// 211: cancel delivery, 212: confirm delivery
		if(handle==211||handle==212){
			// A done reply reloads the list from page 1, and back then reports the change.
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			if (success == 1) {
				finish_result = RESULT_OK;
				pageNo = 1;
				requestBooksNeedDeliverd();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			setResult(finish_result);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 12:
			if (resultCode == RESULT_OK) {
				// Back then returns RESULT_OK instead of the default RESULT_CANCELED.
				finish_result=RESULT_OK;
			}
			break;

		default:
			break;
		}
	}
	
	
	public void requestBooksNeedDeliverd() {
		try {
			// Asks for page pageNo of pageSize entries for the current library; the reply comes
			// back as handle 210, and a JSONException is only printed.
			apihelper.requestBooksNeedDeliver(AppUtility.getMyStudyMo().getLibid(),pageNo,pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	private void updateDeliverBorrowBook(){
		// The page is read from AppUtility's delivery list, not from the reply string.
		List<Deliver> tempList=AppUtility.getDeliverBookList().getDeliverList();
		if(pageNo==1){
			deliverList.clear();
		}
		deliverList.addAll(tempList);
		deliverBookAdapter.setData(deliverList);
		deliverBookAdapter.notifyDataSetChanged();
		// Pull-up paging stays on only while the page holds exactly pageSize entries (10). Any
		// other count leaves only pull-down refresh.
		if(tempList!=null && tempList.size()==pageSize){
			pullListView.setMode(Mode.BOTH);
		}else{
			pullListView.setMode(Mode.PULL_FROM_START);
		}
	}
	class Mode2OnRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Pull-down always restarts from page 1, so the reply replaces deliverList.
			pageNo = 1;
			requestBooksNeedDeliverd();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page; it can only fire while the mode is BOTH, after a
			// full page.
			pageNo += 1;
			requestBooksNeedDeliverd();

		}

	}
	@Override
	public void confirmDeliver(Deliver deliver) {
		confirmBooksDeliver(deliver);
	}
	
	@Override
	public void refuseDeliver(Deliver deliver) {
		// Kept in a field because the reason is chosen later in the popup's list callback.
		this.itemid=deliver.getItemid();
		showRefusePopView();
	}
	private void confirmBooksDeliver(Deliver deliver){
		try {
			// Confirmation sends the item's barcode and user id with the library id; the reply
			// arrives as handle 212.
			apihelper.confirmBooksDeliver(deliver.getBarcode(),deliver.getUserid(),AppUtility.getMyStudyMo().getLibid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@SuppressWarnings("deprecation")
	private void showRefusePopView() {
		LayoutInflater layoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
		View refuseDiliverView=layoutInflater.inflate(R.layout.layout_pop_refuse_deliver, null);  
		float density = DeliverBookActivity.this.getResources().getDisplayMetrics().density;
		// The popup is 270 dp square, scaled to pixels by screen density: at density 2.0 it is 540
		// by 540 px.
		final PopupWindow popupWindow = new PopupWindow(refuseDiliverView, (int)(270*density),  
				(int)(270*density));
		popupWindow.setBackgroundDrawable(DeliverBookActivity.this.getResources().getDrawable(R.drawable.white_background));
		popupWindow.setFocusable(true);   
		popupWindow.showAtLocation(deliverBookListview, Gravity.CENTER, 0, 0); 
		ImageView imageDelete=(ImageView)refuseDiliverView.findViewById(R.id.image_delete);
		imageDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		ListView refuseReasonList=(ListView)refuseDiliverView.findViewById(R.id.list);
		// The reasons are parsed from the metadata config before the list of reasons is read.
		AppUtility.getMetadataConfig().parseRefuseDeliverReason();
		List<RefuseDeliverReason> refuseDeliverReasonList=AppUtility.getRefuseDeliverReasonList().getItem();
		final List<String> data=new ArrayList<String>();
		// Builds the visible descriptions and, in the same pass, the description-to-value map used
		// on selection.
		for(int i=0;i<refuseDeliverReasonList.size();i++){
			data.add(refuseDeliverReasonList.get(i).getDescription());
			refuseDeliverMap.put(refuseDeliverReasonList.get(i).getDescription(),refuseDeliverReasonList.get(i).getValue());
			 
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item,R.id.text_refuse_deliver_description, data);
		refuseReasonList.setAdapter(adapter);
		refuseReasonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// The picked row's description is mapped back to its numeric value and sent as a
				// string, for example value 3 becomes "3".
				String reasoncode=String.valueOf(refuseDeliverMap.get(data.get(position))); 
				cancelDeliver(reasoncode);
			}
			
		});
	}
	private void cancelDeliver(String reasoncode){
		try {
			// Uses the itemid saved by refuseDeliver; the reply arrives as handle 211.
			apihelper.cancelDeliver(itemid,reasoncode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
