/*
 * Binds a FindFriendsAdapter, built only from the activity, to a list view under a location
 * header. No data is loaded here, and tapping the location row does nothing. onCreateView inflates
 * the layout once and reuses it. onActivityCreated then runs findView, initData and setListener in
 * that order, because each step uses the fields set by the one before it. onResume and onPause
 * report page start and end to Umeng analytics under this fragment's name.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.FindFriendsAdapter;
import com.umeng.analytics.MobclickAgent;

public class FindFriendsFragment extends SuperFrament{
	private TextView textLocation;
	private LinearLayout btnChangeLocation;
	private ListView listFriends;
	
	private FindFriendsAdapter adapter;
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_find_book_friends,container, false);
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
		// The location row is registered as a click target, but it takes no action.
		case R.id.btn_change_location:
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void findView() {
		textLocation = (TextView)rootView.findViewById(R.id.text_find_location);
		btnChangeLocation = (LinearLayout)rootView.findViewById(R.id.btn_change_location);
		listFriends = (ListView)rootView.findViewById(R.id.list_book_friends);
	}
	
	@Override
	public void initData() {
		// The adapter is created with the activity alone; this fragment never sets any data on it.
		adapter = new FindFriendsAdapter(getActivity());
		listFriends.setAdapter(adapter);
	}
	
	@Override
	public void setListener() {
		btnChangeLocation.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindFriendsFragment"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindFriendsFragment"); 
	}
	
}
