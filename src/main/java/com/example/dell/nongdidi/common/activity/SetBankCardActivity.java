/*
 * Creates or edits a bank card payout record through SetPaymentInfoApi. If a PaymentEntity arrives
 * under "bank_info", initView fills the three fields from it, and save then updates that record by
 * id. Otherwise save adds a new one. Once the server reports success, the name, the account and
 * the returned id go back to the caller as the activity result, and the screen closes.
 */
package com.example.dell.nongdidi.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 设置银行卡
 */
public class SetBankCardActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_payment_name)
    EditText etPaymentName;
    @BindView(R.id.et_payment_account)
    EditText etPaymentAccount;
    @BindView(R.id.et_payment_bankname)
    EditText etPaymentBankname;

    /**
     * Non-null only when an existing card came in through the intent. That switches save from
     * adding a record to updating it.
     */
    private PaymentEntity paymentEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_bank_card;
    }

    @Override
    protected void initView() {
        tvTitle.setText("编辑银行卡信息");

        paymentEntity = getIntent().getParcelableExtra("bank_info");
        if (paymentEntity != null) {
            etPaymentAccount.setText(paymentEntity.getIdentity());
            // The bank name is stored in the entity's content field, while identity holds the
            // account number.
            etPaymentBankname.setText(paymentEntity.getContent());
            etPaymentName.setText(paymentEntity.getName());
        }

    }

    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaving through back sets no result, so the caller sees RESULT_CANCELED.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        final String name = etPaymentName.getText().toString().trim();
        final String account = etPaymentAccount.getText().toString().trim();
        // Unlike name and account, bankName is not trimmed, so it is checked and sent exactly as
        // typed.
        String bankName = etPaymentBankname.getText().toString();
        // The fields are validated in order: name, then account, then bank. Only the first empty
        // one is reported.
        if (TextUtils.isNull(name)) {
            showToast("请输入收款人姓名");
        } else if (TextUtils.isNull(account)) {
            showToast("请输入收款账号");
        } else if (TextUtils.isNull(bankName)) {
            showToast("请输入收款银行");
        } else {
            SetPaymentInfoApi setPaymentInfoApi = retrofit.create(SetPaymentInfoApi.class);
            Call<SetPaymentEntity> call;
            if (paymentEntity == null) {
                // The bank name takes the argument slot that SetAlipayActivity fills with its type
                // string.
                call = setPaymentInfoApi.addPaymentInfo(getLoginUserId(), name, account, bankName);
            } else {
                call = setPaymentInfoApi.savePaymentInfo(getLoginUserId(), paymentEntity.getId(), name, account, bankName);
            }

            call.enqueue(new Callback<SetPaymentEntity>() {
                @Override
                public void onResponse(Call<SetPaymentEntity> call, Response<SetPaymentEntity> response) {
                    // The dialog is dismissed before the response is looked at, on both the
                    // success and the failure path.
                    dismissDialog();
                    SetPaymentEntity setPaymentEntity = response.body();
                    // Code 1 is success. Any other code only shows the server message and leaves
                    // the form open.
                    if (setPaymentEntity.getCode() == 1) {
                        showToast(setPaymentEntity.getMsg());
                        Intent data = new Intent(SetBankCardActivity.this, ChoosePaymentActivity.class);
                        data.putExtra("bank_username", name);
                        data.putExtra("bank_account", account);
                        // getDate holds the saved record's id. It is returned under "bank_id"
                        // together with "bank_username" and "bank_account".
                        data.putExtra("bank_id", setPaymentEntity.getDate());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        showToast(setPaymentEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<SetPaymentEntity> call, Throwable t) {
                    dismissDialog();
                    showToast("联网失败，请重试");
                }
            });
        }
    }
}
