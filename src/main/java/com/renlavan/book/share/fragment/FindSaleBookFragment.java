/*
 * Shows a list of books for sale, loaded ten at a time with pull-to-refresh. onActivityCreated
 * calls findView, initData and setListener in that order, and initData asks for page 1. Pulling
 * down empties the list and asks for page 1 again; pulling up asks for the next page. onApiReturn
 * appends each successful page to bookSaleList and passes it to the adapter; on failure it steps
 * the page back. Tapping a row opens GoodsInformationActivity with that book's id.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.salebook.GoodsInformationActivity;
import com.renlavan.book.share.adapter.FindSaleBookAdapter;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindSaleBookFragment extends SuperFrament
{
	private ApiHelper apiHelper;
	
	/**
	 * One-based number of the last page requested.
	 */
	private int pageIndex = 1;
	
	/**
	 * Page size. It also decides whether more pages may exist.
	 */
	private int pageCounts = 10;
	
	private PullToRefreshListView pullListView;
	
	private ListView mySaleList;
	
	/**
	 * Rows from every page loaded so far; the adapter is given this list.
	 */
	private List<BookSaleHoldingWithLibinfo> bookSaleList = new ArrayList<BookSaleHoldingWithLibinfo>();
	
	private ProgressBar progress;
	
	private FindSaleBookAdapter findSaleBookAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_find_sale_book, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}
	
	@Override
	public void findView()
	{
		// Looked up through the activity, so the fragment's layout must already be attached when
		// this runs.
		pullListView = (PullToRefreshListView) getActivity().findViewById(R.id.list_find_sale_book);
	}
	
	@Override
	public void initData()
	{
		mySaleList = pullListView.getRefreshableView();
		findSaleBookAdapter = new FindSaleBookAdapter(getActivity());
		mySaleList.setAdapter(findSaleBookAdapter);
		progress = (ProgressBar) getActivity().findViewById(R.id.progressBar);
		apiHelper = new ApiHelper(this, getActivity(), progress);
		getSaleBookList(pageIndex, pageCounts);
	}
	
	@Override
	public void setListener()
	{
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The rows are cleared before the request, so the list stays empty until page 1
				// comes back.
				bookSaleList.clear();
				pageIndex = 1;
				getSaleBookList(pageIndex, pageCounts);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The page is advanced before the request; onApiReturn moves it back if the
				// request fails.
				pageIndex++;
				getSaleBookList(pageIndex, pageCounts);
			}
			
		});
		
		mySaleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), GoodsInformationActivity.class);
				// position - 1 skips the header row that the pull-to-refresh list puts at position
				// 0.
				intent.putExtra("id", bookSaleList.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	/**
	 * 获取出售书籍列表
	 * 
	 * @param pageIndex
	 * @param pageCounts
	 */
	private void getSaleBookList(int pageIndex, int pageCounts)
	{
		try
		{
			apiHelper.findSaleBookList(pageIndex, pageCounts, 0, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string)
	{
		// Stops the refresh indicator for every reply, whether it succeeded or failed.
		pullListView.onRefreshComplete();
		super.onApiReturn(handle, result, string);
		if (handle == 219 && result == 1)
		{
			updateUI();
		}
		else if (handle == 219 && pageIndex > 1)
		{
			// A failed later page moves the counter back. For example, if page 3 fails, pageIndex
			// becomes 2 and the next pull up asks for page 3 again.
			pageIndex--;
		}
	}
	
	private void updateUI()
	{
		List<BookSaleHoldingWithLibinfo> temp = AppUtility.getBookSaleHoldingWithLibinfoList().getBookLists();
		if (temp != null)
		{
			// A full page of 10 rows turns on pull up for more. A shorter page, such as 7 rows, is
			// treated as the last one and leaves only pull down.
			if (temp.size() == pageCounts)
			{
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			else
			{
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			bookSaleList.addAll(temp);
		}
		findSaleBookAdapter.setData(bookSaleList);
		findSaleBookAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("FindSaleBookFragment"); // 统计页面
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("FindSaleBookFragment");
	}
	
}
