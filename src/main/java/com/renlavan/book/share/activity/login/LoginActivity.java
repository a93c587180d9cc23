/*
 * Signs a user in: validates the typed name and password, sends the login request through
 * ApiHelper and handles its replies in onApiReturn. An accepted login records the username, and
 * for result 1 also stores an AES-encrypted, hex-encoded copy of the password in preferences. It
 * then either sends the user to register verification or issues a can-order request, whose reply
 * finally closes the screen. The "loginType" extra chosen by the caller decides how the screen
 * closes.
 */
package com.renlavan.book.share.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.personalcenter.ConfirmIdNumberActivity;
import com.renlavan.book.share.adapter.UsernameAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CipherUtil;
import com.renlavan.mylib.util.HandlerSliderUtil;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.util.PrefUtility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;

public class LoginActivity extends MyActivity implements View.OnClickListener {
    private AutoCompleteTextView editUserName;//用户名
    private EditText editPasswrod;//密码

    private TextView btnForgotPwd;//忘记密码

    private Button btnLogin;

    private ProgressBar progress;

    private ApiHelper apihelper;

    /**
     * Copied from AppUtility.prefRegister when a login reply is accepted; stays 0 until then, and
     * postCallback reads it only after that copy.
     */
    private int prefRegister=0;

    private static final int REQUEST_REGISTER = 1;//注册

    /**
     * Stays -1 when the caller gives no "loginType" extra, which makes finishLogin take its
     * default branch.
     */
    private int type = -1;

    /**
     * Read only in the type 1000 branch of finishLogin; null when the intent has no "slider"
     * extra.
     */
    private SliderMo slider;


    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout has to be set before findView, because findViewById returns null for views
        // that are not yet in the content.
        setContentView(getContainerView());

        Intent intent = getIntent();
        if (intent.hasExtra("loginType")) {
            type = intent.getIntExtra("loginType", -1);
        }

        if(intent.hasExtra("slider")){
            slider = (SliderMo) intent.getSerializableExtra("slider");
        }

