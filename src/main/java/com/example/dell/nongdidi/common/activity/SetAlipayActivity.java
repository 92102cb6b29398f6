/*
 * Edits one payout account, either the WeChat or the Alipay kind, chosen by the "is_weixin" extra,
 * and sends it to the server through SetPaymentInfoApi. initView must run first: it sets isWeixin
 * and the optional PaymentEntity, and those two values decide whether saveZhifubao adds a new
 * record or updates an existing one, and which type string it sends. After the server confirms,
 * backData returns the entered name, the account and the id the server returned to the calling
 * screen, and then finishes.
 */
package com.example.dell.nongdidi.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.PaymentEntity;
import com.example.dell.nongdidi.bean.common.SetPaymentEntity;
import com.example.dell.nongdidi.network.api.common.SetPaymentInfoApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置支付宝
 */
public class SetAlipayActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_payment_name)
    EditText etPaymentName;
    @BindView(R.id.et_payment_account)
    EditText etPaymentAccount;

    /**
     * Read once in initView from "is_weixin", which defaults to false. It picks both the title and
     * the type string sent to the server.
     */
    private boolean isWeixin;
    /**
     * Null means a new record is created. When it is non-null, its id is passed to savePaymentInfo
     * so the server updates that record instead.
     */
    private PaymentEntity paymentEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_alipay;
    }

    @Override
    protected void initView() {

        isWeixin = getIntent().getBooleanExtra("is_weixin", false);
        if (isWeixin) {
            tvTitle.setText("编辑微信信息");
        } else {
            tvTitle.setText("编辑支付宝信息");
        }

        // The same "alipay_info" key carries the existing record for both kinds, and its name and
        // identity prefill the two fields.
        paymentEntity = getIntent().getParcelableExtra("alipay_info");
        if (paymentEntity != null) {
            etPaymentName.setText(paymentEntity.getName());
            etPaymentAccount.setText(paymentEntity.getIdentity());
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back sets no result, so a caller that started this screen for a result receives
                // RESULT_CANCELED.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_save:
                //bindalipay
                checkInfo();
                break;
        }
    }

    /**
     * Both inputs are trimmed, so text made only of spaces reaches TextUtils.isNull as an empty
     * string. Only the first missing field is reported.
     */
    private void checkInfo() {
        final String name = etPaymentName.getText().toString().trim();
        final String account = etPaymentAccount.getText().toString().trim();
        if (TextUtils.isNull(name)) {
            showToast("请输入收款人真实姓名");
        } else if (TextUtils.isNull(account)) {
            showToast("请输入收款账号");
        } else {
            saveZhifubao(name, account);
        }
    }

    /**
     * Four branches: a null paymentEntity calls addPaymentInfo and a non-null one calls
     * savePaymentInfo, each with "微信" or "支付宝". For example, a new entry with isWeixin true calls
     * addPaymentInfo(userId, name, account, "微信").
     */
    private void saveZhifubao(final String name, final String account) {
        SetPaymentInfoApi setPaymentInfoApi = retrofit.create(SetPaymentInfoApi.class);
        Call<SetPaymentEntity> call;
        if (paymentEntity == null) {
            if (isWeixin) {
                call = setPaymentInfoApi.addPaymentInfo(getLoginUserId(), name, account, "微信");
            } else {
                call = setPaymentInfoApi.addPaymentInfo(getLoginUserId(), name, account, "支付宝");
            }
        } else {
            if (isWeixin) {
                call = setPaymentInfoApi.savePaymentInfo(getLoginUserId(), paymentEntity.getId(), name, account, "微信");
            } else {
                call = setPaymentInfoApi.savePaymentInfo(getLoginUserId(), paymentEntity.getId(), name, account, "支付宝");
            }
        }
        call.enqueue(new Callback<SetPaymentEntity>() {
            @Override
            public void onResponse(Call<SetPaymentEntity> call, Response<SetPaymentEntity> response) {
                // Both callbacks dismiss the dialog first, so it closes whether the request
                // succeeds or fails.
                dismissDialog();
                SetPaymentEntity zhifubaoEntity = response.body();
                // Only code 1 counts as success. Any other code shows the server message and keeps
                // the screen open so the user can edit and retry.
                if (zhifubaoEntity.getCode() == 1) {
                    showToast(zhifubaoEntity.getMsg());
                    // getDate carries the id of the saved record, which backData passes on as
                    // "bank_id".
                    backData(zhifubaoEntity.getDate(), name, account);
                } else {
                    showToast(zhifubaoEntity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SetPaymentEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    /**
     * The class set on the intent only fills its component. setResult delivers the data to
     * whichever activity started this one for a result.
     */
    private void backData(String zhifubaoID, String name, String account) {
        Intent data;
        boolean isFromBalance = getIntent().getBooleanExtra("is_from_balance", false);
        if (isFromBalance) {
            data = new Intent(this, BalanceActivity.class);
        } else {
            data = new Intent(this, ChoosePaymentActivity.class);
        }
        // The "alipay_" keys are used for the WeChat kind too.
        data.putExtra("alipay_name", name);
        data.putExtra("alipay_account", account);
        data.putExtra("bank_id", zhifubaoID);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
