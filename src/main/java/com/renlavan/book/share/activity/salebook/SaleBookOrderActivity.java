/*
 * Builds the order-confirmation screen for buying books. The order is either a single book passed
 * in the intent (direct) or the cart's contents grouped by library. init reads the intent extras,
 * then findView, initData and setListener run in that order; initData requests the address list
 * and fills either the single-book panel or the expandable list. The address reply reaches
 * onApiReturn, which picks the primary address into the address field. Without any address, a
 * dialog leads to the address editor, and its OK result triggers a fresh fetch; confirm is refused
 * until address is set, then sends a JSON order through ApiHelper by the direct or cart path.
 */
package com.renlavan.book.share.activity.salebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.personalcenter.NewBookToHomeAddressActivity;
import com.renlavan.book.share.adapter.SaleBookCartOrderAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.book.share.data.SaleBookOrderByLib;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONObject;

public class SaleBookOrderActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle;

    private TextView textPointName;
    private TextView textPointPhoneNumber;
    private TextView textPointAddress;

    //data struct : library → order(dbook)
    private ExpandableListView listView;
    private SaleBookCartOrderAdapter saleBookCartOrderAdapter;

    private TextView textBookName;
    private TextView textSellerName;
    private TextView textBookPrice;

    protected LinearLayout layoutGoodInfo;

    private Button btnConfirm;

    private ApiHelper apiHelper;
    private ProgressBar progressBar;
    private List<Address> addressList;

    /**
     * True unless the intent carries type 2. A missing type extra, or any other value, keeps the
     * direct path.
     */
    private boolean typeDirect = true;//直接购买或者从购物车下单
    /**
     * Index in addressList of the entry chosen as primary, set in onApiReturn.
     */
    private int pos = 0;

    private BookSaleHoldingWithLibinfo book;//直接购买时有数据
    /**
     * Recipient chosen from the address reply. It stays null until an entry with primaryAddr 1
     * arrives, and onClick blocks confirm while it is null.
     */
    private Address address;

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is set here, before findView, because the lookups read views from it.
        setContentView(getContainerView());
        Intent intent = getIntent();
        // Each extra is read only when present; book stays null when the intent has no
        // goodinformation.
        if (intent != null && intent.hasExtra("goodinformation")) {
            book = (BookSaleHoldingWithLibinfo) intent.getSerializableExtra("goodinformation");
        }
        if (intent != null && intent.hasExtra("type")) {
            if (intent.getIntExtra("type", 1) == 2)
                typeDirect = false;
        }
        findView();
        initData();
        setListener();
    }

    private void findView() {
        //头部
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);

        //地址
        textPointName = (TextView) findViewById(R.id.text_point_name);
        textPointPhoneNumber = (TextView) findViewById(R.id.text_point_phone_number);
        textPointAddress = (TextView) findViewById(R.id.text_point_address);

        //直接购买
        textSellerName = (TextView) findViewById(R.id.text_seller_name);
        textBookName = (TextView) findViewById(R.id.text_book_name);
        textBookPrice = (TextView) findViewById(R.id.text_book_price);
        //提交
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        layoutGoodInfo = (LinearLayout) findViewById(R.id.layout_good_info);
        listView = (ExpandableListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void initData() {
        getActionBar().hide();
        textTitle.setText("生成订单");
        // Must be created before getAddressList on the next line, which calls it.
        apiHelper = new ApiHelper(this, this, progressBar);
        //获取收件人信息
        getAddressList();
        saleBookCartOrderAdapter = new SaleBookCartOrderAdapter(this);
        listView.setAdapter(saleBookCartOrderAdapter);
        listView.setGroupIndicator(null);
        //直接购买和从购物车下单，其中一种有数据
        if (typeDirect) {
            layoutGoodInfo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            layoutGoodInfo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        //如果从购物车下单
        if (!typeDirect) {
            // Cart items grouped by library come from the balance info cached in AppUtility. Every
            // group is expanded so all books show without a tap; for three libraries, groups 0, 1
            // and 2 are expanded.
            List<SaleBookOrderByLib> data = AppUtility.getMySaleBookCartBalanceInfo().getSaleBookCartItemByLibLst();
            saleBookCartOrderAdapter.setData(data);
            saleBookCartOrderAdapter.notifyDataSetChanged();
            //展开所有组
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        }
        //如果有单个购买数据
        if (book != null) {
            // The library name of the passed-in book is shown as the seller.
            textSellerName.setText(book.getLibInfo().getLibname());
            textBookName.setText(book.getTitle());
            textBookPrice.setText(book.getPrice());
        }
    }

    //设置监听
    private void setListener() {
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void getAddressList() {
        try {
            apiHelper.getAddressList();
        } catch (Exception e) {
            // A failure while sending the request is only printed, and the screen then stays
            // without an address.
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        switch (handle) {
            case 201:
                // The cached address list is read only when result is 1. An empty list opens the
                // setup dialog. Otherwise each entry with primaryAddr 1 becomes the chosen
                // address, so if several are marked the last one wins; if none is marked, address
                // stays null and confirm is refused.
                if (result == 1) {
                    addressList = AppUtility.getAddressList().getList();
                    if (addressList.size() == 0) {//地址为空
                        showDialog();
                    } else {
                        for (Address address : addressList) {
                            if (address.getPrimaryAddr() == 1) {//设置默认值
                                pos = addressList.indexOf(address);
                                this.address = address;
                                updateAddress(address);
                            }
                        }
                    }
                }
                break;
            case 221:
                // The reply string for handle 221 is shown to the user as a short toast.
                Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(SaleBookOrderActivity.this).setTitle("提示")//设置对话框标题
                .setMessage("您还没有设置地址，请点击设置")//设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        Intent addBookAddressIntent = new Intent(SaleBookOrderActivity.this, NewBookToHomeAddressActivity.class);
                        // Request code 31 must match the check in onActivityResult, so that the
                        // list is fetched again after an address is saved.
                        startActivityForResult(addBookAddressIntent, 31);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                dialog.dismiss();
                // Cancel closes the order screen as well as the dialog, leaving the user without
                // an order.
                finish();
            }

        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new address was saved: the list, with it as the default, is fetched again.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    private void updateAddress(Address address) {
        textPointName.setText(address.getPointName());
        textPointPhoneNumber.setText(address.getPointPhone());
        // Province, city, region and street are joined with no separator between them.
        textPointAddress.setText(address.getProvince()
                + address.getCity() + address.getRegion() + address.getPointAddr());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Both order builders read their recipient fields from address, so confirm stops
                // here with a prompt until one is chosen.
                if (address == null) {
                    Toast.makeText(this, "请先设置默认收件地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (typeDirect) {
                    generateSaleDirectly();
                } else {
                    generateSale();
                }
                break;
            case R.id.btn_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 单个商品直接下单
     **/
    private void generateSaleDirectly() {
        JSONObject orderInfo = orderBuilderDirectly();
        try {
            apiHelper.generateSaleDirectly(orderInfo);
        } catch (Exception e) {
            // An exception while sending the order is only printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * 添加单本商品
     **/
    private JSONObject orderBuilderDirectly() {
        // putOpt skips null values, so an address field that is null is left out of the request
        // rather than sent as JSON null.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("usersAddressId", address.getAppartmentid());
            json.putOpt("province", address.getProvince());
            json.putOpt("city", address.getCity());
            json.putOpt("region", address.getRegion());
            json.putOpt("pointName", address.getPointName());
            json.putOpt("pointPhone", address.getPointPhone());
            json.putOpt("bookHoldingid", book.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 从购物车下单
     **/
    private void generateSale() {
        JSONObject orderInfo = orderBuilder();
        try {
            apiHelper.generateSale(orderInfo);
        } catch (Exception e) {
            // As with the direct order, an exception while sending is only printed and the screen
            // stays open.
            e.printStackTrace();
        }
    }

    /**
     * 生成订单信息
     **/
    private JSONObject orderBuilder() {
        // Carries the same keys as orderBuilderDirectly and, like it, omits any field whose value
        // is null.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("usersAddressId", address.getAppartmentid());
            json.putOpt("province", address.getProvince());
            json.putOpt("city", address.getCity());
            json.putOpt("region", address.getRegion());
            json.putOpt("pointName", address.getPointName());
            json.putOpt("pointPhone", address.getPointPhone());
            json.putOpt("bookHoldingid", book.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
