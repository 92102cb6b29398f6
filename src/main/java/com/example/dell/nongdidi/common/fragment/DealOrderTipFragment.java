/*
 * A dialog that shows service orders as a stack of swipeable cards. One list, created in
 * onCreateView, is shared by the adapter, the swipe callback and setData. setData refills that
 * list in place, so all three stay in step. Tapping a card opens PushServiceDetailActivity for
 * that order. Tapping a card's child view dismisses the dialog and passes the order id to the
 * registered OnFragmentViewClick.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import com.example.dell.nongdidi.common.adapter.ServiceOrderAdapter;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.mcxtzhang.layoutmanager.swipecard.RenRenCallback;

import java.util.ArrayList;
import java.util.List;

public class DealOrderTipFragment extends DialogFragment{
    private final String TAG = "DealOrderTipFragment";

    Unbinder unbinder;
    @BindView(R.id.rv_deal_order)
    RecyclerView rvDealOrder;

    private ServiceOrderAdapter adapter;
    private List<ServiceDetailDataEntity> data;
    /**
     * This host callback is optional. When it is null, child taps do nothing and the dialog stays
     * open.
     */
    private OnFragmentViewClick mOnFragmentViewClick;
    public void setmOnFragmentViewClick(OnFragmentViewClick mOnFragmentViewClick) {
        this.mOnFragmentViewClick = mOnFragmentViewClick;
    }

    private void initData() {
        // The click reads the fragment's own list by position, which matches the adapter because
        // setData refills that same list. For example, position 2 sends the third order's id as
        // order_id.
        rvDealOrder.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PushServiceDetailActivity.class);
                intent.putExtra("order_id", data.get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        rvDealOrder.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ServiceDetailDataEntity entity = (ServiceDetailDataEntity) baseQuickAdapter.getData().get(position);
                String orderStr = entity.getId();
                // The dialog is dismissed before the host is told, and only when a listener
                // exists.
                if (mOnFragmentViewClick != null){
                    dismiss();
                    mOnFragmentViewClick.onMakeOrderClicked(orderStr);
                }

            }
        });
    }

    /**
     * The host implements this to receive the id of the order whose child view was tapped.
     */
    public interface OnFragmentViewClick {
        void onMakeOrderClicked(String orderId);
    }

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public DealOrderTipFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_full_screen);
        Log.i(TAG, "onCreate----");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView---");
        View view = inflater.inflate(R.layout.fragment_dealorder_tip, container);
        unbinder = ButterKnife.bind(this, view);

        // A new empty list is made each time the view is built, so any data set before this point
        // is discarded.
        data = new ArrayList<>();
        adapter = new ServiceOrderAdapter(getContext(), data);
        rvDealOrder.setLayoutManager(new OverLayCardLayoutManager());
        rvDealOrder.setAdapter(adapter);

        CardConfig.initConfig(getContext());

        // The callback receives the same adapter and list, so swipes act on exactly what is
        // displayed.
        ItemTouchHelper.Callback callback = new RenRenCallback(rvDealOrder, adapter, data);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvDealOrder);

        initData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public List<ServiceDetailDataEntity> getData() {
        return data;
    }

    /**
     * This copies into the existing list instead of replacing it, which keeps the reference held
     * by the adapter and the swipe callback valid. Before onCreateView, both data and adapter are
     * null, so the call only logs. A null argument makes addAll throw.
     */
    public void setData(List<ServiceDetailDataEntity> data) {
        if (this.data != null){
            this.data.clear();
            this.data.addAll(data);
        }
        if (adapter != null){
            adapter.setNewData(this.data);
        }
        Log.i(TAG, "setData---");
    }
}
