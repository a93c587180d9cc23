/*
 * Collects a buyer's rating for a sold-book order and sends it with the order's identifiers
 * through ApiHelper. The rating has three parts: an overall grade picked from three toggle rows,
 * three star ratings (delivery, service, product) and free text. init reads the order from the
 * intent, inflates the layout, binds the views, builds the helper and wires the clicks, in that
 * order. Tapping submit runs checkComment, which requires every star rating, joins the item ids
 * into holdingId and calls submitOrderComment. onApiReturn shows the server's message and finishes
 * with RESULT_OK only when retCode is 1.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookCartItem;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;

import java.util.List;

public class SaleBookOrderCommentBuyerActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack ;
    private TextView textTitle ;
    private EditText editComment ;
    private LinearLayout layoutGoodComment ;
    private ImageView imageGoodComment ;
    private TextView textGoodComment ;
    private LinearLayout layoutCommonComment ;
    private ImageView imageCommonComment ;
    private TextView textCommonComment ;
    private LinearLayout layoutBadComment ;
    private ImageView imageBadComment ;
    private TextView textBadComment ;
    private RatingBar ratingDelivery;
    private RatingBar ratingService;
    private RatingBar ratingProduct ;
    private Button btnSubmitComment ;
    private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo ;
    private ProgressBar progressBar;
    /**
     * overall grade sent with the comment; it defaults to 1 (GOOD_COMMENT), so a buyer who never
     * taps a grade row submits a good grade, and only setTotalComment changes it.
     */
    private int totalComment = 1 ;
    private final int GOOD_COMMENT = 1 ;
    private final int COMMON_COMMENT = 2 ;
    private final int BAD_COMMENT = 3 ;
    private ApiHelper apiHelper ;
    /**
     * tolerance for the float checks in checkComment; a rating within ±0.00001 of zero counts as
     * unrated.
     */
    private final float EPSINON = 0.00001f ;
    /**
     * comma-joined item ids, rebuilt by checkComment right before each submission.
     */
    private String holdingId = "" ;

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent() ;
        // if the extra is missing, the order stays null and the submit button never sends
        // anything.
        if(intent != null && intent.hasExtra("orderInfo")) {
            saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("orderInfo");
        }
        // inflating comes first because findView needs the views, and initData and setListener use
        // what findView binds.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_comment_buyer;
    }


    private void findView(){
        btnBack = (ImageView) findViewById(R.id.btn_menu_left) ;
        textTitle = (TextView) findViewById(R.id.text_title) ;
        editComment = (EditText) findViewById(R.id.edit_sale_book_comment) ;
        layoutGoodComment = (LinearLayout) findViewById(R.id.layout_good_comment) ;
        imageGoodComment = (ImageView) findViewById(R.id.image_good_comment) ;
        textGoodComment = (TextView) findViewById(R.id.text_good_comment) ;
        layoutCommonComment = (LinearLayout) findViewById(R.id.layout_common_comment) ;
        imageCommonComment = (ImageView) findViewById(R.id.image_common_comment) ;
        textCommonComment = (TextView) findViewById(R.id.text_common_comment) ;
        layoutBadComment = (LinearLayout) findViewById(R.id.layout_bad_comment) ;
        imageBadComment = (ImageView) findViewById(R.id.image_bad_comment);
        textBadComment = (TextView) findViewById(R.id.text_bad_comment) ;
        ratingDelivery = (RatingBar) findViewById(R.id.rating_delivery) ;
        ratingService = (RatingBar) findViewById(R.id.rating_service) ;
        ratingProduct = (RatingBar) findViewById(R.id.rating_product) ;
        btnSubmitComment = (Button) findViewById(R.id.btn_submit_comment) ;
        progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
    }


    private void initData(){
        getActionBar().hide() ;
        textTitle.setText(getResources().getString(R.string.comment)) ;
        // the helper takes this activity in its first two arguments and the progress bar bound in
        // findView, which therefore has to run before initData.
        apiHelper = new ApiHelper(this,this,progressBar) ;
    }

    private void setListener(){
        btnBack.setOnClickListener(this);
        layoutGoodComment.setOnClickListener(this);
        layoutCommonComment.setOnClickListener(this);
        layoutBadComment.setOnClickListener(this);
        btnSubmitComment.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_good_comment:
                setTotalComment(GOOD_COMMENT);
                break ;
            case R.id.layout_common_comment:
                setTotalComment(COMMON_COMMENT);
                break ;
            case R.id.layout_bad_comment:
                setTotalComment(BAD_COMMENT);
                break ;
            case R.id.btn_submit_comment:
                checkComment();
                break ;
            case R.id.btn_menu_left:
                finish() ;
                break ;
            default:
                break ;

        }
    }


    /**
     * every case sets all three icons and label colours, so exactly one grade looks selected, then
     * stores that grade in totalComment; any other state leaves both the views and totalComment
     * unchanged.
     */
    private void setTotalComment(int state){
        switch (state){
            case GOOD_COMMENT:
                imageGoodComment.setImageDrawable(getResources().getDrawable(R.drawable.good_comment));
                textGoodComment.setTextColor(getResources().getColor(R.color.color_f83838));
                imageCommonComment.setImageDrawable(getResources().getDrawable(R.drawable.no_comment));
                textCommonComment.setTextColor(getResources().getColor(R.color.color_999999));
                imageBadComment.setImageDrawable(getResources().getDrawable(R.drawable.bad_comment_normal));
                textBadComment.setTextColor(getResources().getColor(R.color.color_999999));
                totalComment = GOOD_COMMENT ;
                break ;
            case COMMON_COMMENT:
                imageGoodComment.setImageDrawable(getResources().getDrawable(R.drawable.no_comment));
                textGoodComment.setTextColor(getResources().getColor(R.color.color_999999));
                imageCommonComment.setImageDrawable(getResources().getDrawable(R.drawable.common_comment));
                textCommonComment.setTextColor(getResources().getColor(R.color.color_ffd800));
                imageBadComment.setImageDrawable(getResources().getDrawable(R.drawable.bad_comment_normal));
                textBadComment.setTextColor(getResources().getColor(R.color.color_999999));
                totalComment = COMMON_COMMENT ;
                break ;
            case BAD_COMMENT:
                imageGoodComment.setImageDrawable(getResources().getDrawable(R.drawable.no_comment));
                textGoodComment.setTextColor(getResources().getColor(R.color.color_999999));
                imageCommonComment.setImageDrawable(getResources().getDrawable(R.drawable.no_comment));
                textCommonComment.setTextColor(getResources().getColor(R.color.color_999999));
                imageBadComment.setImageDrawable(getResources().getDrawable(R.drawable.bad_comment_select));
                textBadComment.setTextColor(getResources().getColor(R.color.color_737373));
                totalComment = BAD_COMMENT ;
                break ;
        }
    }


    /**
     * ratings are checked in the order delivery, service, product, and only the first unrated one
     * is reported; the request goes out only when all three are non-zero.
     */
    private void checkComment(){
        // a rating of zero means the user has not rated yet
        if(ratingDelivery.getRating() >= -EPSINON && ratingDelivery.getRating() <= EPSINON){
            Toast.makeText(this , "请对物流服务做出评价" , Toast.LENGTH_SHORT).show();
        }else if(ratingService.getRating() >= -EPSINON && ratingService.getRating() <= EPSINON){
            Toast.makeText(this , "请对服务态度做出评价" , Toast.LENGTH_SHORT).show();
        }else if (ratingProduct.getRating() >= -EPSINON && ratingProduct.getRating() <= EPSINON){
            Toast.makeText(this , "请对商品品质做出评价" , Toast.LENGTH_SHORT).show();
        }else {
            // with no order from the intent, a fully rated form still sends nothing and shows no
            // message.
            if(saleBookOrderWithLibinfo != null) {
                List<SaleBookCartItem> items = saleBookOrderWithLibinfo.getItems();
                // reset on every attempt so that repeated taps don't keep appending ids.
                holdingId = "" ;
                // items with ids 5 and 9 give "5,9"; an empty item list leaves holdingId empty,
                // and the comment is still sent.
                for (SaleBookCartItem item : items){
                    if(StringUtils.isEmpty(holdingId)){
                        holdingId = ""+item.getId() ;
                    }else {
                        holdingId = holdingId + "," +item.getId() ;
                    }
                }
                submitOrderComment();
            }
        }
    }


    private void submitOrderComment(){
        // the casts truncate, so a rating of 4.5 is sent as 4.
        int deliverRating = (int) ratingDelivery.getRating() ;
        int serviceRating = (int) ratingService.getRating() ;
        int productRating = (int) ratingProduct.getRating() ;
        try {
            // relies on checkComment having confirmed the order is non-null; after the grade, the
            // ratings go in the order product, delivery, service, unlike the order they are read
            // and validated in, and the last argument is 0 here but 1 in the other comment screen.
            apiHelper.submitOrderComment(saleBookOrderWithLibinfo.getLibid() , saleBookOrderWithLibinfo.getOrderno() , totalComment , productRating,
                   deliverRating ,serviceRating , editComment.getText().toString() , saleBookOrderWithLibinfo.getPointName() , holdingId,0) ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int retCode, String errMsg) {
        // super handles every reply first, then this screen reacts to its own handle.
        super.onApiReturn(handle, retCode, errMsg);
        switch (handle){
            // result of submitting the comment
            case 232:
                // the server message is shown on failure and on success; only retCode 1 closes the
                // screen, with RESULT_OK for the order's detail.
                Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show() ;
                // for any other retCode the screen stays open with the buyer's input, so they can
                // submit again.
                if(retCode == 1){
                    setResult(RESULT_OK);
                    finish() ;
                }
                break ;
            default:
                break ;
        }
    }



}
