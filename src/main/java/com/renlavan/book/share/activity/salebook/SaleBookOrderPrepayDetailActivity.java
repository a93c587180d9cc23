/*
 * Shows one unpaid book-sale order to the seller and lets the seller change the delivery fee, set
 * a discount, cancel the order, or open child screens to remove books or change counts. The order
 * arrives as a serialized "orderInfo" extra; init reads it, then findView binds views, initData
 * fills them and setListener routes clicks to onClick. Each dialog sends a request through
 * ApiHelper, and replies come back later in onApiReturn, keyed by handle. There, modifyType,
 * pointPrice and discountPrice, set by the dialogs, decide which labels change. When a child
 * screen returns RESULT_OK, the order is fetched again page by page until its id is found.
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
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.view.MyListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 待付款订单详情，卖家可修改运费、优惠或取消订单
 */
public class SaleBookOrderPrepayDetailActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;

    private Button btnCancelOrder, btnSaleBookModifyNum, btnSetDiscount, btnSetPointPrice, btnDeleteSaleBook;

    private TextView textTitle, textTotalPrice, textDiscountPrice, textPointPrice, textOrderNo,
            textPointAddress, textPointName, textPointPhoneNumber;

    private MyListView myListView;

    /**
     * Dialogs are built anew on each tap, and these fields hold the latest ones so their button
     * listeners can dismiss them.
     */
    private AlertDialog cancelDialog, discountDialog, pointPriceDialog;

    private Button btnCancelReason, btnCancelOrderCancel, btnCancelOrderConfirm;

    private Button btnDiscountOrderCancel, btnDiscountOrderConfirm;

    private Button btnPointPriceCancel, btnPointPriceConfirm;

    private EditText editDiscount, editDiscountPrice, editPointPrice;

    /**
     * These are the last values entered and parsed in the fee and discount dialogs, kept so
     * onApiReturn can show them once the server accepts the update.
     */
    private BigDecimal pointPrice, discountPrice;

    /**
     * This is 1 after the fee dialog's confirm and 2 after the discount dialog's confirm. It is
     * set before the input is checked, and the handle 224 branch of onApiReturn reads it.
     */
    private int modifyType = 0; // 改运费或优惠
    /**
     * This is the page last asked for by reloadOrder; when the order is not on a full page, the
     * next request asks for reloadPage + 1.
     */
    private int reloadPage; // 重新读取订单时所查的页

    private SaleBookInfoAdapter saleBookInfoAdapter;

    private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;

    private ProgressBar progressBar;

    private ApiHelper apiHelper;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order must be read before initData, which uses it at once to fill the labels.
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
        return R.layout.activity_sale_book_order_prepay_detail;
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
        btnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
        btnSetDiscount = (Button) findViewById(R.id.btn_set_discount);
        btnSetPointPrice = (Button) findViewById(R.id.btn_set_point_price);
        btnDeleteSaleBook = (Button) findViewById(R.id.btn_delete_sale_book);
        btnSaleBookModifyNum = (Button) findViewById(R.id.btn_modify_sale_book_num);
        textDiscountPrice = (TextView) findViewById(R.id.text_discount_price);
        myListView = (MyListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Fills every label and the book list from saleBookOrderWithLibinfo. It runs again after a
     * reload swaps in the fresh order, so it builds a new ApiHelper and adapter each time.
     */
    private void initData() {
        getActionBar().hide();
        textTitle.setText("待付款");
        apiHelper = new ApiHelper(this, this, progressBar);
        textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
        textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
        textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
        textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
        // The address is the four parts joined with no separator.
        textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity() + saleBookOrderWithLibinfo.getRegion() + saleBookOrderWithLibinfo.getPointAddr());
        textPointName.setText(saleBookOrderWithLibinfo.getPointName());
        textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());
        saleBookInfoAdapter = new SaleBookInfoAdapter(this);
        myListView.setAdapter(saleBookInfoAdapter);
        // With no items the list is left empty.
        if (saleBookOrderWithLibinfo.getItems() != null) {
            saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
            saleBookInfoAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnSetDiscount.setOnClickListener(this);
        btnSetPointPrice.setOnClickListener(this);
        btnDeleteSaleBook.setOnClickListener(this);
        btnSaleBookModifyNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_order:
                showCancelDialog();
                break;
            case R.id.btn_set_point_price:
                showPointPriceDialog();
                break;
            case R.id.btn_set_discount:
                showDiscountDialog();
                break;
            case R.id.btn_delete_sale_book:
                // Both child screens get the same order object under "saleBooksInfo". A count
                // changed (RESULT_OK) makes this screen read the order again.
                Intent deleteIntent = new Intent(this, DeleteSaleBookActivity.class);
                deleteIntent.putExtra("saleBooksInfo", saleBookOrderWithLibinfo);
                // Request code 0 is not checked in onActivityResult; only the result code matters
                // there.
                startActivityForResult(deleteIntent, 0);
                break;
            case R.id.btn_modify_sale_book_num:
                Intent modifyIntent = new Intent(this, ModifySaleBookNumActivity.class);
                modifyIntent.putExtra("saleBooksInfo", saleBookOrderWithLibinfo);
                startActivityForResult(modifyIntent, 0);
                break;
            case R.id.btn_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each tap builds a fresh cancel dialog and rebinds btnCancelReason to its reason button,
     * whose text becomes the reason sent by cancelSaleBookOrder.
     */
    private void showCancelDialog() {
        AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_cancel_sale_book_order, null);

        LinearLayout reasonLayout = (LinearLayout) layout.findViewById(R.id.layout_cancel_reason);
        btnCancelReason = (Button) layout.findViewById(R.id.btn_cancel_reason);
        btnCancelOrderCancel = (Button) layout.findViewById(R.id.btn_cancel_order_cancel);
        btnCancelOrderConfirm = (Button) layout.findViewById(R.id.btn_cancel_order_confirm);

        reasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelReasonDialog();
            }
        });

        btnCancelOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        btnCancelOrderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes. Its reply arrives later in
                // onApiReturn, where success finishes this screen with RESULT_OK.
                cancelSaleBookOrder();
                cancelDialog.dismiss();
            }
        });

        cancelDialog = cancelDialogBuilder.setView(layout).show();
    }

    private void showCancelReasonDialog() {
        AlertDialog.Builder cancelReasonDialog = new AlertDialog.Builder(this);
        // The picked entry's text is copied onto btnCancelReason; that text, not the index, is
        // what the cancel request carries.
        final String[] chooseData = new String[]{"实体店已售", "图书馆查找不到", "原描述有误，品相有较大缺陷", "人在外地，无法达成交易", "交易未达成一致", "买家恶意订购", "其他"};
        cancelReasonDialog.setItems(chooseData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                btnCancelReason.setText(chooseData[pos]);
                dialog.dismiss();
            }
        });
        cancelReasonDialog.show();
    }

    /**
     * On confirm, the fee input is parsed, rounded and sent with the stored total and a zero
     * discount, and the dialog closes whatever was typed.
     */
    private void showPointPriceDialog() {
        AlertDialog.Builder pointPriceDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_set_point_price, null);

        btnPointPriceCancel = (Button) layout.findViewById(R.id.btn_point_price_cancel);
        btnPointPriceConfirm = (Button) layout.findViewById(R.id.btn_point_price_confirm);
        editPointPrice = (EditText) layout.findViewById(R.id.edit_discount_price);

        btnPointPriceCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointPriceDialog.dismiss();
            }
        });

        btnPointPriceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyType = 1;
                if (StringUtils.isEmpty(editPointPrice.getText().toString())) {
                    Toast.makeText(SaleBookOrderPrepayDetailActivity.this, "请输入运费", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Rounding is to two places, half up: "5.005" becomes 5.01 and "8" becomes
                        // 8.00. Text that is not a number, such as "abc", throws
                        // NumberFormatException and only shows the toast.
                        pointPrice = new BigDecimal(editPointPrice.getText().toString()).setScale(2, RoundingMode.HALF_UP);
                        requestSellerUpdate(pointPrice, new BigDecimal(0), saleBookOrderWithLibinfo.getTotalPrice());
                    } catch (NumberFormatException e) {
                        Toast.makeText(SaleBookOrderPrepayDetailActivity.this, "请输入运费", Toast.LENGTH_SHORT).show();
                    }
                }
                pointPriceDialog.dismiss();
            }
        });
        pointPriceDialog = pointPriceDialogBuilder.setView(layout).show();
    }

    /**
     * Unlike the fee dialog, this one stays open on empty, unparsable or too large input, and
     * closes only once the request is sent.
     */
    private void showDiscountDialog() {
        AlertDialog.Builder discountDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_discount_sale_book_order, null);

        btnCancelReason = (Button) layout.findViewById(R.id.btn_cancel_reason);
        btnDiscountOrderCancel = (Button) layout.findViewById(R.id.btn_discount_order_cancel);
        btnDiscountOrderConfirm = (Button) layout.findViewById(R.id.btn_discount_order_confirm);
        editDiscount = (EditText) layout.findViewById(R.id.edit_discount_price);

        btnDiscountOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountDialog.dismiss();
            }
        });

        btnDiscountOrderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyType = 2;
                if (StringUtils.isEmpty(editDiscount.getText().toString())) {
                    Toast.makeText(SaleBookOrderPrepayDetailActivity.this, "请输入优惠金额", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        discountPrice = new BigDecimal(editDiscount.getText().toString()).setScale(2, RoundingMode.HALF_UP);
                    } catch (NumberFormatException e) {
                        Toast.makeText(SaleBookOrderPrepayDetailActivity.this, "请输入优惠金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // compareTo gives -1, 0 or 1, so the test below passes when the total minus
                    // the discount is at least 1. With a total of 20.00, a discount of 19.00
                    // leaves 1.00 and is sent, while 19.50 leaves 0.50 and is refused.
                    int compareNum = saleBookOrderWithLibinfo.getTotalPrice().subtract(discountPrice).compareTo(new BigDecimal(1));
                    if (compareNum == 1 || compareNum == 0) {
                        // The stored fee is sent unchanged with the new discount.
                        requestSellerUpdate(saleBookOrderWithLibinfo.getPointPrice(), discountPrice, saleBookOrderWithLibinfo.getTotalPrice());
                        discountDialog.dismiss();
                    } else {
                        Toast.makeText(SaleBookOrderPrepayDetailActivity.this, "优惠后的总额不能小于1元", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        discountDialog = discountDialogBuilder.setView(layout).show();
    }

    /**
     * Any exception thrown by the ApiHelper call is printed and otherwise ignored; the result of a
     * sent request comes back through onApiReturn.
     */
    private void requestSellerUpdate(BigDecimal pointPrice, BigDecimal discountPrice, BigDecimal totalPrice) {
        //运费、优惠金额、总价、订单id
        try {
            apiHelper.requestSellerUpdate(pointPrice, discountPrice, totalPrice, saleBookOrderWithLibinfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消待付款订单
     */
    private void cancelSaleBookOrder() {
        try {
            // The reason is the button's current text at confirm time, so if no reason was picked
            // it is whatever text the layout gave the button.
            apiHelper.cancelSaleBookOrder(1, btnCancelReason.getText().toString(), saleBookOrderWithLibinfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改数量之后：从服务器重新读取这个订单（按页查找本书房的待付款订单）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Only RESULT_OK from a child screen starts the reload, beginning
        // at page 1.
        if (resultCode == RESULT_OK) {
            reloadOrder(1);
        }
    }

    private void reloadOrder(int pageNo) {
        reloadPage = pageNo;
        try {
            // The page size of 10 must match the full-page test in onApiReturn; the library id
            // comes from AppUtility.getMyStudyMo().
            apiHelper.getSaleBookOrderList(pageNo, 10, 2, AppUtility.getMyStudyMo().getLibid(), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        switch (handle) {
            // The fetched orders are read from AppUtility rather than from the string argument. A
            // matching id replaces the held order and refreshes the screen. Otherwise a full page
            // of 10 means more may follow, so the next page is asked for, while a shorter page
            // ends the search with the screen unchanged.
            case 223:
                if (result == 1) {
                    List<SaleBookOrderWithLibinfo> orders = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
                    for (SaleBookOrderWithLibinfo order : orders) {
                        if (order.getId().equals(saleBookOrderWithLibinfo.getId())) {
                            saleBookOrderWithLibinfo = order;
                            initData();
                            return;
                        }
                    }
                    if (orders.size() == 10) {
                        reloadOrder(reloadPage + 1);
                    }
                }
                break;
            case 224:
                if (result == 1) {
                    // On success, modifyType picks the labels to update. The total label shows the
                    // stored total minus the new discount, which the discount label shows. The stored total changes only with the
                    // fee, so each discount is taken from books and fee: 20.00 with a discount of
                    // 3.50 shows ￥16.50.
                    if (modifyType == 1) {
                        textPointPrice.setText("￥" + pointPrice);
                        // Kept, so the total and a discount given next follow this fee.
                        saleBookOrderWithLibinfo.setTotalPrice(saleBookOrderWithLibinfo.getTotalPrice()
                        		.subtract(saleBookOrderWithLibinfo.getPointPrice()).add(pointPrice));
                        // The fee is set after the total because the total step subtracts the old
                        // fee. A total of 20.00 with an old fee of 5.00 and a new fee of 8.00
                        // becomes 23.00.
                        saleBookOrderWithLibinfo.setPointPrice(pointPrice);
                        textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
                    } else {
                        textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice().subtract(discountPrice));
                        textDiscountPrice.setText("￥" + discountPrice);
                    }
                } else {
                    // On failure the server's message is shown, and the labels and the stored
                    // order keep their old values.
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                }
                break;
            case 225:
                // A successful cancel returns RESULT_OK to the caller and closes the screen; a
                // failed one shows the message and leaves the screen open.
                if (result == 1) {
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
