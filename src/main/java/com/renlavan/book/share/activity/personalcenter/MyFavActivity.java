/*
 * Shows the signed-in user's favourites as a paged pull-to-refresh list and sends a tapped item to
 * one of three detail screens. Pages arrive through ApiHelper callbacks in onApiReturn, and
 * updateUI then appends the page read from AppUtility.getBookCollection() onto tempList, which the
 * adapter displays. pageNo and tempList are the shared paging state. Pull-down, resume and a
 * successful handle-169 reply all reset them and fetch page 1, while pull-up advances pageNo. The
 * adapter calls back into deleteFav, which sends a request through ApiHelper.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.SearchBookDetailActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.adapter.MyFavAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.PraiseView;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的收藏
 */
public class MyFavActivity extends MyActivity implements View.OnClickListener, MyFavAdapter.DeleteFavListener{
	
	private ImageView btnBack;
	private TextView textTitle;
	private PullToRefreshListView pullListView;
	private ListView bookCollectionList;
	private MyFavAdapter adapter;
	private ApiHelper apihelper = null;
	private List<PraiseView> recbooks;
	private ProgressBar progress;
	
	/**
	 * Current page number, starting at 1. When a later page fails to load it is moved back by one,
	 * so the next pull-up asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Items per page. A reply with exactly this many rows is taken to mean that more rows may
	 * follow.
	 */
	private int pageSize = 10;
	/**
	 * All items loaded so far across pages. List positions, less the header row, index into it.
	 */
	private List<PraiseView> tempList = new ArrayList<PraiseView>();
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_menu_left:
			finish();
			break;
			default:
				break;
		}
	}


	protected void findView() {
		btnBack=(ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.list_book_collection);
		bookCollectionList = pullListView.getRefreshableView();
		progress=(ProgressBar)findViewById(R.id.progressBar);
		adapter = new MyFavAdapter(this, this);
		bookCollectionList.setAdapter(adapter);
	}


	protected void initData() {
		getActionBar().hide();
		apihelper = new ApiHelper(this, this,progress);
		textTitle.setText(getResources().getString(R.string.fav));
	}


	protected void setListener() {
		btnBack.setOnClickListener(this);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starts over from page 1. The old rows are dropped and the emptied list is shown
				// at once, so rows are not duplicated when page 1 is appended again.
				pageNo = 1;
				tempList.clear();
				adapter.setData(tempList);
				adapter.notifyDataSetChanged();
				requestFav(pageNo, pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The increment is not rolled back here. onApiReturn undoes it if the request
				// fails.
				pageNo = pageNo + 1;
				requestFav(pageNo, pageSize);
			}
		});
		bookCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a pull-to-refresh header at position 0
				PraiseView praiseView = tempList.get(position-1);
				Long bookrecno = praiseView.getBookrecno();
				String libcode = praiseView.getLibcode();
				Long bookid = praiseView.getBookid();
				// Flag 1 opens BookDetailActivity and flag 2 opens ShowBookDetailsActivity with
				// the shelf id. Any other value opens SearchBookDetailActivity with only the book
				// id. All three use request code 12.
				if (praiseView.getFlag() == 1) {
					Intent intent = new Intent(MyFavActivity.this,
							BookDetailActivity.class);
					intent.putExtra("bookrecno", bookrecno);
					intent.putExtra("libcode", libcode);
					// The book id is sent as a String, so a null Long becomes the text "null".
					intent.putExtra("bookid", String.valueOf(bookid));
					startActivityForResult(intent, 12);
				} else {
					if (praiseView.getFlag() == 2) {
						Intent intent = new Intent(MyFavActivity.this,
								ShowBookDetailsActivity.class);
						intent.putExtra("bookrecno", bookrecno);
						intent.putExtra("libcode", libcode);
						intent.putExtra("bookid", String.valueOf(bookid));
						// ShowBookDetailsActivity reads the study and that it is not the user's own.
						intent.putExtra("otherlibid", praiseView.getShelfid());
						intent.putExtra("edit", false);
						startActivityForResult(intent,
								12);
					} else {
						Intent intent = new Intent(MyFavActivity.this,
								SearchBookDetailActivity.class);
						intent.putExtra("bookid", String.valueOf(tempList.get(position-1).getBookid()));
						startActivityForResult(intent, 12);
					}
				}
			}
		});
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}


	@Override
	public void deleteFav(PraiseView bookList, int pos) {
		String bookid = String.valueOf(bookList.getBookid());
		String libid = bookList.getShelfid();
		Long bookrecno = bookList.getBookrecno();
		int flag = bookList.getFlag();
		praiseBook(bookid, libid, bookrecno, flag);
	}
	
	/**
	 * 获取收藏列表
	 * @param pageNo
	 * @param pageNum
	 */
	private void requestFav(int pageNo,int pageNum){
		// With no signed-in user no request is sent, so nothing is loaded.
		if(AppUtility.user != null) {
			try {
				apihelper.requestPraiseList(String.valueOf(pageNo),String.valueOf(pageNum));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onApiReturn(int handle, int success, String message) {
		// Stops the pull spinner for every reply, whatever its handle.
		pullListView.onRefreshComplete();
		
		if (handle == 172 && success == 1){
			updateUI();
		} else if (handle == 172 && pageNo > 1) {
			pageNo = pageNo - 1;
		}
		// A successful handle-169 reply clears the list and reloads it from page 1.
		if(handle == 169 && success == 1) {
			pageNo = 1;
			tempList.clear();
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			requestFav(pageNo, pageSize);
		}
			
	}

	/**
	 * Appends the latest page from AppUtility.getBookCollection() to tempList. A full page of 10
	 * rows enables both pull directions. A short page, say 7 rows, leaves only pull-down, so no
	 * further page can be requested. A null list changes nothing.
	 */
	private void updateUI(){
		recbooks = AppUtility.getBookCollection().getBookLists();
		if(recbooks != null ){
			if(recbooks.size() == pageSize){
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			tempList.addAll(recbooks);
			
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected int getContainerView() {
		return R.layout.activity_myfav;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		pageNo = 1;
		tempList.clear();
		adapter.setData(tempList);
		adapter.notifyDataSetChanged();
		requestFav(1,10);
	}
	
	/**
	 * 赞
	 */
	private void praiseBook(String bookid,String shelfid,Long bookrecno,int flag){
		try {
			apihelper.praiseBook(bookid, 4, shelfid, bookrecno, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
