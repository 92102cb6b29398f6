/*
 * Resets a forgotten password through phone verification and then logs the user straight in.
 * getVerifyCode validates the phone, requests a code and starts a 60-second countdown on the code
 * button, keeping the code the server returns in a field. findPwd compares the typed code against
 * that stored value locally and sends the reset; on success login() reuses the phone and new
 * password held in fields. The main screen opens only after the Rong connection succeeds.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.anth.FindPwdEntity;
import com.example.dell.nongdidi.bean.anth.LoginEntity;
import com.example.dell.nongdidi.bean.anth.VerifyCodeEntity;
import com.example.dell.nongdidi.network.api.auth.FindPwdApi;
import com.example.dell.nongdidi.network.api.auth.LoginApi;
import com.example.dell.nongdidi.network.api.auth.VerifyCodeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.AuthUtils;
import com.example.dell.nongdidi.util.RegxUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPasswordActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_fpwd_tel)
    EditText etFpwdTel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_fpwd_code)
    EditText etFpwdCode;
    @BindView(R.id.et_fpwd_newpwd)
    EditText etFpwdNewpwd;
    @BindView(R.id.et_fpwd_enpwd)
    EditText etFpwdEnpwd;
    @BindView(R.id.btn_next)
    Button btn_next;
    /**
     * Phone number captured when a code is requested; the reset and the auto-login both use this
     * value, not whatever the phone field holds later.
     */
    private String userTel;

    /**
     * Counts down 60 s in 1 s ticks; the caller disables the code button, and only onFinish
     * enables it again.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 59,400 ms left shows 59.
            tvCode.setText(String.format(Locale.CHINA, "%d秒后重试", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }
    };
    /**
     * Code returned by the server; it stays null until a code request succeeds, so any reset
     * attempt before then fails the comparison in findPwd.
     */
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {

        tvTitle.setText("找回密码");
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_fpwd_tel, R.id.et_fpwd_code, R.id.et_fpwd_newpwd, R.id.et_fpwd_enpwd};
    }

    @Override
    public View[] filterViewByIds() {

        return new View[]{btn_next, tvCode};
    }

    @OnClick({R.id.iv_back, R.id.btn_next,R.id.tv_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //返回
                ActivityManagerUtil.getInstance().popOneActivity(FindPasswordActivity.this);
                finish();
                break;
            case R.id.tv_code: //验证码
                getVerifyCode();
                break;
            case R.id.btn_next://下一步
                findPwd();
                break;
        }
    }

    /**
     * Kept as a field because login() signs in with it after the reset succeeds.
     */
    private String pwd;

    private void findPwd() {
        String codeInput = etFpwdCode.getText().toString();
        pwd = etFpwdNewpwd.getText().toString();
        String enPwd = etFpwdEnpwd.getText().toString();
        // The check is local: the typed code, untrimmed, must equal the stored one exactly, and a
        // null stored code never matches.
        if (!codeInput.equals(code)) {
            showToast("验证码不正确");
        } else if (TextUtils.isNull(pwd)) {
            showToast("请输入密码");
        } else if (TextUtils.isNull(enPwd)) {
            showToast("请输入确认密码");
        } else {
            showDialog();
            FindPwdApi api = retrofit.create(FindPwdApi.class);
            // The stored code is sent rather than the typed text; after the check above the two
            // are equal.
            Call<FindPwdEntity> call = api.findPwd(userTel, code, pwd, enPwd);
            call.enqueue(new Callback<FindPwdEntity>() {
                @Override
                public void onResponse(Call<FindPwdEntity> call, Response<FindPwdEntity> response) {

                    dismissDialog();
                    FindPwdEntity entity = response.body();
                    if (entity.getCode() == 1) { //自动登录
                        login();
                    } else {
                        showToast(entity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<FindPwdEntity> call, Throwable t) {
                    dismissDialog();
                }
            });

        }
    }

    /**
     * Signs in with userTel and pwd right after a successful reset. On code 1 it stores the user
     * data, connects to Rong with the returned token and binds the push alias to the user id.
     * Moving to the main screen happens later, in the Rong success callback.
     */
    private void login () {
        LoginApi api = retrofit.create(LoginApi.class);
        Call<LoginEntity> call = api.login(userTel, pwd);
        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, final Response<LoginEntity> response) {
                dismissDialog();
                final LoginEntity loginEntity = response.body();
                if (1 == loginEntity.getCode()) {
                    saveUser(loginEntity.getDate());
                    connectRongyun(loginEntity.getDate().getToken()); //连接融云
                    registerPush(loginEntity.getDate()); //注册小米推送
                } else {
                    showToast(loginEntity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
            }
        });
    }

    private void connectRongyun(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {
                // Only a successful Rong connection leads to the main screen; token and connection
                // errors leave the user on this screen.
                toMain();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void registerPush(LoginEntity.LoginData date) {
        MiPushClient.registerPush(this.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // Sets the user id as the push alias so that pushes can be addressed to this account.
        MiPushClient.setAlias(this,date.getId(),null);
    }
    /**
     * Finishes every tracked activity first, so MainActivity starts without the earlier screens of
     * this flow behind it.
     */
    private void toMain() {
        ActivityManagerUtil.getInstance().finishAllActivity();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void saveUser (LoginEntity.LoginData date) {
        AuthUtils.saveUserInfo(FindPasswordActivity.this, date);
    }


    private void getVerifyCode() {
        userTel = etFpwdTel.getText().toString();
        if (TextUtils.isNull(userTel)) {
            showToast("请输入手机号码");
        } else if (!RegxUtils.isMobileNO(userTel)) {
            showToast("请输入正确的手机号");
        } else {
            showDialog();
            VerifyCodeApi api = retrofit.create(VerifyCodeApi.class);
            Call<VerifyCodeEntity> call = api.getCode(userTel);

            call.enqueue(new Callback<VerifyCodeEntity>() {

                @Override
                public void onResponse(Call<VerifyCodeEntity> call, Response<VerifyCodeEntity> response) {
                    // The countdown starts and the button is disabled on any server response, even
                    // when the code is not 1. The button is therefore locked for 60 s even if the
                    // request was refused.
                    dismissDialog();
                    mTimer.start(); //开始计时
                    tvCode.setEnabled(false);
                    Log.i(TAG, "onResponse----");
                    VerifyCodeEntity verifyCodeEntity = response.body();
                    if (1 == verifyCodeEntity.getCode()) {
                        code = verifyCodeEntity.getDate();
                    } else {
                        showToast(verifyCodeEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<VerifyCodeEntity> call, Throwable t) {
                    dismissDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the views of the destroyed screen.
        mTimer.cancel();
    }

}
