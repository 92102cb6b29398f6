/*
 * Signs a user in with phone number and password and links the session to the push and chat
 * services. login validates the input and calls LoginApi; on code 1 it sets the push alias, saves
 * the returned user data and connects to Rong with the returned token, in that order. On that path
 * the progress dialog stays up until a Rong callback: success closes the screen, while an error
 * dismisses the dialog and shows a message. The register and forgot-password links open their own
 * screens on top.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.NongdidiApplication;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.anth.LoginEntity;
import com.example.dell.nongdidi.network.api.auth.LoginApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.AuthUtils;
import com.example.dell.nongdidi.util.RegxUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.et_login_number)
    EditText etLoginNumber;
    @BindView(R.id.et_login_pwd)
    EditText etLoginPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_login_number,R.id.et_login_pwd};
    }

    @Override
    public View[] filterViewByIds() {
        return new View[]{btnLogin,tvForgetPwd,tvRegister};
    }


    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login: //登录
                login();
                break;
            case R.id.tv_register: //注册
                register();
                break;
            case R.id.tv_forget_pwd://忘记密码
                findPassword();
                break;
        }
    }

    private void findPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure: empty number, number not matching the
     * mobile pattern, then empty password. Neither field is trimmed.
     */
    private void login() {
        String userName = etLoginNumber.getText().toString();
        String password = etLoginPwd.getText().toString();
        if (TextUtils.isNull(userName)) {
            showToast("请输入用户");
        } else if (!RegxUtils.isMobileNO(userName)) {
            showToast("请输入正确的手机号码");
        } else if (TextUtils.isNull(password)) {
            showToast("请输入密码");
        } else {
            showDialog();
            LoginApi loginApi = retrofit.create(LoginApi.class);
            Call<LoginEntity> call = loginApi.login(userName, password);
            call.enqueue(new Callback<LoginEntity>() {
                @Override
                public void onResponse(Call<LoginEntity> call, final Response<LoginEntity> response) {
                    final LoginEntity loginEntity = response.body();
                    // Only code 1 counts as success; any other code dismisses the dialog and shows
                    // the server's message.
                    if (1 == loginEntity.getCode()) {
                        registerPush(loginEntity.getDate()); //设置小米推送别名

                        saveUser(loginEntity.getDate()); //保存数据

                        connectRongyun(loginEntity.getDate().getToken()); //连接融云
                    } else {
                        dismissDialog();
                        showToast(loginEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<LoginEntity> call, Throwable t) {
                    dismissDialog();
                    showToast("联网失败，请重试");
                }
            });
        }

    }

    private void registerPush(LoginEntity.LoginData date) {
        MiPushClient.setAlias(this,date.getId(),null);
    }

    /**
     * Saves the user data and finishes this screen straight away, before the Rong connection
     * result arrives.
     */
    private void saveUser(LoginEntity.LoginData date) {
        AuthUtils.saveUserInfo(LoginActivity.this, date);
        finish();
    }


    private void register() {
        Intent intent = new Intent(this, UserTypeActivity.class);
        startActivity(intent);
    }


    /**
     * 连接融云
     */
    private void connectRongyun(String token) {
        // Connects only when the current process name equals the package name, that is, in the
        // app's main process; in any other process no connect call is made.
        if (getApplicationInfo().packageName.equals(NongdidiApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    dismissDialog();
                    showToast("token错误");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // Drops this screen through ActivityManagerUtil before finishing it, as the
                    // back buttons of the other screens do.
                    ActivityManagerUtil.getInstance().popOneActivity(LoginActivity.this);
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode.getValue());
                    dismissDialog();
                    showToast("请检查您的网络");
                }
            });
        }
    }
}
