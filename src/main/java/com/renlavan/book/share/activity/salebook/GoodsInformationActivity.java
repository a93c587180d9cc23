/*
 * Shows the details of one second-hand book for sale, whose id comes in the launching intent under
 * "id". init sets the layout, reads the id, binds the views, sends the detail request through
 * ApiHelper and sets the listeners. Replies for this screen arrive in onApiReturn. A successful
 * detail reply copies the book that AppUtility holds into the text views and into the book field.
 * Buy and add-to-cart act only once that field is set, so they do nothing before a successful
 * detail reply.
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
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.view.MenuButton;

public class GoodsInformationActivity extends MyActivity  implements View.OnClickListener{

    private ImageView btnBack = null;

    private TextView textTitle = null;

    private TextView textBookName = null;

    private TextView textBookPrice = null;

    private TextView textBookPointPrice = null;

    private TextView textBookPingXiang = null;

    private TextView textBookStockNum = null;

    private TextView textBookAuther = null;

    private TextView textBookPublisher = null;

    private TextView textBookPubDate = null;

    private TextView textBookZhuangDing = null;

    private TextView textBookPage = null;

    private TextView textBookSummary = null;

    private TextView textLibName = null;

    private TextView textLibNickName = null;

    private MenuButton btnMenuContact = null;
    private MenuButton btnMenuShop = null;
    private MenuButton btnMenuCollect = null;
    private Button btnAddShoppingCart = null;
    private Button btnBuy = null;
    /**
     * Set only in updateUI, after a successful detail reply; null until then.
     */
    private BookSaleHoldingWithLibinfo book = null;
    /**
     * Zero means no id was given; initData then sends no request.
     */
    private Long id = 0l;
    private ProgressBar progressBar;
    private ApiHelper apiHelper;


    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        Intent dateIntent = getIntent();
        // Without the extra, id keeps 0 and the screen shows the layout's default texts.
        if(dateIntent!=null){
            if(dateIntent.hasExtra("id")){
                id = dateIntent.getLongExtra("id",0L);
            }
        }
        // findView must run before initData, which writes textTitle and hands progressBar to
        // ApiHelper, and before setListener, which needs the buttons.
        findView();
        initData();
        setListener();

    }

    protected int getContainerView() {

        return R.layout.activity_goods_information;
    }


    private void findView(){
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        textBookName = (TextView) findViewById(R.id.text_book_name);
        textBookPrice = (TextView) findViewById(R.id.text_book_price);
        textBookPointPrice = (TextView) findViewById(R.id.text_book_point_price);
        textBookPingXiang = (TextView) findViewById(R.id.text_book_pingxiang);
        textBookStockNum = (TextView) findViewById(R.id.text_book_stock_num);
        textBookAuther = (TextView) findViewById(R.id.text_book_auther);
        textBookPublisher = (TextView) findViewById(R.id.text_book_publisher);
        textBookPubDate = (TextView) findViewById(R.id.text_book_pubdate);
        textBookZhuangDing = (TextView) findViewById(R.id.text_book_zhuangding);
        textBookPage = (TextView) findViewById(R.id.edit_book_page);
        textBookSummary = (TextView) findViewById(R.id.text_book_summary);
        textLibName = (TextView) findViewById(R.id.text_lib_name);
        textLibNickName = (TextView) findViewById(R.id.text_lib_nickname);
        btnMenuContact = (MenuButton) findViewById(R.id.btn_menu_contact);
        btnMenuShop = (MenuButton) findViewById(R.id.btn_menu_shop);
        btnMenuCollect = (MenuButton) findViewById(R.id.btn_menu_collect);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        btnAddShoppingCart = (Button) findViewById(R.id.btn_add_shopping_cart);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData(){
        getActionBar().hide();
        //设置标题
        textTitle.setText("二手书详情");
        initMenuButton();
        // Built before the detail request below and before any listener is set, so both
        // getSaleBookDetail and the cart tap find it ready.
        apiHelper=new ApiHelper(this,this,progressBar);

        if(id!=0){
            getSaleBookDetail(id);
        }

    }

    private void setListener(){
        btnBack.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        btnAddShoppingCart.setOnClickListener(this);
    }

    private void getSaleBookDetail(Long id) {
        try{
            // An exception while starting the request is only printed; the screen stays unfilled
            // and shows no message.
            apiHelper.getSaleBookDetail(id);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onApiReturn(int requestId, int returnCode, String msg) {

        // super runs first for every reply; only the detail and add-to-cart replies are handled
        // here, and a failed detail reply leaves the screen as it is.
        super.onApiReturn(requestId, returnCode, msg);
        switch (requestId) {
            case 220://二手书详情
                if (returnCode == 1) {
                    updateUI();
                }
                break;
            case 245://加入购物车
                if (returnCode == 1) {
                    startActivity(new Intent(this, MySaleBookCartActivity.class));
                } else {
                    StringUtils.showMsg(this, msg);
                }
                break;

        }
    }

    private void updateUI() {
        // The book is read from AppUtility, not from msg; this runs only after a successful detail
        // reply.
        book = AppUtility.getCurrentBookSaleHolding();
        textBookName.setText(book.getTitle());
        textBookPrice.setText(book.getPrice());
        // Always shows 5, whatever the book holds.
        textBookPointPrice.setText("5");
        textBookPingXiang.setText(book.getPingXiang());
        // Converted to a string, since TextView.setText with an int would treat it as a resource
        // id.
        textBookStockNum.setText(String.valueOf(book.getStockNum()));
        textBookAuther.setText(book.getAuthor());
        textBookPublisher.setText(book.getPublisher());
        textBookPubDate.setText(book.getPubdate());
        textBookZhuangDing.setText(book.getZhuangDing());
        textBookPage.setText(book.getPage());
        textBookSummary.setText(book.getSummary());
        // The seller's library info supplies the last two fields; updateUI calls getLibname and
        // getNickname on it, so the book must carry one.
        BookSaleHoldingWithLibinfo.LibInfo libInfo = book.getLibInfo();
        textLibName.setText(libInfo.getLibname());
        textLibNickName.setText(libInfo.getNickname());

    }


    /**
     * 初始化MenuButton控件里面的内容
     */
    private void initMenuButton(){
        // Only the icon and label are set; setListener attaches no listener to these buttons.
        btnMenuContact.initBtn(R.drawable.contact,R.string.contact);
        btnMenuShop.initBtn(R.drawable.shop,R.string.shop);
        btnMenuCollect.initBtn(R.drawable.collect,R.string.collect);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.btn_menu_left:
                finish();
                break;
            case R.id.btn_buy:
                if(book!=null){
                    intent=new Intent(this, SaleBookOrderActivity.class);
                    // The whole loaded book travels to the order screen under "goodinformation",
                    // so it must be Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("goodinformation",book);
                    startActivity(intent);
                }

                break;
            case R.id.btn_add_shopping_cart:
                // One of the goods joins the cart, which opens once the reply says so (245). The
                // null check ties the tap to a loaded book.
                if (book != null) {
                    try {
                        apiHelper.addSaleBookCartItem(book.getId(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringUtils.showMsg(this, "加入购物车失败");
                    }
                }
                break;
        }
    }
}
