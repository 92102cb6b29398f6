package com.example.dell.nongdidi.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.GlideUtils;

/**
 * 服务商响应订单的提示：服务商名称和头像（参数 service_name / service_img），
 * 下面是 OrderTipFragment 的倒计时。倒计时结束时回调 OnTimeOut.onTimeOut()。
 */
public class SpecialistTipFragment extends OrderTipFragment {

    private OnTimeOut mOnTimeOut;
    private boolean isClosedByUser;
    private boolean isTimeOut;

    public SpecialistTipFragment() {
    }

    public void setmOnTimeOut(OnTimeOut mOnTimeOut) {
        this.mOnTimeOut = mOnTimeOut;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 倒计时部分（fragment_order_tip）由 OrderTipFragment 创建并开始计时
        View tipView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_specialist_tip, container, false);
        // 遮罩由本布局提供，倒计时部分只保留卡片
        tipView.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup) view.findViewById(R.id.fl_order_tip)).addView(tipView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
        ImageView ivServiceImg = (ImageView) view.findViewById(R.id.iv_service_img);
        tvServiceName.setText(getArguments().getString("service_name"));
        GlideUtils.loadAvatar(getContext(), getArguments().getString("service_img"), ivServiceImg);
        return view;
    }

    @Override
    public void onViewClicked() {
        isClosedByUser = true;
        super.onViewClicked();
    }

    /**
     * OrderTipFragment 在倒计时结束时调用 dismiss()：这时先回调 onTimeOut()，由调用方关闭。
     */
    @Override
    public void dismiss() {
        if (!isClosedByUser && !isTimeOut && mOnTimeOut != null) {
            isTimeOut = true;
            mOnTimeOut.onTimeOut();
            return;
        }
        super.dismiss();
    }

    public interface OnTimeOut {
        void onTimeOut();
    }
}
