/*
 * Shows a book's summary with an expand/collapse toggle and, when a Book arrives in the fragment
 * arguments, three recommendation grids (sameBookType, sameBookAuther, athersBooks), each paged by
 * its own "replace" button. The arguments are read in onCreate, and onActivityCreated then finds
 * the views, loads data and attaches listeners, in that order. Every grid is filled by
 * requestSearchBookList and onApiReturn, which share the type field to know which grid a response
 * belongs to. On first show the three requests are chained one after another. Without a Book, the
 * summary comes from AppUtility.getCurrentBooklist and the recommendation area is hidden.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.adapter.BookFriendRecommendAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.SearchBook;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BookDetailDisFragment extends SuperFrament{

	private View rootView;
	private Book book;
	private TextView textDis;
	private LinearLayout btnExpandDis;
	private LinearLayout btnSameBookType;
	private LinearLayout btnAthersBooks;
	private LinearLayout btnSameBookAuther;
	private MyGridView sameBookTypeGrid;
	private MyGridView athersBooksGrid;
	private MyGridView sameBookAutherGrid;
	private BookFriendRecommendAdapter sameBookTypeAdapter;
	private BookFriendRecommendAdapter sameBookAutherAdapter;
	private BookFriendRecommendAdapter athersBooksAdapter;
	private ApiHelper apiHelper;
	private ProgressBar progress;
	/**
	 * BookRecNo, Classno and Author are copied from the Book in initData and sent with every
	 * recommendation request; they stay null when no Book was passed.
	 */
	private String BookRecNo;
	private String Classno;
	private String Author;
	private List<SearchBook> bestbooks;
	private LinearLayout layout_recommend;
	private ImageView imageExpandStatus;
	private TextView textExpandMSg;
	/**
	 * False means the summary is clamped to three lines with an end ellipsis; each tap on the
	 * expand button flips it.
	 */
	private boolean isExpand = false;
	/**
	 * Holds the list kind of the most recent request: "1" for the sameBookType grid, "0" for
	 * sameBookAuther, "2" for athersBooks. onApiReturn reads it to route the response, so it must
	 * be set before each request.
	 */
	private String type;
	private List<SearchBook> sameBookTypeResult;
	private List<SearchBook> sameBookAutherResult;
	private List<SearchBook> athersBooksResult;
	/**
	 * Stays true only until the first replace tap; while true, each response triggers the request
	 * for the next grid, "1" then "0" then "2".
	 */
	private Boolean isfirstShow =true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments returns null when the fragment was created without arguments, as
		// BookDetailFragment does, so book then stays null.
		Bundle bundle = getArguments();
		if(bundle!=null && bundle.containsKey("book")){
			book = (Book) bundle.getSerializable("book");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_book_detial_dis, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run before initData, which fills the views, and initData must run before
		// setListener, which reads the flag_showbook that initData sets.
		findView();
		initData();
		setListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_expand_text:
			
			if(!isExpand){
				imageExpandStatus.setImageResource(R.drawable.icon_up_arrow);
				textExpandMSg.setText("收缩全部");
				
				// Clearing ellipsize and single-line mode lets the summary wrap over as many lines
				// as it needs.
				textDis.setEllipsize(null);
				textDis.setSingleLine(false);
			}else {
				imageExpandStatus.setImageResource(R.drawable.icon_down_arrow);
				textExpandMSg.setText("展开全部");
				textDis.setLines(3);
				textDis.setEllipsize(TextUtils.TruncateAt.END);
			}
			isExpand = !isExpand;
			
			break;
		case R.id.btn_book_replacement:
			
			// Once set, mRepleaceClick is never reset, so from now on an empty page can trigger
			// the wrap-around in onApiReturn.
			mRepleaceClick = true;  
			
			// The page counter moves before the request, so the first tap from page 1 asks for
			// page 2.
			sameBookTypePagenum++;
			// Clearing isfirstShow stops onApiReturn from chaining into the other grids, so only
			// this grid is reloaded.
			isfirstShow=false;
			type = "1";
			requestSearchBookList(type, sameBookTypePagenum);
			
			break;
		case R.id.btn_book_auter_replacement:
			
			mRepleaceClick = true;  
			
			sameBookAutherPagenum++;
			isfirstShow=false;
			type = "0";
			requestSearchBookList(type, sameBookAutherPagenum);
			
			break;
		case R.id.btn_book_reader_replacement:
			
			mRepleaceClick = true;  
			
			athersBooksPagenum++;
			isfirstShow=false;
			type = "2";
			requestSearchBookList(type, athersBooksPagenum);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void findView() {
		textDis = (TextView) rootView.findViewById(R.id.text_book_detial_content);
		btnExpandDis = (LinearLayout) rootView.findViewById(R.id.btn_expand_text);
		imageExpandStatus = (ImageView) rootView.findViewById(R.id.image_expand_status);
		textExpandMSg = (TextView) rootView.findViewById(R.id.text_expand_msg);
		btnSameBookType = (LinearLayout) rootView.findViewById(R.id.btn_book_replacement);
		sameBookTypeGrid = (MyGridView) rootView.findViewById(R.id.same_typebook_grid);
		btnSameBookAuther = (LinearLayout) rootView.findViewById(R.id.btn_book_auter_replacement);
		sameBookAutherGrid = (MyGridView) rootView.findViewById(R.id.book_auther_grid);
		btnAthersBooks = (LinearLayout) rootView.findViewById(R.id.btn_book_reader_replacement);
		athersBooksGrid = (MyGridView) rootView.findViewById(R.id.book_reader_grid);
		layout_recommend = (LinearLayout) rootView.findViewById(R.id.layout_recommend);
	}

	@Override
	public void initData() {
		apiHelper = new ApiHelper(this, getActivity(),progress);
		if(book!=null){
			
			BookRecNo = String.valueOf(book.getBookRecNo());
			Classno = book.getClassno();
			Author = book.getAuthor();
			
			// Only the sameBookType list is requested here; its response starts the chain that
			// loads the other two grids.
			type = "1";
			requestSearchBookList(type, sameBookTypePagenum);
			
			sameBookTypeAdapter = new BookFriendRecommendAdapter(getActivity());
			sameBookTypeGrid.setAdapter(sameBookTypeAdapter);
			
			sameBookAutherAdapter = new BookFriendRecommendAdapter(getActivity());
			sameBookAutherGrid.setAdapter(sameBookAutherAdapter);
			
			athersBooksAdapter = new BookFriendRecommendAdapter(getActivity());
			athersBooksGrid.setAdapter(athersBooksAdapter);
		}else {
			// With no Book there is nothing to base recommendations on, so updateUI hides the
			// recommendation layout and setListener skips the grid and replace listeners.
			flag_showbook = true;
		}
		
		updateUI();
	}

	private void updateUI() {
		if(book!=null){
			textDis.setText(book.getSummary());
		}else {
			// Without a Book, the summary is taken from the current BookList held by AppUtility;
			// if there is none, the text view is left unchanged.
			BookList booklist = AppUtility.getCurrentBooklist();
			if(booklist!=null){
				textDis.setText(booklist.getSummary());
			}
		}
		if(flag_showbook){
			layout_recommend.setVisibility(View.GONE);
		}
	}
	
	private boolean flag_showbook = false;
	
	@Override
	public void setListener() {
		btnExpandDis.setOnClickListener(this);
		if(!flag_showbook){
			
			LogUtil.e("setListener", "=========================setListener:"+flag_showbook);
			btnSameBookType.setOnClickListener(this);
			btnSameBookAuther.setOnClickListener(this);
			btnAthersBooks.setOnClickListener(this);
			
			sameBookTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),BookDetailActivity.class);
					// sameBookTypeList is the same list handed to the grid's adapter, so the
					// position maps directly to the tapped book.
					intent.putExtra("book",sameBookTypeList.get(position));
					
					startActivity(intent);
				}
			});
			sameBookAutherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),BookDetailActivity.class);
					intent.putExtra("book",sameBookAutherList.get(position));
					
					startActivity(intent);
				}
			});
			athersBooksGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),BookDetailActivity.class);
					intent.putExtra("book",athersBooksList.get(position));
					
					startActivity(intent);
				}
			});
		}
	}
	private int sameBookTypePagenum=1;
	private int sameBookAutherPagenum=1;
	private int athersBooksPagenum=1;
	
	private boolean mRepleaceClick = false;
	private int replaceCount = 1;
	private List<SearchBook> sameBookTypeList=new ArrayList<SearchBook>();
	private List<SearchBook> sameBookAutherList=new ArrayList<SearchBook>();
	private List<SearchBook> athersBooksList=new ArrayList<SearchBook>();
	
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		
		// Only handle 171 with success 1 is processed, and any other return leaves the grids as
		// they are. Results are read from AppUtility.getSerachBook() rather than from the string
		// argument.
		if(handle == 171 && success==1){
	            // Routing uses the shared type field, so a response is matched to whichever list
	            // was requested last. Any type other than "1" or "0" falls into the final else and
	            // fills the athersBooks grid.
	            if(type.equals("1")){
					sameBookTypeResult = AppUtility.getSerachBook().getSearchBookLists();
					
					// After a replace tap, an empty page wraps around only once the counter is
					// past 2. Example: tapping from page 2 to 3 with no results resets to page 1
					// and requests again. An empty page 2 leaves the grid and counter as they are,
					// so the next tap asks for page 3.
					if (sameBookTypeResult.size() == 0 && mRepleaceClick) {
						if(sameBookTypePagenum>2){
							sameBookTypePagenum = 1;
							type = "1";
							requestSearchBookList(type, sameBookTypePagenum);
						}
						
					}else if (sameBookTypeResult != null && !sameBookTypeResult.isEmpty()) {
						// The adapter holds this same list object, so it is refilled in place and
						// notifyDataSetChanged redraws the grid.
						sameBookTypeList.removeAll(sameBookTypeList);
			            sameBookTypeList.clear();
						for (SearchBook data : sameBookTypeResult) {
							
						      sameBookTypeList.add(data);		           
						}
						sameBookTypeAdapter.setData(sameBookTypeList);
						sameBookTypeAdapter.notifyDataSetChanged();
					}
					// On first show, the sameBookAuther request is sent only after this response
					// arrives. That keeps the single type field matching the one request in
					// flight.
					if (isfirstShow) {
						type = "0";
						requestSearchBookList(type, sameBookAutherPagenum);
					}
	            }else if(type.equals("0")){
	            	sameBookAutherResult = AppUtility.getSerachBook().getSearchBookLists();
	            	// The same wrap-around rule as the sameBookType grid: the counter is reset to
	            	// page 1 only when it is above 2.
	            	if (sameBookAutherResult.size() == 0 && mRepleaceClick) {
	            		if(sameBookAutherPagenum>2){
							sameBookAutherPagenum = 1;
							type = "0";
							requestSearchBookList(type, sameBookAutherPagenum);
						}
					}else if (sameBookAutherResult != null && !sameBookAutherResult.isEmpty()) {
						sameBookAutherList.removeAll(sameBookAutherList);
			            sameBookAutherList.clear();
						for (SearchBook data : sameBookAutherResult) {
					         sameBookAutherList.add(data);		          
						}
						sameBookAutherAdapter.setData(sameBookAutherList);
						sameBookAutherAdapter.notifyDataSetChanged();
					}
					// This is the last link of the first-show chain; the athersBooks response
					// requests nothing further.
					if (isfirstShow) {
					type = "2";
					requestSearchBookList(type, athersBooksPagenum);
					}
				}else{
					
	            	athersBooksResult = AppUtility.getSerachBook().getSearchBookLists();
	            	
	            	// The same wrap-around rule applies to the athersBooks page counter.
	            	if (athersBooksResult.size() == 0 && mRepleaceClick) {
	            		if(athersBooksPagenum>2){
							athersBooksPagenum = 1;
							type = "2";
							requestSearchBookList(type, athersBooksPagenum);
						}
					}else if (athersBooksResult != null && !athersBooksResult.isEmpty()) {
						athersBooksList.removeAll(athersBooksList);
			            athersBooksList.clear();
						for (SearchBook data : athersBooksResult) {
					        athersBooksList.add(data);		           
						}
						athersBooksAdapter.setData(athersBooksList);
						athersBooksAdapter.notifyDataSetChanged();
					}
				}
		}
	}
	
	/**
	 * Sends the current BookRecNo, Classno and Author with the list type and the page number as a
	 * string. Exceptions from the helper are printed and swallowed, so a failed request leaves the
	 * grid unchanged while an already incremented page counter keeps its new value.
	 */
	private void requestSearchBookList(String type,int pageNum){
		try {
			apiHelper.requestSearchBookList(BookRecNo,type,Classno,Author,String.valueOf(pageNum),"3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, so the analytics page time for this
		// fragment covers only the time it is resumed.
		MobclickAgent.onPageStart("BookDetailDisFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookDetailDisFragment"); 
	}
}