        // Order matters: initData and setListener use the views that findView assigns.
        findView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_login_new;
    }

    private void findView() {
        editUserName = (AutoCompleteTextView) findViewById(R.id.edit_user_name);
        editPasswrod = (EditText) findViewById(R.id.edit_password);

        btnLogin = (Button) findViewById(R.id.btn_login);

        btnForgotPwd = (TextView) findViewById(R.id.btn_forgot_password);

        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        getActionBar().hide();
        // The activity is passed both as context and as the handler; onApiReturn below reacts to
        // the login reply (101) and the can-order reply (191).
        apihelper = new ApiHelper(this, this, progress);

        // Pre-fills the name saved by setRemember; a failed login resets it to "".
        String username = PrefUtility.get("login.username", "");
        editUserName.setText(username);
        // Suggestions appear after the first typed character.
        editUserName.setThreshold(1);

        // Suggestion source is the stored "usernameList" set, copied into a list; onApiReturn adds
        // each accepted name to it.
        UsernameAdapter adapter = new UsernameAdapter(this, new ArrayList<String>(PrefUtility.get("usernameList")), 6);
        editUserName.setAdapter(adapter);
        // The stored encrypted password is never loaded back here, so the field always starts
        // empty.
        editPasswrod.setText("");
    }

    private void requestLogin(String userName, String password) {
        try {
            apihelper.startLoginApi(userName, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postCallback(boolean success, String description) {
        progress.setVisibility(View.GONE);
        if (success) {
            // A status of "1" blocks the normal finish: with prefRegister 1 the user goes to
            // verification, otherwise only a toast is shown and the screen stays open.
            if("1".equals(AppUtility.user.getStatus())){

                if(prefRegister==1){
                    handleRegister();
                    Log.e("postCallback", "============================");
                }else{
                    Toast.makeText(this, "您还不是书分享的用户，请去联系开通。", Toast.LENGTH_LONG).show();
                }
            }else{
                doLoginSuccess();
            }
        } else {

            Toast.makeText(this, description, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from verification continues to doLoginSuccess; any other result leaves
        // the login screen showing.
        if (requestCode == REQUEST_REGISTER) {
            if (RESULT_OK == resultCode) {
                doLoginSuccess();
            }
        }
    }

    private void handleRegister(){
        Intent intent = new Intent(this, RegisterVerificationActivity.class);
        intent.putExtra("username", editUserName.getText().toString().trim());
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    /**
     * 登入 成功后的回调
     */
    private void doLoginSuccess() {
        // Login is not complete yet; the screen closes only when the can-order reply arrives as
        // handle 191.
        requestGetCanOrder();
    }

    // type is the "loginType" extra; only 1000 (slider) does more than return RESULT_OK
    private void finishLogin() {
        // Every branch but 1000 sets RESULT_OK before finishing; 1000 opens the slider target and
        // finishes without setResult, so the caller receives RESULT_CANCELED.
        switch (type) {
            case 1:
                setResult(RESULT_OK);
                finish();

                break;
            case 2:
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
            case 4:
                setResult(RESULT_OK);
                finish();
                break;
            case 5:
                setResult(RESULT_OK);
                finish();
                break;
            case 9:
                setResult(RESULT_OK);
                finish();
                break;
            case 10:
                setResult(RESULT_OK);
                finish();
                break;
            case 11:
                setResult(RESULT_OK);
                finish();
                break;
            case 14:
                LogUtil.e("doLoginSuccess","====================GO_BOOK_DETAILS_COMMENT=====================");
                setResult(RESULT_OK);
                finish();
                break;
            case 19:
                setResult(RESULT_OK);
                finish();
                break;
            case 20:
                setResult(RESULT_OK);
                finish();
                break;
            case 30:
                setResult(RESULT_OK);
                finish();
                break;
            case 40:
                setResult(RESULT_OK);
                finish();
                break;
            case 1000:
                HandlerSliderUtil.goSlideView(this,slider);
                finish();
                break;
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void checkData() {
        // Keyboard is hidden before any check, so it is gone even when a toast reports bad input.
        Utils.hideKeyboard(this);

        String userName = editUserName.getText().toString();
        String password = editPasswrod.getText().toString();
        // Checks run in order and stop at the first failure, which shows a toast and focuses that
        // field; e.g. a name with password "abc" fails only the length check (3 < 4).
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
            editUserName.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            editPasswrod.requestFocus();
        } else if (password.length() < 4) {
            Toast.makeText(this, "密码长度至少为4位", Toast.LENGTH_SHORT).show();
            editPasswrod.requestFocus();
        } else {
            requestLogin(userName, password);

            // Stays unclickable until onApiReturn gets handle 101, which blocks repeat submissions
            // while the request is in flight.
            btnLogin.setClickable(false);
        }
    }

    private void setRemember() {
        String userName = editUserName.getText().toString();
        String password = editPasswrod.getText().toString();

        // Auto-login flag "1"; a rejected login sets it back to "0".
        PrefUtility.put("login.auto", "1");
        PrefUtility.put("login.username", userName);

        String encryptingCode = null;

        try {
            // The key comes from the bytes of CipherUtil.MYSEED; the password is encrypted as
            // UTF-8 bytes.
            SecretKeySpec k = new SecretKeySpec(CipherUtil.MYSEED.getBytes(), "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, k);
            // Each ciphertext byte becomes two lowercase hex characters, so a 16-byte result is
            // stored as 32 characters.
            encryptingCode = new String(Hex.encodeHex(c.doFinal(password.getBytes("UTF-8"))));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // On any caught exception encryptingCode stays null, and the previously stored password is
        // left as it was.
        if (encryptingCode != null)
            PrefUtility.put("login.password", encryptingCode);

    }

    @Override
    public void onApiReturn(int handle, int result, String description) {
        super.onApiReturn(handle, result, description);

        // Handle 101 is the login reply; results 1 and 104 are both accepted, but only result 1
        // stores the password.
        if (handle == 101) {
            // Re-enabled for success and failure alike, so the user can try again.
            btnLogin.setClickable(true);

            if (result == 1 || result == 104) {
                prefRegister=AppUtility.prefRegister;
                if (result == 1)
                    setRemember();

                // The set is read, grown and written back; a name that is already present leaves
                // it unchanged.
                Set<String> usernameSet = PrefUtility.get("usernameList");
                usernameSet.add(editUserName.getText().toString());
                PrefUtility.put("usernameList", usernameSet);
                postCallback(true, description);
            } else {
                // A rejected login wipes every remembered credential along with the auto flag.
                PrefUtility.put("login.auto", "0");
                PrefUtility.put("login.username", "");
                PrefUtility.put("login.password", "");

                postCallback(false, description);
            }
        }

        // Any 191 reply closes the screen, whatever its result value.
        if (handle == 191) {
            finishLogin();
        }
    }

    private void setListener() {
        btnLogin.setOnClickListener(this);
        btnForgotPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_forgot_password:
                // Opened without a request code, so no result from it comes back here.
                Intent intent = new Intent(this, ConfirmIdNumberActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_login:
                checkData();
                break;
            default:
                break;
        }

    }

    private void requestGetCanOrder() {
        try {
            // The reply is handled as handle 191 in onApiReturn; a JSONException is only printed.
            apihelper.requestGetCanOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
