/*
 * Binds a new phone number to the logged-in user in two steps. Tapping the code button sends the
 * typed number to VerifyCodeApi, keeps that number in tel and the returned code in code, and
 * starts a 60-second countdown on the button text. Tapping confirm checks the typed code and
 * number against those kept values and calls BindNewTelApi only when both match. On success the
 * number is saved to shared preferences and the screen closes, while a failed check stops with a
 * toast and sends nothing.
 */
package com.example.dell.nongdidi.common.activity;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.anth.VerifyCodeEntity;
import com.example.dell.nongdidi.network.api.auth.VerifyCodeApi;
import com.example.dell.nongdidi.network.api.common.BindNewTelApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyPhoneActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_bind_tel)
    EditText etBindTel;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * The code the server sent for the last requested number. It stays null until a response with
     * code 1 arrives, so confirming before then always fails the check.
     */
    private String code;
    /**
     * The number the current code was requested for, kept so that confirm can tell if the number
     * field was edited after the request.
     */
    private String tel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initView() {
        tvTitle.setText("绑定新手机号");
    }

    @OnClick({R.id.iv_back, R.id.tv_code, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_code:
                getVerifyCode();
                break;
            case R.id.btn_confirm:
                bindNewTel();
                break;
        }
    }

    private void bindNewTel() {

        String codeInput = etRegisterCode.getText().toString().trim();
        // This local tel (the trimmed current input) shadows the field, so the field is written as
        // this.tel on the next line.
        String tel = etBindTel.getText().toString().trim();
        // Both values must match. For example, if a code is requested for number A and the field
        // is then edited to B, the toast shows even when the typed code is right, because that
        // code belongs to A.
        if (!codeInput.equals(code) || !tel.equals(this.tel.trim())) {
            showToast("请输入正确的验证码");
        } else {
            BindNewTelApi bindNewTelApi = retrofit.create(BindNewTelApi.class);
            Call<BaseEntity> baseEntityCall = bindNewTelApi.bindNewTel(tel, getLoginUserId());
            baseEntityCall.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity baseEntity = response.body();
                    if (baseEntity.getCode() == 1) {
                        // The bound number is written under both preference keys so that each one
                        // holds the new value.
                        ShareUtils.putSharePre(getApplicationContext(), "user_tel", tel);
                        ShareUtils.putSharePre(getApplicationContext(), "user_phone", tel);
                        showToast(baseEntity.getMsg());
                        finish();
                    } else {
                        showToast(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    dismissDialog();
                    showToast("联网失败，请重试！");
                }
            });
        }
    }

    private void getVerifyCode() {

        // The number is stored untrimmed here, and bindNewTel trims it before comparing.
        tel = etBindTel.getText().toString();
        if (TextUtils.isNull(tel)) {
            showToast("请输入手机号");
        } else {
            showDialog();

            VerifyCodeApi verifyCodeApi = retrofit.create(VerifyCodeApi.class);
            Call<VerifyCodeEntity> verifyCodeEntityCall = verifyCodeApi.getCode(tel);
            verifyCodeEntityCall.enqueue(new Callback<VerifyCodeEntity>() {
                @Override
                public void onResponse(Call<VerifyCodeEntity> call, Response<VerifyCodeEntity> response) {
                    dismissDialog();
                    // The countdown starts on any server response, including one whose code is not
                    // 1, so the button counts down even when no code was issued.
                    mTimer.start();
                    Log.i(TAG, "onResponse----");
                    VerifyCodeEntity verifyCodeEntity = response.body();
                    if (1 == verifyCodeEntity.getCode()) {
                        // The verification code arrives in the entity's getDate field.
                        code = verifyCodeEntity.getDate();
                        Log.i(TAG, "code received");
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

    /**
     * Counts down 60 seconds in 1-second ticks, and onTick shows the whole seconds left. For
     * example, 59500 ms left shows as 59.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setText(String.format(Locale.CHINA, "%d秒后重试", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and its label is restored.
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }
    };
}
