/*
 * A menu of five order stages in which each row opens that stage's own activity through
 * startActivity, with no extras, and the back icon finishes this screen. No request is made here;
 * onApiReturn and onActivityResult only pass through to the superclass.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

public class SaleBookOrderManagerActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle ;
    private LinearLayout layoutSaleBookOrderConfirm ;
    private LinearLayout layoutSaleBookOrderPay ;
    private LinearLayout layoutSaleBookDelivery ;
    private LinearLayout layoutSaleBookTakeReceive ;
    private LinearLayout layoutSaleBookComment ;


    /**
     * only delegates; every child screen here is opened with startActivity, so none of them
     * returns a result to this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // the layout goes first, since findView, initData and setListener all use the inflated
        // views.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_manager;
    }


    @Override
    public void onApiReturn(int handle, int retCode, String errMsg) {
        super.onApiReturn(handle, retCode, errMsg);
    }


    private void findView(){
        btnBack = (ImageView) findViewById(R.id.btn_menu_left) ;
        textTitle = (TextView) findViewById(R.id.text_title) ;
        layoutSaleBookOrderConfirm = (LinearLayout) findViewById(R.id.layout_sale_book_order_confirm) ;
        layoutSaleBookOrderPay = (LinearLayout) findViewById(R.id.layout_sale_book_order_pay) ;
        layoutSaleBookDelivery = (LinearLayout) findViewById(R.id.layout_sale_book_order_delivery) ;
        layoutSaleBookTakeReceive = (LinearLayout) findViewById(R.id.layout_sale_book_order_take_receive) ;
        layoutSaleBookComment = (LinearLayout) findViewById(R.id.layout_sale_book_order_comment) ;
        // the comment row's listener is set here instead of in setListener, so together with the
        // four set there, all five rows reach onClick.
        layoutSaleBookComment.setOnClickListener(this);
    }


    private void initData(){
        getActionBar().hide();
        // the title is a fixed literal rather than a string resource as in the comment screens.
        textTitle.setText("订单管理") ;
    }

    private void setListener(){
        btnBack.setOnClickListener(this);
        layoutSaleBookOrderConfirm.setOnClickListener(this);
        layoutSaleBookOrderPay.setOnClickListener(this);
        layoutSaleBookDelivery.setOnClickListener(this);
        layoutSaleBookTakeReceive.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // each row starts a separate activity and leaves this menu underneath, so backing out of a
        // stage returns here; the switch has no default, so other ids do nothing.
        switch (v.getId()){
            case R.id.layout_sale_book_order_confirm:
                Intent confirmIntent = new Intent(this , SaleBookOrderNoConfirmActivity.class) ;
                startActivity(confirmIntent);
                break ;
            case R.id.layout_sale_book_order_pay:
                Intent payIntent = new Intent(this , SaleBookOrderPrepayActivity.class) ;
                startActivity(payIntent) ;
                break ;
            case R.id.layout_sale_book_order_delivery:
                Intent deliveryIntent = new Intent(this , SaleBookOrderPredeliveryActivity.class) ;
                startActivity(deliveryIntent) ;
                break ;
            case R.id.layout_sale_book_order_take_receive:
                Intent takeReceiveIntent = new Intent(this , SaleBookOrderTakeReceiveActivity.class) ;
                startActivity(takeReceiveIntent) ;
                break ;
            case R.id.layout_sale_book_order_comment:
                Intent commentIntent = new Intent(this , SaleBookOrderPrecommentActivity.class) ;
                startActivity(commentIntent) ;
                break ;
            case R.id.btn_menu_left:
                finish() ;
                break ;

        }
    }
}
