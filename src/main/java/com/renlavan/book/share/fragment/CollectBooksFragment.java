/*
 * Shows collected books in a grid with a search box, a borrow/not-borrow choice, a fee selector
 * and a delete button. onActivityCreated runs findView, initData and setListener in that order,
 * attaching a CollectBooksAdapter to the grid without making any data request here. Clicks on
 * search, delete and the fee selector all route to onClick, whose switch takes no action for any
 * id. The only active behaviour is keeping the two radio buttons mutually exclusive, along with
 * analytics page tracking.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.CollectBooksAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏的图书
 * 
 */
public class CollectBooksFragment extends SuperFrament 
{
	private EditText editSearch;
	private Button btnSearch;
	private GridView gridCollectBook;
	private CollectBooksAdapter adapter;
	private LinearLayout layoutEdit;
	private RadioButton radioBorrow;
	private RadioButton radioNotBorrow;
	private LinearLayout btnSelectBorrowFee;
	private TextView textBorrowFee;
	private Button btnDelete;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is cached in rootView and returned again if the view is recreated.
		if (null == rootView)
		{
			rootView = inflater.inflate(R.layout.fragment_collect_books,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The views must be found before initData attaches the adapter and setListener registers
		// handlers on them.
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}

	@Override
	public void findView()
	{
		editSearch=(EditText)rootView.findViewById(R.id.edit_search_key);
		btnSearch=(Button)rootView.findViewById(R.id.btn_search);
		gridCollectBook=(GridView)rootView.findViewById(R.id.grid_collect_books);
		layoutEdit=(LinearLayout)rootView.findViewById(R.id.layout_edit_coolect_books);
		radioBorrow=(RadioButton)rootView.findViewById(R.id.radio_borrow);
		radioNotBorrow=(RadioButton)rootView.findViewById(R.id.radio_not_borrow);
		btnSelectBorrowFee=(LinearLayout)rootView.findViewById(R.id.btn_collect_borrow_fee);
		textBorrowFee=(TextView)rootView.findViewById(R.id.text_collect_borrow_fee);
		btnDelete=(Button)rootView.findViewById(R.id.btn_coolect_book_delete);
	}

	@Override
	public void initData()
	{
		adapter=new CollectBooksAdapter(getActivity());
		gridCollectBook.setAdapter(adapter);
		
	}

	@Override
	public void setListener()
	{
		btnSearch.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSelectBorrowFee.setOnClickListener(this);
		// The two radio buttons act as a pair. Checking one unchecks
		// the other, because they are not in a RadioGroup.
		radioBorrow
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Only a check clears the partner; unchecking does nothing, so both
						// buttons can end up unchecked.
						if (isChecked) radioNotBorrow.setChecked(false);
					}
				});
		radioNotBorrow
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked) radioBorrow.setChecked(false);
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics page tracking, paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("CollectBooksFragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("CollectBooksFragment");
	}
}
