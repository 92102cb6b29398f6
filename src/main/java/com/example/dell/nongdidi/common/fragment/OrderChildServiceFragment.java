/*
 * Lists the current user's service orders under five tabs, each sending its own order-type code
 * ("0" to "3", and "-1"), and opens a screen for a tapped order that depends on its order status,
 * its pay status and the stored user type. Each tab click stores its code in orderType, marks only
 * that tab selected and calls loadData. onResume and a swipe refresh reload whatever code
 * orderType holds. loadData fetches rows through Retrofit and replaces the adapter rows only while
 * the reply still matches orderType. Both the row click and the chat button can lead to chat,
 * which opens a private conversation through a URI.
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
import com.example.dell.nongdidi.common.activity.DemandDetailActivity;
import com.example.dell.nongdidi.common.activity.ServiceInfoActivity;
import com.example.dell.nongdidi.common.activity.ServiceOrderDetailActivity;
import com.example.dell.nongdidi.common.activity.UnpayServiceOrderActivity;
import com.example.dell.nongdidi.common.adapter.OrderListAdapter;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.common.bean.farmer.DemandListEntity;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.example.dell.nongdidi.network.api.home.ServiceOrderListApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.SpaceItemDecoration;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderChildServiceFragment extends BaseFragment {

    @BindView(R.id.tv_order_unpay)
    TextView tvOrderUnpay;
    @BindView(R.id.tv_order_act)
    TextView tvOrderAct;
    @BindView(R.id.tv_order_uncomment)
    TextView tvOrderUncomment;
    @BindView(R.id.tv_order_complete)
    TextView tvOrderComplete;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.rv_demand_lsit)
    RecyclerView rvDemandLsit;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initData before any listener fires; loadData replaces its rows, and the click
     * handlers read them by position at tap time.
     */
    OrderListAdapter adapter;

    /**
     * Codes sent to the server as the order-type argument; "-1" belongs to the price tab.
     */
    private final String TYPE_ORDER_UNPAY = "0";
    private final String TYPE_ORDER_ACT = "1";
    private final String TYPE_ORDER_UNCOMMENT = "2";
    private final String TYPE_ORDER_COMPLETE = "3";
    private static final String TYPE_ORDER_PRICE = "-1";
    /**
     * Starts at "0", matching the tab marked selected in initViews. It is also read by loadData's
     * reply to reject answers for a tab the user has left.
     */
    private String orderType = TYPE_ORDER_UNPAY;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_child_list;
    }

    @Override
    protected void initViews(View mView) {
        // Builds and attaches the empty adapter first, so the list has an adapter before the
        // listeners and decorations are added.
        initData();
        rvDemandLsit.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvDemandLsit.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes the same list that loadData last replaced, so the row
                // tapped is the row shown.
                Demand demand = adapter.getData().get(position);
                // Read on every tap. A user_type of "0" takes the first branch in each case below;
                // any other stored value takes the second.
                String userType = ShareUtils.getSharePreStr(getContext(), "user_type");
                // Order statuses 0 to 3 are handled; a row with any other status does nothing when
                // tapped.
                switch (demand.getOrder_status()) {
                    case 0:
                        if(userType.equals("0")){
                            Intent intent = new Intent(getActivity(), UnpayServiceOrderActivity.class);
                            intent.putExtra("order_id",demand.getId());
                            startActivity(intent);
                        }else{
                            // Unlike the "0" branch, this one passes both the order number and the
                            // id, plus an is_from_list flag.
                            Intent intent = new Intent(getActivity(), PushServiceDetailActivity.class);
                            intent.putExtra("order_num", demand.getOrderid());
                            intent.putExtra("order_id", demand.getId());
                            intent.putExtra("is_from_list",true);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if(demand.getPay_status() == 0){
                            if(userType.equals("0")){
                                Intent intent = new Intent(getActivity(), ServiceInfoActivity.class);
                                intent.putExtra("is_from_unpay",true);
                                intent.putExtra("server_id", demand.getServerid());
                                intent.putExtra("order_price",demand.getTotalprice());
                                intent.putExtra("order_id",demand.getId());
                                intent.putExtra("order_num",demand.getOrderid());
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(getActivity(),ServiceOrderDetailActivity.class);
                                // Here the whole Demand object goes under the key "order_num",
                                // whereas the branches above put getOrderid() under that key. The
                                // receiving screen must therefore read it as the object.
                                intent.putExtra("order_num", demand);
                                intent.putExtra("is_order_act",false);
                                startActivity(intent);
                            }

                        }else{
                            // A pay status other than 0 lands here. User type "0" opens the order
                            // detail; any other type goes straight to a chat with the other party.
                            if (userType.equals("0")) {
                                Intent intent = new Intent(getActivity(), ServiceOrderDetailActivity.class);
                                intent.putExtra("order_num", demand);
                                startActivity(intent);

                            }else{
                                chat(position);
                            }
                        }

                        break;
                    case 2:
                        // Status 2 opens the comment screen with the whole Demand, whatever the
                        // user type or pay status.
                        Intent intent = new Intent(getActivity(), CommentSpecialistActivity.class);
                        intent.putExtra("order_num", demand);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent detailIntent = new Intent(getActivity(), DemandDetailActivity.class);
                        // Status 3 sends only the row id, under "demand_id".
                        detailIntent.putExtra("demand_id", demand.getId());
                        startActivity(detailIntent);
                        break;
                }
            }
        });
        // Only the iv_chat child view reacts; taps on any other child view of a row fall through
        // the switch.
        rvDemandLsit.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_chat:
                        chat(position);
                        break;
                }
            }
        });
        rvDemandLsit.addItemDecoration(new SpaceItemDecoration(10));
        // Matches the default orderType of "0", so the first load and the highlighted tab agree.
        tvOrderUnpay.setSelected(true);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the tab currently held in orderType. No dialog is shown here because the
                // refresh spinner is already visible, and both callbacks stop it.
                loadData(orderType);
            }
        });
    }

    private void chat(int position) {
        Demand demand = adapter.getData().get(position);
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", demand.getOtherid()).appendQueryParameter("title", demand.getUsername()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void initData() {
        // Starts empty. The rows appear only after the first successful loadData, which onResume
        // triggers.
        adapter = new OrderListAdapter(new ArrayList<Demand>(), 1);
        rvDemandLsit.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field and stays fixed for this request, so the reply can be
     * compared with the field's value at arrival. Example: the user taps tab "1", then tab "2"
     * before the first reply. The reply for "1" finds the field at "2" and is dropped.
     */
    private void loadData(String orderType) {
        ServiceOrderListApi api = retrofit.create(ServiceOrderListApi.class);
        Call<DemandListEntity> call = api.getDemandList(ShareUtils.getSharePreStr(getContext(), "user_id"), orderType, ShareUtils.getSharePreStr(getContext(), "user_type"));
        call.enqueue(new Callback<DemandListEntity>() {
            @Override
            public void onResponse(Call<DemandListEntity> call, Response<DemandListEntity> response) {
                // The dialog and the spinner are cleared on every reply, accepted or not, so
                // neither stays on screen.
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
                DemandListEntity entity = response.body();
                // Only code 1 for the tab still selected replaces the rows. A null body, any other
                // code or a reply for a tab left since leaves the previous list as it was.
                if (entity != null && 1 ==  entity.getCode() && orderType.equals(OrderChildServiceFragment.this.orderType)){
                    List<Demand> date = entity.getDate();
                    // Rows with both pay status 0 and order status 0 get item type 1. Every other
                    // row keeps the item type it had after parsing.
                    for (Demand demand : date) {
                        if(demand.getPay_status() == 0 && demand.getOrder_status() == 0){
                            demand.setItemType(1);
                        }
                    }
                    // The old rows are cleared before the new list is handed to the adapter.
                    adapter.getData().clear();
                    adapter.setNewData(date);
                }
            }

            @Override
            public void onFailure(Call<DemandListEntity> call, Throwable t) {
                // A failed request only clears the dialog and the spinner. The previous rows stay,
                // and no message is shown.
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown on every resume, so each return to this fragment reloads the current
        // tab behind a dialog; both callbacks dismiss it.
        showDialog();
        loadData(orderType);
    }

    @OnClick({R.id.tv_order_unpay, R.id.tv_order_act, R.id.tv_order_uncomment, R.id.tv_order_complete, R.id.tv_order_price})
    public void onViewClicked(View view) {
        // Every case sets orderType, selects its own tab, deselects the other four and loads that
        // tab's code. orderType is always assigned before the Retrofit callback, which runs later
        // on the main thread, can compare it.
        switch (view.getId()) {
            case R.id.tv_order_price:
                orderType = TYPE_ORDER_PRICE;
                tvOrderComplete.setSelected(false);
                tvOrderUnpay.setSelected(false);
                tvOrderAct.setSelected(false);
                tvOrderUncomment.setSelected(false);
                tvOrderPrice.setSelected(true);
                loadData(TYPE_ORDER_PRICE);
                break;
            case R.id.tv_order_unpay:
                orderType = TYPE_ORDER_UNPAY;
                tvOrderUnpay.setSelected(true);
                tvOrderAct.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderUncomment.setSelected(false);
                tvOrderPrice.setSelected(false);
                loadData(TYPE_ORDER_UNPAY);
                break;
            case R.id.tv_order_act:
                tvOrderAct.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderUncomment.setSelected(false);
                tvOrderPrice.setSelected(false);
                orderType = TYPE_ORDER_ACT;
                loadData(TYPE_ORDER_ACT);
                break;
            case R.id.tv_order_uncomment:
                orderType = TYPE_ORDER_UNCOMMENT;
                tvOrderUncomment.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderComplete.setSelected(false);
                tvOrderAct.setSelected(false);
                tvOrderPrice.setSelected(false);
                loadData(TYPE_ORDER_UNCOMMENT);
                break;
            case R.id.tv_order_complete:
                orderType = TYPE_ORDER_COMPLETE;
                tvOrderComplete.setSelected(true);
                tvOrderUnpay.setSelected(false);
                tvOrderAct.setSelected(false);
                tvOrderUncomment.setSelected(false);
                tvOrderPrice.setSelected(false);
                loadData(TYPE_ORDER_COMPLETE);
                break;
        }
    }
}
