/*
 * Collects a rating for a sold-book order and sends it with the order's identifiers through
 * ApiHelper. The rating has three parts: an overall grade picked from three toggle rows, two star
 * ratings and free text. init reads the order from the launching intent, inflates the layout,
 * binds the views, builds the ApiHelper and wires the clicks, in that order. Tapping submit runs
 * checkComment, which requires both star ratings, joins the item ids into holdingId and then calls
 * submitOrderComment. onApiReturn shows the server's message and closes the screen only when
 * retCode is 1.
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

public class SaleBookOrderCommentActivity extends MyActivity implements View.OnClickListener {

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
    private RatingBar ratingSpeedPay ;
    private RatingBar ratingSpeedTakeReceive ;
    private Button btnSubmitComment ;
    private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo ;
    private ProgressBar progressBar;
    /**
     * overall grade sent with the comment; it starts at 1 (GOOD_COMMENT), so submitting without
     * tapping any grade row sends a good grade, and only setTotalComment changes it afterwards.
     */
    private int totalComment = 1 ;
    private final int GOOD_COMMENT = 1 ;
    private final int COMMON_COMMENT = 2 ;
    private final int BAD_COMMENT = 3 ;
    private ApiHelper apiHelper ;
    /**
     * tolerance for the float checks in checkComment; a rating within ±0.00001 of zero is treated
     * as not set.
     */
    private final float EPSINON = 0.00001f ;
    /**
     * comma-joined ids of the order's items, rebuilt by checkComment just before every submission.
     */
    private String holdingId = "" ;

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent() ;
        // without an "orderInfo" extra the order stays null, and checkComment then never reaches
        // submitOrderComment.
        if(intent != null && intent.hasExtra("orderInfo")){
            saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("orderInfo") ;
        }
        // the layout must be inflated before findView looks up views, and both initData and
        // setListener use the fields that findView fills.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_sale_book_order_comment;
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
        ratingSpeedPay = (RatingBar) findViewById(R.id.rating_speed_pay) ;
        ratingSpeedTakeReceive = (RatingBar) findViewById(R.id.rating_speed_take_receive) ;
        btnSubmitComment = (Button) findViewById(R.id.btn_submit_comment) ;
        progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
    }


    private void initData(){
        getActionBar().hide() ;
        textTitle.setText(getResources().getString(R.string.comment)) ;
        // the helper gets this activity in its first two arguments and the progress bar bound in
        // findView, so findView has to run before initData.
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
     * each case resets all three icons and label colours, so only the chosen grade is highlighted,
     * and then records that grade in totalComment; a state outside 1 to 3 changes nothing.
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
     * payment speed is checked before receipt speed, and only the first missing rating is reported
     * by toast; nothing is sent until both are non-zero.
     */
    private void checkComment(){
        // a rating of zero means the user has not rated yet
        if(ratingSpeedPay.getRating() >= -EPSINON && ratingSpeedPay.getRating() <= EPSINON){
            Toast.makeText(this , "请对付款速度做出评价" , Toast.LENGTH_SHORT).show();
        }else if(ratingSpeedTakeReceive.getRating() >= -EPSINON && ratingSpeedTakeReceive.getRating() <= EPSINON){
            Toast.makeText(this , "请对确认收货速度做出评价" , Toast.LENGTH_SHORT).show();
        }else {
            // with no order taken from the intent, the tap passes validation but does nothing.
            if(saleBookOrderWithLibinfo != null) {
                List<SaleBookCartItem> items = saleBookOrderWithLibinfo.getItems();
                // cleared here so that a second tap doesn't append to the ids from an earlier
                // attempt.
                holdingId = "" ;
                // item ids 12, 7 and 30 give "12,7,30"; an empty item list leaves holdingId empty,
                // and the comment is still submitted.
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
        // the casts drop any fraction, so a rating of 3.5 is sent as 3.
        int speedPayRating = (int) ratingSpeedPay.getRating() ;
        int speedTakeReceiveRating = (int) ratingSpeedTakeReceive.getRating() ;
        try {
            // relies on checkComment having confirmed the order is non-null; the sixth argument is
            // a fixed 0 and the last is 1, where the buyer screen passes its third rating and 0.
            apiHelper.submitOrderComment(saleBookOrderWithLibinfo.getLibid() , saleBookOrderWithLibinfo.getOrderno() , totalComment ,
                    speedPayRating , speedTakeReceiveRating ,0 , editComment.getText().toString() , saleBookOrderWithLibinfo.getPointName() , holdingId,1) ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int retCode, String errMsg) {
        // super runs first for every handle, before this screen's own toast.
        super.onApiReturn(handle, retCode, errMsg);
        switch (handle){
            // result of submitting the comment
            case 232:
                // the server message is shown for failure and success alike; only retCode 1 closes
                // the screen, with RESULT_OK for the order's detail.
                Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show() ;
                // any other retCode leaves the screen open with its input intact, so the user can
                // change it and submit again.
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
