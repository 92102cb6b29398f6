/*
 * Shows one order passed in as a Parcelable Demand under "order_num": its title, spec, quantity,
 * description, pictures, poster and price. The poster's avatar opens UserActivity with the order's
 * ids, the chat button opens a private conversation with the other party through a rong URI, and
 * the complete button posts status "2" for the order and closes the screen on success. An
 * is_order_act extra of false hides the bottom action bar; it defaults to true.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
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
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.merchant.adapter.OrderPicAdapter;
import com.example.dell.nongdidi.network.api.common.CompleteOrderApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import io.rong.imlib.model.Conversation;

import java.util.Arrays;

import retrofit2.Callback;
import retrofit2.Response;

public class ServiceOrderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_standard)
    TextView tvStandard;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_order_portraint)
    ImageView ivOrderPortraint;
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;
    @BindView(R.id.rv_question_pic)
    RecyclerView rvQuestionPic;
    @BindView(R.id.tv_question_date)
    TextView tvQuestionDate;
    @BindView(R.id.tv_isindoor)
    TextView tvIsIndoor;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_order_price)
    TextView tv_order_price;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_standard)
    LinearLayout llStandard;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;


    OrderPicAdapter adapter;
    private Demand demand;
    private boolean isOrderAct;
    /**
     * Intent key for whether the bottom actions show; when it is absent they show.
     */
    public static final String IS_ORDER_ACT = "is_order_act";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_order_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("订单详情");
        // Every other method reads demand, so the caller must put a Demand under "order_num".
        demand = getIntent().getParcelableExtra("order_num");
        isOrderAct = getIntent().getBooleanExtra(ServiceOrderDetailActivity.IS_ORDER_ACT, true);
        setData();
    }

    private void setData() {

        if (!isOrderAct) {
            llBottom.setVisibility(View.GONE);
        }
        // An empty description or spec hides its whole row, though the text is still set further
        // down.
        if (TextUtils.isNull(demand.getCartdata())) {
            llDesc.setVisibility(View.GONE);
        }
        if (TextUtils.isNull(demand.getSpec())) {
            llStandard.setVisibility(View.GONE);
        }
        // serve "1" shows on-site service as yes; any other value shows no.
        if (demand.getServe().equals("1"))
            tvIsIndoor.setText("上门服务：是");
        else
            tvIsIndoor.setText("上门服务：否");
        tvAddress.setText("服务地址：" + demand.getSite());
        tvOrderTitle.setText("名称：" + demand.getTitle());
        tvStandard.setText("规格要求：" + demand.getSpec());
        tvNum.setText("采购数量：" + demand.getCount());
        tvDesc.setText("描述：" + demand.getCartdata());
        tvOrderName.setText(demand.getUsername());
        tvQuestionDate.setText(demand.getTime());
        // The total price wins when present and gets a yuan suffix, so "30" shows "30元"; otherwise
        // the unit price shows without a suffix.
        tv_order_price.setText(TextUtils.isNull(demand.getTotalprice()) ? demand.getPrice() : demand.getTotalprice() + "元");
        // Picture URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two items; a
        // null string gives an empty list.
        String[] urls = new String[0];
        if (demand.getImgsrc() != null) {
            urls = demand.getImgsrc().split(",");
        }
        adapter = new OrderPicAdapter(this, Arrays.asList(urls));
        rvQuestionPic.setLayoutManager(new LinearLayoutManager(this));
        rvQuestionPic.setAdapter(adapter);
        GlideUtils.loadAvatar(getApplicationContext(), demand.getUsersrc(), ivOrderPortraint);
    }


    @OnClick({R.id.iv_back, R.id.btn_complete_order, R.id.btn_chat, R.id.iv_order_portraint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_order_portraint:
                toUserInfo();
                break;
            case R.id.btn_chat:
                chat();
                break;
            case R.id.btn_complete_order:
                completeOrder();
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    private void toUserInfo() {
        // order_num carries the order number, order_id the record id and server_id the other
        // party's id.
        Intent i = new Intent(this, UserActivity.class);
        i.putExtra("order_num", demand.getOrderid());
        i.putExtra("order_id", demand.getId());
        i.putExtra("server_id", demand.getOtherid());
        startActivity(i);
    }

    private void completeOrder() {
        // A progress dialog covers the request and is dismissed in both callbacks.
        showDialog();
        CompleteOrderApi api = retrofit.create(CompleteOrderApi.class);
        // Sends the order id with status "2" to mark the order complete.
        retrofit2.Call<BaseEntity> call = api.completeOrder(demand.getId(), "2");
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(retrofit2.Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissDialog();
                BaseEntity entity = response.body();
                // The server message is toasted either way; only code 1 closes the screen.
                if (entity.getCode() == 1) {
                    showToast(entity.getMsg());
                    finish();
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");
            }
        });
    }

    private void chat() {
        // Builds a rong URI for this package with the path conversation/<lower-cased PRIVATE type
        // name> and the other party's id and user name as query parameters, then opens it with
        // ACTION_VIEW.
        String uri = "rong://" + getApplicationInfo().packageName;
        Uri mUri = Uri.parse(uri).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName()
                        .toLowerCase())
                .appendQueryParameter("targetId", demand.getOtherid())
                .appendQueryParameter("title", demand.getUsername()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        startActivity(intent);
    }
}
