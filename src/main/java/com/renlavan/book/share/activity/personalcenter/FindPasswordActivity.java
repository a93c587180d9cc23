/*
 * Lets the user set a new password by typing it twice. checkData stops at the first problem: an
 * empty field or two values that differ after trimming, each with its own toast. If every check
 * passes, resetPassword reads the id card, real name and user name from
 * AppUtility.getUserResets(), builds a signature from them and sends it with the trimmed password
 * through ApiHelper. The server reply comes back through onApiReturn as handle 242. A result of 1
 * reports RESULT_OK to the caller, shows the message and closes the screen; any other result only
 * shows the message.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.alipay.Rsa;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

/**
 * @ClassName: FindPasswordActivity
 * @Description: 用户输入新密码
 */

public class FindPasswordActivity extends MyActivity implements View.OnClickListener {
    private ApiHelper apiHelper;

    private EditText editNewPassWord;
    private EditText editConfirmNewPassWord;
    private Button btnConfirm;
    private ProgressBar progressBar;
    // 标题头
    private ImageView btnBack;
    private TextView textTitle;

    /**
     * The order matters because initData uses textTitle and progressBar, and setListener uses the
     * buttons, so findViewId must run before both.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        findViewId();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_find_password;
    }

    // 初始化view
    public void findViewId() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        editNewPassWord = (EditText) findViewById(R.id.edit_new_password);
        editConfirmNewPassWord = (EditText) findViewById(R.id.edit_confirm_new_password);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    // 初始化数据
    public void initData() {
        // 隐藏标题栏
        getActionBar().hide();
        textTitle.setText(getResources().getString(R.string.reset_password));
        // Created after findViewId, so the progress bar it receives is already bound to the layout
        // view.
        apiHelper = new ApiHelper(this, this, progressBar);

    }

    // 控件监听
    public void setListener() {
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_left:
                finish();
                break;
            case R.id.btn_confirm:
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * 检查提交数据
     */
    private void checkData() {
        if (StringUtils.isEmpty(editNewPassWord.getText().toString())) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(editConfirmNewPassWord.getText()
                .toString())) {
            Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
        } else if (!editNewPassWord
                .getText()
                .toString()
                .trim()
                .equals(editConfirmNewPassWord.getText().toString().trim())) {
            // Reached only when both fields hold text and their trimmed values differ. For
            // example, "abc " and "abc" count as equal, while "abc" and "abd" do not.
            Toast.makeText(this, "两次输入的新密码不同，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Runs only when all three checks pass, so the request never goes out with a missing
            // or mismatched password.
            resetPassword();
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        String idcard = AppUtility.getUserResets().getIdcard();
        String realname = AppUtility.getUserResets().getRealname();
        String uname = AppUtility.getUserResets().getUname();
        // The signature is MD5(MD5(idcard + realname + uname) + "resetpwd"). The three fields are
        // joined with no separator, so it depends only on their combined text.
        String sign = Rsa
                .getMD5(Rsa.getMD5(idcard + realname + uname) + "resetpwd");

        try {
            // The password is sent trimmed, which matches the trimmed comparison in checkData.
            apiHelper.resetPassword(sign, editNewPassWord.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        // Only handle 242 is acted on; every other handle is ignored.
        switch (handle) {
            case 242:
                if (result == 1) {
                    // Set before finish so the calling activity's onActivityResult sees RESULT_OK.
                    // On failure no result is set and the screen stays open so the user can retry.
                    this.setResult(RESULT_OK);
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

}
