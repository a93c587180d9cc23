/*
 * Lets the user change buy counts in one second-hand order, received as the "saleBooksInfo" extra.
 * The adapter lists that order's items and calls setSaleBookNum with the item and its new count.
 * The activity then works out the order's new total and sends it with the item's price, count and
 * id. Reply 226 closes the screen on success.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ModifySaleBookNumAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;

import java.math.BigDecimal;
import java.util.List;

public class ModifySaleBookNumActivity extends MyActivity implements ModifySaleBookNumAdapter.ModifyNumListener,View.OnClickListener{

    private ListView listView;

    private ImageView btnBack = null;

    private TextView textTitle;
    private ProgressBar progressBar;

    private ApiHelper apiHelper;
    private ModifySaleBookNumAdapter modifySaleBookNumAdapter;

    private List<SaleBookCartItem> cartItemLst;
    private SaleBookOrderWithLibinfo  saleBookOrderWithLibinfo;

    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without the extra, both fields stay null and the list shows no rows.
        if(intent!=null&&intent.hasExtra("saleBooksInfo")){
            saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo)intent.getSerializableExtra("saleBooksInfo");
            // The adapter gets this same list object, so getTotalPrice sums exactly the items on
            // screen.
            cartItemLst=saleBookOrderWithLibinfo.getItems();
        }
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }


    @Override
    protected int getContainerView() {
        return R.layout.activity_modify_sale_book_num;
    }

    private void findView(){
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        getActionBar().hide();
        //设置标题
        textTitle.setText("修改数量");
        apiHelper=new ApiHelper(this,this,progressBar);
        // The activity is passed for both parameters; it is the context and also implements
        // ModifyNumListener.
        modifySaleBookNumAdapter = new ModifySaleBookNumAdapter(this,this);
        listView.setAdapter(modifySaleBookNumAdapter);
        if(cartItemLst!=null){
            modifySaleBookNumAdapter.setData(cartItemLst);
            modifySaleBookNumAdapter.notifyDataSetChanged();
        }

    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void setSaleBookNum(int newBuyNum,SaleBookCartItem cartItem) {
        // The total is computed before sending; the item's buyNum in the list is not changed here.
        BigDecimal totalPrice = getTotalPrice(newBuyNum,cartItem);
        try{
            apiHelper.updateItemCount(cartItem.getSalePrice(),totalPrice,newBuyNum,cartItem.getId());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取总价格
     */
    private BigDecimal getTotalPrice(int newBuyNum,SaleBookCartItem cartItem){

        // Sums salePrice × buyNum for every other item, uses newBuyNum for the changed item, then
        // adds the order's point price. The changed item is found by reference (!=), so cartItem
        // must be an object from cartItemLst. Example: A at 10.00 × 2, B at 5.50 × 1, B set to 3,
        // point price 5 gives 20.00 + 16.50 + 5 = 41.50.
        BigDecimal total=new BigDecimal(0);
        BigDecimal itemPrice;
        for(SaleBookCartItem item:cartItemLst){
            if(item!=cartItem){
                itemPrice=item.getSalePrice().multiply(new BigDecimal(item.getBuyNum()));
                total = total.add(itemPrice);
            }
        }
        total = total.add(cartItem.getSalePrice().multiply(new BigDecimal(newBuyNum)));
        total = total.add(saleBookOrderWithLibinfo.getPointPrice());
        return total;
    }

    @Override
    public void onApiReturn(int requestId,int returnCode,String msg){
        super.onApiReturn(requestId, returnCode, msg);
        switch(requestId){
            case 226://修改二手书订单中的商品数量

                // Request 226. On success the server message is shown and the screen closes with
                // RESULT_OK, so the order's detail reads the order again. On failure the message is
                // shown and the screen stays open for another try.
                if(returnCode==1){
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                }


                break;

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_menu_left:
                finish();
                break;
        }
    }
}
