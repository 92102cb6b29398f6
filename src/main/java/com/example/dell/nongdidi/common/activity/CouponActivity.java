/*
 * Lists the logged-in user's cash coupons from CouponListApi, and pull-to-refresh sends the same
 * request again. When opened with IS_FROM_ORDER set, as ConfirmOrderActivity does, tapping a
 * coupon returns its id and price as the result and closes the list. When opened without it, the
 * list is only shown.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.CouponEntity;
import com.example.dell.nongdidi.bean.common.CouponListEntity;
import com.example.dell.nongdidi.common.adapter.CouponAdapter;
import com.example.dell.nongdidi.network.api.common.CouponListApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_coupon_desc)
    TextView tvCoupon_desc;
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Intent extra key shared with ConfirmOrderActivity; initData reads it into isFromOrder.
     */
    public static final String IS_FROM_ORDER = "is_from_order"; //是否来自确认支付
    private boolean isFromOrder;
    private CouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView() {
        tvTitle.setText("现金券");
        // Must run before the isFromOrder check below, which decides whether items can be picked.
        initData();

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The adapter starts empty and is filled by each successful loadData.
        adapter = new CouponAdapter(new ArrayList<CouponEntity>());
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        rvCoupon.setAdapter(adapter);
        if (isFromOrder) {
            // In picking mode the result carries "coupon_id" and "coupon_price", the same keys
            // that ConfirmOrderActivity.onActivityResult reads.
            rvCoupon.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    Intent intent = new Intent(CouponActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("coupon_id", adapter.getData().get(position).getId());
                    intent.putExtra("coupon_price", adapter.getData().get(position).getPrice());
                    CouponActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        // The blocking dialog is shown only for this first load. Refreshes rely on the swipe
        // spinner, and both are cleared in either callback.
        showDialog();
        loadData();

    }

    private void initData() {
        isFromOrder = getIntent().getBooleanExtra(IS_FROM_ORDER, false);
    }

    private void loadData() {

        CouponListApi api = retrofit.create(CouponListApi.class);
        Call<CouponListEntity> coupons = api.getCoupons(getLoginUserId());
        coupons.enqueue(new Callback<CouponListEntity>() {
            @Override
            public void onResponse(Call<CouponListEntity> call, Response<CouponListEntity> response) {
                CouponListEntity body = response.body();
                dismissDialog();
                // Stops the refresh spinner whatever the outcome, including on the first load when
                // it was not spinning.
                swipeRefresh.setRefreshing(false);
                if (body.getCode() == 1) {
                    List<CouponEntity> data = body.getDate();
                    // Old items are cleared before the new list is set, so a refresh replaces the
                    // list rather than appending to it. The coupon description appears only after
                    // a successful load; a code other than 1 keeps the old list and shows the
                    // server message.
                    adapter.getData().clear();
                    adapter.setNewData(data);
                    tvCoupon_desc.setVisibility(View.VISIBLE);
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CouponListEntity> call, Throwable t) {
                dismissDialog();
                swipeRefresh.setRefreshing(false);
                showToast("联网失败，请重试！");
            }
        });

    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

}
