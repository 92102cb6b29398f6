/*
 * Shows the current user's goods orders, filtered by four status tabs, with pull-to-refresh, a
 * screen opened per row and a chat shortcut. initViews builds the adapter and wires row taps,
 * chat-icon taps and refresh. Data is loaded on every onResume and on each tab click. orderType
 * holds the selected tab and is passed to loadData, whose reply is applied only if that tab is
 * still selected. goodsType, set through setDataType, picks the purchase or the supply request.
 * The progress dialog is shown only in onResume, but every reply dismisses it.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.common.activity.CommentSpecialistActivity;
import com.example.dell.nongdidi.common.activity.GoodsDemandDetailActivity;
import com.example.dell.nongdidi.common.activity.GoodsOrderDetailActivity;
import com.example.dell.nongdidi.common.adapter.OrderListAdapter;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.common.bean.farmer.DemandListEntity;
import com.example.dell.nongdidi.network.api.common.ProductOrderListApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.SpaceItemDecoration;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单列表
 */

public class OrderChildProductFragment extends BaseFragment {


    @BindView(R.id.tv_order_unpay)
    TextView tvOrderUnpay;
    @BindView(R.id.tv_order_act)
    TextView tvOrderAct;
    @BindView(R.id.tv_order_complete)
    TextView tvOrderComplete;
    @BindView(R.id.tv_order_uncomment)
    TextView tvOrderUncomment;
    /**
     * The price header is hidden in initViews.
     */
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;

    /**
     * Built in initData and shared by the row handlers, chat and the reply handler, which all
     * index its data by list position.
     */
    OrderListAdapter adapter;
    @BindView(R.id.rv_demand_lsit)
    RecyclerView rvDemandLsit;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The four values are sent as the status filter for the request, one per tab.
     */
    private final String TYPE_ORDER_UNPAY = "0";//未支付
    private final String TYPE_ORDER_ACT = "1";//进行中
    private final String TYPE_ORDER_UNCOMMENT = "2";//未评价
    private final String TYPE_ORDER_COMPLETE = "3";//已完成
    /**
     * Starts on the unpaid tab, matching tvOrderUnpay being selected in initViews.
     */
    private String orderType = TYPE_ORDER_UNPAY;
    private int goodsType;//商品类型--采购or供应
    /**
     * goodsType 1 loads the purchase list. Any other value, including the default 0, loads the
     * supply list, so this should be set before the fragment resumes.
     */
    public void setDataType(int type){
        goodsType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_child_list;
    }

