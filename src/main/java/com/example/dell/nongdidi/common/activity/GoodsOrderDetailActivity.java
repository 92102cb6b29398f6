/*
 * Shows one of the user's own product orders, passed in whole as a Demand parcel, and lets them
 * pay, complete it, change its status, chat with the other party or view their profile. initView
 * prepares the picture list, then initData reads the Demand and picks the visible buttons from its
 * type and pay status, and setData fills the text fields. Status changes go through editOrder,
 * which posts a status code for the order; completing the order ("2") opens a second dialog that
 * offers a review through toCommentOrder.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.merchant.adapter.OrderPicAdapter;
import com.example.dell.nongdidi.network.api.common.CompleteOrderApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsOrderDetailActivity extends BaseActivity {
    @BindView(R.id.iv_goods_portraint)
    ImageView ivGoodsPortraint;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_date)
    TextView tvGoodsDate;
    @BindView(R.id.tv_goods_desc)
    TextView tvGoodsDesc;
    @BindView(R.id.tv_goods_title)
    TextView tvGoodsTitle;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_allprice)
    TextView tvAllPrice;
    @BindView(R.id.rv_goods_pic)
    RecyclerView rvGoodsPic;
    //支付按钮
    @BindView(R.id.btn_order)
    Button btnPay;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.btn_complete_order)
    Button btnCompleteOrder;

    private OrderPicAdapter adapter;

    /**
     * Read from the "order_id" extra in initData; setData and every click handler read it, so
     * initData has to run first.
     */
    private Demand demand;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_order_detail;
    }

    @Override
    protected void initView() {
        rvGoodsPic.setLayoutManager(new LinearLayoutManager(this));
        // Giving the title focus and making the list non-focusable keeps the list from taking
        // focus when the screen opens.
        tvTitle.requestFocus();
        rvGoodsPic.setNestedScrollingEnabled(false);
        rvGoodsPic.setFocusable(false);
        rvGoodsPic.addItemDecoration(new AdvanceDecoration(this, 1));
        adapter = new OrderPicAdapter(this, new ArrayList<String>());
        rvGoodsPic.setAdapter(adapter);
        // initData must come before setData because setData reads the Demand it loads.
        initData();
        setData();
    }

    private void setData() {

        tvGoodsDate.setText(demand.getTime());
        // An empty description hides the whole description row rather than showing a placeholder.
        if (TextUtils.isNull(demand.getContent())) {
            llDesc.setVisibility(View.GONE);
        } else {
            tvGoodsDesc.setText("描述：" + demand.getContent());
        }
        tvGoodsName.setText(demand.getUsername());
        tvGoodsTitle.setText("名称：" + demand.getName());
        // Goodtype 1 labels the count as a purchase quantity; any other value labels it as supply.
        if (demand.getGoodtype() == 1) {
            tvGoodsNum.setText("采购数量：" + demand.getCount());
        } else {
            tvGoodsNum.setText("供应数量：" + demand.getCount());
        }
        tvGoodsPrice.setText("单价：" + demand.getUnivalent());
        // The goods_all_price string is formatted with the price, parsed as HTML, and the yuan
        // unit is appended.
        tvAllPrice.setText(Html.fromHtml((getResources().getString(R.string.goods_all_price, demand.getPrice()))) + "元");
        if (!TextUtils.isNull(demand.getImgsrc())) {
            String[] split = demand.getImgsrc().split(",");
            List<String> list = Arrays.asList(split);
            adapter.setNewData(list);
        }
    }

    private void initData() {
        demand = getIntent().getParcelableExtra("order_id");
        GlideUtils.loadAvatar(getApplicationContext(), demand.getUsersrc(), ivGoodsPortraint);
        // Type 1 is a purchase: unpaid shows only the pay button, paid shows the bottom bar with
        // the complete button selected. Other types are supplies: paid shows the bar with the
        // complete button disabled, so completion is not offered on that side.
        if (demand.getType() == 1) {
            tvTitle.setText("我的采购详情");
            if (demand.getPay_status() == 0) {
                llBottom.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
            } else {
                btnPay.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                btnCompleteOrder.setSelected(true);
            }
        } else {
            tvTitle.setText("我的供应详情");
            btnPay.setVisibility(View.GONE);
            if (demand.getPay_status() == 0) {
                llBottom.setVisibility(View.GONE);
            } else {
                llBottom.setVisibility(View.VISIBLE);
                btnCompleteOrder.setEnabled(false);
                btnCompleteOrder.setClickable(false);
                btnCompleteOrder.setSelected(false);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_goods_portraint, R.id.btn_order, R.id.tv_right, R.id.btn_chat, R.id.btn_complete_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                popThis();
                break;
            case R.id.iv_goods_portraint:
                toUserInfo();
                break;
            case R.id.btn_order:
                payOrder();
                break;
            case R.id.tv_right:
                // Sends status "4" with no confirmation; editOrder shows no follow-up for it
                // beyond an error toast.
                editOrder("4");
                break;
            case R.id.btn_chat:
                chat();
                break;
            case R.id.btn_complete_order:
                // Confirming this dialog calls editOrder("2").
                showEditDialog("是否确定完成订单？", 1);
                break;
        }
    }

    private void toUserInfo() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("order_num", demand.getOrderid());
        intent.putExtra("order_id", demand.getId());
        intent.putExtra("server_id", demand.getOtherid());
        startActivity(intent);
    }

    /**
     * Type 1 makes the positive button complete the order, and any other type opens the review
     * screen; cancel closes this screen in either case.
     */
    private void showEditDialog(String tip, final int type) {
        new AlertDialog.Builder(this)
                .setTitle(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            editOrder("2");
                        } else {
                            toCommentOrder();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        popThis();
                    }
                }).show();
    }

    private void toCommentOrder() {
        // Finishing first still lets the following startActivity run, because the activity remains
        // usable until it is destroyed.
        popThis();
        Intent intent = new Intent(this, CommentSpecialistActivity.class);
        // The whole Demand is passed under "order_num", and the flag tells the review screen that
        // it concerns goods.
        intent.putExtra("order_num", demand);
        intent.putExtra("is_goods", true);
        startActivity(intent);
    }


    private void quitOrder() {


    }

    private void popThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    private void payOrder() {
        Intent intent = new Intent(this, PayWayActivity.class);
        // Uses the same extra keys as the pay path in GoodsDemandDetailActivity, here filled from
        // the Demand.
        intent.putExtra("order_ids", demand.getOrderid());
        intent.putExtra("order_price", demand.getPrice());
        startActivity(intent);
    }

    /**
     * Type is the status code sent with the order id; the progress dialog is dismissed in both
     * callbacks.
     */
    private void editOrder(final String type) {
        showDialog();
        CompleteOrderApi api = retrofit.create(CompleteOrderApi.class);
        Call<BaseEntity> call = api.completeProductOrder(demand.getOrderid(), type);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissDialog();
                BaseEntity body = response.body();
                if (body.getCode() == 1) {
                    //若是完成订单
                    if (type.equals("2")) {
                        showEditDialog("订单已完成，是否去评价？", 2);
                    }
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");
            }
        });
    }

    private void chat() {
        // Same conversation URI as in GoodsDemandDetailActivity, with the partner and title taken
        // from the Demand.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", demand.getOtherid())
                .appendQueryParameter("title", demand.getUsername())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
