/*
 * Lets the user pick Alipay or WeChat Pay for orders whose ids and total price arrive as intent
 * extras. Alipay opens a web payment page in WebViewActivity, with the ids and amount as query
 * parameters. WeChat Pay first asks the server for signed prepay data, then passes it to the
 * WeChat SDK and closes this screen.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.WXPayEntity;
import com.example.dell.nongdidi.network.api.WXPayApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayWayActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_ali_pay)
    RadioButton rbAliPay;
    @BindView(R.id.rb_weixin_pay)
    RadioButton rbWeixinPay;
    /**
     * Read from the order_ids extra in initView and sent as the trade number to both payment
     * paths.
     */
    private String orderIds;
    private String price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_way;
    }

    @Override
    protected void initView() {
        tvTitle.setText("支付方式");
        orderIds = getIntent().getStringExtra("order_ids");
        price = getIntent().getStringExtra("order_price");

    }

    @OnClick({R.id.iv_back, R.id.rb_ali_pay, R.id.rb_weixin_pay, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.rb_ali_pay:
                // The two buttons are set by hand so that a click leaves exactly one of them
                // checked.
                rbAliPay.setChecked(true);
                rbWeixinPay.setChecked(false);
                break;
            case R.id.rb_weixin_pay:
                rbWeixinPay.setChecked(true);
                rbAliPay.setChecked(false);
                break;
            case R.id.btn_pay:
                // Unless WeChat is checked, the Alipay path is used, so an empty choice also goes
                // to Alipay.
                if (rbWeixinPay.isChecked()) {
                    weixinPay();
                } else {
                    aliPay();
                }
                break;
        }
    }

    /**
     * 支付宝支付
     */
    public void aliPay() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // orderIds and price are joined into the query string as they are, with no encoding.
        intent.putExtra("banner_url", "https://wap.shop.example/alipays/wappay/pay.php?WIDout_trade_no=" + orderIds + "&WIDtotal_amount=" + price);
        intent.putExtra("web_title", "支付宝支付");
        startActivity(intent);
    }

    /**
     * 微信支付
     */
    public void weixinPay() {
        Log.i(TAG, "weixinPay-----");
        WXPayApi wxPayApi = retrofit.create(WXPayApi.class);
        Call<WXPayEntity> wxPayEntityCall = wxPayApi.wxPay(price, orderIds);
        wxPayEntityCall.enqueue(new Callback<WXPayEntity>() {
            @Override
            public void onResponse(Call<WXPayEntity> call, Response<WXPayEntity> response) {
                Log.i(TAG, response.body().getMsg());
                WXPayEntity body = response.body();
                // The PayReq fields partnerId, prepayId, timeStamp, nonceStr and sign all come
                // from the server's response. Only the app id and the fixed "Sign=WXPay" package
                // value are set here.
                if (body.getCode()==1) {
                    IWXAPI api = WXAPIFactory.createWXAPI(PayWayActivity.this, "YOUR_WX_APP_ID");

                    PayReq request = new PayReq();
                    WXPayEntity.WXDta wxDta = body.getDate();
                    request.appId = "YOUR_WX_APP_ID";
                    request.partnerId = wxDta.getPartnerid();
                    request.prepayId = wxDta.getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.timeStamp = wxDta.getTimestamp();
                    request.nonceStr = wxDta.getNoncestr();
                    request.sign = wxDta.getSign();
                    api.sendReq(request);
                    // The screen closes as soon as the request goes to WeChat, before any payment
                    // result arrives.
                    finish();
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<WXPayEntity> call, Throwable t) {
                // A network failure is only logged; the user gets no toast.
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }
}
