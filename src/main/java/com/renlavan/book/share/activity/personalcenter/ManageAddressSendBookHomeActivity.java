/*
 * Lists the saved delivery addresses in an AddressAdapter with its icon clicks turned off. Tapping
 * a row opens the edit screen with that Address under request 29. The add button opens the
 * new-address screen under request 31. When either child returns RESULT_OK, the list is requested
 * again. The reply with handle 201 then re-reads the list from AppUtility into both addressList
 * and the adapter.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.AddressAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

/**
 * @Description:管理寄到家地址
 */

public class ManageAddressSendBookHomeActivity extends MyActivity implements View.OnClickListener{

	//标题头
	private  ImageView btnBack;
	/**
	 * The initial list is the cached AppUtility.getAddressList() value; no request is made when
	 * the screen opens.
	 */
	private  TextView textTitle;
	//地址列表
	private ListView listView;
	//添加地址按钮
	private Button btnAddAddress;
	private ProgressBar progressBar;
	
	private ApiHelper apiHelper;
	private List<Address> addressList;
	private AddressAdapter addressAdapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}
	@Override
	protected int getContainerView() {
		return R.layout.activity_manage_address_send_home;
	}
	//初始化控件
	public void findView(){
		btnBack = (ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		listView = (ListView)findViewById(R.id.list);
		btnAddAddress=(Button)findViewById(R.id.btn_add_address);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
	}
	//初始化数据
	public void initData(){
		//隐藏标题栏
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progressBar);
		textTitle.setText("管理地址");
		addressAdapter = new AddressAdapter(this);
		//不允许有编辑功能事件
		addressAdapter.setIconClickable(false);
		listView.setAdapter(addressAdapter);
		// addressList and the adapter share the same list, so a row position maps directly to the
		// Address at that index.
		addressList = AppUtility.getAddressList().getList();
		addressAdapter.setData(addressList);
		addressAdapter.notifyDataSetChanged();
	}
		
	//设置监听事件
	public void setListener(){
		btnBack.setOnClickListener(this);
		btnAddAddress.setOnClickListener(this);
		//ListView条目点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ManageAddressSendBookHomeActivity.this,
						EditSendBookToHomeActivity.class);
				intent.putExtra("address", addressList.get(position));
				// Request code 29 is matched in onActivityResult to reload the list after an edit.
				startActivityForResult(intent, 29);
			}
		});
	}
	
	//监听OnClick事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_add_address:
			Intent intent = new Intent(this, NewBookToHomeAddressActivity.class);
			// Request code 31 is matched in onActivityResult to reload the list after a new
			// address is added.
			startActivityForResult(intent, 31);
			break;
		}
	}
	
	/**
	 * @Description: 获取收货地址列表
	 */
	private void getAddressList() {			
		try {
			apiHelper.getAddressList();
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 31:
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK from the child triggers a new request; a cancel keeps the
				// current list.
				getAddressList();
			}
			// Reports RESULT_OK to this screen's caller after any return from the child, even a
			// cancel.
			setResult(RESULT_OK);
			break;
		case 29:
			if (resultCode == RESULT_OK) {
				getAddressList();
			}
			setResult(RESULT_OK);
			break;
		}
	}
	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		switch (handle) {
		case 201:
			// The reply's result value is not checked here. addressList is reassigned so that item
			// clicks keep indexing the same list the adapter shows.
			addressList = AppUtility.getAddressList().getList();				
			addressAdapter.setData(addressList);
			addressAdapter.notifyDataSetChanged();	
			break;
		}
	}
}
