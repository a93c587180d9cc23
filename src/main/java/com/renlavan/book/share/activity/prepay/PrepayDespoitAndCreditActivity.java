/*
 * Shows how many points and how much deposit borrowing a book needs, lets the user pick a purchase
 * amount from a spinner, and hands a combined deposit-and-points string to ChoosePayWayActivity.
 * init reads the two amounts from the launching intent before findView, initData and setListener
 * run, because initData formats those amounts into the prompts. The spinner listener keeps
 * integralChoosed current and onClick reads it. When the payment screen reports success under
 * request code 22, onActivityResult closes this screen with RESULT_OK. Back returns finish_result,
 * which stays RESULT_CANCELED unless that success path ran.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

public class PrepayDespoitAndCreditActivity extends MyActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView textTitle;
    /**
     * Result handed back to the caller; only a successful return from the payment screen changes
     * it to RESULT_OK.
     */
    private int finish_result = Activity.RESULT_CANCELED;
    private TextView textCreditIntegral, textDepositNeed, textDepositAndIntegral, textCreditPerIntegralUnit;
    private String integralNeed, depositNeed;
    /**
     * The format strings are HTML so that Html.fromHtml can colour the inserted number green;
     * String.format fills each %s in initData.
     */
    private String integral_per_unit_format = "1元=<font color=\"#14c972\">%s个</font>积分";
    private String integral_need_promt_format = "借阅该图书需要<font color=\"#14c972\">%s个</font>积分";
    private String deposit_need_promt_format = "借阅该图书需要交<font color=\"#14c972\">%s元</font>押金";
    private String deposit_and_integral_need_promt_format = "您好，您借阅该图书的押金和积分不足，还需<font color=\"#14c972\">%s元</font>押金和<font color=\"#14c972\">%s个</font>积分";
    private ArrayAdapter adapterPaymoney;
    private Spinner spinnerPaymoney;
    private Button buttonPay;
    private String money;
    private String integralChoosed;

    @Override
    protected int getContainerView() {
        return R.layout.activity_deposit_and_credit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        Intent intent = getIntent();
        // A missing extra leaves the field null, and String.format then shows the text "null"
        // inside the prompts below. Most book pages send Strings, ShowBookDetailsActivity numbers.
        if (intent != null && intent.hasExtra("integralNeed")) {
            // String.valueOf accepts any extra type, so a String "30" and an Integer 30 both end
            // up as the text "30".
            integralNeed = String.valueOf(intent.getExtras().get("integralNeed"));
        }
        if (intent != null && intent.hasExtra("depositNeed")) {
            depositNeed = String.valueOf(intent.getExtras().get("depositNeed"));
        }
        // Order matters: findView must bind the views before initData writes into them and before
        // setListener attaches handlers to them.
        findView();
        initData();
        setListener();
    }

    private void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        textCreditIntegral = (TextView) findViewById(R.id.text_need_integral);
        textDepositNeed = (TextView) findViewById(R.id.text_need_deposit);
        textDepositAndIntegral = (TextView) findViewById(R.id.text_deposit_integral);
        textCreditPerIntegralUnit = (TextView) findViewById(R.id.text_credit_perintegralunit);
        spinnerPaymoney = (Spinner) findViewById(R.id.spinner_credit_buy);
        buttonPay = (Button) findViewById(R.id.button_pay);
    }

    private void initData() {
        getActionBar().hide();
        textTitle.setText(getResources().getString(R.string.buy_integral_deposit));
        // The rate shown is fixed at 20 and is not read from the intent.
        textCreditPerIntegralUnit.setText(Html.fromHtml(String.format(integral_per_unit_format, 20)));
        // The purchase choices come from the buy_moenys string-array resource, the same array
        // PrepayRechargeActivity offers.
        adapterPaymoney = ArrayAdapter.createFromResource(this, R.array.buy_moenys, android.R.layout.simple_spinner_item);
        adapterPaymoney.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPaymoney.setAdapter(adapterPaymoney);
        //设置积分
        String integralNeedPromt = String.format(integral_need_promt_format, integralNeed);
        textCreditIntegral.setText(Html.fromHtml(integralNeedPromt));
        //设置押金
        String depositNeedPromt = String.format(deposit_need_promt_format, depositNeed);
        textDepositNeed.setText(Html.fromHtml(depositNeedPromt));
        //设置书米和押金
        String depositAndIntegralNeedPromt = String.format(deposit_and_integral_need_promt_format, depositNeed, integralNeed);
        textDepositAndIntegral.setText(Html.fromHtml(depositAndIntegralNeedPromt));
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        buttonPay.setOnClickListener(this);
        spinnerPaymoney.setOnItemSelectedListener(new SpinnerPaymoneySelectedListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pay:
                //选择支付方式的页面
                if (integralChoosed != null) {
                    // Both values reach the payment screen as one semicolon-separated string. For
                    // example, depositNeed "30" and a chosen item "100" give "30;100". If
                    // depositNeed was never supplied, string concatenation makes the first part
                    // the text "null".
                    money = depositNeed + ";" + integralChoosed;
                    Intent intent = new Intent(PrepayDespoitAndCreditActivity.this, ChoosePayWayActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("balancePay", true);
                    intent.putExtra("model", "22");
                    // Request code 22 is the one onActivityResult checks to detect the payment
                    // outcome.
                    startActivityForResult(intent, 22);
                }
                break;
            case R.id.btn_menu_left:
                setResult(finish_result);
                finish();
                break;
        }
    }

    @Override
    public void onApiReturn(int handle, int success, String message) {
        super.onApiReturn(handle, success, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                // Any result other than RESULT_OK, including a cancel, leaves this screen open so
                // the user can choose again.
                if (resultCode == Activity.RESULT_OK) {
                    //划款成功后，关闭页面
                    finish_result = RESULT_OK;
                    setResult(finish_result);
                    finish();
                }
                break;
        }
    }

    class SpinnerPaymoneySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the text of the item at the selected position, which the pay button then
            // sends as the points part.
            integralChoosed = String.valueOf(adapterPaymoney.getItem(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
