/*
 * Shows the seller's goods in four status tabs: on sale, off shelves, under review and returned.
 * The matching fragment is swapped into R.id.container when a tab is tapped. onCreate sets the
 * layout, looks up the views, shows the on-sale tab and then makes this activity the click
 * listener for the buttons. A tab tap runs doSwitch to build a fresh fragment, then refreshButton
 * to restyle the four buttons, and stores the tab in index. The batch-edit text later uses index
 * to choose which fragment's onEditSaleBook to call.
 */
package com.renlavan.book.share.activity.salebook;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.GoodsOffShelvesFragment;
import com.renlavan.book.share.fragment.GoodsOnRejectFragment;
import com.renlavan.book.share.fragment.GoodsOnReviewFragment;
import com.renlavan.book.share.fragment.GoodsOnSaleFragment;

/***
 * 我要出售图书列表页
 * **/

public class MySaleBookListActivity extends MyActivity implements android.view.View.OnClickListener{

	private ImageView btnBack;//返回键
	private TextView textTitle;//标题
	private TextView textEdit;//编辑
	
	private Button btnBookOnSale;//我要出售
	private Button btnBookOffShelves;//已下架
	private Button btnBookOnReview;//待审核
	private Button btnBookOnReject;//已退回
	
	private GoodsOnSaleFragment goodsOnSaleFragment;
	private GoodsOffShelvesFragment goodsOffShelvesFragment;
	private GoodsOnReviewFragment goodsOnReviewFragment;
	private GoodsOnRejectFragment goodsOnRejectFragment;
	
	private ImageView imageSearchBook;//查询图标
	private EditText editSearchBook;//检索词
	
	/**
	 * Tab ids shared by doSwitch, refreshButton and onEditSaleBook. They are used as switch case
	 * labels, so they must stay compile-time constants with distinct values.
	 */
	private final int INDEX_BOOK_ONSALE = 1;
	private final int INDEX_BOOK_OFFSHELVES = 2;
	private final int INDEX_BOOK_ONREVIEW = 3;
	private final int INDEX_BOOK_ONREJECT = 4;
	
