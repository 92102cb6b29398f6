package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.ServerEntity;
import com.example.dell.nongdidi.bean.service.ServiceOrderEntity;
import com.example.dell.nongdidi.common.adapter.ServerListAdapter;
import com.example.dell.nongdidi.merchant.adapter.OrderPicAdapter;
import com.example.dell.nongdidi.network.api.common.ServiceOrderDetailApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnpayServiceOrderActivity extends BaseActivity {


    @BindView(R.id.rv_goods_pic)
    RecyclerView rvPic;
    @BindView(R.id.rv_order)
    RecyclerView rvOrder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_service_title)
    TextView tvServiceTitle;
    @BindView(R.id.tv_service_price)
    TextView tvPrice;
    @BindView(R.id.tv_service_count)
    TextView tvCount;
    @BindView(R.id.tv_service_isindoor)
    TextView tvIsindoor;
    @BindView(R.id.tv_service_address)
    TextView tvAddress;
    @BindView(R.id.tv_service_desc)
    TextView tvDesc;
    /**
     * Taken from the "order_id" extra; used for the detail request and forwarded when a provider
     * row is tapped.
     */
    private String orderId;
    private OrderPicAdapter picAdapter;
    private ServerListAdapter adapter;  // 服务商家布局适配器
    private String price;
    /**
     * Order number set by setData; it stays null until the response arrives, and a row tap
     * forwards whatever value it holds.
     */
    private String orderNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unpay_service_order;
    }

    @Override
    protected void initView() {
        tvTitle.setText("服务详情");

        orderId = getIntent().getStringExtra("order_id");
        // 订单照片布局
        picAdapter = new OrderPicAdapter(this, new ArrayList<String>());
        rvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPic.setAdapter(picAdapter);


        // 服务商布局
        adapter = new ServerListAdapter(new ArrayList<ServerEntity>());
        // Nested scrolling is turned off so this list does not handle nested scroll events itself
        // and leaves them to its parent.
        rvOrder.setNestedScrollingEnabled(false);
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        rvOrder.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        rvOrder.setAdapter(adapter);

        // The tapped position indexes the adapter's current data, so the extras describe the
        // provider shown in that row. Both boolean flags are always sent as true from this screen.
        rvOrder.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(UnpayServiceOrderActivity.this, ServiceInfoActivity.class);
                intent.putExtra("server_id", adapter.getData().get(i).getId());
                intent.putExtra("is_compare", true);
                intent.putExtra("order_price", adapter.getData().get(i).getTotalprice());
                intent.putExtra("order_id", orderId);
                intent.putExtra("order_num", orderNum);
                intent.putExtra("is_from_unpay", true);
                startActivity(intent);
            }
        });

        // Only taps on the chat icon are acted on; other child views that report clicks are
        // ignored.
        rvOrder.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.iv_chat:  // 联系
                        chat(i);
                        break;
                }
            }
        });
        loadData();
    }

    private void chat(int position) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", adapter.getData().get(position).getId())
                .appendQueryParameter("title", adapter.getData().get(position).getUsername()) // 商家用户名
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void loadData() {
        // The dialog is closed in both callbacks. A response whose code is not 1 closes it
        // silently and leaves the fields empty.
        showDialog();
        ServiceOrderDetailApi api = retrofit.create(ServiceOrderDetailApi.class);
        Call<ServiceOrderEntity> call = api.serviceDetail(orderId);
        call.enqueue(new Callback<ServiceOrderEntity>() {
            @Override
            public void onResponse(Call<ServiceOrderEntity> call, Response<ServiceOrderEntity> response) {
                dismissDialog();
                ServiceOrderEntity body = response.body();
                if (body.getCode() == 1) {
                    setData(body.getDate());
                }
            }

            @Override
            public void onFailure(Call<ServiceOrderEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");
            }
        });
    }

    private void setData(ServiceOrderEntity.ServiceDataEntity date) {
        tvServiceTitle.setText("名称："+date.getTitle());
        tvPrice.setText("价格："+date.getPrices());
        tvCount.setText("采购数量："+date.getCount());

        // A serve value of "1" shows yes; any other value shows no.
        if (date.getServe().equals("1")) {
            tvIsindoor.setText("上门服务：是");
        } else {
            tvIsindoor.setText("上门服务：否");
        }
        tvAddress.setText("服务地址："+date.getSite());
        // When there is no cart description, the whole row is hidden instead of showing just a
        // label.
        if (TextUtils.isNull(date.getCartdata())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText("描述："+date.getCartdata());
        }
        // Images arrive as one comma-separated string split into the photo list. An empty string
        // leaves the list as it was.
        String picStr = date.getImgsrc();
        if (!TextUtils.isNull(picStr)) {
            String[] split = picStr.split(",");
            List<String> list = Arrays.asList(split);
            picAdapter.setNewData(list);
        }

        // The provider list is replaced wholesale, so row positions used by the click listeners
        // refer to this new data.
        adapter.setNewData(date.getServer());
        price = date.getTotalprice();
        orderNum = date.getOrderid();
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                popThis();
                break;
        }
    }

    /**
     * Removes this activity from ActivityManagerUtil's list before finishing, the same pairing
     * used by the other screens.
     */
    private void popThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
