/*
 * Shows a paged, pull-to-refresh list of studies filtered by region, search text and one of three
 * sort orders, and opens a study's detail screen when a row is tapped. At startup only the area
 * list is requested; its reply fills the region spinner, and the spinner's selection triggers the
 * study request, as do the search and sort buttons and the pull gestures. Every request goes
 * through ApiHelper, whose replies come back to onApiReturn keyed by a handle number: 186 for
 * study pages and 200 for areas. Each reset sets pageNo to 1 and clears both tempList and the
 * shared AppUtility map study list, and each page received is appended to both, so the two stay in
 * step.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.adapter.FindStudyAdapter;
import com.renlavan.book.share.data.City;
import com.renlavan.book.share.data.Province;
import com.renlavan.book.share.data.Region;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 发现书斋
 *
 */
public class FindStudyFragment extends SuperFrament {

	private ListView list;
	private Spinner spinnerArea;
	private EditText editSearch;
	private Button btnSearch;
	private Button btnDistance;
	private Button btnHot;
	private Button btnHolding;
	private PullToRefreshListView listFindStudy;
	private ProgressBar progress;

	private FindStudyAdapter findStudyAdapter;
	private ApiHelper apihelper;
	private int pageNo = 1;
	/**
	 * Holds only the page from the latest reply.
	 */
	private List<StudyInfo> studyList;
	/**
	 * Every page loaded so far; it is what the adapter shows and what item clicks index into.
	 */
	private List<StudyInfo> tempList = new ArrayList<StudyInfo>();
	/**
	 * Sent with every study request; set to 0, 0 when no current location is known.
	 */
	private double latitude;
	private double longtitude;
	/**
	 * Province and city stay fixed; they are sent with the area request and with every study
	 * request.
	 */
	private String province = "江苏省";
	private String city = "苏州市";
	private String region;// 默认传空
	private String searchName;
	private int orderType;// 0距离1人气2持有数
	private ArrayAdapter<Region> adapterArea;
	private List<Region> regionLst = new ArrayList<Region>();
	
