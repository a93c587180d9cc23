/*
 * Shows the user's books in a ListView backed by MyBooksAdapter, and when the search button is
 * pressed swaps the activity's container to a CollectBooksFragment. The view is inflated once and
 * cached in rootView. onActivityCreated then runs findView, initData and setListener in that
 * order, so widgets exist before the adapter and listeners are attached. Page start and end are
 * reported to the analytics agent in onResume and onPause.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyBooksAdapter;
import com.umeng.analytics.MobclickAgent;

public class MyBooksFragment extends SuperFrament{
	private View rootView;
	
	private EditText editSearch;
	private Button btnSearch;
	private ListView listMyBooks;
	
	private MyBooksAdapter adapter;
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.btn_search:
			// The replace targets R.id.container in the host activity, so this fragment is taken
			// out and the new one faded in; no back-stack entry is added, so the back key does not
			// bring this list back.
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			CollectBooksFragment collectBooksFragment=new CollectBooksFragment();	
			fragmentTransaction.replace(R.id.container, collectBooksFragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// 提交修改
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate only on the first call; later calls return the same view, so the widgets found
		// in findView keep pointing at what is on screen.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_my_books, container, false);
		}
		return rootView;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}
	@Override
	public void findView() {
		// editSearch is looked up but not read anywhere in this class.
		editSearch=(EditText) rootView.findViewById(R.id.edit_search_key);
		btnSearch=(Button) rootView.findViewById(R.id.btn_search);
		listMyBooks=(ListView) rootView.findViewById(R.id.list_my_books);
	}
	@Override
	public void initData() {
		adapter=new MyBooksAdapter(getActivity());
		listMyBooks.setAdapter(adapter);
	}
	@Override
	public void setListener() {
		btnSearch.setOnClickListener(this);
		listMyBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyBooksFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyBooksFragment");
	}
	
	
}
