/*
 * Lets the user open personal borrowing by choosing a yearly deposit tier from a list, or, when
 * launched with showDepositByBookPrice, a deposit equal to the book's price. On start it requests
 * the tier list. A successful handle-200 reply gives the same rule list to the tier adapter and to
 * its description adapter, then requests wallet data, and a handle-196 reply can lock the screen.
 * Picking a tier or the book-price row stores a level code and an amount. The confirm button sends
 * them to ChoosePayWayActivity, and a RESULT_OK from that screen closes this one with RESULT_OK.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.DepositByYearAdapter;
import com.renlavan.book.share.adapter.DepositByYearDescriptionAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.RuleLoan;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.view.MyListView;

import java.util.List;

/**
 * 开通借阅功能
 */
public class PrepayDepositActivity extends MyActivity implements DepositByYearAdapter.DepositListener,View.OnClickListener{
	private ProgressBar progress;
	private ApiHelper apihelper;
	private List<RuleLoan> loanRules;	//仅用来存放刚请求回来的数据 并将数据传给listView&& descriptionListView的adapter
	private MyListView listView,descriptionListView;
	private DepositByYearAdapter adapter;
	private DepositByYearDescriptionAdapter descriptionAdapter;	//相当于年费形式布局条目的解释描述条目适配器
	private TextView textTitle,textShowDescriptionByBook,textDepositByBook;
	private ImageView btnBack,depositShowDescriptionByYear,depositShowDescriptionByBook,imageDepositByBook;
	private LinearLayout layoutDepositByBookPrice,layoutHeaderDeposit;
	private RelativeLayout layoutDescriptionDepositByBookPrice,layoutDepositByBook;
	private String levelcode,bookprice,money;//分别是当前选中的条目的等级、书价、金额
	private Button btnPaySure;

