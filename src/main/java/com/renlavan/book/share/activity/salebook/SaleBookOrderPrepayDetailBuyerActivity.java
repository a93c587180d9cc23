/*
 * Shows one unpaid book-sale order to the buyer and hands off to payment. The order comes in as a
 * serialized "orderInfo" extra, which init reads before initData fills the labels and book list,
 * so the extra must be present. Tapping pay starts ChoosePayWayActivity with the amount due and
 * the order number. When that screen returns RESULT_OK under request code 22, this screen also
 * returns RESULT_OK and closes, so its caller can react to the payment.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.view.MyListView;

import java.math.BigDecimal;

/**
 * 待付款订单详情，买家在此进入支付
 */
public class SaleBookOrderPrepayDetailBuyerActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;

    private Button btnPay;

    private TextView textTitle, textTotalPrice, textDiscountPrice, textPointPrice, textOrderNo,
            textPointAddress, textPointName, textPointPhoneNumber;

    private MyListView myListView;

    private BigDecimal pointPrice, discountPrice;

    private int modifyType = 0;

    private SaleBookInfoAdapter saleBookInfoAdapter;

    private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;

    private ProgressBar progressBar;

    private ApiHelper apiHelper;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order is read first because initData fills every label from it straight away.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("orderInfo")) {
            saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("orderInfo");
        }
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_prepay_detail_buyer;
    }

    private void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        textTotalPrice = (TextView) findViewById(R.id.text_order_total_price);
        textPointPrice = (TextView) findViewById(R.id.text_order_point_price);
        textOrderNo = (TextView) findViewById(R.id.text_order_orderno);
        textPointAddress = (TextView) findViewById(R.id.text_order_address);
        textPointName = (TextView) findViewById(R.id.text_order_point_name);
        textPointPhoneNumber = (TextView) findViewById(R.id.text_order_point_phone_number);
        textDiscountPrice = (TextView) findViewById(R.id.text_discount_price);
        myListView = (MyListView) findViewById(R.id.listView);
        btnPay = (Button) findViewById(R.id.btn_pay);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * The labels show the stored total, discount and fee as they are; the amount due is worked out
     * only when paying.
     */
    private void initData() {
        getActionBar().hide();
        textTitle.setText("待付款");
        apiHelper = new ApiHelper(this, this, progressBar);
        textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
        textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
        textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
        textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
        // The four address parts are joined with no separator.
        textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity() + saleBookOrderWithLibinfo.getRegion() + saleBookOrderWithLibinfo.getPointAddr());
        textPointName.setText(saleBookOrderWithLibinfo.getPointName());
        textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());
        saleBookInfoAdapter = new SaleBookInfoAdapter(this);
        myListView.setAdapter(saleBookInfoAdapter);
        if (saleBookOrderWithLibinfo.getItems() != null) {
            saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
            saleBookInfoAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The money is what the buyer owes: the books and the fee less the discount.
                // Request code 22 must match the case in onActivityResult.
                Intent intent = new Intent(this, ChoosePayWayActivity.class);
                // The payment screen gets the model as the string "30", not as a number.
                intent.putExtra("model", "30");
                // toPlainString keeps the scale and never uses exponent form, so a total of 20.00
                // less a discount of 3.50 passes "16.50".
                intent.putExtra("money", saleBookOrderWithLibinfo.getTotalPrice()
                        .subtract(saleBookOrderWithLibinfo.getDiscountPrice()).toPlainString());
                // The order number goes with the amount so the payment screen can tie the payment
                // to this order.
                intent.putExtra("orderno", saleBookOrderWithLibinfo.getOrderno());
                startActivityForResult(intent, 22);
                break;
            case R.id.btn_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 22:
                // Only RESULT_OK closes this screen; any other result code leaves the order shown
                // so the buyer can tap pay again.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
