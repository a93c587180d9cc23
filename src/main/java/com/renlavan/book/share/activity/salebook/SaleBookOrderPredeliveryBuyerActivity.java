/*
 * Lists a buyer's orders that await delivery, grouped per order in an expandable list. initData
 * sends the first page request through ApiHelper. onApiReturn later takes the loaded orders from
 * AppUtility, gives them to the adapter and opens every group. Tapping an order, or any row under
 * it, starts the buyer detail screen with that order. A RESULT_OK reply from that screen triggers
 * a fresh request. The class matches the seller list except for its layout, its detail screen and
 * the type value it sends.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookOrderManagerAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

/**
 * 卖书买家未发货列表。
 */
public class SaleBookOrderPredeliveryBuyerActivity extends MyActivity implements View.OnClickListener{

    private ImageView btnBack;
    private TextView textTitle;
    private ProgressBar progressBar;
    private ApiHelper apiHelper;
    private PullToRefreshExpandableListView pullListView;
    private ExpandableListView saleBookOrderListView;
    private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
    private List<SaleBookOrderWithLibinfo> orderList;

    /**
     * Only page 1 is ever requested, since no code here changes pageNo; pageNum caps it at 10
     * orders.
     */
    private int pageNo = 1;
    private int pageNum = 10;
    /**
     * Sent with status on every request; the seller list screen uses type 2 with the same status.
     */
    private int type = 1;
    private int status = 5;

    private final int GO_DETAIL = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The content view must be set before finishView looks up views, and listeners are
        // attached only after the first request has been sent.
        setContentView(getContainerView());
        finishView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_prepay_buyer;
    }

    private void finishView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
        // Grouping, the adapter and click handling all act on the ExpandableListView inside the
        // pull-to-refresh wrapper.
        saleBookOrderListView = pullListView.getRefreshableView();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        getActionBar().hide();
        textTitle.setText("待发货");
        apiHelper = new ApiHelper(this, this, progressBar);
        // Removing the group indicator hides the default arrow next to each order row.
        saleBookOrderListView.setGroupIndicator(null);
        saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
        saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);
        getSaleBookOrderList();
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        saleBookOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(SaleBookOrderPredeliveryBuyerActivity.this, SaleBookOrderPredeliveryDetailBuyerActivity.class);
                // orderList is only filled by a successful response, and groups exist only once
                // the adapter has data, so a tap always finds its order here.
                intent.putExtra("orderInfo", orderList.get(groupPosition));
                startActivityForResult(intent, GO_DETAIL);
                // Consuming the click keeps the tapped group expanded instead of toggling it.
                return true;
            }
        });
        saleBookOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition is ignored; every row under an order opens the detail for the
                // whole order.
                Intent intent = new Intent(SaleBookOrderPredeliveryBuyerActivity.this, SaleBookOrderPredeliveryDetailBuyerActivity.class);
                intent.putExtra("orderInfo", orderList.get(groupPosition));
                startActivityForResult(intent, GO_DETAIL);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_menu_left:
                finish();
                break;
        }
    }


    /**
     * 分页获取某个点的卖书订单列表。
     */
    private void getSaleBookOrderList(){
        try {
            apiHelper.getSaleBookOrderList(pageNo, pageNum, type, AppUtility.getMyStudyMo().getLibid(), status);
        } catch (Exception e) {
            // A failed request is only logged here: no message is shown and the current list stays
            // on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        // The base handler runs first; this class then acts only on handle 223 with result 1 and
        // ignores anything else.
        super.onApiReturn(handle, result, string);
        switch (handle) {
            case 223:
                if (result == 1) {
                    // The whole list is replaced with the new page from AppUtility rather than
                    // parsed from the string argument.
                    orderList = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
                    saleBookOrderManagerAdapter.setData(orderList);
                    saleBookOrderManagerAdapter.notifyDataSetChanged();
                    if(orderList.size() > 0) {
                        // Groups are expanded one by one, so with two orders, indexes 0 and 1 are
                        // opened and every book row shows.
                        for (int i = 0; i < orderList.size(); i++) {
                            saleBookOrderListView.expandGroup(i);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case GO_DETAIL:
                // A result other than RESULT_OK, such as a back press, leaves the current list
                // untouched.
                if(resultCode == RESULT_OK){
                    getSaleBookOrderList();
                }
                break;
        }
    }
}
