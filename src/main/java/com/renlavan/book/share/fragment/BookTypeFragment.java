/*
 * Shows the book categories in a list and opens BookTypeListActivity for the tapped one. The
 * categories live in AppUtility: when they are already marked checked, the list is filled at once.
 * Otherwise ApiHelper fetches them, and onApiReturn fills the list from the same AppUtility source
 * on success.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookTypeListActivity;
import com.renlavan.book.share.adapter.BookTypeAdapter;
import com.renlavan.book.share.data.MyCategories;
import com.renlavan.book.share.data.Preferences;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

public class BookTypeFragment extends SuperFrament{

	private View rootView;
	private BookTypeAdapter adapter;
	private ListView listBookType;
	/**
	 * This is the same list given to the adapter, so a list position indexes the tapped category
	 * directly; it stays null until refreshView runs.
	 */
	private List<Preferences> recbooks;
	private ProgressBar progress;
	private ApiHelper apihelper = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_book_type, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {  
	              getActivity().getSupportFragmentManager().popBackStack();  
	       } 
			break;
		default:
			break;
		}
	}
	
	@Override
	public void findView() {
		initActionBar(rootView);
		listBookType = (ListView) rootView.findViewById(R.id.list_book_type);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		textTitle.setText("图书分类");
		apihelper = new ApiHelper(this, getActivity(), progress);
		
		adapter = new BookTypeAdapter(getActivity());
		listBookType.setAdapter(adapter);
		
		requestData();
	}

	private void requestData() {
		// When the categories are already checked, they are shown straight from AppUtility without
		// a request; otherwise they are fetched first and shown in onApiReturn.
		MyCategories category = AppUtility.getCategories();
		if(category.isChecked()){
			refreshView();
		}else {
			try {
				// A JSONException while starting the request is printed and swallowed, leaving the
				// list empty.
				apihelper.startObtainCategory();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshView() {
		recbooks = AppUtility.getCategories().getItems();
		adapter.setData(recbooks);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setListener() {
		btnBack.setOnClickListener(this);
		listBookType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),BookTypeListActivity.class);
				// The tapped category object is passed whole under the key "type".
				intent.putExtra("type",recbooks.get(position));
				startActivity(intent);
			}
		});
	}
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// Any successful return refreshes the list, whatever the handle; a failure leaves the list
		// as it was.
		if(success==1){
			refreshView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause to time this page in analytics.
		MobclickAgent.onPageStart("BookTypeFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookTypeFragment"); 
	}
}
