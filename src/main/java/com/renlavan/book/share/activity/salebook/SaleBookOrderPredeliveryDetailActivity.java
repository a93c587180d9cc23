/*
 * Shows one seller order awaiting delivery and lets the seller ship it. init reads the order
 * passed in as the serializable "orderInfo" extra and fills the price, order number, pickup point
 * and book list. The delivery button opens a dialog where the seller chooses a courier from a
 * fixed list and enters or scans a tracking number. The scan screen's result is written back into
 * that dialog's number field. Confirming calls sendBook with the order id. The server's message is
 * always shown as a toast; on success the screen finishes with RESULT_OK so the list that opened
 * it reloads.
 */
package com.renlavan.book.share.activity.salebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.CommonScanActivity;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.view.MyListView;

/**
 * 卖书卖家未发货详情。
 */
public class SaleBookOrderPredeliveryDetailActivity extends MyActivity implements View.OnClickListener{

    private ImageView btnBack;
    private ProgressBar progressBar;
    private TextView textTitle;
    private TextView textDiscountPrice;
    private TextView textTotalPrice;
    private TextView textPointPrice;
    private TextView textOrderNo;
    private TextView textPointAddress;
    private TextView textPointName;
    private TextView textPointPhoneNumber;
    private MyListView myListView;
    private Button btnDelivery;
    private ApiHelper apiHelper;

    //发货
    private AlertDialog deliveryDialog;
    private TextView textBuyerName;
    private TextView textBuyerNumber;
    private TextView textBuyerAddress;
    private LinearLayout layoutDeliveryCompany;
    private EditText editDeliveryCompany;
    private ImageView imageScan;
    private EditText editDeliveryNo;
    private Button btnDeliveryOrderConfirm;
    private Button btnDeliveryOrderCancel;

    /**
     * saleBookOrderWithLibinfo is set only from the intent extra, and initData reads it without a
     * null check, so callers must always put "orderInfo" in the intent.
     */
    private SaleBookInfoAdapter saleBookInfoAdapter;
    private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;


    /**
     * The courier picker shows these names in this order, and the picked index is looked up here.
     */
    private String[] deliveryCompanyList = new String[]{"顺丰", "圆通", "申通"};

