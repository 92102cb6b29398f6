/*
 * Shows one buyer's purchase request to a merchant and leads either to quoting it or to the
 * buyer's profile. initView first reads the intent extras and builds the picture list, then
 * fetches the detail by order id and login user id. setData fills the labels, keeps the buyer's
 * user id and hands the comma-separated picture paths to the adapter. The order button closes this
 * screen and opens QuestionPriceActivity for the same order; it is hidden when the screen is
 * opened from a list or with order type 4. Tapping the avatar opens UserActivity with the order
 * ids and the buyer id.
 */
package com.example.dell.nongdidi.merchant.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import com.example.dell.nongdidi.bean.service.ServiceDetailEntity;
import com.example.dell.nongdidi.common.activity.UserActivity;
import com.example.dell.nongdidi.merchant.adapter.OrderPicAdapter;
import com.example.dell.nongdidi.network.api.service.QuestionDetailApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主要功能
 * 买家发布求购详情的地方
 */
public class PushServiceDetailActivity extends BaseActivity {
    /**
     * Boolean intent extra; when true the order button is hidden, so the screen only displays the
     * request.
     */
    public static final String IS_FROM_LIST = "is_from_list";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_question_portraint)
    ImageView ivQuestionPortraint;
    @BindView(R.id.tv_question_date)
    TextView tvQuestionDate;
    @BindView(R.id.tv_question_publish)
    TextView tvQuestionPublish;
    @BindView(R.id.tv_order_title)
    TextView tvQuestionContent;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_standard)
    TextView tv_standard;
    @BindView(R.id.rv_question_pic)
    RecyclerView rvQuestionPic;
    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.ll_address)
    LinearLayout llAdd;
    @BindView(R.id.tv_order_isindoor)
    TextView tvIsindoor;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_order_address)
    TextView tvAddress;
    /**
     * Created in initData with an empty list before loadData runs; setData later replaces that
     * list.
     */
    OrderPicAdapter adapter;
    /**
     * targetId is the buyer's user id that setData fills in; until the detail arrives it is null,
     * and an avatar tap then passes a null server_id.
     */
    private String orderId, targetId;
    private String orderIdNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    /**
     * initData must run before loadData, because it sets the orderId that the request uses and
     * creates the adapter that setData writes into.
     */
    @Override
    protected void initView() {
        tvTitle.setText("订单详情");
        initData();
        loadData();
    }

    private void loadData() {
        showDialog();
        QuestionDetailApi questionDetailApi = retrofit.create(QuestionDetailApi.class);
        Call<ServiceDetailEntity> call = questionDetailApi.getQuestionDetail(orderId, getLoginUserId());
        call.enqueue(new Callback<ServiceDetailEntity>() {
            @Override
            public void onResponse(Call<ServiceDetailEntity> call, Response<ServiceDetailEntity> response) {
                dismissDialog();
                ServiceDetailEntity detailEntity = response.body();
                // Code 1 means success and getDate holds the detail; any other code shows the
                // server message and leaves the labels unfilled.
                if (detailEntity.getCode() == 1) {
                    setData(detailEntity.getDate());
                } else {
                    showToast(detailEntity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ServiceDetailEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }


    private void setData(ServiceDetailDataEntity entity) {
        tvName.setText("名称："+entity.getTitle());
        tvQuestionDate.setText(entity.getTime());
        tvQuestionPublish.setText(entity.getUsername());
        targetId = entity.getUser_id();
        GlideUtils.loadAvatar(getApplicationContext(), entity.getImg(), ivQuestionPortraint);
        // The description row is hidden when cartdata is empty by TextUtils.isNull, but its text
        // is still set just below.
        if (TextUtils.isNull(entity.getCartdata())) {
            llDesc.setVisibility(View.GONE);
        }
        tvQuestionContent.setText("订单描述："+entity.getCartdata());
        tv_num.setText("采购数量："+entity.getCount());
        // A missing price is shown as "no limit" (不限) and a missing spec as "none" (无), instead of
        // an empty value.
        tv_price.setText(TextUtils.isNull(entity.getPrices()) ? "心理接受价格：不限" : "心理接受价格：" + entity.getPrices());
        tv_standard.setText(TextUtils.isNull(entity.getSpec()) ? "规格要求：无" : "规格要求：" + entity.getSpec());
        tvAddress.setText("服务地址：" + entity.getSite());
        // Only the exact value "1" shows door service as yes; every other value shows no.
        if(entity.getServe().equals("1")){
            tvIsindoor.setText("上门服务：是");
        }else {
            tvIsindoor.setText("上门服务：否");
        }


        // For example, "a.jpg,b.jpg" splits into two items for the adapter. A string made only of
        // commas, such as ",", splits into an empty array, and a null imgsrc skips the block; in
        // both cases the adapter keeps its empty list.
        String img = entity.getImgsrc();
        if (img != null) {
            String[] imgs = img.split(",");
            List<String> imgList = Arrays.asList(imgs);
            if (imgList.size() > 0) {
                adapter.setNewData(imgList);
            }
        }
    }

    private void initData() {
        boolean isFromList = getIntent().getBooleanExtra(IS_FROM_LIST, false);
        if (isFromList) {
            btnOrder.setVisibility(View.GONE);
        }
        // order_type defaults to 0 when absent; only type 4 hides the order button here.
        int type = getIntent().getIntExtra("order_type", 0);
        orderId = getIntent().getStringExtra("order_id");
        orderIdNum = getIntent().getStringExtra("order_num");
        adapter = new OrderPicAdapter(getApplicationContext(), new ArrayList<String>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure is on and nested scrolling is off, so the list sizes itself to all its rows
        // rather than scrolling separately.
        layoutManager.setAutoMeasureEnabled(true);
        rvQuestionPic.setLayoutManager(layoutManager);
        rvQuestionPic.setHasFixedSize(true);
        rvQuestionPic.setNestedScrollingEnabled(false);
        rvQuestionPic.setAdapter(adapter);
        if (type == 4) {
            btnOrder.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.iv_back, R.id.btn_order, R.id.iv_question_portraint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_order:
                toSetPrice();
                break;
            case R.id.iv_question_portraint:
                toUserInfo();
                break;
        }
    }

    /**
     * Passes the order number, the order id and the buyer id as server_id, all read from the
     * intent or the loaded detail.
     */
    private void toUserInfo() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("order_num", orderIdNum);
        intent.putExtra("order_id", orderId);
        intent.putExtra("server_id", targetId);
        startActivity(intent);
    }

    /**
     * This screen is popped and finished before the pricing screen starts, so going back from
     * pricing does not return here. Only order_id is passed; the pricing screen loads the detail
     * itself.
     */
    private void toSetPrice() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
        Intent intent = new Intent(this, QuestionPriceActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }
}
