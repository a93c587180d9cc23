/*
 * Shows the second-hand book cart: valid items grouped by library in an expandable list, invalid
 * items in a flat list. Cart data is requested once at start, and replies come to onApiReturn by
 * request id: 210 fills the lists, 211 deletes, 212 changes a count, 213 checks out. A delete or
 * count change first stores the clicked item, and for a count change the new count, in fields. The
 * reply handler applies the change locally and then clears those fields. Selection lives in the
 * adapter as a list of item ids plus a map from library id to selected items. The check-out
 * button's count comes from the list and the total price from the map, so every change must update
 * both.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MySaleBookCartAdapter;
import com.renlavan.book.share.adapter.MySaleBookCartItemDisableAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookBalanceErrorInfo;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderByLib;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.view.MyExpandableListView;
import com.renlavan.mylib.view.MyListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MySaleBookCartActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack = null;//返回

    private TextView textTitle = null;

    private TextView textDisableItemLabel = null;//失效图书

    private MyExpandableListView listviewByLib = null;//图书列表

    private MyListView listviewDisable = null;//失效图书列表

    private FrameLayout layoutCartinfo = null;//购物车存在的父控件

    private LinearLayout layoutCartEmpty = null;//购物车为空的父控件

    private ImageView imageSelectAll = null;//全选按钮

    private Button btnBalance;//结算按钮

    private TextView textBookPrice;//图书总价格

    private MySaleBookCartAdapter adapterByLib;//购物车中有效图书列表展示适配器（有分组）

    private MySaleBookCartItemDisableAdapter adapterDisable;//购物车中失效图书列表展示适配器（无分组）

    private ProgressBar progress;//等待条

    /**
     * Holds the state before the next select-all tap; changed only through setBtnSelectAllText.
     */
    private boolean isSelectAll = false;//是否全选

    /**
     * Cleared and refilled in place by updateUI, never replaced, so the adapter and delCartItem
     * work on the same list.
     */
    private List<SaleBookOrderByLib> cartItemByLibLst = new ArrayList<SaleBookOrderByLib>();//购物车有图书

    private List<SaleBookCartItem> cartItemDisableLst = new ArrayList<SaleBookCartItem>();//购物车无效图书

    private ApiHelper apihelper;

    /**
     * Set just before a delete request for an invalid item; reset to null when any 211 or 212
     * reply arrives.
     */
    private SaleBookCartItem delDisableCartItem = null;//删除的无效购物项

    /**
     * The valid item being deleted or edited. Set before the request; reset to null when any 211
     * or 212 reply arrives.
     */
    private SaleBookCartItem selectCartItem = null;//选择的购物项

    /**
     * Zero means no count change is pending; modifyCartItem acts only when it is above 0.
     */
    private int buyNumNew;//编辑后的数量

    protected void init(Bundle savedInstanceState) {

        // The views must be bound before initData and setListener use them.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    protected int getContainerView() {
        return R.layout.activity_my_salebookcart;

    }

    /**
     * 按照控件ID找到各控件
     */
    public void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        textDisableItemLabel = (TextView) findViewById(R.id.text_cartitem_disable);
        listviewByLib = (MyExpandableListView) findViewById(R.id.expandablelistview_cartitem);
        listviewDisable = (MyListView) findViewById(R.id.list_cartitem_disable);
        layoutCartinfo = (FrameLayout) findViewById(R.id.layout_cartinfo);
        layoutCartEmpty = (LinearLayout) findViewById(R.id.layout_cartempty);
        imageSelectAll = (ImageView) findViewById(R.id.item_image_selectAll);
        btnBalance = (Button) findViewById(R.id.btn_balance);
        textBookPrice = (TextView) findViewById(R.id.text_book_price);
        progress = (ProgressBar) findViewById(R.id.progressBar);
    }


    /**
     * 初始化二手书购物车数据
     */
    public void initData() {
        getActionBar().hide();
        //初始化Title字
        textTitle.setText(getResources().getString(R.string.my_salebookcart));
        //初始化二手书服务器接口
        apihelper = new ApiHelper(this, this, progress);
        //初始化按图书馆分组二手书购物车列表
        adapterByLib = new MySaleBookCartAdapter(this, this);
        // Adapters are attached before the cart request, so updateUI only has to set data and
        // notify.
        listviewByLib.setAdapter(adapterByLib);
        //去除ExpandableListView左侧指示图标
        listviewByLib.setGroupIndicator(null);
        //初始化失效二手书购物车列表
        adapterDisable = new MySaleBookCartItemDisableAdapter(this, this);
        listviewDisable.setAdapter(adapterDisable);
        //请求二手书购物车数据
        requestMySaleBookCartInfo();

    }

    /**
     * 初始化所有控件的监听
     */
    public void setListener() {
        btnBack.setOnClickListener(this);
        btnBalance.setOnClickListener(this);
        imageSelectAll.setOnClickListener(this);

        // Returning true consumes group clicks, so groups can't collapse; updateUI expands each
        // group instead.
        listviewByLib.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //取消图馆分组手风琴效果
                return true;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_image_selectAll:
                //点击全选
                doSelectAll();
                break;
            case R.id.btn_balance:
                //结算购物车中图书
                balanceMyCart();
                break;
            case R.id.btn_menu_left:
                //返回上一页
                finish();
                break;
        }
    }

    /**
     * 查询我的二手书购物车
     */
    public void requestMySaleBookCartInfo() {
        try {
            apihelper.requestMySaleBookCartInfo();
        } catch (Exception e) {
            // If the request can't start, the error is only printed and the cart stays empty on
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int requestId, int returnCode, String msg) {

        super.onApiReturn(requestId, returnCode, msg);
        switch (requestId) {
            case 210://查询二手书购物车
                if (returnCode == 1) {
                    updateUI();
                }else {
                    StringUtils.showMsg(this,msg);
                }
                break;
            case 211://删除二手书购物车图书
                if (returnCode == 1) {
                    // Deleting a valid item and deleting an invalid one share reply 211, so
                    // whichever stored item is set gets removed. Both fields are cleared after any
                    // outcome.
                    if (delDisableCartItem != null) {
                        delDisableCartItem();
                    }
                    if (selectCartItem != null) {
                        delCartItem();
                    }
                } else {
                    StringUtils.showMsg(this,msg);
                }
                delDisableCartItem = null;
                selectCartItem = null;
                buyNumNew = 0;
                break;
            case 212://修改二手书购物车图书
                if (returnCode == 1) {
                    modifyCartItem();
                } else {
                    StringUtils.showMsg(this,msg);
                }

                delDisableCartItem = null;
                selectCartItem = null;
                buyNumNew = 0;
                break;
            case 213://结算二手书购物车
                // Runs before the return code is checked, so the row errors are refreshed on
                // success and on failure.
                showBalanceErrorInfo();
                if (returnCode == 1) {
                    Intent intent = new Intent(this, SaleBookOrderActivity.class);
                    // Only the type 2 extra is passed; no cart item travels in this intent.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    StringUtils.showMsg(this,msg);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 结算购物车中图书项
     */
    private void balanceMyCart() {
        //无选择的购物车图书项
        if (CommonUtil.isEmpty(adapterByLib.getSelectList())) {
            StringUtils.showMsg(this,getResources().getString(R.string.balance_none_select));
        } else {
            try {
                apihelper.balanceMySaleBookCart(adapterByLib.getSelectList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新界面数据
     */
    private void updateUI() {

        // Copies the cart AppUtility holds after a successful 210 reply into this screen's own
        // lists.
        cartItemByLibLst.clear();
        cartItemByLibLst.addAll(AppUtility.getMySaleBookCart().getSaleBookCartItemByLibLst());
        cartItemDisableLst.clear();
        cartItemDisableLst.addAll(AppUtility.getMySaleBookCart().getSaleBookCartItemDisableLst());

        adapterByLib.setData(cartItemByLibLst);
        adapterByLib.notifyDataSetChanged();

        adapterDisable.setData(cartItemDisableLst);
        adapterDisable.notifyDataSetChanged();

        //判断是否需要显示购物车为空的画面
        if (cartItemByLibLst.size() == 0 && cartItemDisableLst.size() == 0) {
            layoutCartEmpty.setVisibility(View.VISIBLE);
            layoutCartinfo.setVisibility(View.GONE);
        } else {
            // The title count is the valid items over all groups plus the invalid items. Example:
            // libraries with 3 and 1 items plus 2 invalid items show （6）. An empty cart leaves the
            // title as it was.
            textTitle.setText(getResources().getString(R.string.my_salebookcart)+"（"+(adapterByLib.getChildrenCountTotal()+cartItemDisableLst.size())+"）");
            layoutCartEmpty.setVisibility(View.GONE);
            layoutCartinfo.setVisibility(View.VISIBLE);
            // Every group is expanded because group clicks are consumed and can't open one.
            for (int i = 0; i < adapterByLib.getGroupCount(); i++) {
                listviewByLib.expandGroup(i);
            }
        }
        if (CommonUtil.isEmpty(cartItemDisableLst)) {
            textDisableItemLabel.setVisibility(View.GONE);
        } else {
            textDisableItemLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 实现全选功能 点击顶部全选按钮
     */
    public void doSelectAll() {

        // Works as a toggle. Both selection containers are cleared first. If not all were
        // selected, every group and item is checked and recorded; otherwise all are only
        // unchecked, leaving both containers empty. Groups with no items are neither checked nor
        // put in the map. The map values are copies of the groups' item lists, which unchecking
        // an item later edits.
        List<Long> selectList = adapterByLib.getSelectList();
        Map<String, List<SaleBookCartItem>> selectGroupMap = adapterByLib.getSelectGroupMap();
        selectList.clear();
        selectGroupMap.clear();
        if (CommonUtil.isNotEmpty(cartItemByLibLst)) {
            List<SaleBookCartItem> cartItemLst;
            Long cartItemid;
            for (int i = 0; i < cartItemByLibLst.size(); i++) {
                //设置分组图书馆选择状态
                cartItemLst = cartItemByLibLst.get(i).getCartItemLst();
                if (CommonUtil.isNotEmpty(cartItemLst)) {
                    // isSelectAll is still the state before this tap, so false here means "select
                    // everything now".
                    if (!isSelectAll) {
                        cartItemByLibLst.get(i).setChecked(true);
                        selectGroupMap.put(cartItemByLibLst.get(i).getLibid(), new ArrayList<SaleBookCartItem>(cartItemLst));
                    } else {
                        cartItemByLibLst.get(i).setChecked(false);
                    }

                    for (int j = 0; j < cartItemLst.size(); j++) {
                        cartItemid = cartItemLst.get(j).getId();
                        if (!isSelectAll) {
                            cartItemLst.get(j).setChecked(true);
                            selectList.add(cartItemid);
                        } else {
                            cartItemLst.get(j).setChecked(false);
                        }
                    }
                }
            }
        }
        // The price is recomputed from the rebuilt containers. The flag is then flipped, so the
        // next tap does the opposite.
        calcBookPrice();
        setBtnSelectAllText(!isSelectAll);
    }

    /**
     * 设置全选按钮的选中状态
     *
     * @param isSelectAll 设置是否全选
     */
    public void setBtnSelectAllText(boolean isSelectAll) {

        // Stores the flag and changes the icon; notifying the adapter redraws the group and item
        // checks.
        this.isSelectAll = isSelectAll;
        if (isSelectAll) {
            imageSelectAll.setImageResource(R.drawable.icon_select_big);
        } else {
            imageSelectAll.setImageResource(R.drawable.icon_not_select);
        }
        adapterByLib.notifyDataSetChanged();
    }

    /**
     * 按照选择的物品计算价格
     */
    public void calcBookPrice() {

        //获取选择中的购物车项
        List<Long> selectList = adapterByLib.getSelectList();
        //设置结算按钮上的件数
        String btnBalanceStr = String.format(getString(R.string.btn_balance), selectList.size());
        btnBalance.setText(btnBalanceStr);
        //计算总共图书价格
        BigDecimal bookPrice = new BigDecimal(0);
        Map<String, List<SaleBookCartItem>> selectGroupMap = adapterByLib.getSelectGroupMap();
        Set<String> libidSet = selectGroupMap.keySet();
        if (libidSet != null && libidSet.size() > 0) {
            List<SaleBookCartItem> cartItemLst;
            SaleBookCartItem cartItem;
            for (String libid : libidSet) {
                cartItemLst = selectGroupMap.get(libid);
                for (int i = 0; i < cartItemLst.size(); i++) {
                    cartItem = cartItemLst.get(i);
                    //图书总价格 = 售价 * 购买数量
                    bookPrice=bookPrice.add(cartItem.getSalePrice().multiply(new BigDecimal(cartItem.getBuyNum())));
                }
            }
        }
        textBookPrice.setText(bookPrice.setScale(2, RoundingMode.HALF_UP).toString());
    }

    /**
     * 删除失效的购物车项
     *
     * @param cartItem 点击的无效购物项
     */
    public void delDisableCartItemClick(SaleBookCartItem cartItem) {

        try {
            // Stored before the request so the 211 reply knows which invalid item to remove.
            delDisableCartItem = cartItem;
            apihelper.deleteSaleBookCartItem(cartItem.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认删除失效项
     */
    public void delDisableCartItem() {

        // Removes the item from the same list the adapter was given in updateUI, so notifying is
        // enough to redraw.
        cartItemDisableLst.remove(delDisableCartItem);
        adapterDisable.notifyDataSetChanged();
        if (CommonUtil.isEmpty(cartItemDisableLst)) {
            textDisableItemLabel.setVisibility(View.GONE);
        }
        // The title count drops by the removed item.
        textTitle.setText(getResources().getString(R.string.my_salebookcart)+"（"+(adapterByLib.getChildrenCountTotal()+cartItemDisableLst.size())+"）");
    }

    /**
     * 删除购物车项
     *
     * @param cartItem 点击的购物项
     */
    public void delCartItemClick(SaleBookCartItem cartItem) {
        try {
            // Stored before the request so the 211 reply knows which valid item to remove.
            selectCartItem = cartItem;
            apihelper.deleteSaleBookCartItem(cartItem.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认删除项
     */
    public void delCartItem() {
        //在分组里查找该项，并删除
        int pos = -1;
        List<Long> selectList = adapterByLib.getSelectList();
        Map<String, List<SaleBookCartItem>> selectGroupMap = adapterByLib.getSelectGroupMap();
        for (int i = 0; i < cartItemByLibLst.size(); i++) {
            // The group is found by library id, so the deleted item's libid must match one group's
            // libid.
            if (selectCartItem.getLibid().equals(cartItemByLibLst.get(i).getLibid())) {
                pos = i;
                //取得所在组 位置
                String groupPosition = i + "-" + cartItemByLibLst.get(i).getCartItemLst().indexOf(selectCartItem);
                //选择的购物车列表删除
                selectList.remove(selectCartItem.getId());
                //选择的图书馆所在图书列表中删除
                if (selectGroupMap.containsKey(selectCartItem.getLibid())) {
                    // The map holds copies of the group lists, so the item must be removed here as
                    // well as from the group. A library left with no selected items is dropped
                    // from the map, so it no longer adds to the price.
                    selectGroupMap.get(selectCartItem.getLibid()).remove(selectCartItem);
                    //判断图书项为空，删除图书馆在选择图书馆组中
                    if (CommonUtil.isEmpty(selectGroupMap.get(selectCartItem.getLibid()))) {
                        selectGroupMap.remove(selectCartItem.getLibid());
                    }
                }
                //购物车项删除
                cartItemByLibLst.get(i).getCartItemLst().remove(selectCartItem);
                break;
            }
        }

        //在展示数据中删除该项，并根据现状态修改视图
        if (pos > -1) {
            //所在原始数据中的图馆项为空删除父项
            if (CommonUtil.isEmpty(cartItemByLibLst.get(pos).getCartItemLst())) {
                cartItemByLibLst.remove(pos);
            }
            //购物车项数目减少
            textTitle.setText(getResources().getString(R.string.my_salebookcart)+"（"+(adapterByLib.getChildrenCountTotal()+cartItemDisableLst.size())+"）");
            //设置全选按钮,所有项被选择，则全选按钮为选中状态
            if (CommonUtil.isEmpty(selectList)||selectList.size()< adapterByLib.getChildrenCountTotal()) {
                setBtnSelectAllText(false);
            } else {
                setBtnSelectAllText(true);
            }
            //重置底部价格数据
            calcBookPrice();
        }
    }

    /**
     * 修改购物车项
     *
     * @param cartItem 点击的购物车项
     * @param buyNumNew 购物数量
     */
    public void modifyCartItemClick(SaleBookCartItem cartItem, int buyNumNew) {

        try {
            // Item and new count are stored before the request so the 212 reply can apply them.
            selectCartItem = cartItem;
            this.buyNumNew = buyNumNew;
            apihelper.updateSaleBookCartItem(cartItem.getId(), buyNumNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认修改项
     */
    public void modifyCartItem() {

        if (buyNumNew > 0 && selectCartItem != null) {
            // The map's copied lists hold the same item objects, so the new count is also seen by
            // calcBookPrice.
            selectCartItem.setBuyNum(buyNumNew);
            adapterByLib.notifyDataSetChanged();
            //重置底部价格数据
            calcBookPrice();
        }
    }

    private void showBalanceErrorInfo() {
        // The check-out result AppUtility holds after the 213 reply supplies the per-item errors.
        List<SaleBookBalanceErrorInfo> errorInfoLst = AppUtility.getMySaleBookCartBalanceInfo().getBalanceErrorInfoLst();
        // The rows of the refused items show why (the adapter's error line); a check-out without
        // errors clears them.
        adapterByLib.getErrorInfoMap().clear();
        if (CommonUtil.isNotEmpty(errorInfoLst)) {
            for (SaleBookBalanceErrorInfo errorInfo : errorInfoLst) {
                // Errors are keyed by cart item id, so the adapter can match each one to its row.
                adapterByLib.getErrorInfoMap().put(errorInfo.getCartItemid(), errorInfo);
            }
        }
        adapterByLib.notifyDataSetChanged();
    }

}
