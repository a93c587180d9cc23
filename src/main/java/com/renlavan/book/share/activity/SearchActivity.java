/*
 * Hosts a search screen with two tab buttons that swap a fragment in R.id.container. The "type"
 * extra, read in init before initData, picks the variant: exactly "Global" selects the global
 * normal and advanced fragments, and anything else selects the plain ones. initData highlights the
 * normal tab and shows the normal fragment. Each tab click resets both buttons to the unselected
 * look, highlights the clicked one and replaces the fragment. Activity results are forwarded to
 * whichever advanced fragment instance is held in a field.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.AdvanceSearchFragment;
import com.renlavan.book.share.fragment.AdvanceSearchGlobalFragment;
import com.renlavan.book.share.fragment.NormalSearchFragment;
import com.renlavan.book.share.fragment.NormalSearchGlobalFragment;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.view.SearchButton;

/**
 * 	搜索界面
 */
public class SearchActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;

	private SearchButton btnNormalSearch;

	private SearchButton btnAdvanceSearch;

	/**
	 * Codes for doSwitchFragment; for any other code the begun transaction is never committed and
	 * the container is unchanged.
	 */
	public static final int NORMAL_SEARCH = 1;

	public static final int ADVANCE_SEARCH = 2;
	
	private NormalSearchFragment normalFragment;

	private AdvanceSearchFragment advaceFragment;
	
	private NormalSearchGlobalFragment normalGlobalFragment;

	private AdvanceSearchGlobalFragment advaceGlobalFragment;
	
	/**
	 * Null when the intent has no "type" extra, which leads to the plain, non-global fragments.
	 */
	private String type;

	public void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		btnNormalSearch = (SearchButton) findViewById(R.id.btn_normal_search);
		btnAdvanceSearch = (SearchButton) findViewById(R.id.btn_advanced_search);
	}

	public void initData() {
		getActionBar().hide();
		intiButton();
		btnNormalSearch.initBtn(R.color.white, R.string.normal_search,
				R.color.white);
		doSwitchFragment(NORMAL_SEARCH);
	}

	/**
	 * Gives both tabs the same unselected arguments so the caller can then mark exactly one tab
	 * with the white arguments.
	 */
	private void intiButton() {
		btnNormalSearch.initBtn(android.R.color.transparent,
				R.string.normal_search, R.color.color_e2e2e2);
		btnAdvanceSearch.initBtn(android.R.color.transparent,
				R.string.advanced_search, R.color.color_e2e2e2);
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		btnNormalSearch.setOnClickListener(this);
		btnAdvanceSearch.setOnClickListener(this);
	}

	/**
	 * 切换到普通搜索或者高级搜索
	 */
	private void doSwitchFragment(int code) {
		// Each switch builds a new fragment instance and replace removes whatever was in the
		// container, so input made in the previous fragment is not kept.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (code) {
		// 替换普通搜索界面
		case NORMAL_SEARCH:
			// Both conditions must hold; an empty string or any other value, including different
			// letter case, selects the plain fragment.
			if (CommonUtil.isNotEmpty(type) && "Global".equals(type)) {
				normalGlobalFragment = new NormalSearchGlobalFragment();
				fragmentTransaction.replace(R.id.container, normalGlobalFragment);
			}else {
				normalFragment = new NormalSearchFragment();
				fragmentTransaction.replace(R.id.container, normalFragment);
			}
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		// 替换高级搜索界面
		case ADVANCE_SEARCH:
			if (CommonUtil.isNotEmpty(type) && "Global".equals(type)) {
				advaceGlobalFragment = new AdvanceSearchGlobalFragment();
				fragmentTransaction.replace(R.id.container, advaceGlobalFragment);
			}else {
				advaceFragment = new AdvanceSearchFragment();
				fragmentTransaction.replace(R.id.container, advaceFragment);
			}
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		case R.id.btn_normal_search:
			intiButton();
			btnNormalSearch.initBtn(R.color.white, R.string.normal_search,
					R.color.white);
			doSwitchFragment(NORMAL_SEARCH);
			break;
		case R.id.btn_advanced_search:
			intiButton();
			btnAdvanceSearch.initBtn(R.color.white, R.string.advanced_search,
					R.color.white);
			doSwitchFragment(ADVANCE_SEARCH);
			break;
		default:
			break;
		}

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if (intent!=null) {
			if (intent.hasExtra("type")) {
				type = intent.getStringExtra("type");
			}
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_search;
	}
	
	/**
	 * Forwards the result to advaceFragment if one was ever created, otherwise to
	 * advaceGlobalFragment. Since type is set only in init, at most one of the two fields can be
	 * non-null. They are not cleared when the normal tab is shown again, so the result still goes
	 * to the last advanced instance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (advaceFragment!=null) {
			advaceFragment.onActivityResult(requestCode, resultCode, data);
		}else if (advaceGlobalFragment!=null) {
			advaceGlobalFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
