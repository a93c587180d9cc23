/*
 * Lets the user schedule a home pickup for returning borrowed books and pay a fixed per-order fee
 * before the orders are sent. Setup reads the fee from cached metadata, shows the borrowed books
 * that qualify, and requests the address list and a fresh borrow list; onApiReturn handles replies
 * by handle number and reads their data back from AppUtility caches. The user picks an address, a
 * date, and start and end times, which are kept in fields. checkData validates them and opens the
 * payment screen. Only a successful payment result triggers order submission, and the success
 * reply closes the screen.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;
import com.renlavan.book.share.adapter.ReturnBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.book.share.data.ReceiveBookOrderDTO;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;
import com.renlavan.mylib.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：上门取书
 */
public class ReturnBookHomeActivity extends MyActivity implements View.OnClickListener{

    private ImageView btnBack;
    private TextView textTitle;
    private TextView textPointNameLabel;
    private TextView textPointName;
    private TextView textPointPhoneNumber;
    private TextView textPointAddress;

    private TextView textLabelReturnBook;
    private LinearLayout layoutAddressInfo;
    private LinearLayout layoutShowSelectBooks;
    private TextView textTotalLabel;
    private TextView textTotalMoney;
    private TextView textPayAtATime;
    private TextView textReturnDate;
    private TextView textStartTime;
    private TextView textEndTime;
    private MyGridView selectBookGrid;
    private TextView textShowNoBook;

    private Button btnPay;

    private ProgressBar progress;

    private ReturnBooksAdapter adapter;

    private ApiHelper apiHelper;
    private Address address;
    private List<Address> addressList;

    public static final int SEND_BOOK_TO_HOME =2;
    /**
     * Index of the chosen address in the cached address list. It is passed to the address chooser,
     * and it is updated from that chooser's result or from the primary address.
     */
    private int pos=0;

    /**
     * Overwritten with the adapter's selected orders in checkData; receiveBookOrdersAdd serializes
     * whatever list this field holds when it runs.
     */
    private ArrayList<ReceiveBookOrderDTO> receiveBookOrderDTOList=AppUtility.getReceiveBookOrderDTOList().getItems();

    /**
     * Pickup date and time window as text. Each stays null until its picker is confirmed, and
     * checkData relies on that to block payment.
     */
    private String pointDate;
    private String startTime;
    private String endTime;

    /**
     * Fee per order as text, shown in the banner and passed to the payment screen as the amount.
     */
    private String payMoneyAtATime;