    @Override
    protected void init(Bundle savedInstanceState) {
        // The extra is read before initData, which needs the order to fill every field.
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("orderInfo")){
                saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("orderInfo");
            }
        }
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_predelivery_detail;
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
        btnDelivery = (Button) findViewById(R.id.btn_delivery);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        getActionBar().hide();
        apiHelper = new ApiHelper(this, this, progressBar);
        textTitle.setText("待发货");
        // Prices are shown as the yen sign followed by each getter's value as it is.
        textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
        textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
        textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
        textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
        // The parts are joined with no separator; a province "A", city "B", region "C" and street
        // "D" show as "ABCD".
        textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity() + saleBookOrderWithLibinfo.getRegion()
                +saleBookOrderWithLibinfo.getPointAddr());
        textPointName.setText(saleBookOrderWithLibinfo.getPointName());
        textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());

        saleBookInfoAdapter = new SaleBookInfoAdapter(this);
        myListView.setAdapter(saleBookInfoAdapter);
        // When the order has no items, the adapter is left without data and the book list stays
        // empty.
        if(saleBookOrderWithLibinfo.getItems() != null) {
            saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
            saleBookInfoAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_delivery:
                showDeliveryDialog();
                break;
            case R.id.btn_menu_left:
                finish();
                break;
        }
    }

    private void showDeliveryDialog(){
        AlertDialog.Builder deliveryDialogBuilder = new AlertDialog.Builder(this);
        // A fresh layout is inflated on each open, so courier and tracking number start empty
        // every time, even after a failed send.
        View layout = getLayoutInflater().inflate(R.layout.layout_delivery_sale_book_order, null);
        textBuyerName = (TextView) layout.findViewById(R.id.text_buyer_name);
        textBuyerNumber = (TextView) layout.findViewById(R.id.text_buyer_number);
        textBuyerAddress = (TextView) layout.findViewById(R.id.text_buyer_address);
        layoutDeliveryCompany = (LinearLayout) layout.findViewById(R.id.layout_delivery_company);
        editDeliveryCompany = (EditText) layout.findViewById(R.id.edit_delivery_company);
        editDeliveryNo = (EditText) layout.findViewById(R.id.edit_delivery_no);
        imageScan = (ImageView) layout.findViewById(R.id.image_scan);
        btnDeliveryOrderConfirm = (Button) layout.findViewById(R.id.btn_delivery_order_confirm);
        btnDeliveryOrderCancel = (Button) layout.findViewById(R.id.btn_delivery_order_cancel);

        // The buyer fields are filled from the order's point name, point phone and point street
        // address; the street is shown without the province, city and region used on the main
        // screen.
        textBuyerName.setText(saleBookOrderWithLibinfo.getPointName());
        textBuyerNumber.setText(saleBookOrderWithLibinfo.getPointPhone());
        textBuyerAddress.setText(saleBookOrderWithLibinfo.getPointAddr());

        imageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleBookOrderPredeliveryDetailActivity.this, CommonScanActivity.class);
                // Request code 33 ties the scan result to the tracking number field in
                // onActivityResult.
                startActivityForResult(intent, 33);
            }
        });
        layoutDeliveryCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SaleBookOrderPredeliveryDetailActivity.this);
                builder.setItems(deliveryCompanyList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        // pos indexes deliveryCompanyList; picking the second row sets the field
                        // to that list's second name.
                        editDeliveryCompany.setText(deliveryCompanyList[pos]);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btnDeliveryOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryDialog.dismiss();
            }
        });
        btnDeliveryOrderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The courier is checked before the tracking number, so only the first empty field
                // is reported.
                if(StringUtils.isEmpty(editDeliveryCompany.getText().toString())){
                    Toast.makeText(SaleBookOrderPredeliveryDetailActivity.this, "投递公司不能为空", Toast.LENGTH_SHORT).show();
                }else if(StringUtils.isEmpty(editDeliveryNo.getText().toString())){
                    Toast.makeText(SaleBookOrderPredeliveryDetailActivity.this, "投递单号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    sendBook(editDeliveryCompany.getText().toString(), editDeliveryNo.getText().toString());
                    // The dialog closes as soon as the request is sent, before any answer; the
                    // outcome is shown later by onApiReturn.
                    deliveryDialog.dismiss();
                }
            }
        });
        deliveryDialog = deliveryDialogBuilder.setView(layout).show();
        // A touch outside the dialog no longer closes it, so typed or scanned details are not lost
        // by a stray tap.
        deliveryDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 33:
                // A cancelled scan, or one that returns no data or no "result" extra, leaves the
                // tracking number field unchanged.
                if(resultCode == RESULT_OK && data != null){
                    if(data.hasExtra("result")){
                        // Writes into the dialog opened last; the scan can only be started from
                        // that dialog's image, so the field is set by then.
                        editDeliveryNo.setText(data.getStringExtra("result"));
                    }
                }
                break;
        }
    }

    private void sendBook(String deliveryName, String deliveryOrderno){
        try {
            // The order is identified by its id; the courier name and tracking number are sent
            // exactly as typed or chosen.
            apiHelper.sendBook(deliveryName, deliveryOrderno, saleBookOrderWithLibinfo.getId());
        } catch (Exception e) {
            // A failed call is only logged, and since the dialog is already closed, the seller
            // must reopen it to try again.
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        switch (handle) {
            case 229:
                // The server message is shown for both success and failure.
                Toast.makeText(SaleBookOrderPredeliveryDetailActivity.this, string, Toast.LENGTH_SHORT).show();
                if (result == 1) {
                    // RESULT_OK tells the list screen to request its orders again, so the shipped
                    // order can drop out of the list.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
