/*
 * Shows the items of one sale order in a list: the order arrives serialized in the "saleBooksInfo"
 * intent extra, its items are taken out, and DeleteSaleBookAdapter displays them.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.DeleteSaleBookAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;

import java.util.List;

public class DeleteSaleBookActivity extends MyActivity{
private ListView listView;
private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;
private List<SaleBookCartItem> cartItemLst;
private DeleteSaleBookAdapter deleteSaleBookAdapter;
	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent != null){
			// Without this extra cartItemLst stays null and the list is left empty.
			if(intent.hasExtra("saleBooksInfo")){
				saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("saleBooksInfo");
				cartItemLst = saleBookOrderWithLibinfo.getItems();
			}
		}
		// The extra is read before the views are set up so that initData can hand the items to the
		// adapter.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.activity_delete_sale_book;
	}
	
	private void findView(){
		listView = (ListView) findViewById(R.id.listView);
	}
	private void initData(){
		getActionBar().hide();
		deleteSaleBookAdapter = new DeleteSaleBookAdapter(this);
		listView.setAdapter(deleteSaleBookAdapter);
		// The adapter is attached even when there are no items, so the list is shown empty.
		if(cartItemLst != null){
			deleteSaleBookAdapter.setData(cartItemLst);
			deleteSaleBookAdapter.notifyDataSetChanged();
		}
	}
	private void setListener(){
		
	}
	
}
