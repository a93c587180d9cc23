/*
 * Binds a two-level cart list in which each group is one SaleBookOrderByLib (a library's order)
 * and each child is one SaleBookCartItem, shown with its cover, price, quantity and subtotal. The
 * click handlers keep three records of selection in step: the checked flag on each item and group,
 * selectList of item ids, and selectGroupMap from library id to that library's selected items.
 * After every selection change the activity is asked to recalculate the price and to update its
 * select-all button. A child row also reacts to touch: a horizontal swipe swaps its info panel for
 * an edit panel with delete, modify and plus/minus controls, and a short tap opens the book detail
 * screen. setData must be called before rows are drawn, because getChildView and getGroupView read
 * the list without a null check.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.salebook.GoodsInformationActivity;
import com.renlavan.book.share.activity.salebook.MySaleBookCartActivity;
import com.renlavan.book.share.data.SaleBookBalanceErrorInfo;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderByLib;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleBookCartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Groups to display. setData stores the reference without copying it, and getGroupCount and
     * getChildrenCount return 0 while it is null.
     */
    private List<SaleBookOrderByLib> saleBookCartItemByLibLst;
    /**
     * Ids of checked cart items. Its size is compared with getChildrenCountTotal to decide whether
     * every item is selected. Removal passes a Long, so remove(Object) is used and the id is
     * matched by value rather than taken as an index.
     */
    private List<Long> selectList;
    /**
     * Library id mapped to the items selected in that library. An entry is dropped when a child
     * deselect empties it or when its group is deselected.
     */
    private Map<String,List<SaleBookCartItem>> selectGroupMap;
    /**
     * Item id mapped to its balance error; rows whose item has an entry are highlighted and show a
     * message. The adapter itself never adds entries, so it is filled only through
     * getErrorInfoMap.
     */
    private Map<Long,SaleBookBalanceErrorInfo> errorInfoMap;
    private MySaleBookCartActivity cartActivity;
    /**
     * Coordinates from the last ACTION_DOWN and the last ACTION_UP or ACTION_CANCEL. All rows
     * share these fields, so only one gesture is measured at a time.
     */
    private float downX = 0f;
    private float upX = 0f;
    private float downY = 0f;
    private float upY = 0f;

    //当前侧滑展开编辑区的条目
    private View view;

    /**
     * The selection handlers check cartActivity for null before calling back; the delete, modify
     * and tap handlers call it directly.
     */
    public MySaleBookCartAdapter(Context context, MySaleBookCartActivity cartActivity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cartActivity = cartActivity;
        selectList = new ArrayList<>();
        selectGroupMap = new HashMap<>();
        errorInfoMap = new HashMap<>();
    }

    /**
     * Only stores the list; no refresh of the views is triggered here.
     */
    public void setData(List<SaleBookOrderByLib> saleBookCartItemByLibLst) {
        this.saleBookCartItemByLibLst = saleBookCartItemByLibLst;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller alter the adapter's
     * selection state.
     */
    public List<Long> getSelectList() {
        return selectList;
    }

    public Map<String, List<SaleBookCartItem>> getSelectGroupMap() {
        return selectGroupMap;
    }

    public Map<Long, SaleBookBalanceErrorInfo> getErrorInfoMap() {
        return errorInfoMap;
    }

    /**
     * Returns null when no data is set or the group index is past the end; childPosition is passed
     * straight to the item list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        SaleBookCartItem item = null;
        if (groupPosition < getGroupCount() && this.saleBookCartItemByLibLst!=null) {
            List<SaleBookCartItem> item_group = this.saleBookCartItemByLibLst.get(groupPosition).getCartItemLst();
            item = item_group.get(childPosition);
        }
        return item;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Reuses the holder kept in the row's tag when a row is recycled, resets the row to its info
     * panel, binds the item, and then registers fresh listeners on every bind. Each listener
     * captures this group and child position and re-reads the item from the list when it fires.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        // Read before the recycle check, so this needs data already set and a valid group index.
        List<SaleBookCartItem> cartItemLst = this.saleBookCartItemByLibLst.get(groupPosition).getCartItemLst();
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.layout_my_salebookcart_libitems, null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.imageCover = (ImageView) convertView
                    .findViewById(R.id.item_image_cover);
            viewHolderChild.textBookName = (TextView) convertView
                    .findViewById(R.id.item_text_book_name);
            viewHolderChild.textSalePrice = (TextView) convertView
                    .findViewById(R.id.item_text_book_saleprice);
            viewHolderChild.textBuyNum = (TextView) convertView
                    .findViewById(R.id.item_text_book_buyNum);
            viewHolderChild.textCaclPrice = (TextView) convertView
                    .findViewById(R.id.item_text_book_caclPrice);
            viewHolderChild.imageSelect = (ImageView) convertView
                    .findViewById(R.id.item_image_select);
            viewHolderChild.layoutShow = (LinearLayout) convertView
                    .findViewById(R.id.layout_text_book_info);
            viewHolderChild.layoutEdit = (RelativeLayout) convertView
                    .findViewById(R.id.layout_text_book_edit);
            viewHolderChild.btnDelete = (Button) convertView
                    .findViewById(R.id.btn_delete);
            viewHolderChild.btnModify = (Button) convertView
                    .findViewById(R.id.btn_modify);
            viewHolderChild.imageAdd = (ImageView) convertView
                    .findViewById(R.id.image_add);
            viewHolderChild.imageSubstract = (ImageView)convertView
                    .findViewById(R.id.image_substract);
            viewHolderChild.editNewBuyNum = (EditText) convertView
                    .findViewById(R.id.edit_item_book_newNum);
            viewHolderChild.layoutMain = (LinearLayout)convertView
                    .findViewById(R.id.layout_main);
            viewHolderChild.textErrorinfo = (TextView)convertView
                    .findViewById(R.id.text_cartitem_errorinfo);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // Final copy so the anonymous listeners below can capture the holder.
        final ViewHolderChild child = viewHolderChild;
        // A recycled row may still show the edit panel from an earlier swipe, so every bind starts
        // on the info panel.
        child.layoutShow.setVisibility(View.VISIBLE);
        child.layoutEdit.setVisibility(View.GONE);
        // The phone input type brings up a numeric-style keypad. Characters it still allows, such
        // as '#', fail Integer.parseInt and are handled in the modify and plus/minus handlers.
        child.editNewBuyNum.setInputType(InputType.TYPE_CLASS_PHONE);
        final SaleBookCartItem cartItem = cartItemLst.get(childPosition);
        String sImage = cartItem.getImageCover();
        // Only paths beginning with "/" are loaded remotely. Null, empty or relative values get
        // the placeholder drawable.
        if(sImage!=null && !sImage.equals("") && sImage.startsWith("/")) {
            String imgUrl = String.format("%s/pics/htdocs/%s","https://catalog.example",sImage);
            Log.e("imgUrl",imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl,child.imageCover, ImageLoadUtils.getOptions());
        } else {
            child.imageCover.setImageResource(R.drawable.no_img);
        }

        child.textBookName.setText(cartItem.getTitle());
        // The price is rounded half-up to two places, so 12.345 shows ￥12.35. The subtotal is
        // price times quantity, so 12.50 × 3 shows ￥37.50.
        child.textSalePrice.setText("￥"+cartItem.getSalePrice().setScale(2, RoundingMode.HALF_UP));
        child.textBuyNum.setText(""+ cartItem.getBuyNum());
        child.textCaclPrice.setText("￥"+cartItem.getSalePrice().multiply(new BigDecimal(cartItem.getBuyNum())).setScale(2, RoundingMode.HALF_UP));
        child.editNewBuyNum.setText(""+cartItem.getBuyNum());

        // Type 1 shows the invalid-item message; any other type shows the remaining stock, so a
        // stockNum of 2 gives "该图书库存仅剩2件，请修改结算商品". The else branch clears the highlight and text a
        // recycled row may still carry.
        if(this.errorInfoMap!=null && this.errorInfoMap.containsKey(cartItem.getId())) {
            child.layoutMain.setBackgroundColor(context.getResources().getColor(R.color.color_fcf6d2));
            child.textErrorinfo.setVisibility(View.VISIBLE);
            SaleBookBalanceErrorInfo errorInfo = this.errorInfoMap.get(cartItem.getId());
            StringBuffer errorMsgSB = new StringBuffer();
            if(errorInfo.getType().shortValue() == 1) {
                errorMsgSB.append("该图书已失效，请修改结算商品");
            } else {
                errorMsgSB.append("该图书库存仅剩").append(errorInfo.getStockNum()).append("件，请修改结算商品");
            }
            child.textErrorinfo.setText(errorMsgSB.toString());
        } else {
            child.layoutMain.setBackgroundColor(context.getResources().getColor(R.color.white));
            child.textErrorinfo.setVisibility(View.GONE);
            child.textErrorinfo.setText("");
        }


        //商品是否被选中过
        if(cartItem.isChecked()) {
            child.imageSelect.setImageResource(R.drawable.icon_select_big);
        } else {
            child.imageSelect.setImageResource(R.drawable.icon_not_select);
        }

        // Toggles one item. Deselecting removes the item from its library's list, clears the group
        // flag and drops the id. Selecting adds the item, creating the library's list on first
        // use, and adds the id.
        child.imageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyPosition = String.valueOf(groupPosition);
                String sKey = groupPosition+"-"+childPosition;

                String libid = saleBookCartItemByLibLst.get(groupPosition).getLibid();
                SaleBookCartItem cartItem = saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(childPosition);
                boolean isSelect = cartItem.isChecked();
                int childCount = getChildrenCount(groupPosition);
                Long cartItemid = cartItem.getId();
                List<SaleBookCartItem> childSelect = null;
                if(isSelect) {
                    //已选中，则删除
                    cartItem.setChecked(false);
                    if(selectGroupMap.containsKey(libid)) {
                        childSelect = selectGroupMap.get(libid);
                        childSelect.remove(cartItem);
                        saleBookCartItemByLibLst.get(groupPosition).setChecked(false);
                    }
                    if(childSelect.size() == 0) {
                        selectGroupMap.remove(libid);
                    }
                    selectList.remove(cartItemid);
                    child.imageSelect.setImageResource(R.drawable.icon_not_select);
                } else {
                    //添加进来
                    cartItem.setChecked(true);
                    if(selectGroupMap.containsKey(libid)) {
                        childSelect = selectGroupMap.get(libid);
                        childSelect.add(cartItem);
                    } else {
                        childSelect = new ArrayList<>();
                        selectGroupMap.put(libid,childSelect);
                        childSelect.add(cartItem);
                    }
                    //如果子商品被选择完
                    if(childSelect.size() == childCount) {
                        saleBookCartItemByLibLst.get(groupPosition).setChecked(true);
                    }
                    selectList.add(cartItemid);
                    child.imageSelect.setImageResource(R.drawable.icon_select_big);
                }
                // Select-all is reported only when at least one id is selected and the count
                // equals the total. With groups of 2 and 3 items, 5 selected ids give true, and an
                // empty cart always gives false.
                if(MySaleBookCartAdapter.this.cartActivity !=null) {
                    MySaleBookCartAdapter.this.cartActivity.calcBookPrice();
                    if (selectList.size() !=0 && selectList.size() == getChildrenCountTotal()) {
                        MySaleBookCartAdapter.this.cartActivity.setBtnSelectAllText(true);
                    } else {
                        MySaleBookCartAdapter.this.cartActivity.setBtnSelectAllText(false);
                    }
                }
            }
        });//ListItem_child的ImageView选择点击事件，加入选中list以及取消选中时移除
        // v is the convertView, so the holder comes from its tag. Returning true on ACTION_DOWN
        // makes the view keep receiving the rest of the gesture; other actions such as MOVE return
        // false without any decision.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewHolderChild holder = (ViewHolderChild)v.getTag();
                boolean isDone = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        return true;

                    case MotionEvent.ACTION_CANCEL: {
                        upX = event.getX();
                        upY = event.getY();
                        isDone = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        upX = event.getX();
                        upY = event.getY();
                        isDone = true;
                        break;
                    }
                }

                //只在抬起或取消时判断侧滑或点击
                if(!isDone) {
                    return false;
                }

                // A horizontal travel over 100 px decides the swipe. Down at x=300 and up at x=150
                // is a 150 px leftward swipe, which opens the edit panel and records the row in
                // view; a rightward swipe of the same size closes it.
                if(downX - upX >100){
                    holder.layoutShow.setVisibility(View.GONE);
                    holder.layoutEdit.setVisibility(View.VISIBLE);
                    view = v;
                    return true;
                }
                else if(upX  - downX  >100){
                    holder.layoutShow.setVisibility(View.VISIBLE);
                    holder.layoutEdit.setVisibility(View.GONE);
                    view = null;
                    return true;
                }
                else if(Math.abs(upX-downX)<15 && Math.abs(upY-downY)<15){
                    SaleBookCartItem cartItem = saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(childPosition);
                    //根据cartItem中暂存holdging的id.启动activity-图书详情
                    Intent intent = new Intent(cartActivity ,GoodsInformationActivity.class);
                    intent.putExtra("id",cartItem.getSaleBookHoldingId());
                    cartActivity.startActivity(intent);
                    return true;
                }
                return false;
            }
        });//ListView点击的触摸事件(传入的v为convertView)
        // Closes the edit panel, then hands the item, looked up by position at click time, to the
        // activity for deletion.
        child.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                child.layoutEdit.setVisibility(View.GONE);
                child.layoutShow.setVisibility(View.VISIBLE);
                SaleBookCartItem cartItem = saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(childPosition);
                cartActivity.delCartItemClick(cartItem);
            }
        });//删除按钮点击事件，交由activity删除
        // The new quantity goes to the activity, and the item's own buyNum is left unchanged here.
        child.btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleBookCartItem cartItem = saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(childPosition);
                int buyNumOld = cartItem.getBuyNum().intValue();
                int buyNumNew=-1;
                try {
                    // Empty or non-numeric text shows one message, and a value below 1 shows
                    // another, so "0" gives 商品数量不得少于一件. On either error the method returns before
                    // the edit panel closes, so the user can correct the field.
                    buyNumNew = Integer.parseInt(child.editNewBuyNum.getText().toString());
                    if(buyNumNew<1) {
                        StringUtils.showMsg(cartActivity,"商品数量不得少于一件");
                        return ;
                    }
                } catch (NumberFormatException e) {
                    StringUtils.showMsg(cartActivity,"请输入正确的购买数量");
                    return ;
                }
                child.layoutEdit.setVisibility(View.GONE);
                child.layoutShow.setVisibility(View.VISIBLE);
                cartActivity.modifyCartItemClick(cartItem,buyNumNew);
            }
        });//修改按钮点击事件，交由activity修改数量
        // Only changes the text field; nothing is sent until modify is pressed. If the current
        // text does not parse, the field is left as it is, so "3" becomes "4" but "abc" stays.
        child.imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buyNum = 1;
                try {
                    String buyNumStr = String.valueOf(child.editNewBuyNum.getText());
                    int buyNum_old = Integer.parseInt(buyNumStr);
                    buyNum = buyNum_old+1;
                } catch (NumberFormatException e) {
                    return ;
                }
                child.editNewBuyNum.setText(String.valueOf(buyNum));
            }
        });

        // Refuses to go below 1, so "5" becomes "4", while "1" shows a message and stays 1. The
        // decremented value is computed first but written only after the check passes.
        child.imageSubstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buyNum = 1;
                try {
                    String buyNumStr = String.valueOf(child.editNewBuyNum.getText());
                    int buyNum_old = Integer.parseInt(buyNumStr);
                    buyNum = buyNum_old-1;
                    if(buyNum_old<=1) {
                        StringUtils.showMsg(cartActivity, "购买数量不能少于一件");
                        return;
                    }
                } catch (NumberFormatException e) {
                    return ;
                }
                child.editNewBuyNum.setText(String.valueOf(buyNum));
            }
        });
        return convertView;
    }

    /**
     * Returns 0 when no data is set or the index is at or past the group count.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if(groupPosition < getGroupCount() && this.saleBookCartItemByLibLst!=null) {
            size =  this.saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().size();
        }
        return size;
    }
    /**
     * Sums getChildrenCount over all groups; the selection handlers compare selectList's size with
     * this total to drive the select-all button.
     */
    public int getChildrenCountTotal() {
        int totalCount = 0;
        if(this.saleBookCartItemByLibLst!=null) {
            for(int i=0;i<getGroupCount();i++) {
                totalCount +=getChildrenCount(i);
            }
        }
        return totalCount;
    }

    /**
     * Returns null only when no data is set; an out-of-range index goes straight to list.get.
     */
    @Override
    public Object getGroup(int groupPosition) {
        SaleBookOrderByLib item = null;
        if(this.saleBookCartItemByLibLst==null) {
            return item;
        }
        item = this.saleBookCartItemByLibLst.get(groupPosition);
        return item;
    }

    @Override
    public int getGroupCount() {
        int groupCount=0;
        if(this.saleBookCartItemByLibLst!=null) {
            groupCount =  this.saleBookCartItemByLibLst.size();
        }
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Titles each group with its library name and item count, so a library "A" holding 3 items
     * shows "A(3)". It uses the same tag-based holder reuse as child rows.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderParent viewHolderParent;
        SaleBookOrderByLib saleBookOrderByLib = this.saleBookCartItemByLibLst.get(groupPosition);
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.layout_my_salebookcart_lib, null);
            viewHolderParent = new ViewHolderParent();
            viewHolderParent.textLibName = (TextView)convertView.findViewById(R.id.item_text_libname);
            viewHolderParent.imageSelect = (ImageView)convertView.findViewById(R.id.item_image_select);
            convertView.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ViewHolderParent)convertView.getTag();
        }

        final ViewHolderParent parent1 = viewHolderParent;
        parent1.textLibName.setText(saleBookOrderByLib.getLibname()
                +"("+saleBookOrderByLib.getCartItemLst().size()+")");

        //图书馆是否被选中
        if(saleBookOrderByLib.isChecked()) {
            parent1.imageSelect.setImageResource(R.drawable.icon_select_big);
        } else {
            parent1.imageSelect.setImageResource(R.drawable.icon_not_select);
        }
        // Toggles a whole library. Deselecting clears every item's flag and id and removes its map
        // entry. Selecting builds a new list of all its items, replacing any partial list, and
        // adds only the ids not yet present, so selectList gets no duplicates. For example, with
        // items 7 and 8 where 7 was already selected, only 8 is added and the entry becomes [7,
        // 8]. Only the group icon is repainted here; child icons show the new flags when their
        // rows are next bound.
        parent1.imageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sKey = String.valueOf(groupPosition);
                boolean isSelect = saleBookCartItemByLibLst.get(groupPosition).isChecked();
                String libid = saleBookCartItemByLibLst.get(groupPosition).getLibid();
                int childCount = getChildrenCount(groupPosition);
                if(isSelect) {
                    //已选中，则取消该馆下全部商品
                    saleBookCartItemByLibLst.get(groupPosition).setChecked(false);
                    for(int i=0;i<childCount;i++) {
                        selectList.remove(saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(i).getId());
                        saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(i).setChecked(false);
                    }
                    selectGroupMap.remove(libid);
                    parent1.imageSelect.setImageResource(R.drawable.icon_not_select);
                } else {
                    //未选中，则全部选中放进selectGroupMap
                    saleBookCartItemByLibLst.get(groupPosition).setChecked(true);
                    List<SaleBookCartItem> childSelectLst = new ArrayList<>();
                    for(int i=0;i<childCount;i++) {
                        SaleBookCartItem cartItem = saleBookCartItemByLibLst.get(groupPosition).getCartItemLst().get(i);
                        if(!selectList.contains(cartItem.getId())) {
                            selectList.add(cartItem.getId());
                        }
                        cartItem.setChecked(true);
                        childSelectLst.add(cartItem);
                    }
                    selectGroupMap.put(libid,childSelectLst);
                    parent1.imageSelect.setImageResource(R.drawable.icon_select_big);
                }
                if(MySaleBookCartAdapter.this.cartActivity !=null) {
                    MySaleBookCartAdapter.this.cartActivity.calcBookPrice();
                    if (selectList.size() !=0 && selectList.size() == getChildrenCountTotal()) {
                        MySaleBookCartAdapter.this.cartActivity.setBtnSelectAllText(true);
                    } else {
                        MySaleBookCartAdapter.this.cartActivity.setBtnSelectAllText(false);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of a group row, cached in the row's tag so recycling skips findViewById.
     */
    class ViewHolderParent {
        TextView textLibName;
        ImageView imageSelect;
    }

    /**
     * Views of a child row. layoutShow and layoutEdit are the two panels swapped by swiping, and
     * layoutMain receives the error highlight colour.
     */
    class ViewHolderChild {
        ImageView imageCover;
        TextView textBookName;
        TextView textSalePrice;
        TextView textBuyNum;
        TextView textCaclPrice;
        ImageView imageSelect;
        LinearLayout layoutShow;
        RelativeLayout layoutEdit;
        Button btnDelete;
        Button btnModify;
        EditText editNewBuyNum;
        ImageView imageAdd;
        ImageView imageSubstract;
        LinearLayout layoutMain;
        TextView textErrorinfo;
    }

}