	/**
	 * Kept across view recreation, so onCreateView inflates the layout only once and returns the
	 * same view afterwards.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find_study,
					container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: findView needs rootView from onCreateView, initData uses the progress bar
		// and list it looks up, and setListener uses the buttons.
		findView();
		initData();
		setListener();
	}

	@Override
	public void findView() {
		listFindStudy = (PullToRefreshListView) rootView
				.findViewById(R.id.list_find_study);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		list = listFindStudy.getRefreshableView();
		spinnerArea = (Spinner) rootView.findViewById(R.id.spinner_area_change);
		editSearch = (EditText) rootView.findViewById(R.id.edit_search_key);
		btnSearch = (Button) rootView.findViewById(R.id.btn_search);
		btnDistance = (Button) rootView.findViewById(R.id.btn_study_distance);
		btnHot = (Button) rootView.findViewById(R.id.btn_study_hot);
		btnHolding = (Button) rootView.findViewById(R.id.btn_study_holding);
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);

		findStudyAdapter = new FindStudyAdapter(getActivity());
		list.setAdapter(findStudyAdapter);

		// Only the area list is requested here; the first study page follows from the spinner
		// selection made in updateAreaUI.
		requestAreaList();
		// Empties the shared study list so the pages appended later start from nothing.
		AppUtility.getMapStudyLists().clear();
	}

	@Override
	public void setListener() {
		btnSearch.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnHolding.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						StudyInfoActivity.class);
				// The pull-to-refresh header takes position 0 of the inner ListView, so row
				// position 1 maps to tempList index 0.
				intent.putExtra("study", tempList.get(position - 1));
				startActivity(intent);
			}
		});

		listFindStudy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page one and empties both lists before the request, so
				// the reply replaces the old rows instead of adding to them.
				pageNo = 1;
				tempList.clear();
				AppUtility.getMapStudyLists().clear();
				requestStudyInfo();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; if that reply fails, onApiReturn steps pageNo
				// back so the next pull asks for the same page again.
				pageNo++;
				requestStudyInfo();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// A new search starts from page one; searchName is kept, so later sorts, region
			// changes and pulls reuse the same filter.
			pageNo = 1;
			tempList.clear();
			AppUtility.getMapStudyLists().clear();
			searchName = editSearch.getText().toString();
			requestStudyInfo();
			break;
		case R.id.btn_study_distance:
			// Highlights the distance button and greys the other two, then reloads page one with
			// orderType 0.
			btnDistance
					.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnDistance.setTextColor(getResources().getColor(R.color.white));
			btnHot.setBackgroundResource(R.drawable.bg_color_f7f7f7_line_a0a0a0);
			btnHot.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnHolding
					.setBackgroundResource(R.drawable.bg_round_right_color_f7f7f7f_line_a0a0a0);
			btnHolding.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			orderType = 0;
			pageNo = 1;
			tempList.clear();
			AppUtility.getMapStudyLists().clear();
			requestStudyInfo();
			break;
		case R.id.btn_study_hot:
			// Same as the distance case, but the hot button is highlighted and orderType is 1.
			btnHot.setBackgroundResource(R.drawable.bg_color_a0a0a0_line_a0a0a0);
			btnHot.setTextColor(getResources().getColor(R.color.white));
			btnDistance
					.setBackgroundResource(R.drawable.bg_round_left_color_f7f7f7_line_a0a0a0);
			btnDistance.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnHolding
					.setBackgroundResource(R.drawable.bg_round_right_color_f7f7f7f_line_a0a0a0);
			btnHolding.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			orderType = 1;
			pageNo = 1;
			tempList.clear();
			AppUtility.getMapStudyLists().clear();
			requestStudyInfo();
			break;
		case R.id.btn_study_holding:
			// Same again, with the holding button highlighted and orderType 2.
			btnHolding
					.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnHolding.setTextColor(getResources().getColor(R.color.white));
			btnDistance
					.setBackgroundResource(R.drawable.bg_round_left_color_f7f7f7_line_a0a0a0);
			btnDistance.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btnHot.setBackgroundResource(R.drawable.bg_color_f7f7f7_line_a0a0a0);
			btnHot.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			orderType = 2;
			pageNo = 1;
			tempList.clear();
			AppUtility.getMapStudyLists().clear();
			requestStudyInfo();
			break;
		default:
			break;
		}
	}

	private void requestStudyInfo() {
		// Writes the last submitted search text back into the box, so text typed but not submitted
		// is replaced before each request.
		editSearch.setText(searchName);
		if (MainApplication.currentLocation != null) {
			latitude = MainApplication.currentLocation.getLatitude();
			longtitude = MainApplication.currentLocation.getLongitude();
		} else {
			latitude = 0;
			longtitude = 0;
		}
		// When AppUtility.getMyStudyMo() returns a value, its getLibid() is passed as an extra
		// first argument; otherwise the overload without it is used.
		if (AppUtility.getMyStudyMo() != null) {
			try {
				apihelper.requestStudyInfo(AppUtility.getMyStudyMo().getLibid(),
						latitude, longtitude, String.valueOf(pageNo),
						String.valueOf(pageSize), province, city, region,
						searchName, orderType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				apihelper.requestStudyInfo(latitude, longtitude,
						String.valueOf(pageNo), String.valueOf(pageSize),
						province, city, region, searchName, orderType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestAreaList() {
		try {
			apihelper.requestAreaList(province, city);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Page size sent with each study request and compared with the reply size to decide whether
	 * more pages may exist.
	 */
	int pageSize = 10;

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		switch (handle) {
		case 186:
			// The refresh indicator is stopped before success is checked, so a failed reply does
			// not leave it spinning.
			listFindStudy.onRefreshComplete();
			if (success == 1) {
				// On success, a non-empty server message is still shown to the user.
				if (CommonUtil.isNotEmpty(message)) {
					StringUtils.showMsg(getActivity(), message);
				}
				// The page is read from AppUtility, not from the callback arguments.
				studyList = AppUtility.getStudyInfoList().getstudyInfolist();
				// A full page means more may follow: 10 rows enable both pull directions, while 7
				// rows allow only pull-down, which stops further paging.
				if (studyList.size() == pageSize) {
					listFindStudy.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listFindStudy.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Appended, not replaced, so page 2 lands after page 1; every reset clears
				// tempList beforehand.
				tempList.addAll(studyList);
				findStudyAdapter.setData(tempList);
				AppUtility.getMapStudyLists().getstudyInfolist().addAll(studyList);
				findStudyAdapter.notifyDataSetChanged();
			} else if (pageNo > 1) {
				pageNo--;
			}

			break;
		case 200:// 获取区域列表
			updateAreaUI();
			break;

		default:
			break;
		}
	}

	private void updateAreaUI() {
		// Only the first province's first city supplies regions, in line with the single province
		// and city sent in requestAreaList.
		List<Province> provinceLst = AppUtility.getAreaList().getItems();
		if (CommonUtil.isNotEmpty(provinceLst)) {
			List<City> cityLst = provinceLst.get(0).getCityLst();
			if (CommonUtil.isNotEmpty(cityLst)) {
				regionLst = cityLst.get(0).getRegionLst();
			}
		}
		// If the reply had no provinces, cities or regions, the spinner falls back to one entry
		// whose empty code leaves the region filter blank.
		if (CommonUtil.isEmpty(regionLst)) {
			regionLst = new ArrayList<Region>();
			regionLst.add(new Region("", "全部区域"));
		}
		adapterArea = new ArrayAdapter<Region>(getActivity(),
				R.layout.spinner_checked_text, regionLst);
		adapterArea.setDropDownViewResource(R.layout.spinner_dropdown_item_line);
		spinnerArea.setAdapter(adapterArea);
		// The listener is attached before setSelection(0), so the selection reported for the first
		// item starts the first study request.
		spinnerArea.setOnItemSelectedListener(new SpinnerAreaSelectedListener());
		spinnerArea.setSelection(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same name for Umeng page
		// analytics.
		MobclickAgent.onPageStart("FindStudyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindStudyFragment");
	}

	/**
	 * Each region choice resets paging and both lists, stores the region's code and reloads page
	 * one.
	 */
	class SpinnerAreaSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			pageNo = 1;
			tempList.clear();
			AppUtility.getMapStudyLists().clear();
			Region r = adapterArea.getItem(position);
			region = r.getCode();
			requestStudyInfo();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
