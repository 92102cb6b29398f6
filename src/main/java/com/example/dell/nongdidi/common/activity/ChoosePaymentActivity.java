/*
 * Lets the user choose which of their saved payout accounts is the default: one entry whose
 * content is "支付宝" and one other entry. loadData fetches the list, splits it into alipayEntity and
 * bankEntity by content, and checks the radio of the entry whose type is "1". Tapping a radio for
 * a kind that has no entry yet opens SetAlipayActivity to create one. onActivityResult then builds
 * an entity from the returned id and checks that radio. save sends the id of the checked radio's
 * entity to SetPaymentApi and closes the screen on success. isEditWeixin records which kind the
 * editor was opened for, because both kinds return through the same request code.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.PaymentEntity;
import com.example.dell.nongdidi.bean.common.PaymentListEntity;
import com.example.dell.nongdidi.network.api.common.PaymentApi;
import com.example.dell.nongdidi.network.api.common.SetPaymentApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChoosePaymentActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_bank_card)
    RadioButton rbBank;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.tv_zhifubao)
    TextView tvZhifubao;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.tv_default_way)
    TextView tv_default_way;
    /**
     * Set by radio taps and edit results; save() works out its own id from the checked radio and
     * does not read this field.
     */
    private String payId;
    /**
     * Tells onActivityResult whether the editor was opened for the bank entry (true) or the Alipay
     * entry (false).
     */
    private boolean isEditWeixin;

    /**
     * Null until loaded or created; the radio handlers treat null as "no account of this kind yet"
     * and open the editor instead.
     */
    private PaymentEntity alipayEntity;
    private PaymentEntity bankEntity;

    /**
     * Every editor launch from editAlipayInfo uses REQUEST_ALI, and onActivityResult does not
     * compare requestCode.
     */
    private static final int REQUEST_ALI = 12;
    private static final int REQUEST_BANK_CARD = 13;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_payment;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择收款方式");

        loadData();// 加载数据
    }

    private void loadData() {
        showDialog();
        PaymentApi api = retrofit.create(PaymentApi.class);
        Call<PaymentListEntity> paymentList = api.getPaymentList(getLoginUserId());
        paymentList.enqueue(new Callback<PaymentListEntity>() {
            @Override
            public void onResponse(Call<PaymentListEntity> call, Response<PaymentListEntity> response) {
                dismissDialog();
                PaymentListEntity body = response.body();
                if (body.getCode() == 1) {
                    List<PaymentEntity> date = body.getDate();
                    // An empty list leaves both entities null, so the first tap on either radio
                    // opens the editor.
                    if (date.size() == 0) {
                        showToast("您还未添加收款信息");
                    } else {
                        for (PaymentEntity paymentEntity : date) {
                            // The entry whose type is "1" is the current default: its details go
                            // into the summary text and the radio for its kind is checked.
                            if (paymentEntity.getType().equals("1")) {
                                tv_default_way.setText("默认收款方式:\n" + paymentEntity.getContent() + "\n" + paymentEntity.getName() + ":" + paymentEntity.getIdentity());
                                if (paymentEntity.getContent().equals("支付宝")) {
                                    rbAlipay.setChecked(true);
                                } else {
                                    rbBank.setChecked(true);
                                }
                            }
                            // Every entry whose content is not "支付宝" goes to bankEntity, so with
                            // several such entries the last one in the list is kept.
                            if (paymentEntity.getContent().equals("支付宝")) {
                                alipayEntity = paymentEntity;
                            } else {
                                bankEntity = paymentEntity;
                            }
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

    @OnClick({R.id.iv_back, R.id.ll_alipay, R.id.ll_bank_card, R.id.rb_bank_card, R.id.rb_alipay, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.ll_alipay:
                // Row taps always open the editor and pass the existing entry, if any, so it can
                // be prefilled.
                editAlipayInfo(false);
                break;
            case R.id.ll_bank_card:
                editAlipayInfo(true);
                break;
            case R.id.rb_bank_card:
                // With no bank entry, the tap opens the editor and undoes its own check; the other
                // radio is unchecked by hand so that at most one stays checked.
                if (bankEntity == null) {
                    editAlipayInfo(true);
                    rbBank.setChecked(false);
                } else {
                    payId = bankEntity.getId();
                }
                rbAlipay.setChecked(false);
                break;
            case R.id.rb_alipay:
                if (alipayEntity == null) {
                    rbAlipay.setChecked(false);
                    editAlipayInfo(false);
                } else {
                    payId = alipayEntity.getId();
                }
                rbBank.setChecked(false);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        String payId;
        // Example: with rbBank checked, bankEntity's id and the user id are sent. With neither
        // radio checked, a toast is shown and no request is made.
        if (rbBank.isChecked()) {
            payId = bankEntity.getId();
        } else if (rbAlipay.isChecked()) {
            payId = alipayEntity.getId();
        } else {
            showToast("请选择默认收款方式");
            return;
        }
        SetPaymentApi paymentApi = retrofit.create(SetPaymentApi.class);
        Call<BaseEntity> call = paymentApi.setPaymentWay(payId, getLoginUserId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity body = response.body();
                if (body.getCode() == 1) {
                    showToast(body.getMsg());
                    finish();
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
            }
        });
    }

    private void editBankCardInfo() {
        Intent intent = new Intent(this, SetBankCardActivity.class);
        if (bankEntity!=null){
            intent.putExtra("bank_info", bankEntity);
        }
        startActivityForResult(intent, REQUEST_BANK_CARD);
    }

    /**
     * The flag is passed on as "is_weixin". When it is true, bankEntity is sent under the same
     * "alipay_info" key that the Alipay entry uses.
     */
    private void editAlipayInfo(boolean isWeixin) {
        isEditWeixin = isWeixin;
        Intent intent = new Intent(this, SetAlipayActivity.class);
        intent.putExtra("is_weixin", isWeixin);
        if (isWeixin){
            if (bankEntity!=null){
                intent.putExtra("alipay_info", bankEntity);
            }
        }else {
            if (alipayEntity!=null){
                intent.putExtra("alipay_info", alipayEntity);
            }
        }
        startActivityForResult(intent, REQUEST_ALI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. The name, account and "bank_id"
        // extras come from the editor.
        if (data != null && resultCode == RESULT_OK) {
            String userName = data.getStringExtra("alipay_name");
            String account = data.getStringExtra("alipay_account");
            payId = data.getStringExtra("bank_id");
            if (!isEditWeixin) {
                // The new entity holds only the returned id, which is all that save() reads from
                // it; the text shown comes straight from the extras.
                alipayEntity = new PaymentEntity();
                alipayEntity.setId(payId);
                tvZhifubao.setText(userName + ":" + account);
                tv_default_way.setText("默认收款方式：支付宝\n" + userName + ":" + account);
                rbAlipay.setChecked(true);
                rbBank.setChecked(false);
            } else {
                bankEntity = new PaymentEntity();
                bankEntity.setId(payId);
                tvBank.setText(userName + ":" + account);
                tv_default_way.setText("默认收款方式：微信\n" + userName + ":" + account);
                rbBank.setChecked(true);
                rbAlipay.setChecked(false);
            }
        }
    }
}
