/*
 * Final sign-up step: it fetches a verification code for the phone number, checks the user's
 * input, registers the account, then logs straight in. getVerifyCode stores the server's code in
 * the code field, and register compares the typed code against it before calling RegisterApi with
 * the service_type and menu_type preferences written by the service type screens. A register
 * response code of 1 chains into login with the same phone and password. A successful login
 * connects RongIM, saves the user data and registers MiPush. Only RongIM's onSuccess moves on to
 * MainActivity.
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
import com.example.dell.nongdidi.bean.anth.LoginEntity;
import com.example.dell.nongdidi.bean.anth.RegisterEntity;
import com.example.dell.nongdidi.bean.anth.VerifyCodeEntity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.network.api.auth.LoginApi;
import com.example.dell.nongdidi.network.api.auth.RegisterApi;
import com.example.dell.nongdidi.network.api.auth.VerifyCodeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.AuthUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_register_pwd)
    EditText etRegisterPwd;
    @BindView(R.id.et_register_enpwd)
    EditText etRegisterEnpwd;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.btn_register)
    Button btnRegister;

    /**
     * Set only when a VerifyCodeApi reply has code 1. Until then it stays null, so register
     * rejects any input as an incorrect code.
     */
    private String code;//验证码
    private String userTel;//用户输入的电话
    private String type;//用户类型
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initView() {


        tvTitle.setText("设置登录密码");

        // userTel and type are read once here, and every later API call in this screen uses these
        // cached values.
        this.userTel = getUserTel();

        this.type = getUserType();

    }


    /**
     * 计时器
     * 60秒每秒变化一次
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        // Shows whole seconds left by integer division. For example, 59500 ms / 1000 gives
        // "59秒后重试".
        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setText(String.format(Locale.CHINA, "%d秒后重试", millisUntilFinished / 1000));
        }

        // After the 60 s run, this enables tvCode and restores its label so another code can be
        // requested.
        @Override
        public void onFinish() {
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_code, R.id.btn_register, R.id.tv_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Besides finishing, this removes the activity from ActivityManagerUtil's stack,
                // so a later finishAllActivity does not touch it.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.tv_code:
                //获得验证码的实现
                getVerifyCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_contact:
                //用户协议
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("banner_url", "http://wap.agri-app.example/index.php/Api/Index/agreement");
                intent.putExtra("web_title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 注册的实现
     */
    private void register() {
        //密码
        password = etRegisterPwd.getText().toString();
        //确认密码
        String enPassword = etRegisterEnpwd.getText().toString();
        //验证码
        String codeInput = etRegisterCode.getText().toString();
        //服务类型
        String serviceType = ShareUtils.getSharePreStr(getApplicationContext(), "service_type");
        //分类类型
        String menuType = ShareUtils.getSharePreStr(getApplicationContext(), "menu_type");
        //判断
        //1 判断验证码输入是否为空
        //2 判断验证码输入是正确
        //3 判断密码是否为空
        //4 判断确认密码是否为空

        if (TextUtils.isNull(serviceType)) {
            // Farmer accounts never pass through the service type screens, so the preference may
            // be empty; "0" is sent in that case.
            serviceType = "0";
        }

        if (TextUtils.isNull(codeInput)) {
            showToast("请输入验证码");
            return;
        }

        // Compares against the server-sent code. The check runs after the empty check, so an empty
        // input gets the "please enter" message rather than "incorrect".
        if (!(codeInput.equals(code))) {
            showToast("输入的验证码不正确");
            return;
        }

        if (TextUtils.isNull(password)) {
            showToast("请输入密码");
            return;
        }

        if (TextUtils.isNull(enPassword)) {

            showToast("请输入确认密码");
            return;

        }
        RegisterApi api = retrofit.create(RegisterApi.class);
        // The stored code, not codeInput, is sent; the equality check above makes the two match
        // here.
        Call<RegisterEntity> call = api.register(userTel, password, enPassword, code, type, serviceType, menuType);
        call.enqueue(new Callback<RegisterEntity>() {
            @Override
            public void onResponse(Call<RegisterEntity> call, Response<RegisterEntity> response) {
                RegisterEntity registerEntity = response.body();
                // Only code 1 counts as success. Any other value shows the server's message and
                // does not log in.
                if (1 == registerEntity.getCode()) {
                    //登录
                    login();
                } else {
                    showToast(registerEntity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<RegisterEntity> call, Throwable t) {
                dismissDialog();
                showToast("网络错误，请重试！");
                Log.i(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * 登录成功的实现
     * 1:把融云连接
     * 2:保存用户的基本资料
     */
    private void login() {
        LoginApi loginApi = retrofit.create(LoginApi.class);
        // Reuses the phone and the password that register just captured, so the new account is
        // logged in without asking again.
        Call<LoginEntity> call = loginApi.login(userTel, password);

        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {

                dismissDialog();

                //得到服务器返回过来的数据
                LoginEntity entity = response.body();

                // The three steps run in order on code 1, but the screen change waits for the
                // asynchronous RongIM connect, not for the save or the push setup.
                if (1 == entity.getCode()) {
                    //把融云连接
                    connectRongyun(entity.getDate().getToken());
                    //保存用户基本资料
                    saveUserData(entity.getDate());

                    //注册推送
                    registerPush(entity.getDate());


                } else {
                    showToast(entity.getMsg());
                }

            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                dismissDialog();
            }
        });
    }

    /**
     * 注册推送的实现
     */
    private void registerPush(LoginEntity.LoginData date) {
        //注册push
        MiPushClient.registerPush(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        //注册设置别名,id作为别名
        MiPushClient.setAlias(this, date.getId(), null);
    }

    /**
     * 把融云连接
     */
    private void connectRongyun(String token) {

        // The token comes from the login response. Only onSuccess leads anywhere; the other two
        // callbacks leave the user on this screen.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userid) {

                toMain();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }


    /**
     * 跳到主页面的实现
     */
    private void toMain() {
        // Clears every tracked activity in the sign-up chain before opening MainActivity, so Back
        // cannot return to registration.
        ActivityManagerUtil.getInstance().finishAllActivity();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    /**
     * 把用户基本数据保存的实现
     */
    private void saveUserData(LoginEntity.LoginData date) {

        AuthUtils.saveUserInfo(this, date);
    }

    /**
     * 获得验证码的实现
     */
    private void getVerifyCode() {
        //显示加载对话框
        showDialog();

        //调用Api
        VerifyCodeApi api = retrofit.create(VerifyCodeApi.class);
        Call<VerifyCodeEntity> call = api.getCode(userTel);
        call.enqueue(new Callback<VerifyCodeEntity>() {

            // The countdown starts on any HTTP response, even when the server's code is not 1.
            @Override
            public void onResponse(Call<VerifyCodeEntity> call, Response<VerifyCodeEntity> response) {

                //隐藏加载对话框
                dismissDialog();

                //开始验证码的倒计时
                mTimer.start();

                Log.i(TAG, "onResponse----");

                VerifyCodeEntity verifyCodeEntity = response.body();

                if (1 == verifyCodeEntity.getCode()) {
                    // Replaces any earlier code, so only the most recently received code passes
                    // the check in register.
                    code = verifyCodeEntity.getDate();
                    Log.i(TAG, "code----received");
                } else {
                    showToast(verifyCodeEntity.getMsg());
                }

            }

            @Override
            public void onFailure(Call<VerifyCodeEntity> call, Throwable t) {

                //隐藏加载对话框
                dismissDialog();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onTick cannot touch tvCode after the activity is gone.
        mTimer.cancel();
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_register_code, R.id.et_register_pwd, R.id.et_register_enpwd};
    }

    @Override
    public View[] filterViewByIds() {
        View[] views = {btnRegister, tvCode};
        return super.filterViewByIds();
    }
}
