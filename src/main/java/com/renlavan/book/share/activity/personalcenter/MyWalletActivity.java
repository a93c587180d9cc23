/*
 * Shows the signed-in user's wallet, with points, card balance, remaining money, deposit and debt,
 * each followed by a unit. Taps on these rows open their detail screens, and the button opens the
 * recharge screen. On start it binds the views, builds an ApiHelper tied to the progress bar and
 * asks for wallet info. Replies arrive in onApiReturn: handle 196 with result 1 triggers the
 * debt-record request, and handle 142 redraws the labels from values cached in AppUtility.
 * Returning from the points, balance or deposit screens redraws from that cache, while returning
 * from recharge asks the server again.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.PrepayRechargeActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import org.json.JSONException;

/**
 * 我的钱包的类
 */
public class MyWalletActivity extends MyActivity implements View.OnClickListener {

    /**
     * 积分
     */
    private String integral;
    /**
     * 刷卡余额
     */
    private String readCard;
    /**
     * 余额
     */
    private String remainMoney;
    /**
     * 押金
     */
    private String deposit;
    /**
     * 欠款
     */
    private String debt;
    /**
     * 控件
     */
    private ImageView btnBack;
    private TextView textTitle;
    private Button btnRecharge;
    private LinearLayout layoutIntegral;
    private LinearLayout layoutReadCard;
    private LinearLayout layoutRemainMoney;
    private LinearLayout layoutDeposit;
    private LinearLayout layoutDebt;
    private TextView textIntegral;
    private TextView textReadCard;
    private TextView textRemainMoney;
    private TextView textDeposit;
    private TextView textDebt;
    private ProgressBar progress;
    /**
     * Built in initData with this activity as both context and callback, so its replies come back
     * through onApiReturn; every request method here needs it set first.
     */
    private ApiHelper apihelper;

    @Override
    public void onClick(View v) {
        // Request codes 23 to 26 link each child screen to its branch in onActivityResult; the
        // debt screen is started without a result, so coming back from it refreshes nothing.
        switch (v.getId()) {
            case R.id.btn_recharge:
                Intent intent = new Intent(MyWalletActivity.this, PrepayRechargeActivity.class);
                // The recharge screen gets model "17" and balancePay false; returning from it
                // (code 26) fetches wallet info again instead of reusing the cache.
                intent.putExtra("model", "17");
                intent.putExtra("balancePay", false);
                startActivityForResult(intent, 26);
                break;
            case R.id.layout_integral:
                Intent integralIntent = new Intent(MyWalletActivity.this, MyIntegralActivity.class);
                startActivityForResult(integralIntent, 23);
                break;
            case R.id.layout_remain_money:
                Intent remainMoneyIntent = new Intent(MyWalletActivity.this, MyRemainMoneyActivity.class);
                startActivityForResult(remainMoneyIntent, 24);
                break;
            case R.id.layout_deposit:
                Intent depositIntent = new Intent(MyWalletActivity.this, MyDepositActivity.class);
                startActivityForResult(depositIntent, 25);
                break;
            case R.id.layout_debt:
                Intent DebtIntent = new Intent(MyWalletActivity.this, MyDebtActivity.class);
                startActivity(DebtIntent);
                break;
            case R.id.btn_menu_left:
                finish();
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: the layout must be set before findView can locate the views, and initData
        // uses textTitle and progress, so it must run after findView.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_my_wallet;
    }

    /**
     * 找到对应的控件
     */
    public void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        layoutIntegral = (LinearLayout) findViewById(R.id.layout_integral);
        layoutReadCard = (LinearLayout) findViewById(R.id.layout_read_card);
        layoutRemainMoney = (LinearLayout) findViewById(R.id.layout_remain_money);
        layoutDeposit = (LinearLayout) findViewById(R.id.layout_deposit);
        layoutDebt = (LinearLayout) findViewById(R.id.layout_debt);
        textIntegral = (TextView) findViewById(R.id.text_integral);
        textReadCard = (TextView) findViewById(R.id.text_read_card);
        textRemainMoney = (TextView) findViewById(R.id.text_remain_money);
        textDeposit = (TextView) findViewById(R.id.text_deposit);
        textDebt = (TextView) findViewById(R.id.text_debt);
        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        getActionBar().hide();
        textTitle.setText(this.getResources().getString(R.string.my_wallet));
        // ApiHelper must exist before requestWalletInfo runs, because that call goes through this
        // field.
        apihelper = new ApiHelper(this, this, progress);
        requestWalletInfo();
    }

    /**
     * 请求钱包信息
     */
    public void requestWalletInfo() {
        try {
            // Any exception is only printed, so a failed request leaves the value labels
            // untouched.
            apihelper.requestWalletInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听事件
     */
    public void setListener() {
        btnBack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        layoutIntegral.setOnClickListener(this);
        layoutReadCard.setOnClickListener(this);
        layoutRemainMoney.setOnClickListener(this);
        layoutDeposit.setOnClickListener(this);
        layoutDebt.setOnClickListener(this);
    }

    /**
     * 请求欠款记录
     */
    private void request() {
        // Skipped when no user is signed in; a JSONException while building the request is printed
        // and otherwise ignored.
        if (AppUtility.user != null) {
            try {
                apihelper.obtainMyDebtRecords();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);

        // These are two separate checks: the debt-record request follows only a 196 reply with
        // result 1, while any 142 reply, whatever its result, redraws the labels.
        if (handle == 196 && result == 1) {
            request();
        }
        if (handle == 142) {
            updateUI();
        }

    }

    /**
     * 活动返回的监听事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These three child screens may have changed the cached values, so the labels are
            // redrawn from AppUtility without a new request; the result code and data are not
            // read.
            case 23:
                updateUI();
                break;

            case 24:
                updateUI();
                break;

            case 25:
                updateUI();
                break;
            case 26:
                requestWalletInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 更新界面，数据渲染
     */
    private void updateUI() {
        // Points, remaining money and deposit come from the cached wallet info, while card balance
        // and debt come from the user object, so both must be loaded before this runs.
        integral = AppUtility.getWalletInfo().getIntegral();
        readCard = AppUtility.user.getMoney();
        remainMoney = AppUtility.getWalletInfo().getMoney();
        deposit = AppUtility.getWalletInfo().getSaving();
        debt = AppUtility.user.getDebt();

        // A missing card balance or debt becomes an empty string, so the label shows only the unit
        // and not the text "null"; for example, a null debt shows just the yuan string.
        if (readCard == null) {
            readCard = "";
        }
        if (debt == null) {
            debt = "";
        }
        textIntegral.setText(integral + this.getResources().getString(R.string.fen));
        textReadCard.setText(readCard + this.getResources().getString(R.string.yuan));
        textRemainMoney.setText(remainMoney + this.getResources().getString(R.string.yuan));
        textDeposit.setText(deposit + this.getResources().getString(R.string.yuan));
        textDebt.setText(debt + this.getResources().getString(R.string.yuan));
    }
}
