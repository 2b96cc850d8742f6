/*
 * Runs the login screen: it checks the phone number and password as they are typed, refills the
 * saved username and, if one was remembered, the password from the local database, and posts the
 * credentials to the login endpoint. When the reply has resultCode "1", the parse callback
 * replaces the stored user info, the module list (trimmed to a fixed local set) and the auto-login
 * record. onResult then opens HomeActivity and closes this screen. Views are looked up in initView
 * before setListener wires them, and the login request carries the TAG that the progress dialog's
 * back press cancels.
 */
package com.jalrevio.DYHRepair.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.AutoLoginInfoDao;
import com.jalrevio.DYHRepair.info.User;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.info.UserInfoDao;
import com.jalrevio.DYHRepair.info.UserModel;
import com.jalrevio.DYHRepair.info.UserModelDao;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.main.HomeActivity;
import com.jalrevio.DYHRepair.util.CheckUtil;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.jalrevio.DYHRepair.widget.RegistProtocolDialog;
import com.jalrevio.DYHRepair.widget.UpdateVersionDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * Saved in the remember_pwd column; initUserLoginInfo compares with TextUtils.equals, so any
     * stored value other than "1" counts as not remembered.
     */
    public static final String NO_REMENBER_PASSWORD = "0";
    public static final String REMENBER_PASSWORD = "1";
    public static final String IS_UPDATE = "1";
    public static final String HAS_MUST_UPDATE = "1";

    private EditText vUserNameEditText;// 用户名
    private EditText vPasswordEditText;// 密码
    private Button vLoginButton;// 登录按钮
    private CheckBox vRememberPasswordCheckBox;// 记住密码CheckBox
    private View vLayoutRememberPassword;// 记住密码
    private View vLineUserName;
    private View vLinePassword;
    private ScrollView vScrollView;

    /**
     * Kept as a field so showUpdateVersionDialog can dismiss an earlier instance before building a
     * new one, and so the cancel callback can reach the dialog it belongs to.
     */
    private UpdateVersionDialog mUpdateVersionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the translucent status bar flag on the window before the layout is attached,
        // letting content draw beneath the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);

        // 初始化界面
        initView();
        // 初始化监听器
        setListener();
        mainApplication.registerJpushAlias(Utils.getDeviceToken(mContext));
        operateStatusBar(R.color.white);
        // Runs after the TextWatchers are attached, so the setText calls in initUserLoginInfo fire
        // verifyInputInfo and enable the button when the restored credentials already pass both
        // rules.
        initUserLoginInfo();
    }

    @Override
    protected void initView() {
        vScrollView = (ScrollView) findViewById(R.id.scrollView);
        vLoginButton = (Button) findViewById(R.id.login_button);
        vUserNameEditText = (EditText) findViewById(R.id.et_username);
        vPasswordEditText = (EditText) findViewById(R.id.et_password);
        vLayoutRememberPassword = findViewById(R.id.lay_remember_pwd);
        vRememberPasswordCheckBox = (CheckBox) findViewById(R.id.check_remember_pwd);
        vLineUserName = findViewById(R.id.view_line_username);
        vLinePassword = findViewById(R.id.view_line_password);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);
    }

    @Override
    protected void setListener() {
        // Tapping the background outside the inputs hides the soft keyboard.
        findViewById(R.id.layout_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击非输入框，隐藏软键盘
                        Utils.hideSoftInput(vScrollView);
                    }
                });
        vLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed, and an empty result returns with no message. For
                // example, a password of six spaces passes verifyInputInfo, which checks the
                // untrimmed length, but trims to "" here, so the click does nothing.
                String username = vUserNameEditText.getText().toString().trim();
                String password = vPasswordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    return;
                }
                // The checkbox state is read at click time and captured by the request callbacks,
                // so the saved remember flag matches what was ticked when the login was sent.
                loginRequest(username, password, vRememberPasswordCheckBox.isChecked());
            }
        });

        vUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks both fields after every edit so the underline colours and the button
                // state stay current.
                verifyInputInfo();
            }
        });

        vPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyInputInfo();
            }
        });

        // 记住密码LinearLayout响应点击
        vLayoutRememberPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking anywhere on the row flips the checkbox.
                vRememberPasswordCheckBox
                        .setChecked(!vRememberPasswordCheckBox.isChecked());

            }
        });

        // 忘记密码响应点击
        findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // 立即注册响应点击
        findViewById(R.id.tv_sign_up_right_away).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterDialog();
            }
        });

        // Backing out of the progress dialog cancels every request tagged TAG in the queue, which
        // includes the login request tagged in loginRequest.
        mMyProgressDialog.setOnBackPressedListener(new MyProgressDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (queue != null) {
                    queue.cancelAll(TAG);
                }
            }
        });

    }

    /**
     * RegisterActivity opens only after the user confirms the protocol dialog, which is dismissed
     * first.
     */
    private void showRegisterDialog() {
        RegistProtocolDialog dialog = new RegistProtocolDialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setOnDialogClickListener(new RegistProtocolDialog.OnDialogClickListener() {
            @Override
            public void OnConfirm(Dialog dialog) {
                if (dialog != null) dialog.dismiss();
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 验证输入信息
     */
    private void verifyInputInfo() {
        String username = vUserNameEditText.getText().toString().trim();
        String password = vPasswordEditText.getText().toString();
        // The username must pass CheckUtil.checkMOBILE, and the untrimmed password must have at
        // least 6 characters. Each underline turns main_color on its own rule, but the button is
        // enabled only when both rules hold. For example, "abc12" has 5 characters, so the
        // password line stays line_color and the button stays disabled.
        boolean isRule1 = CheckUtil.checkMOBILE(username);
        boolean isRule2 = password.length() >= 6;
        vLineUserName
                .setBackgroundResource(isRule1 ? R.color.main_color : R.color.line_color);
        vLinePassword
                .setBackgroundResource(isRule2 ? R.color.main_color : R.color.line_color);
        if (isRule1 && isRule2) {  //满足规则
            vLoginButton.setEnabled(true);
        } else {
            vLoginButton.setEnabled(false);
        }
    }

    /**
     * 初始化用户登录信息
     */
    private void initUserLoginInfo() {
        // Only the first row is used. loginRequest deletes every row before saving, so this
        // activity leaves at most one row.
        List<AutoLoginInfo> autoLoginInfoList = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().loadAll();
        if (autoLoginInfoList != null && autoLoginInfoList.size() > 0) {
            AutoLoginInfo autoLoginInfo = autoLoginInfoList.get(0);
            vUserNameEditText.setText(autoLoginInfo.getUsername());
            // The password is restored only when the flag is "1", with the cursor placed at its
            // end; otherwise the field is cleared. Focus moves to the password field in both cases
            // because the username is already filled.
            if (TextUtils.equals(autoLoginInfo.getRemember_pwd(), REMENBER_PASSWORD)) {
                vRememberPasswordCheckBox.setChecked(true);
                vPasswordEditText.setText(autoLoginInfo.getPassword());
                vPasswordEditText.setSelection(vPasswordEditText.getText()
                        .toString().length());
            } else {
                vRememberPasswordCheckBox.setChecked(false);
                vPasswordEditText.setText("");
            }
            vPasswordEditText.requestFocus();
        }
    }

    /**
     * 显示更新版本对话框
     */
    private void showUpdateVersionDialog(User user) {
        if (mUpdateVersionDialog != null)
            mUpdateVersionDialog.dismiss();
        // The confirm callback has an empty body, so only cancel dismisses the dialog from inside.
        mUpdateVersionDialog = new UpdateVersionDialog(mContext, new UpdateVersionDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (mUpdateVersionDialog != null) mUpdateVersionDialog.dismiss();
            }

            @Override
            public void setOnConfirmListener() {

            }
        }, R.style.dialog);
        mUpdateVersionDialog.show();
    }

    /**
     * 登录请求
     *
     * @param username      用户名
     * @param password      用户密码
     * @param isRemenberPwd 用户是否记住密码
     */
    private void loginRequest(final String username, final String password, final boolean isRemenberPwd) {
        // The progress dialog shown here is dismissed in both onResult and onErrorResponse.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/user/login";
        // The phoneNumber and password entries go through Utils.getParams and are set as the POST
        // parameters.
        Map<String, String> map = new ArrayMap<>();
        map.put("phoneNumber", username);
        map.put("password", password);
        // POST
        StringRequest vStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // executeParseData parses the reply and writes to the database; the
                        // BaseResponseData it returns is what onResult receives.
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                // Only resultCode "1" counts as success; other codes return the
                                // parsed object unchanged and write nothing.
                                if ("1".equals(baseResponseData.getResultCode())) {
                                    //将用户信息写入数据库
                                    User user = JsonUtil.parseUserInfo(response);
                                    // The User is stored on the response object so onResult can
                                    // get it back with a cast.
                                    baseResponseData.setResponseObject(user);
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setCookie(user.getCookie());
                                    userInfo.setUserImage(user.getUserImage());
                                    userInfo.setUserName(user.getUserName());
                                    userInfo.setMonthOrderNum(user.getMonthOrderNum());
                                    userInfo.setMonthCommision(user.getMonthCommision());
                                    userInfo.setAccountBalance(user.getAccountBalance());
                                    userInfo.setEnablePayPassword(user.getEnablePayPassword());
                                    UserInfoDao userInfoDao = DBUtil.getDaoSession(mContext).getUserInfoDao();
                                    // Deleting all rows before saving leaves a single UserInfo row
                                    // for the newly logged-in user.
                                    userInfoDao.deleteAll();
                                    userInfoDao.save(userInfo);
                                    //保存对应模块
                                    List<UserModel> userModels = user.getUserModuleArray();
                                    List<UserModel> needdeleteUserModels = new ArrayList<>();
                                    UserModelDao userModelDao = DBUtil.getDaoSession(mContext).getUserModelDao();
                                    List<UserModel> modulesInfo = getModuleInfo();
                                    // A module is kept only if contains() finds an equal entry in
                                    // getModuleInfo, under UserModel's equals. Rejected modules
                                    // are collected and removed after the loop, because removing
                                    // from userModels inside the for-each would throw
                                    // ConcurrentModificationException.
                                    for (UserModel userModel : userModels) {
                                        if (!modulesInfo.contains(userModel)) {
                                            needdeleteUserModels.add(userModel);
                                        }
                                    }
                                    userModels.removeAll(needdeleteUserModels);
                                    // The module table is emptied and then refilled in one
                                    // transaction with the filtered list.
                                    userModelDao.deleteAll();
                                    userModelDao.saveInTx(userModels);
                                    //保存用户的自动登录信息
                                    AutoLoginInfo autoLoginInfo = new AutoLoginInfo();
                                    autoLoginInfo.setUsername(username);
                                    // With remember unchecked, the record stores flag "0" and an
                                    // empty password, so initUserLoginInfo later restores only the
                                    // username.
                                    autoLoginInfo.setRemember_pwd(isRemenberPwd ? REMENBER_PASSWORD : NO_REMENBER_PASSWORD);
                                    autoLoginInfo.setPassword(isRemenberPwd ? password : "");
                                    AutoLoginInfoDao autoLoginInfoDao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
                                    autoLoginInfoDao.deleteAll();
                                    autoLoginInfoDao.save(autoLoginInfo);
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // The dialog is dismissed before branching so it closes on both
                                // success and failure.
                                dimissProgressDialog();
                                if ("1".equals(result.getResultCode())) {
                                    User user = (User) result.getResponseObject();
                                    checkUpdate(user);
                                } else {
                                    // Any code other than "1" goes to the base-class
                                    // handlerException.
                                    handlerException(result);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure dismisses the dialog, shows the network error message and
                // logs the VolleyError.
                dimissProgressDialog();
                showNetErrorInfo();
                Log.d("response", "error:" + error);
            }
        });
        vStringRequest.setHttpHeader(Utils.getHttpHeader(mContext, ""));
        vStringRequest.setParams(Utils.getParams(map));
        // This tag is what the progress dialog's back press passes to queue.cancelAll.
        vStringRequest.setTag(TAG);
        queue.add(vStringRequest);
    }


    /**
     * Opens HomeActivity and finishes this activity, so Back from the home screen does not return
     * to login.
     */
    private void checkUpdate(User user) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * The fixed set of module codes this app accepts; any module returned by the server that is
     * not equal to one of these six is dropped during login.
     */
    private List<UserModel> getModuleInfo() {//写死本地的模块信息
        List<UserModel> userModels = new ArrayList<>();
        userModels.add(new UserModel("MATN_DFW"));
        userModels.add(new UserModel("MATN_WFZ"));
        userModels.add(new UserModel("MATN_QBDD"));
        userModels.add(new UserModel("MATN_XD"));
        userModels.add(new UserModel("MATN_ZD"));
        userModels.add(new UserModel("MATN_ZDJL"));
        return userModels;
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly with finish() instead of calling the superclass
        // handler.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the inherited mContext reference after the base teardown.
        mContext = null;
    }

}
