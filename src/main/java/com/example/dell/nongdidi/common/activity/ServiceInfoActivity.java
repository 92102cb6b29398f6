/*
 * Shows a service provider's profile for one order, with intro, skills, avatar, membership and
 * certification badges and a list of comments, and lets the user pay for that order. initView
 * reads order_id, order_num, server_id and order_price from the launching intent before the first
 * loadData, because loadData sends serverId and orderId to the service-info endpoint. loadData
 * runs again in onResume, so the profile refreshes each time the screen comes back to the front.
 * The pay button either first confirms the service through payService when is_compare was set, or
 * goes straight to PayWayActivity with the order number and price.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.ServiceInfoEntity;
import com.example.dell.nongdidi.bean.common.ServiceIntoDataEntity;
import com.example.dell.nongdidi.common.adapter.CommentListAdapter;
import com.example.dell.nongdidi.network.api.common.PayServiceApi;
import com.example.dell.nongdidi.network.api.common.ServiceInfoApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

public class ServiceInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_portraint)
    ImageView ivPortraint;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_vip_type)
    ImageView ivVipType;
    @BindView(R.id.tv_tech)
    TextView tvTech;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_question_count)
    TextView tvQuestionCount;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.iv_certification)
    ImageView ivCertification;
    @BindView(R.id.rv_question_list)
    RecyclerView rvQuestionList;
    @BindView(R.id.ll_intro)
    LinearLayout llIntro;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;

    /**
     * Starts empty; each successful load swaps in the order list from the reply.
     */
    private CommentListAdapter adapter;
    private String orderId;
    private String orderNum;
    private String serverId;
    private String price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        tvTitle.setText("用户信息");
        // is_compare decides which path the pay button takes; the default false goes straight to
        // payment.
        isInCompare = getIntent().getBooleanExtra("is_compare", false);
        adapter = new CommentListAdapter(new ArrayList<>());
        rvQuestionList.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the list's own nested scrolling.
        rvQuestionList.setNestedScrollingEnabled(false);
        rvQuestionList.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        rvQuestionList.setAdapter(adapter);
        // initData has to run first: it fills serverId and orderId, which loadData sends.
        initData();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, and on first open this repeats the request
        // initView has just made.
        loadData();
    }

    private void loadData() {
        ServiceInfoApi api = retrofit.create(ServiceInfoApi.class);
        retrofit2.Call<ServiceInfoEntity> call = api.serviceInfo(serverId, orderId, getLoginUserId());
        call.enqueue(new Callback<ServiceInfoEntity>() {
            @Override
            public void onResponse(retrofit2.Call<ServiceInfoEntity> call, Response<ServiceInfoEntity> response) {
                ServiceInfoEntity entity = response.body();
                // Code 1 carries the profile in getDate(); any other code only shows the server
                // message and leaves the screen as it was.
                if (entity.getCode() == 1) {
                    setData(entity.getDate());
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServiceInfoEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
            }
        });
    }

    private void setData(ServiceIntoDataEntity entity) {
        tvIntro.setText(entity.getContent());
        adapter.setNewData(entity.getOrder());
        // The count is the size of the order list, so three entries show "(3)".
        tvQuestionCount.setText("(" + entity.getOrder().size() + ")");
        tvName.setText(entity.getUsername());
        GlideUtils.loadAvatar(getApplicationContext(), entity.getImgsrc(), ivPortraint);
        tvTech.setText(entity.getMenu());
        // A memberid of 1 shows the gold badge and 2 the diamond badge.
        if (entity.getMemberid() == 1) {
            ivVipType.setImageResource(R.mipmap.ic_gold);
        } else if (entity.getMemberid() == 2) {
            ivVipType.setImageResource(R.mipmap.ic_diamond);
        }
        // A certificationid of 1 shows the certification badge; any other value leaves the view's
        // existing image.
        if (entity.getCertificationid() == 1) {
            ivCertification.setImageResource(R.mipmap.ic_certification);
        }
    }

    /**
     * Set from the is_compare extra in initView and read when the pay button is tapped.
     */
    private boolean isInCompare;

    private void initData() {
        orderId = getIntent().getStringExtra("order_id");
        orderNum = getIntent().getStringExtra("order_num");
        serverId = getIntent().getStringExtra("server_id");
        price = getIntent().getStringExtra("order_price");
        // Prefixes the price with a yuan sign, so "25" shows "￥25"; a missing price leaves the
        // label empty.
        tvPrice.setText(TextUtils.isNull(price) ? "" : "￥" + price);
        // is_from_unpay reveals the pay button; without it the button keeps its visibility from
        // the layout.
        boolean isUnpay = getIntent().getBooleanExtra("is_from_unpay", false);
        if (isUnpay) {
            tvPay.setVisibility(View.VISIBLE);
        }
    }

    public void start(String orderid, String ordernum, String targetId) {
    }

    @OnClick({R.id.iv_back, R.id.tv_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_pay://支付
                // With is_compare set, the server first confirms the service through payService,
                // and only a code 1 reply continues to toPay.
                if (isInCompare) {
                    payOrder();
                } else {
                    toPay();
                }
                break;
            case R.id.tv_cancle:

                quiteOrder();
                break;
        }
    }

    private void toVip() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }

    private void quiteOrder() {
    }

    private void payOrder() {
        PayServiceApi api = retrofit.create(PayServiceApi.class);
        // Sends serverId, the price string taken from the intent and orderId.
        retrofit2.Call<BaseEntity> call = api.payService(serverId, price, orderId);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(retrofit2.Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity entity = response.body();
                if (entity.getCode() == 1) {
                    toPay();
                }
                showToast(entity.getMsg());
            }

            @Override
            public void onFailure(retrofit2.Call<BaseEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
            }
        });
    }

    /**
     * Passes the order number, not the order id, under "order_ids", together with the price.
     */
    private void toPay() {
        Intent intent = new Intent(this, PayWayActivity.class);
        intent.putExtra("order_ids", orderNum);
        intent.putExtra("order_price", price);
        startActivity(intent);
    }
}
