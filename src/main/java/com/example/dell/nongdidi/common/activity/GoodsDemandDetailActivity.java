/*
 * Shows the detail of one purchase or supply listing and lets the user take the order, chat with
 * the poster, pay, or open the poster's profile. initView reads the intent extras, adjusts the
 * title and buttons, attaches an empty picture list and calls loadData, which fetches the detail
 * by order number in the background. setData then fills the views and stores targetId, userName
 * and price, which chatWith, toUserInfo and toPay read later. getOrder asks the server to create
 * the order and, on success, sends the user to the order list or to a chat-or-pay dialog, based on
 * isFromList with goodsType or with orderType.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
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
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.GoodsDetail;
import com.example.dell.nongdidi.bean.common.GoodsDetailEntity;
import com.example.dell.nongdidi.merchant.adapter.OrderPicAdapter;
import com.example.dell.nongdidi.network.api.common.GoodsDetailApi;
import com.example.dell.nongdidi.network.api.service.MakeOrderApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsDemandDetailActivity extends BaseActivity {
    /**
     * Intent extra key; when true, getOrder's success routing is decided by goodsType rather than
     * by orderType.
     */
    public static final String IS_FROM_LIST = "is_from_list";
    @BindView(R.id.tv_title)
    TextView tvTitle;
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
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.iv_chat)
    ImageView ivChat;

    private OrderPicAdapter adapter;
    private boolean isFromList;
    private String userName;
    /**
     * Chat partner and profile id; starts from the "server_id" extra and is replaced by the
     * detail's uid in setData unless orderType is 6.
     */
    private String targetId;
    //采购1，供应0
    private int goodsType = -1;
    /**
     * Key for the detail request, the order creation and the payment screen's "order_ids" extra.
     */
    private String orderNum;
    private String orderId;
    /**
     * Selects the title and buttons in setData; defaults to 0 when the extra is absent, which
     * matches no case there.
     */
    private int orderType;
    /**
     * Total price from the detail, handed to the payment screen; stays null until loadData
     * succeeds.
     */
    private String price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_demand;
    }

    @Override
    protected void initView() {
        isFromList = getIntent().getBooleanExtra(IS_FROM_LIST, false);
        userName = getIntent().getStringExtra("user_name");
        targetId = getIntent().getStringExtra("server_id");
        goodsType = getIntent().getIntExtra("good_type", -1);
        orderNum = getIntent().getStringExtra("order_num");
        orderId = getIntent().getStringExtra("order_id");
        orderType = getIntent().getIntExtra("order_type", 0);
        // Type 6 swaps the order button for the chat icon, and setData keeps the chat partner from
        // the intent for this type.
        if (orderType == 6) {
            btnOrder.setVisibility(View.GONE);
            ivChat.setVisibility(View.VISIBLE);
        }
        // Provisional title from goodsType; setData overwrites it for order types 3 to 6, and with
        // goodsType -1 the layout's own title stays.
        if (goodsType == 0)
            tvTitle.setText("供应详情");
        else if (goodsType == 1)
            tvTitle.setText("采购详情");
        // The adapter starts empty so the list can be attached before the network reply; setData
        // later swaps in the picture URLs.
        adapter = new OrderPicAdapter(this, new ArrayList<String>());
        rvGoodsPic.setLayoutManager(new LinearLayoutManager(this));
        rvGoodsPic.setAdapter(adapter);
        rvGoodsPic.setNestedScrollingEnabled(false);
        loadData();
    }

    private void loadData() {
        // The progress dialog is dismissed in both callbacks, so it closes on success and on
        // failure.
        showDialog();
        GoodsDetailApi api = retrofit.create(GoodsDetailApi.class);
        Call<GoodsDetailEntity> call = api.goodsDetail(orderNum, getLoginUserId());
        call.enqueue(new Callback<GoodsDetailEntity>() {
            @Override
            public void onResponse(Call<GoodsDetailEntity> call, Response<GoodsDetailEntity> response) {
                dismissDialog();
                GoodsDetailEntity body = response.body();
                // Only code 1 fills the screen; any other code leaves the views empty with no
                // message.
                if (body.getCode() == 1) {
                    GoodsDetail date = body.getDate();
                    setData(date);
                }
            }

            @Override
            public void onFailure(Call<GoodsDetailEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");
            }


        });
    }

    private void setData(GoodsDetail date) {
        // For type 6 the partner comes from the "server_id" and "user_name" extras; for every
        // other type it comes from the fetched detail.
        if (orderType != 6) {
            targetId = date.getUid();
            userName = date.getUsername();
        }
        // 3 is a purchase with a button to offer supply, 4 a supply with the bottom bar instead of
        // the button, 5 a supply with a buy button, 6 a purchase showing only its count.
        switch (orderType) {
            case 3:
                tvTitle.setText("采购详情");
                btnOrder.setText("我要供应");
                tvGoodsNum.setText("采购数量：" + date.getCounts());

                break;
            case 4:
                tvTitle.setText("供应详情");
                btnOrder.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                tvGoodsNum.setText("供应数量：" + date.getCounts());
                break;
            case 5:
                tvTitle.setText("供应详情");
                btnOrder.setText("我要购买");
                tvGoodsNum.setText("供应数量：" + date.getCounts());

                break;
            case 6:
                tvTitle.setText("采购详情");
                tvGoodsNum.setText("采购数量：" + date.getCounts());


                break;

        }
        price = date.getPrice();
        tvGoodsDate.setText(date.getTime());
        tvGoodsDesc.setText("描述：" + (TextUtils.isNull(date.getContent()) ? "无" : date.getContent()));
        tvGoodsName.setText(date.getUsername());
        tvGoodsPrice.setText("单价：" + date.getUnivalent());
        tvAllPrice.setText("总价：" + date.getPrice() + "元");
        tvGoodsTitle.setText("名称：" + date.getName());
        GlideUtils.loadAvatar(getApplicationContext(), date.getImg(), ivGoodsPortraint);
        // Imgsrc holds comma-separated image URLs, so "a.jpg,b.jpg" becomes two rows; when it is
        // empty the adapter keeps its current list.
        if (!TextUtils.isNull(date.getImgsrc())) {
            String[] split = date.getImgsrc().split(",");
            List<String> list = Arrays.asList(split);
            adapter.setNewData(list);
        }
    }


    @OnClick({R.id.btn_chat, R.id.btn_pay, R.id.iv_back, R.id.iv_goods_portraint,
            R.id.btn_order, R.id.iv_chat})
    public void onViewClicked(View view) {
        // btn_chat and iv_chat open the same conversation; btn_pay opens payment directly without
        // creating an order first.
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.iv_goods_portraint:
                toUserInfo();
                break;
            case R.id.btn_order:
                getOrder();
                break;
            case R.id.btn_chat:
                chatWith();
                break;
            case R.id.btn_pay:
                toPay();
                break;
            case R.id.iv_chat:
                chatWith();
                break;
        }
    }

    private void toUserInfo() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("order_num", orderNum);
        intent.putExtra("order_id", orderId);
        intent.putExtra("server_id", targetId);
        startActivity(intent);
    }

    /**
     * No progress dialog is shown here, unlike loadData.
     */
    private void getOrder() {
        MakeOrderApi api = retrofit.create(MakeOrderApi.class);
        Call<BaseEntity> call = api.makeSaleOrder(orderNum, getLoginUserId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity body = response.body();
                if (1 == body.getCode()) {
                    // Example: opened from a list with goodsType 0, a successful order shows the
                    // chat-or-pay dialog; opened elsewhere with orderType 3, it opens the order
                    // list.
                    if (isFromList) {
                        if (goodsType == 1) {
                            toOrderList();
                        } else {
                            chatOrPay();
                        }
                    } else {
                        if (orderType == 3) {

                            toOrderList();
                        } else {
                            chatOrPay();
                        }
                    }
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

    /**
     * The title reports that taking the order succeeded and that it appears in the product order
     * list.
     */
    private void chatOrPay() {
        new AlertDialog.Builder(this)
                .setTitle("抢单成功，可到产品订单列表查看您的订单")
                .setNegativeButton("去沟通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing this screen before starting the chat means returning from the
                        // chat skips this detail page; the pay path keeps it open.
                        finishThis();
                        chatWith();
                        dialog.dismiss();
                    }
                }).setPositiveButton("去支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toPay();
            }
        }).show();

    }

    private void chatWith() {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", userName)
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void toOrderList() {
        Intent intent = new Intent(this, GoodsOrderListActivity.class);
        startActivity(intent);
    }

    private void toPay() {
        Intent intent = new Intent(this, PayWayActivity.class);
        // The single order number is sent under the plural key "order_ids".
        intent.putExtra("order_ids", orderNum);
        intent.putExtra("order_price", price);
        startActivity(intent);
    }

    private void finishThis() {
        // Removes this activity from the shared activity stack before finishing it, keeping that
        // stack in step with the real one.
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