	private Boolean isShowDepositByBookPrice = false;	//按书价开通借阅过来的需要显示按书价与当前一致额借阅信息
	private boolean isDepositChoiceSelected=false;	//是否选择了个人借阅条目

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent.hasExtra("showDepositByBookPrice")){
			isShowDepositByBookPrice = intent.getBooleanExtra("showDepositByBookPrice", false);
		}
		if (intent.hasExtra("money")) {
			// getDoubleExtra turns a price of 25 into the string "25.0", which initData shows as
			// "25.0元".
			bookprice = String.valueOf(intent.getDoubleExtra("money", 0));
		}
		// The order matters: initData and setListener both use views that findView assigns.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_deposit;
	}

	private void findView() {
		btnPaySure = (Button) findViewById(R.id.button_pay_ensure);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		adapter = new DepositByYearAdapter(this, this);
		descriptionAdapter = new DepositByYearDescriptionAdapter(this);
		listView = (MyListView) findViewById(R.id.list_deposit_by_year);
		descriptionListView = (MyListView) findViewById(R.id.list_deposit_by_year_description);
		listView.setAdapter(adapter);
		descriptionListView.setAdapter(descriptionAdapter);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		layoutDepositByBookPrice = (LinearLayout) findViewById(R.id.layout_deposit_by_book_price);
		layoutHeaderDeposit = (LinearLayout) findViewById(R.id.layout_header_deposit);
		layoutDescriptionDepositByBookPrice = (RelativeLayout) findViewById(R.id.layout_description_deposit_by_book);
		depositShowDescriptionByYear = (ImageView) findViewById(R.id.deposit_show_description_by_year);
		textShowDescriptionByBook = (TextView) findViewById(R.id.text_show_description_by_book);		//显示按照书本借阅价格的说明文本
		depositShowDescriptionByBook = (ImageView) findViewById(R.id.deposit_show_description_by_book);	
		imageDepositByBook = (ImageView) findViewById(R.id.image_deposit_by_book);
		layoutDepositByBook = (RelativeLayout) findViewById(R.id.layout_deposit_by_book);
		textDepositByBook = (TextView) findViewById(R.id.text_deposit_by_book);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	private void initData() {
		
		// Book-price mode shows the book-price row, its header and its description, plus a button
		// that opens the tier descriptions. Otherwise the tier description list is shown straight
		// away and that button is hidden.
		if(isShowDepositByBookPrice){
			layoutDepositByBookPrice.setVisibility(View.VISIBLE);
			layoutHeaderDeposit.setVisibility(View.VISIBLE);
			layoutDescriptionDepositByBookPrice.setVisibility(View.VISIBLE);
			descriptionListView.setVisibility(View.GONE);
			depositShowDescriptionByYear.setVisibility(View.VISIBLE);
		}else{
			layoutDepositByBookPrice.setVisibility(View.GONE);
			layoutHeaderDeposit.setVisibility(View.GONE);
			layoutDescriptionDepositByBookPrice.setVisibility(View.GONE);
			descriptionListView.setVisibility(View.VISIBLE);
			depositShowDescriptionByYear.setVisibility(View.GONE);
		}
		
		// In either mode both book-price markers start hidden until the row is tapped.
		textShowDescriptionByBook.setVisibility(View.GONE);
		imageDepositByBook.setVisibility(View.GONE);
		getActionBar().hide();
		textTitle.setText("开通个人借阅");
		textDepositByBook.setText((bookprice)+"元");
		apihelper = new ApiHelper(this, this, progress);
		// onApiReturn's handle-200 branch loads the result into both adapters.
		requestLoanRuleList();
	}

	/**
	 * api 查询押金规则
	 */
	private void requestLoanRuleList() {
		try {
			apihelper.requestLoanRuleList();
		} catch (Exception e) {
		}
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		btnPaySure.setOnClickListener(this);
		depositShowDescriptionByYear.setOnClickListener(this);
		depositShowDescriptionByBook.setOnClickListener(this);
		layoutDepositByBook.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a tier removes the book-price highlight and shows the tier
				// descriptions.
				isDepositChoiceSelected=true;
				descriptionListView.setVisibility(View.VISIBLE);
				imageDepositByBook.setVisibility(View.INVISIBLE);
				textDepositByBook.setTextColor(getResources().getColor(R.color.black));
				// Resets every row currently laid out in the list, then marks only the tapped one
				// with the check image and a blue amount.
				for(int i = 0; i < parent.getChildCount(); i++){
					parent.getChildAt(i).findViewById(R.id.image_deposit_by_year_select).setVisibility(View.GONE);
					((TextView)parent.getChildAt(i).findViewById(R.id.text_deposit_by_year_money)).setTextColor(getResources().getColor(R.color.black));
				}
				view.findViewById(R.id.image_deposit_by_year_select).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.text_deposit_by_year_money)).setTextColor(getResources().getColor(R.color.color_03a4ff));
				// position indexes loanRules, the same list handed to both adapters in updateUI, so
				// the two must stay in step.
				String money = loanRules.get(position).getDeposit();
				String levelcode =loanRules.get(position).getLevelCode();
				// Stores the tier's deposit and level code as the amount and level that confirm
				// sends.
				onChangeLevel(levelcode, money);
			}  
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		//按书价借阅
		case R.id.layout_deposit_by_book:
			imageDepositByBook.setVisibility(View.VISIBLE);
			textShowDescriptionByBook.setVisibility(View.VISIBLE);
			textDepositByBook.setTextColor(getResources().getColor(R.color.color_03a4ff));
			// Drops the tier highlight in the adapter so that only the book-price row looks
			// selected.
			adapter.setSelected(false);
			adapter.notifyDataSetChanged();
			// Book-price borrowing pays the book's price under the fixed level code L000.
			money=bookprice;
			levelcode="L000";
			break;
		//点击年费开通借阅说明
		case R.id.deposit_show_description_by_year:			
			descriptionListView.setVisibility(View.VISIBLE);
			break;
		//点击按书价借阅说明
		case R.id.deposit_show_description_by_book:
			textShowDescriptionByBook.setVisibility(View.VISIBLE);
			break;
		//确认开通
		case R.id.button_pay_ensure:
			// money stays null until a tier or the book-price row is chosen, so pressing confirm
			// without a choice only shows a toast.
			if(TextUtils.isEmpty(money)){
				Toast.makeText(PrepayDepositActivity.this, "请选择押金金额", Toast.LENGTH_SHORT).show();
			}else{
				intent = new Intent(this, ChoosePayWayActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("balancePay", true);
				// Model 10 and the level code go along with the amount; onActivityResult matches
				// request code 22.
				intent.putExtra("model", "10");
				intent.putExtra("levelcode", levelcode);
				startActivityForResult(intent, 22);
			}
			break;
		//返回
		case R.id.btn_menu_left:
			// Back reports that nothing was paid; a payment closes the screen with RESULT_OK.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:break;
		}
	}
	
	@Override
	public void onApiReturn(int handle, int results, String msg) {
		super.onApiReturn(handle, results, msg);
		if(handle == 200 && results == 1){
			updateUI();
			try {
				// The wallet request is sent only after a successful 200 reply, so the 196 branch
				// applies the level to an adapter that already holds the rules.
				apihelper.requestWalletInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(handle == 196){
			String status = AppUtility.getWalletInfo().getStatus();
			String levelCode = AppUtility.getWalletInfo().getLevelCode();
			// Status "1" hides the confirm button, passes the wallet's level code to the adapter
			// and disables the list, so no new tier can be picked.
			if(status.equals("1")){
				btnPaySure.setVisibility(View.GONE);
				adapter.setLevel(levelCode);
				adapter.notifyDataSetChanged();
				listView.setEnabled(false);
			}
		}
	}
	
	private void updateUI(){
		// A null item list leaves both adapters with whatever they held. Otherwise both get the
		// same list, which the item click indexes.
		loanRules = AppUtility.getLoanRules().getItems();
		if(loanRules!=null){
			adapter.setData(loanRules);
			descriptionAdapter.setData(loanRules);
			adapter.notifyDataSetChanged();
			descriptionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onChangeLevel(String levelCode, String money) {
		// Also serves as the DepositListener callback, since findView built the adapter with this
		// activity as its listener.
		this.levelcode = levelCode;
		this.money = money;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 22:
			// Only success is passed on; any other result keeps this screen open for another try.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
