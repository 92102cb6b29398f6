/*
 * Lets a merchant enter a price for a buyer's purchase request and shows which method will receive
 * the payment. initView reads the order id, loads the request summary (title, the buyer's price
 * and the first picture) and copies each edit of the price field into the large price label.
 * Confirm sends the order id, the entered price and the login user id to the pricing API, and
 * closes the screen on code 1. Each onResume reloads the receiving methods, so the label is
 * refreshed after coming back from ChoosePaymentActivity.
 */
package com.example.dell.nongdidi.merchant.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.PaymentEntity;
import com.example.dell.nongdidi.bean.common.PaymentListEntity;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import com.example.dell.nongdidi.bean.service.ServiceDetailEntity;
import com.example.dell.nongdidi.common.activity.ChoosePaymentActivity;
import com.example.dell.nongdidi.network.api.common.PaymentApi;
import com.example.dell.nongdidi.network.api.service.QuestionDetailApi;
import com.example.dell.nongdidi.network.api.service.SetQuestionPriceApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.FormatUtils;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主要功能
 * 商家进行求购报价的地方
 */

public class QuestionPriceActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_pay_way)
    TextView tvPayway;
    @BindView(R.id.tv_change_payway)
    TextView tvChangePayway;
    @BindView(R.id.iv_question_pic)
    ImageView ivPic;
    @BindView(R.id.tv_question_detail)
    TextView tvDetail;
    @BindView(R.id.tv_price_large)
    TextView tvPriceLarge;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    /**
     * Comes from the "order_id" extra set by the detail screen; both the detail request and the
     * price request use it.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_price;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        tvTitle.setText("服务金额");
        loadData();
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with the whole current text, which FormatUtils converts
                // before it is shown after the yuan sign.
                tvPriceLarge.setText("￥" + FormatUtils.formatStringToDecimal(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * No loading dialog is shown here. A failed call or a code other than 1 leaves the summary
     * blank without any message.
     */
    private void loadData() {
        QuestionDetailApi questionDetailApi = retrofit.create(QuestionDetailApi.class);
        Call<ServiceDetailEntity> call = questionDetailApi.getQuestionDetail(orderId, getLoginUserId());
        call.enqueue(new Callback<ServiceDetailEntity>() {
            @Override
            public void onResponse(Call<ServiceDetailEntity> call, Response<ServiceDetailEntity> response) {
                ServiceDetailEntity detailEntity = response.body();
                if (detailEntity.getCode() == 1) {
                    ServiceDetailDataEntity data = detailEntity.getDate();
                    setData(data);
                }
            }

            @Override
            public void onFailure(Call<ServiceDetailEntity> call, Throwable t) {

            }
        });
    }

    /**
     * tvPrice shows the buyer's price string exactly as received. Only the first comma-separated
     * picture is shown: "a.jpg,b.jpg" loads a.jpg.
     */
    private void setData(ServiceDetailDataEntity data) {
        tvDetail.setText(data.getTitle());
        tvPrice.setText(data.getPrices());
        String imgs = data.getImgsrc();
        if (!TextUtils.isNull(imgs)) {
            String[] strings = imgs.split(",");
            if (strings.length > 0) {
                GlideUtils.loadImage(getApplicationContext(), strings[0], ivPic);
            }
        }
    }

    private void setPrice() {
        // Trimming makes input of only spaces count as empty. The text is sent as typed, with no
        // numeric parsing here.
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isNull(price)) {
            showToast("请输入价格");
        } else {
            SetQuestionPriceApi api = retrofit.create(SetQuestionPriceApi.class);
            Call<BaseEntity> call = api.setQuestionPrice(orderId, price, getLoginUserId());
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity baseEntity = response.body();
                    // The server message is shown in both branches; only code 1 finishes the
                    // screen.
                    if (baseEntity.getCode() == 1) {
                        showToast(baseEntity.getMsg());
                        finish();
                    } else {
                        showToast(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    showToast("联网失败，请重试！");
                }
            });
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_confirm, R.id.tv_change_payway})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_confirm:
                // Confirm goes on only when an order id arrived in the intent; without one it
                // shows the same prompt as an empty price. The price check itself happens in
                // setPrice.
                if (!TextUtils.isNull(orderId)) {
                    setPrice();
                } else {
                    showToast("请输入价格");
                }
                break;
            case R.id.tv_change_payway:
                // This is started without waiting for a result; the choice made there is picked up
                // by the reload in onResume.
                Intent intent = new Intent(this, ChoosePaymentActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the screen first appears and again on each return to it, for example after
        // ChoosePaymentActivity closes.
        getPayMent();
    }
    private void getPayMent() {
        PaymentApi paymentApi = retrofit.create(PaymentApi.class);
        Call<PaymentListEntity> call = paymentApi.getPaymentList(getLoginUserId());
        call.enqueue(new Callback<PaymentListEntity>() {
            @Override
            public void onResponse(Call<PaymentListEntity> call, Response<PaymentListEntity> response) {
                dismissDialog();
                PaymentListEntity paymentListEntity = response.body();
                if (paymentListEntity.getCode() == 1) {
                    List<PaymentEntity> paymentList = paymentListEntity.getDate();
                    // An empty list shows the "no receiving method chosen" prompt and turns the
                    // link into 选择 (choose).
                    if (paymentList.size() == 0) {
                        tvPayway.setText("您还未选择收款方式，");
                        tvChangePayway.setText("选择");
                    } else {
                        // Every entry sets the link to 更换 (change). The label ends up showing the
                        // last entry that changes it: Alipay with type "1" sets the Alipay text,
                        // any other content sets the UnionPay text, and Alipay with another type
                        // leaves the label as it was. For example, [Alipay type 1, bank card] ends
                        // on UnionPay.
                        for (PaymentEntity entity : paymentList) {
                            tvChangePayway.setText("更换");
                            if (entity.getContent().equals("支付宝")) {
                                if (entity.getType().equals("1")){
                                    tvPayway.setText("使用支付宝收款");}

                            } else {

                                tvPayway.setText("使用银联收款");
                            }
                        }
                    }

                } else {
                    showToast(paymentListEntity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PaymentListEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }
}