    public static final int OPEN_VIP=1;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_send_return_book;
    }

    private void findView(){
        btnBack=(ImageView)findViewById(R.id.btn_menu_left);
        textTitle=(TextView)findViewById(R.id.text_title);
        progress=(ProgressBar)findViewById(R.id.progressBar);

        textPointName=(TextView)findViewById(R.id.text_point_name);
        textPointPhoneNumber=(TextView)findViewById(R.id.text_point_phone_number);
        textPointAddress=(TextView)findViewById(R.id.text_point_address);
        btnPay=(Button)findViewById(R.id.button_pay);
        layoutAddressInfo=(LinearLayout)findViewById(R.id.layout_address_info);
        textPayAtATime=(TextView)findViewById(R.id.text_pay_at_a_time);
        textPointNameLabel=(TextView)findViewById(R.id.text_point_name_label);

        textReturnDate=(TextView)findViewById(R.id.text_return_date);
        textStartTime=(TextView)findViewById(R.id.text_start_time);
        textEndTime=(TextView)findViewById(R.id.text_end_time);
        textLabelReturnBook=(TextView)findViewById(R.id.text_label_send_or_return);
        selectBookGrid=(MyGridView)findViewById(R.id.select_return_book_grid);
        textShowNoBook=(TextView)findViewById(R.id.text_show_no_book);
        layoutShowSelectBooks=(LinearLayout)findViewById(R.id.layout_show_selct_books);
        textTotalLabel=(TextView)findViewById(R.id.text_total_label);
        textTotalMoney=(TextView)findViewById(R.id.text_total_money);
        progress=(ProgressBar)findViewById(R.id.progressBar);
    }

    private void initData(){
        getActionBar().hide();
        textTitle.setText("上门取书");
        apiHelper=new ApiHelper(this,this,progress);
        getAddressList();
        //每单所收的费用
        payMoneyAtATime=String.valueOf(AppUtility.getMetadataConfig().getPostageBookFromHome());
        textLabelReturnBook.setText(getResources().getString(R.string.book_return_home));
        textPointNameLabel.setText("寄件人：");
        textPayAtATime.setVisibility(View.VISIBLE);
        textPayAtATime.setText("每单只需"+payMoneyAtATime+"元");
        adapter=new ReturnBooksAdapter(ReturnBookHomeActivity.this);
        selectBookGrid.setAdapter(adapter);
        apiRefresh();
        textTotalLabel.setVisibility(View.GONE);
        textTotalMoney.setVisibility(View.GONE);
        // The grid is first filled from the borrow list already cached, so it shows something
        // before the refresh requested above answers; the 139 branch of onApiReturn repeats this
        // filtering on fresh data.
        List<BorrowInfo> borrowInfoList=AppUtility.getMyBorrow().getItems();
        List<BorrowInfo> returnHomeBookList=getReturnHomeBookList(borrowInfoList);
        // With no qualifying books, the selection area is hidden and the empty message shown. The
        // adapter stays empty, so checkData will report that no book is selected.
        if (returnHomeBookList.size()==0){
            textShowNoBook.setVisibility(View.VISIBLE);
            layoutShowSelectBooks.setVisibility(View.GONE);
        }else {
            adapter.setData(returnHomeBookList);
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        layoutAddressInfo.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        textReturnDate.setOnClickListener(this);
        textStartTime.setOnClickListener(this);
        textEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_menu_left:
                finish();
                break;
            case R.id.layout_address_info:
                Intent intent=new Intent(ReturnBookHomeActivity.this,ChooseAddressSendBookHomeActivity.class);
                intent.putExtra("pos",pos);
                // Request code 29 marks the address chooser; onActivityResult handles its result.
                startActivityForResult(intent,29);
                break;
            case R.id.text_return_date:
                //获取当前日期
                String date = DateUtils.getCurrentDate("yyyy-MM-dd");
                final int iYear = DateUtils.getYear(date, "yyyy-MM-dd");
                final int iMonth = DateUtils.getMonth(date, "yyyy-MM-dd");
                final int iDay = DateUtils.getDay(date, "yyyy-MM-dd");
                new DatePickerDialog(ReturnBookHomeActivity.this, DatePickerListener, iYear, iMonth, iDay).show();
                break;
            case R.id.text_start_time:
                // The start picker opens on the current time, and that hour and minute are stored
                // in fields so the end picker can open at the same point.
                Calendar c = Calendar.getInstance();
                startHour = c.get(Calendar.HOUR_OF_DAY);
                startMinute = c.get(Calendar.MINUTE);
                new TimePickerDialog(this,startTimeSetListener, startHour,
                        startMinute, true).show();
                break;
            case R.id.text_end_time:
                // Opens at the values recorded when the start picker was last opened, which are
                // 0:00 if it has not been opened yet.
                new TimePickerDialog(this,endTimeSetListener, startHour,
                        startMinute, true).show();
                break;
            case R.id.button_pay:
                checkData();
                break;
        }
    }

    private void getAddressList(){
        try{
            // Exceptions thrown while issuing the request are only printed; the 201 branch of
            // onApiReturn reads the cached list.
            apiHelper.getAddressList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateAddress(Address address){
        textPointName.setText(address.getPointName());
        textPointPhoneNumber.setText(address.getPointPhone());
        // The full address is the plain concatenation of province, city, region and street, with
        // no separators.
        textPointAddress.setText(address.getProvince()+ address.getCity()+ address.getRegion()
                +address.getPointAddr());
    }


    /**
     * Checks run in a fixed order, so only the first missing item is reported: selected books,
     * then address, then date, then both times. Passing every check opens the payment screen with
     * the per-order fee. The orders are not sent until that screen returns RESULT_OK under request
     * code 22.
     */
    private void checkData(){
        // Takes the list the adapter reports as selected; receiveBookOrdersAdd later serializes
        // this same field.
        receiveBookOrderDTOList=adapter.getOrderLst();
        if(receiveBookOrderDTOList.size()==0){
            Toast.makeText(ReturnBookHomeActivity.this,"请先选择借阅图书",Toast.LENGTH_LONG).show();
        }else if(address==null){
            Toast.makeText(ReturnBookHomeActivity.this,"请先选择地址",Toast.LENGTH_LONG).show();
        }else if(pointDate==null){
            Toast.makeText(ReturnBookHomeActivity.this,"请先选择取书日期",Toast.LENGTH_LONG).show();
        }else if(startTime==null||endTime==null){
            Toast.makeText(ReturnBookHomeActivity.this,"请先选择取书时间",Toast.LENGTH_LONG).show();
        }else {
                Intent intent = new Intent(ReturnBookHomeActivity.this,ChoosePayWayActivity.class);
                intent.putExtra("money",payMoneyAtATime);
                intent.putExtra("model","28");
                intent.putExtra("balancePay",true);
                startActivityForResult(intent,22);
        }
    }

    /**
     * Turns each selected order into JSON and sends them all in one request with the address, date
     * and time window. It is called only after a successful payment result, and the 208 branch of
     * onApiReturn then toasts and closes the screen.
     */
    private void receiveBookOrdersAdd(){
        List<JSONObject>orderLst=new ArrayList<JSONObject>();
        for (ReceiveBookOrderDTO receiveBookOrderDTO:receiveBookOrderDTOList){
            orderLst.add(receiveBookOrderDTO.buildJSON());
        }
        try {
            apiHelper.receiveBookOrdersAdd(address,orderLst,"10",pointDate,startTime,endTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 29, the address list is reread from the cache rather than reusing the copy
        // held in addressList.
        if(requestCode==29&&resultCode==RESULT_OK){
            addressList= AppUtility.getAddressList().getList();
            // If no addresses remain, the sender fields are blanked and the user is asked to add
            // one.
            if(addressList.size()==0){
                textPointName.setText("");
                textPointPhoneNumber.setText("");
                textPointAddress.setText("");
                //弹出对话框提示是否要设置地址,或者直接跳转
                showDialog();
            }else {
                // The returned index picks the address from the freshly read list; without a pos
                // extra, the previous choice stays in place.
                if (data.hasExtra("pos")) {
                    pos = data.getIntExtra("pos", 0);
                    address = addressList.get(pos);
                    updateAddress(address);
                }
            }
        }
        if (requestCode==22&&resultCode==RESULT_OK){
            receiveBookOrdersAdd();
        }
        if (requestCode==31&&resultCode==RESULT_OK){//回去重新获取地址列表
            getAddressList();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        switch (handle){
            case 139:
                if(result==1){
                    List<BorrowInfo> borrowInfoList=AppUtility.getMyBorrow().getItems();
                    List<BorrowInfo> returnHomeBookList=getReturnHomeBookList(borrowInfoList);
                    if (returnHomeBookList.size()==0){
                        textShowNoBook.setVisibility(View.VISIBLE);
                        layoutShowSelectBooks.setVisibility(View.GONE);
                    }else {
                        // Unlike initData, this resets both views, so a selection area hidden
                        // earlier can reappear after a refresh.
                        textShowNoBook.setVisibility(View.GONE);
                        layoutShowSelectBooks.setVisibility(View.VISIBLE);
                        adapter.setData(returnHomeBookList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 201:
                if(result==1){
                    addressList= AppUtility.getAddressList().getList();
                    if(addressList.size()==0){
                        //弹出对话框提示是否要设置地址
                        showDialog();
                    }else {
                        // Selects the address whose getPrimaryAddr() is 1. If several are flagged,
                        // the last one wins; if none is, address keeps its earlier value, which is
                        // null on first load.
                        for (Address a:addressList){
                            if(a.getPrimaryAddr()==1) {
                                pos=addressList.indexOf(a);
                                address=a;
                                updateAddress(address);
                            }
                        }
                    }
                }
                break;
            case 208:
                if(result==1){
                    Toast.makeText(this,"设置上门取书成功",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Confirm opens the new-address screen under request code 31, and its RESULT_OK makes
     * onActivityResult fetch the list again. Cancel closes this whole screen, since checkData
     * never passes without an address.
     */
    private void showDialog(){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还没有设置地址，请点击设置")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent addBookAddressIntent=new Intent(ReturnBookHomeActivity.this,NewBookToHomeAddressActivity.class);
                        startActivityForResult(addBookAddressIntent, 31);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ReturnBookHomeActivity.this.finish();
                            }
                        }).show();
    }

    private DatePickerDialog.OnDateSetListener DatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so month
            // index 2 with day 7 yields a string ending in -3-7.
            pointDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            textReturnDate.setText(pointDate);
        }
    };

    private int startHour;
    private int startMinute;

    private TimePickerDialog.OnTimeSetListener startTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Unpadded 24-hour text: hour 9 and minute 5 give "9:5"; the end listener below builds
            // endTime the same way.
            startTime=hourOfDay+":"+minute;
            textStartTime.setText(startTime);
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            endTime=hourOfDay+":"+minute;
            textEndTime.setText(endTime);
        }
    };

    /**
     * 从借阅记录中取出状态为1或3、图书类型不为4且配送方式不为"3"的记录
     */
    private List<BorrowInfo>getReturnHomeBookList(List<BorrowInfo>borrowInfoList){
        // Builds a new list in input order; an empty input gives an empty result.
        List<BorrowInfo>resultLst=new ArrayList<BorrowInfo>();
        int state;
        for (BorrowInfo borrowInfo:borrowInfoList){
            state=borrowInfo.getState();
            if ((state==1||state==3)&&borrowInfo.getBookType()!=4&&!borrowInfo.getDelivertype().equals("3")){
                resultLst.add(borrowInfo);
            }
        }
        return resultLst;
    }

    public void apiRefresh(){
        // When AppUtility.user is null, no refresh is requested and the grid keeps the cached data
        // from initData.
        if(AppUtility.user!=null) {
            try {
                apiHelper.obtainMyBorrowGlobal();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
