/*
 * Lists a seller's orders that await delivery as an expandable list and opens a detail screen for
 * a tapped order. On start it asks ApiHelper for the first page of orders. The answer arrives
 * later in onApiReturn, which reads the loaded list from AppUtility, hands it to the adapter and
 * expands every group. A tap on an order row or any of its child rows opens the seller detail
 * screen for that order. When that screen returns RESULT_OK, the list is requested again.
 * orderList is shared by the response handler and the click listeners and stays null until the
 * first successful response.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookOrderManagerAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

/**
 * 卖书卖家未发货列表。
 */
public class SaleBookOrderPredeliveryActivity extends MyActivity implements View.OnClickListener{

    private ImageView btnBack;
    private TextView textTitle;
    private ProgressBar progressBar;
    private ApiHelper apiHelper;
    private PullToRefreshExpandableListView pullListView;
    private ExpandableListView saleBookOrderListView;
    private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
    private List<SaleBookOrderWithLibinfo> orderList;

    /**
     * pageNo is never changed in this class, so every request asks for page 1 with at most pageNum
     * (10) orders.
     */
    private int pageNo = 1;
    private int pageNum = 10;
    /**
     * type and status are sent unchanged with each request; the buyer list screen sends the same
     * status with type 1.
     */
    private int type = 2;
    private int status = 5;

    private final int GO_DETAIL = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: views must exist before finishView looks them up, and initData needs
        // those views before it sends the first request.
        setContentView(getContainerView());
        finishView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_prepay;
    }

    private void finishView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
        // Adapter and listeners go on the inner ExpandableListView from the pull-to-refresh
        // wrapper; no refresh listener is set on the wrapper here.
        saleBookOrderListView = pullListView.getRefreshableView();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        // The layout has its own title text and back button, so the platform action bar is hidden.
        getActionBar().hide();
        textTitle.setText("待发货");
        apiHelper = new ApiHelper(this, this, progressBar);
        saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
        // A null indicator removes the default expand/collapse arrow from group rows.
        saleBookOrderListView.setGroupIndicator(null);
        saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);
        getSaleBookOrderList();
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        saleBookOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(SaleBookOrderPredeliveryActivity.this, SaleBookOrderPredeliveryDetailActivity.class);
                intent.putExtra("orderInfo", orderList.get(groupPosition));
                startActivityForResult(intent, GO_DETAIL);
                // Returning true consumes the tap, so the group does not collapse.
                return true;
            }
        });
        saleBookOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child rows belong to an order, so a tap on any of them opens the same order as
                // its group row; childPosition is not used.
                Intent intent = new Intent(SaleBookOrderPredeliveryActivity.this, SaleBookOrderPredeliveryDetailActivity.class);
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
            // Any exception is logged and a short message is shown; the current list stays on
            // screen.
            apiHelper.getSaleBookOrderList(pageNo, pageNum, type, AppUtility.getMyStudyMo().getLibid(), status);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "获取订单列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        switch (handle) {
            case 223:
                if (result == 1) {
                    // The parsed page comes from AppUtility, not from the string argument, and
                    // replaces the previous list as a whole.
                    orderList = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
                    saleBookOrderManagerAdapter.setData(orderList);
                    saleBookOrderManagerAdapter.notifyDataSetChanged();
                    if(orderList.size() > 0) {
                        // Each load expands every group so all child rows show; with three orders,
                        // groups 0, 1 and 2 are opened.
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
                if(resultCode == RESULT_OK){
                    // The seller detail screen sets RESULT_OK only after a successful send, so a
                    // back press leaves the list as it is.
                    getSaleBookOrderList();
                }
                break;
        }
    }
}
