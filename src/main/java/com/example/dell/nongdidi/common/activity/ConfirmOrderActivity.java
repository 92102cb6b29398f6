/*
 * Confirms a membership purchase. initView takes the price, time and type from the intent and
 * shows the price. A coupon may be chosen in CouponActivity through startActivityForResult, and
 * the pay button sends everything to VipApi.beVip. The reply decides the next step: a zero price
 * closes the screen, and any other price opens PayWayActivity with the returned order id and
 * amount.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.VipEntity;
import com.example.dell.nongdidi.network.api.common.VipApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.FormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmOrderActivity extends BaseActivity {
    private static final int REQUEST_COUPON = 0x1000;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    private String price; //应支付金额
    private String time; //会员时间
    private String type; //会员 type
    /**
     * Set only from the coupon picker's result. It is null when no coupon was chosen and is passed
     * to beVip as it is.
     */
    private String couponId;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        tvTitle.setText("确认支付");
        price = getIntent().getStringExtra("vip_price");
        time = getIntent().getStringExtra("vip_time");
        type = getIntent().getStringExtra("vip_type");
        tvAllPrice.setText("￥" +  FormatUtils.formatStringToDecimal(price));
    }

    @OnClick({R.id.ll_choose_coupon, R.id.btn_pay, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_coupon:
                Intent intent = new Intent(this, CouponActivity.class);
                intent.putExtra(CouponActivity.IS_FROM_ORDER, true);
                startActivityForResult(intent, REQUEST_COUPON);
                break;
            case R.id.btn_pay:
               comfirmOrder();
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    private void comfirmOrder() {
        VipApi vipApi = retrofit.create(VipApi.class);
        // price is the amount from the intent, not the discounted figure shown on screen; the
        // chosen coupon id is sent alongside it.
        Call<VipEntity> vipEntityCall = vipApi.beVip(getLoginUserId(), price, time, type, couponId);
        vipEntityCall.enqueue(new Callback<VipEntity>() {
            @Override
            public void onResponse(Call<VipEntity> call, Response<VipEntity> response) {
                VipEntity body = response.body();
                if (body.getCode() == 1) {
                    String orderId = body.getDate().getOrderid();
                    String price = body.getDate().getPrice();
                    // The server's price decides whether payment is needed. Exactly "0" closes
                    // this screen, and anything else, e.g. "25.00", goes to PayWayActivity.
                    // Because the comparison is on the string, "0.00" would also go to payment.
                    if ("0".equals(price)) {
                        finishThis();
                    } else {
                        toPay(orderId, price);
                    }
                }
                // The server message is shown on success and failure alike.
                showToast(body.getMsg());
            }

            @Override
            public void onFailure(Call<VipEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
                Log.i(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    private void finishThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            couponId = data.getStringExtra("coupon_id");
            String couponPrice = data.getStringExtra("coupon_price");
            // Builds the discounted total for display only. With price "30" and coupon_price "5"
            // this gives "25.0", which FormatUtils then formats; the price field itself is left
            // unchanged.
            String allPrice = "" + (Float.parseFloat(price) - Float.parseFloat(couponPrice));
            tvCouponPrice.setText("-" + couponPrice);
            tvAllPrice.setText("￥" + FormatUtils.formatStringToDecimal(allPrice));
        }
    }

    private void toPay(String orderId, String price) {
        Intent intent = new Intent(this, PayWayActivity.class);
        intent.putExtra("order_ids", orderId);
        intent.putExtra("order_price", price);
        startActivity(intent);
    }

}