    @Override
    protected void initViews(View mView) {
        // initData runs first so the adapter is attached before the listeners and the first load
        // use it.
        initData();
        tvOrderPrice.setVisibility(View.GONE);
        rvDemandLsit.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvDemandLsit.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The row is read from the field adapter, not from the baseQuickAdapter parameter. Status
                // 1 opens the order detail, 2 opens the comment screen, and 3 opens the demand
                // detail. Any other status does nothing.
                Demand demand = adapter.getData().get(position);

                switch (demand.getOrder_status()) {
                    case 1:
                        if(demand.getPay_status() == 0) {//如果是未付款商品订单
                            Intent intent = new Intent(getActivity(), GoodsOrderDetailActivity.class);
                            intent.putExtra("order_id", demand);
                            startActivity(intent);
                        }else {//如果是已付款订单
                            Intent intent = new Intent(getActivity(), GoodsOrderDetailActivity.class);
                            intent.putExtra("order_id", demand);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // The comment screen gets the whole Demand plus a flag marking it as a
                        // goods order.
                        Intent commentIntent = new Intent(getActivity(), CommentSpecialistActivity.class);
                        commentIntent.putExtra("order_num", demand);
                        commentIntent.putExtra("is_goods", true);
                        startActivity(commentIntent);
                        break;
                    case 3:
                        // The demand detail screen gets id, order number and goods type as
                        // separate extras rather than the Demand itself.
                        Intent detailIntent = new Intent(getActivity(), GoodsDemandDetailActivity.class);
                        detailIntent.putExtra("order_id", demand.getId());
                        detailIntent.putExtra("order_num", demand.getOrderid());
                        detailIntent.putExtra("good_type",demand.getType());
                        startActivity(detailIntent);
                        break;
                }
            }
        });
        // Of the row's child views, only the chat icon is handled.
        rvDemandLsit.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_chat:
                        chat(position);
                        break;
                }
            }
        });
        // Spaces the rows with a gap of 10.
        rvDemandLsit.addItemDecoration(new SpaceItemDecoration(10));
        tvOrderUnpay.setSelected(true);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads whichever tab is currently selected.
                loadData(orderType);
            }
        });
    }

    /**
     * Opens a private chat with the row's counterpart through the chat library's URI scheme. The
     * package name forms the host, the other party's id is the target and the user name is the
     * title. ACTION_VIEW lets whichever activity handles that URI show the conversation.
     */
    private void chat(int position) {
        Demand demand = adapter.getData().get(position);
        //利用融云聊天界面
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", demand.getOtherid())
                .appendQueryParameter("title", demand.getUsername())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void initData() {
        adapter = new OrderListAdapter(new ArrayList<Demand>(),2);
        rvDemandLsit.setAdapter(adapter);
    }

    /**
     * The orderType parameter hides the field. The reply compares the two to drop stale results.
     */
    private void loadData(String orderType) {
        ProductOrderListApi orderListApi = retrofit.create(ProductOrderListApi.class);
        Call<DemandListEntity> call ;
        // Both requests send the stored user id and user type along with the status filter.
        if(goodsType == 1){
            call = orderListApi.getPurchaseList( ShareUtils
                    .getSharePreStr(getContext(), "user_id"), orderType, ShareUtils
                    .getSharePreStr(getContext(), "user_type"));
        }else{
            call = orderListApi.getSupplyList( ShareUtils
                    .getSharePreStr(getContext(), "user_id"), orderType, ShareUtils
                    .getSharePreStr(getContext(), "user_type"));
        }

        call.enqueue(new Callback<DemandListEntity>() {
            @Override
            public void onResponse(Call<DemandListEntity> call, Response<DemandListEntity> response) {
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
                DemandListEntity entity = response.body();
                // Only code 1 for the tab still selected replaces the rows. Other codes, or a reply
                // for a tab left since, keep the current list and show no message.
                if (1 == entity.getCode() && orderType.equals(OrderChildProductFragment.this.orderType)) {
                    List<Demand> data = entity.getDate();
                    for (Demand demand: data) {
                        // Every row is given item type 0 before display.
                        demand.setItemType(0);
                    }
                    adapter.getData().clear();
                    adapter.setNewData(data);
                }
            }

            @Override
            public void onFailure(Call<DemandListEntity> call, Throwable t) {
                // On failure the spinner and dialog close, but the list keeps its rows and no
                // message is shown.
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads every time the fragment resumes, so coming back from a detail or comment screen
        // shows fresh statuses.
        super.onResume();
        showDialog();
        loadData(orderType);
    }

    /**
     * Each tab sets orderType before calling loadData, so the reply's staleness check matches. It
     * also selects its own label and clears the other three.
     */
    @OnClick({R.id.tv_order_unpay, R.id.tv_order_act, R.id.tv_order_uncomment, R.id.tv_order_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_order_unpay:
                orderType = TYPE_ORDER_UNPAY;
                tvOrderUnpay.setSelected(true);
                tvOrderAct.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderUncomment.setSelected(false);
                loadData(TYPE_ORDER_UNPAY);
                break;
            case R.id.tv_order_act:
                tvOrderAct.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderUncomment.setSelected(false);
                orderType = TYPE_ORDER_ACT;
                loadData(TYPE_ORDER_ACT);
                break;
            case R.id.tv_order_uncomment:
                orderType = TYPE_ORDER_UNCOMMENT;
                tvOrderUncomment.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderAct.setSelected(false);
                loadData(TYPE_ORDER_UNCOMMENT);
                break;
            case R.id.tv_order_complete:
                orderType = TYPE_ORDER_COMPLETE;
                tvOrderComplete.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderAct.setSelected(false);
                tvOrderUncomment.setSelected(false);
                loadData(TYPE_ORDER_COMPLETE);
                break;
        }
    }


}
