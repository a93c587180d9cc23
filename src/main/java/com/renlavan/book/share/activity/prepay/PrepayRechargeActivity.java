/*
 * Lets the user pick a recharge amount from a spinner and sends it to ChoosePayWayActivity with
 * balance payment turned off. The spinner listener stores the chosen text in money, and the
 * confirm button forwards it. A successful return under request code 22 only marks finish_result
 * as RESULT_OK. The screen stays open after that, and the result reaches the caller when the back
 * button calls setResult and finish.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

public class PrepayRechargeActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle;
    private Button buttonEnsure;
    private Spinner spinnerMoney;
    private String money;
    private int finish_result = Activity.RESULT_CANCELED;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ensure:
                //选择支付方式的页面
                if (!TextUtils.isEmpty(money)) {
                    Intent intent = new Intent(PrepayRechargeActivity.this, ChoosePayWayActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("model", "17");
                    // Balance payment is disabled here, and the money extra carries just the
                    // amount, with no semicolon-joined second part.
                    intent.putExtra("balancePay", false);
                    startActivityForResult(intent, 22);
                } else {
                    Toast.makeText(PrepayRechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_menu_left:
                // Returns RESULT_CANCELED unless a payment succeeded earlier in this screen's
                // life.
                setResult(finish_result);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is set before findView looks up the views, and initData fills the spinner
        // before setListener attaches its selection listener.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_recharge;
    }

    public void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonEnsure = (Button) findViewById(R.id.button_ensure);
        spinnerMoney = (Spinner) findViewById(R.id.spinner_charge_money);
    }

    public void initData() {
        // 隐藏ActionBar
        getActionBar().hide();
        textTitle.setText("我要充值");
        // Reads the same buy_moenys array as the deposit-and-points screen and wraps it in a
        // String adapter.
        String[] mItems = getResources().getStringArray(R.array.buy_moenys);
        ArrayAdapter<String> buyMoneys = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        buyMoneys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMoney.setAdapter(buyMoneys);
    }

    public void setListener() {
        buttonEnsure.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        spinnerMoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // toString on the adapter item gives the amount text that onClick forwards as the
                // money extra.
                money = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                if (resultCode == Activity.RESULT_OK) {
                    //充值成功，返回时带回成功结果
                    finish_result = RESULT_OK;
                }
                break;
        }
    }


}
