/*
 * Shows the user's balance and saved payout accounts, and submits a withdrawal through one of two
 * account kinds, alipay or weixin. loadData fires two independent requests, one for the balance
 * and one for the account list, and each response fills its own part of the screen. The balance
 * must be loaded before a withdrawal can pass the amount check. When a radio button is tapped and
 * no account of that kind is on file, SetAlipayActivity is opened for a result, and editWeixin
 * remembers which kind the returned data belongs to.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.BalanceEntity;
import com.example.dell.nongdidi.bean.common.PaymentEntity;
import com.example.dell.nongdidi.bean.common.PaymentListEntity;
import com.example.dell.nongdidi.network.api.common.BalanceApi;
import com.example.dell.nongdidi.network.api.common.PaymentApi;
import com.example.dell.nongdidi.network.api.common.WithdrawMoneyApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.FormatUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BalanceActivity extends BaseActivity {

    /**
     * Extra keys for SetAlipayActivity: IS_WEIXIN says which account kind it edits, and
     * IS_FROM_BALANCE marks that it was opened from here.
     */
    public static final String IS_WEIXIN ="is_weixin" ;
    public static final String IS_FROM_BALANCE = "is_from_balance";
    @BindView(R.id.et_withdraw)
    EditText etWithdraw;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rb_ali_pay)
    RadioButton rbAliPay;
    @BindView(R.id.rb_weixin_pay)
    RadioButton rbWeixinPay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_alipay_info)
    TextView tvAlipayInfo;
    @BindView(R.id.tv_weixinpay_info)
    TextView tvWeixinPayInfo;
    /**
     * Raw balance text from the server. It is null until the balance request succeeds, and while
     * it is null withdrawMoney refuses every amount.
     */
    private String balance;
    /**
     * The account on file for each kind; null means none. While a slot is null, tapping that
     * kind's radio button opens the editor instead of selecting it.
     */
    private PaymentEntity alipayEntity;
    private PaymentEntity weixinPayEntity;
    /**
     * Set by editPayInfo before the editor starts, then read in onActivityResult to route the
     * returned data to the weixin or alipay slot.
     */
    private boolean editWeixin;
    /**
     * REQUEST_ALI is the code used for both kinds, and onActivityResult does not check the request
     * code.
     */
    private static final int REQUEST_ALI = 1001;
    private static final int REQUEST_WEIXIN = 1002;
    private String payId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initView() {
        tvTitle.setText("我的余额");
        // loadData only enqueues its requests; the dialog shown afterwards is hidden by whichever
        // response arrives first.
        loadData();
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are read for any result code, but only RESULT_OK stores them. For both kinds the
        // entity is rebuilt from the alipay_name, alipay_account and bank_id extras, and that
        // kind's radio button is checked.
        if (data != null) {
            String userName = data.getStringExtra("alipay_name");
            String account = data.getStringExtra("alipay_account");
            payId = data.getStringExtra("bank_id");
            if (resultCode == RESULT_OK) {
                if (!editWeixin) {
                    alipayEntity = new PaymentEntity();
                    alipayEntity.setId(payId);
                    alipayEntity.setName(userName);
                    alipayEntity.setIdentity(account);
                    tvAlipayInfo.setText(userName + ":" + account);
                    rbAliPay.setChecked(true);
                } else {
                    weixinPayEntity = new PaymentEntity();
                    weixinPayEntity.setId(payId);
                    weixinPayEntity.setName(userName);
                    weixinPayEntity.setIdentity(account);
                    tvWeixinPayInfo.setText(userName + ":" + account);
                    rbWeixinPay.setChecked(true);
                }
            }
        }
    }

    private void loadData() {
        BalanceApi balanceApi = retrofit.create(BalanceApi.class);
        Call<BalanceEntity> call = balanceApi.balance(getLoginUserId());
        call.enqueue(new Callback<BalanceEntity>() {
            @Override
            public void onResponse(Call<BalanceEntity> call, Response<BalanceEntity> response) {
                dismissDialog();
                BalanceEntity body = response.body();
                // The label shows the balance after FormatUtils.formatStringToDecimal, followed by
                // 元. Other codes leave the label unchanged and show no message.
                if (body.getCode() == 1) {
                    balance = body.getDate();
                    String s = FormatUtils.formatStringToDecimal(balance);
                    tvBalance.setText(s + "元");
                }

            }

            @Override
            public void onFailure(Call<BalanceEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");
            }
        });

        PaymentApi paymentApi = retrofit.create(PaymentApi.class);
        Call<PaymentListEntity> paymentListEntityCall = paymentApi.getPaymentList(getLoginUserId());
        paymentListEntityCall.enqueue(new Callback<PaymentListEntity>() {
            @Override
            public void onResponse(Call<PaymentListEntity> call, Response<PaymentListEntity> response) {
                dismissDialog();
                PaymentListEntity body = response.body();
                if (body.getCode() == 1) {
                    List<PaymentEntity> date = body.getDate();
                    // An empty list returns early, leaving both account slots null so taps open
                    // the editor.
                    if (date.size() == 0) {
                        return;
                    }
                    // An entry with type 1 checks its kind's radio button, and the content text
                    // decides which slot the entry fills. If several entries share a kind, the
                    // last one wins.
                    for (PaymentEntity entity : date) {
                        if (entity.getType().equals("1")) {
                            if (entity.getContent().equals("支付宝")) {
                                rbAliPay.setChecked(true);
                            } else if (entity.getContent().equals("微信")) {
                                rbWeixinPay.setChecked(true);
                            }
                        }
                        if (entity.getContent().equals("支付宝")) {
                            alipayEntity = entity;
                            tvAlipayInfo.setText(entity.getName() + ":" + entity.getIdentity());
                        } else if (entity.getContent().equals("微信")) {
                            weixinPayEntity = entity;
                            tvWeixinPayInfo.setText(entity.getName() + ":" + entity.getIdentity());

                        }
                    }

                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PaymentListEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });

    }


    @OnClick({R.id.iv_back, R.id.rb_ali_pay, R.id.rb_weixin_pay, R.id.btn_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_ali_pay:
                // With no account on file the tap is undone and the editor opens; with an account
                // on file the button stays checked. Either way the other button is cleared here by
                // hand.
                if (alipayEntity == null) {
                    rbAliPay.setChecked(false);      //支付宝编辑
                    editPayInfo(false);
                }
                rbWeixinPay.setChecked(false);
                break;
            case R.id.rb_weixin_pay:
                if (weixinPayEntity == null) {
                    rbWeixinPay.setChecked(false);  //微信编辑
                    editPayInfo(true);
                }
                rbAliPay.setChecked(false);
                break;
            case R.id.btn_withdraw:
                withdrawMoney();
                break;
            case R.id.iv_back:
                popThis();
                break;
        }
    }

    private void editPayInfo(boolean isWeixin) {
        editWeixin = isWeixin;
        Intent intent = new Intent(this, SetAlipayActivity.class);
        // The existing entity of the chosen kind goes along under alipay_info. When called from
        // onViewClicked it is always null, since the editor opens only when no account of that
        // kind exists.
        if (!isWeixin) {
            intent.putExtra("alipay_info", alipayEntity);
        } else {
            intent.putExtra("alipay_info", weixinPayEntity);
        }
        intent.putExtra(IS_WEIXIN, isWeixin);
        intent.putExtra(IS_FROM_BALANCE,true);
        startActivityForResult(intent, REQUEST_ALI);
    }

    private void withdrawMoney() {

        // type is 1 for the alipay button and 0 for the weixin button; with neither button
        // checked, no request is made.
        String type;
        if (rbAliPay.isChecked()) {
            type = "1";
        } else if (rbWeixinPay.isChecked()) {
            type = "0";
        } else {
            showToast("请选择提现方式");
            return;
        }

        // The trimmed text, not the parsed float, is what is sent to the server.
        String amount = etWithdraw.getText().toString().trim();
        if (TextUtils.isNull(amount)) {
            showToast("请输入提现金额");
            return;
        }

        float amountF;
        try {
            amountF = Float.parseFloat(amount);
        } catch (NumberFormatException e) { // "." or other text that is no number
            showToast("请输入正确的提现金额");
            return;
        }
        // Amount and balance are compared as floats. For example, 50.5 against a balance of 100.00
        // passes, while 150 is refused as insufficient; so is any amount while no balance is loaded.
        if (balance == null || amountF > Float.parseFloat(balance)) {
            showToast("余额不足");
            return;
        } else {
            showDialog();
            WithdrawMoneyApi withdrawMoneyApi = retrofit.create(WithdrawMoneyApi.class);
            // Sends the user id, the user name, the amount as typed and the type code.
            Call<BaseEntity> call = withdrawMoneyApi.withdraw(getLoginUserId(), getUserName(), amount, type);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity body = response.body();
                    // The server message is shown for every response. On code 1 the screen also
                    // closes and a second toast follows.
                    showToast(body.getMsg());
                    if (body.getCode() == 1) {
                        popThis();
                        showToast("提现申请成功，请耐心等待审核！");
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

    /**
     * Removes this screen from ActivityManagerUtil before finishing it; the back button and a
     * successful withdrawal both come here.
     */
    private void popThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
