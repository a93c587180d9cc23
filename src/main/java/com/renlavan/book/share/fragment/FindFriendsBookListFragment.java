/*
 * Shows a paged list of other users' book lists, fetched by current location and sorted in one of
 * three ways chosen by three toggle buttons. Requests go out through
 * ApiHelper.queryOtherShelfList, and replies arrive later in onApiReturn, where handle 165 success
 * hands off to updateBookList to append the page. Pull-down restarts at page 1, pull-up moves
 * pageNo forward, and the size of each reply decides whether pull-up stays enabled. pageNo, the
 * three mode flags and tempList are shared by the click, refresh, reload and reply paths.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyListDetailActivity;
import com.renlavan.book.share.adapter.FriendsBookListAdapter;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FindFriendsBookListFragment extends SuperFrament{
	private TextView textLocation;
	private LinearLayout btnChangeLocation;
	private PullToRefreshListView listFriends;
	
	private FriendsBookListAdapter adapter;
	
	private View rootView;
	
	private Button btnLastDistance;
	private Button btnHot;
	private Button btnLastest;
	private ProgressBar progress;
	private ApiHelper apihelper;
	
	private ListView list;
	
	private String libid;
	private int loginCode;
	
	/**
	 * Every row loaded so far, across pages; the adapter shows it and item clicks index into it.
	 * It is cleared together with the shared AppUtility map list whenever loading restarts.
	 */
	private List<MyStudyBookList> tempList = new ArrayList<MyStudyBookList>();
	
	/**
	 * pageNo is the last page requested; pageSize is the number of rows asked for per page.
	 */
	private int pageNo = 1 , pageSize = 10;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only once and the same view is returned on later calls.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_find_book_lists,container, false);
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run first because initData and setListener use the views it looks up, and
		// setListener also needs the list that initData takes from the refresh view.
		findView();
		initData();
		setListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the location row does nothing here.
		case R.id.btn_change_location:
			break;
			
		case R.id.btn_lastest_distance_book_list:
			// Each sort case fills its own button, sets only its own mode flag, drops loaded rows
			// and asks for page 1 with its type code.
			btnLastDistance.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnHot.setBackgroundResource(R.drawable.bg_color_f7f7f7_line_a0a0a0);
			btnLastest.setBackgroundResource(R.drawable.bg_round_right_color_f7f7f7f_line_a0a0a0);
			btnLastest.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnHot.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnLastDistance.setTextColor(getResources().getColor(R.color.white));
			isLastestDistance = true;
			isHot  = false;
			isLastest = false;
			// updateBookList appends, so both lists must be emptied first or the new sort's rows
			// would follow the old ones.
			tempList.clear();
			AppUtility.getMapStudyBookLists().getBookLists().clear();
			pageNo = 1;
			requestBookList(libid, 3, pageNo, pageSize);
			break;
			
		case R.id.btn_lastest_book_list_hot:
			btnLastDistance.setBackgroundResource(R.drawable.bg_round_left_color_f7f7f7_line_a0a0a0);
			btnHot.setBackgroundResource(R.drawable.bg_color_a0a0a0_line_a0a0a0);
			btnLastest.setBackgroundResource(R.drawable.bg_round_right_color_f7f7f7f_line_a0a0a0);
			btnLastDistance.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnHot.setTextColor(getResources().getColor(R.color.white));
			btnLastest.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			isLastestDistance = false;
			isHot  = true;
			isLastest = false;
			tempList.clear();
			AppUtility.getMapStudyBookLists().getBookLists().clear();
			pageNo = 1;
			requestBookList(libid, 2, pageNo, pageSize);
			break;
			
		case R.id.btn_lastest_book_list:
			btnLastDistance.setBackgroundResource(R.drawable.bg_round_left_color_f7f7f7_line_a0a0a0);
			btnHot.setBackgroundResource(R.drawable.bg_color_f7f7f7_line_a0a0a0);
			btnLastest.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnLastest.setTextColor(getResources().getColor(R.color.white));
			btnHot.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnLastDistance.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			isLastestDistance = false;
			isHot  = false;
			isLastest = true;
			tempList.clear();
			AppUtility.getMapStudyBookLists().getBookLists().clear();
			pageNo = 1;
			requestBookList(libid, 1, pageNo, pageSize);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void findView() {
		textLocation = (TextView)rootView.findViewById(R.id.text_find_location);
		btnChangeLocation = (LinearLayout)rootView.findViewById(R.id.btn_change_location);
		listFriends = (PullToRefreshListView)rootView.findViewById(R.id.list_book_friends);
		btnLastDistance = (Button)rootView.findViewById(R.id.btn_lastest_distance_book_list);
		btnHot = (Button)rootView.findViewById(R.id.btn_lastest_book_list_hot);
		btnLastest = (Button)rootView.findViewById(R.id.btn_lastest_book_list);
		progress = (ProgressBar)rootView.findViewById(R.id.progressBar);
	}
	
	@Override
	public void initData() {
		// The fragment is passed as the callback owner together with the progress bar.
		apihelper = new ApiHelper(this, getActivity(), progress);
		list =  listFriends.getRefreshableView();
		adapter = new FriendsBookListAdapter(getActivity());
		list.setAdapter(adapter);
		// With no study record, an empty string is used as the library id.
		if(AppUtility.getMyStudyMo() != null) {
			libid = AppUtility.getMyStudyMo().getLibid();
		}else {
			libid = "";
		}
		// The nearest sort is the starting mode, and page 1 is requested right away.
		isLastestDistance = true;
		requestBookList(libid, 3, pageNo, pageSize);
	}
	
	/**
	 * Asks for the user's study when a user is set; otherwise it starts login with code 30.
	 */
	private void requestMyStudy(){
		if(AppUtility.user != null){
			try {
				apihelper.getMyStudy(AppUtility.user.getUserId());
			} catch (Exception e) {
			}
		}else{
			tryLogin(30);
		}
	}
	
	/**
	 * The code is stored so that doLogin and the login reply in onApiReturn can use it. Saved
	 * credentials go to the login API; without them the login screen opens.
	 */
	private void tryLogin(int code) {
		loginCode = code;
		if (AppUtility.checkMyAccount()) {
			try {
				apihelper.startLoginApi(AppUtility.getAccountName(),
						AppUtility.getAccountPwd());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			doLogin();
		}
	}
	
	private void doLogin(){
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// loginCode serves both as the extra passed to the login screen and as the request code.
		intent.putExtra("loginType", loginCode);
		startActivityForResult(intent, loginCode);
	}
	
	/**
	 * The if-else chains test these flags in the order nearest, hot, latest, so the first one that
	 * is true picks the type code.
	 */
	private boolean isLastestDistance = false;
	private boolean isLastest = false;
	private boolean isHot = false;
	
	@Override
	public void setListener() {
		btnChangeLocation.setOnClickListener(this);
		btnLastDistance.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnLastest.setOnClickListener(this);
		
		listFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts paging, so the loaded rows are dropped before page 1 is
				// fetched again.
				pageNo = 1;
				tempList.clear();
				AppUtility.getMapStudyBookLists().getBookLists().clear();
				if(isLastestDistance){
					requestBookList(libid, 3, pageNo, pageSize);
				}else if(isHot){
					requestBookList(libid, 2, pageNo, pageSize);
				}else if(isLastest){
					requestBookList(libid, 1, pageNo, pageSize);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNo is raised before the request; if the reply fails, onApiReturn lowers it
				// again.
				pageNo+=1;
				if(isLastestDistance){
					requestBookList(libid, 3, pageNo, pageSize);
				}else if(isHot){
					requestBookList(libid, 2, pageNo, pageSize);
				}else if(isLastest){
					requestBookList(libid, 1, pageNo, pageSize);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header row
				Intent intent = new Intent(getActivity(),MyListDetailActivity.class);
				intent.putExtra("bookList", tempList.get(position-1));
				intent.putExtra("type", "findBookList");
				intent.putExtra("otherlibid", tempList.get(position-1).getLibid());
				// Request code 17 matches the reload case in onActivityResult.
				getActivity().startActivityForResult(intent, 17);
			}
		});
	}

	// type: 3 = nearest, 2 = hot, 1 = latest
	private void requestBookList(String libId,int type, int pageNo,int pageNum){
		// The fourth parameter, pageNum, is the page size. Nothing comes back from this call; the
		// fragment acts on replies in onApiReturn.
		try {
			apihelper.queryOtherShelfList(libId, type,MainApplication.currentLocation.getLatitude(),
					MainApplication.currentLocation.getLongitude()
					,pageNo ,pageNum);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 17:
			// All rows loaded so far are fetched again in one call from page 1, sized pageNo times
			// pageSize. For example, with pageNo 3 and pageSize 10, one request asks for 30 rows.
			// pageNo stays at 3, so the next pull-up asks for page 4.
			if (resultCode == getActivity().RESULT_OK) {
				tempList.clear();
				AppUtility.getMapStudyBookLists().getBookLists().clear();
				if(isLastestDistance){
					requestBookList(libid, 3, 1, pageNo * pageSize);
				}else if(isHot){
					requestBookList(libid, 2, 1, pageNo * pageSize);
				}else if(isLastest){
					requestBookList(libid, 1, 1, pageNo * pageSize);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// The refresh indicator is stopped on every reply, whatever its handle.
		listFriends.onRefreshComplete();
		// When handle 163 succeeds, the nearest sort is requested at the current page.
		if(handle == 163){
			if(success == 1){
				isLastestDistance = true;
				requestBookList(libid, 3, pageNo, pageSize);
			}else{
				StringUtils.showMsg(getActivity(), string);
			}
        }
		
		if(handle == 165){
			if(success == 1){
				updateBookList();
			}else{
				// A failed page fetch undoes the pull-up step. For example, a failed move from
				// page 2 to 3 puts pageNo back to 2 and keeps both pull directions; if pageNo is
				// 1, only pull-down is allowed.
				if(pageNo>1){
					pageNo--;
					listFriends.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					listFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				StringUtils.showMsg(getActivity(), string);
			}
		}
		// For the login reply, success codes 1 and 104 switch MainActivity to fragment 30 only
		// when login began with code 30. Code 101 shows the message and opens the login screen
		// again.
		if(handle == 101){
			if (success == 1
					|| success == 104) {
				if (30 == loginCode) {
					((MainActivity) getActivity())
							.doSwitchFragment(30);
				}
			}else if(success == 101) {
				Toast.makeText(getActivity(), string, Toast.LENGTH_LONG)
						.show();
				doLogin();
			}
		}
	}
	
	private void updateBookList(){
		// The page is read through getMyStudyBookLists, while the running copy is kept through
		// getMapStudyBookLists. A null page leaves the modes and the rows unchanged.
		List<MyStudyBookList> bookLists = AppUtility.getMyStudyBookLists().getBookLists();
		if(bookLists != null){
			// Full pages mean more may follow, so pull-up stays on. With pageSize 10, a reply of
			// 10 rows (or 20 when the result reload asks for two pages at once) allows pull-up,
			// and 7 rows allows only pull-down.
			if(bookLists.size() > 0 && bookLists.size() % pageSize == 0){
				listFriends.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				listFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		tempList.addAll(bookLists);
		AppUtility.getMapStudyBookLists().getBookLists().addAll(bookLists);
		// The adapter is given tempList itself, so later appends show up after
		// notifyDataSetChanged.
		adapter.setData(tempList);
		adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page start here is paired with the page end that onPause reports.
		MobclickAgent.onPageStart("FindFriendsBookListFragment"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindFriendsBookListFragment"); 
	}
}