	/**
	 * The tab now on screen. It starts at INDEX_BOOK_ONSALE to match the fragment that initData
	 * shows, and onEditSaleBook dispatches on it.
	 */
	private int index = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findViewById looks the views up in it.
		setContentView(getContainerView());
		findView();
		initData();
		// Listeners are registered last, after initData has put the first fragment on screen.
		setListener();
	}
	
	/**
	 * Left empty; all setup for this screen happens in onCreate.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {}

	@Override
	protected int getContainerView() {
		return R.layout.activity_manage_goods;
	}

	private void findView(){
		btnBack = (ImageView)findViewById(R.id.btn_menu_left);
		textTitle = (TextView)findViewById(R.id.text_title);
		textEdit = (TextView)findViewById(R.id.text_edit);
		
		btnBookOnSale = (Button)findViewById(R.id.btn_book_on_sale);
		btnBookOffShelves = (Button)findViewById(R.id.btn_book_off_shelves);
		btnBookOnReview = (Button)findViewById(R.id.btn_book_on_review);
		btnBookOnReject = (Button)findViewById(R.id.btn_book_on_reject);
		
		imageSearchBook = (ImageView)findViewById(R.id.image_search_book);
		editSearchBook = (EditText)findViewById(R.id.edit_search_book);
	}
	
	private void initData(){
		getActionBar().hide();
		textTitle.setText("商品管理");
		textEdit.setText("批量管理");
		// Creating the on-sale fragment here sets goodsOnSaleFragment before any batch-edit tap.
		// That tap reaches onEditSaleBook while index still holds its initial value 1.
		doSwitch(INDEX_BOOK_ONSALE);
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		textEdit.setOnClickListener(this);
		
		btnBookOnSale.setOnClickListener(this);
		btnBookOffShelves.setOnClickListener(this);
		btnBookOnReview.setOnClickListener(this);
		btnBookOnReject.setOnClickListener(this);
		imageSearchBook.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each tab case switches the fragment, restyles the buttons and then records the tab in
		// index, so a later batch-edit tap goes to the fragment just shown.
		switch (view.getId()) {
		case R.id.btn_book_on_sale:
			doSwitch(INDEX_BOOK_ONSALE);
			refreshButton(INDEX_BOOK_ONSALE);
			index = INDEX_BOOK_ONSALE;
			break;
		case R.id.btn_book_off_shelves:
			doSwitch(INDEX_BOOK_OFFSHELVES);
			refreshButton(INDEX_BOOK_OFFSHELVES);
			index = INDEX_BOOK_OFFSHELVES;
			break;
		case R.id.btn_book_on_review:
			doSwitch(INDEX_BOOK_ONREVIEW);
			refreshButton(INDEX_BOOK_ONREVIEW);
			index = INDEX_BOOK_ONREVIEW;
			break;
		case R.id.btn_book_on_reject:
			doSwitch(INDEX_BOOK_ONREJECT);
			refreshButton(INDEX_BOOK_ONREJECT);
			index = INDEX_BOOK_ONREJECT;
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.text_edit:
			onEditSaleBook();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every call builds a new fragment and replaces whatever is in R.id.container, so a tab's list
	 * state is not kept between switches. The field for that tab now points at the instance on
	 * screen. For a type outside 1–4 the default case runs and the started transaction is not
	 * committed.
	 */
	private void doSwitch(int type){
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction transaction=fm.beginTransaction();
		switch (type) {
		case INDEX_BOOK_ONSALE:
			goodsOnSaleFragment = new GoodsOnSaleFragment();
			transaction.replace(R.id.container, goodsOnSaleFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case INDEX_BOOK_OFFSHELVES:
			goodsOffShelvesFragment = new GoodsOffShelvesFragment();
			transaction.replace(R.id.container, goodsOffShelvesFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case INDEX_BOOK_ONREVIEW:
			goodsOnReviewFragment = new GoodsOnReviewFragment();
			transaction.replace(R.id.container, goodsOnReviewFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case INDEX_BOOK_ONREJECT:
			goodsOnRejectFragment = new GoodsOnRejectFragment();
			transaction.replace(R.id.container, goodsOnRejectFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置button颜色
	 * **/
	private void refreshButton(int type){
		// For a tab in 1–4, exactly one button gets the filled background and white text, and the
		// other three get the outlined white background and grey text. The first and last buttons
		// keep their round-left and round-right drawables in both states. A type outside 1–4
		// changes nothing.
		switch (type) {
		/***我要出售被选中***/
		case INDEX_BOOK_ONSALE:
			btnBookOnSale.setBackgroundResource(R.drawable.bg_round_left_color_19c972);
			btnBookOnSale.setTextColor(getResources().getColor(R.color.white));
			
			btnBookOffShelves.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOffShelves.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReview.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOnReview.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReject.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_19c972);
			btnBookOnReject.setTextColor(getResources().getColor(R.color.color_999999));
			break;
			/***已下架被选中***/
		case INDEX_BOOK_OFFSHELVES:
			btnBookOnSale.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_19c972);
			btnBookOnSale.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOffShelves.setBackgroundResource(R.drawable.bg_color_19c972);
			btnBookOffShelves.setTextColor(getResources().getColor(R.color.white));
			
			btnBookOnReview.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOnReview.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReject.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_19c972);
			btnBookOnReject.setTextColor(getResources().getColor(R.color.color_999999));
			break;
			/***待审核被选中***/
		case INDEX_BOOK_ONREVIEW:
			btnBookOnSale.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_19c972);
			btnBookOnSale.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOffShelves.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOffShelves.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReview.setBackgroundResource(R.drawable.bg_color_19c972);
			btnBookOnReview.setTextColor(getResources().getColor(R.color.white));
			
			btnBookOnReject.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_19c972);
			btnBookOnReject.setTextColor(getResources().getColor(R.color.color_999999));
			break;
			/***已退回被选中***/
		case INDEX_BOOK_ONREJECT:
			btnBookOnSale.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_19c972);
			btnBookOnSale.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOffShelves.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOffShelves.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReview.setBackgroundResource(R.drawable.bg_color_ffffff_line_19c972);
			btnBookOnReview.setTextColor(getResources().getColor(R.color.color_999999));
			
			btnBookOnReject.setBackgroundResource(R.drawable.bg_round_right_color_19c972);
			btnBookOnReject.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
	
	public void onEditSaleBook(){
		// Forwards the batch-edit action to the fragment of the current tab. index changes only in
		// onClick, alongside doSwitch, which sets that tab's field, so the field chosen here holds
		// the fragment on screen. An index outside 1–4 does nothing.
		switch (index) {
		case INDEX_BOOK_ONSALE:
			goodsOnSaleFragment.onEditSaleBook();
			break;
		case INDEX_BOOK_OFFSHELVES:
			goodsOffShelvesFragment.onEditSaleBook();
			break;
		case INDEX_BOOK_ONREVIEW:
			goodsOnReviewFragment.onEditSaleBook();
			break;
		case INDEX_BOOK_ONREJECT:
			goodsOnRejectFragment.onEditSaleBook();
			break;
		default:
			break;
		}
	}	
}
