/*
 * Shows a full-screen dialog with a five-minute countdown that starts when the view is built and
 * stops when the view is destroyed. Each tick writes to a bound view, so ButterKnife binding must
 * come before the timer starts, and cancelling goes with unbinding.
 */
package com.example.dell.nongdidi.common.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TimeFormatUtils;

/**
 * Full-screen dialog that shows the provider who answered (arguments service_name, service_img) and
 * counts down: when the time runs out it calls OnTimeOut.onTimeOut() (or dismisses itself when none is
 * set); the detail button dismisses it.
 */
public class SpecialistTipFragment extends DialogFragment {


    private View view;
    private Unbinder bind;
    @BindView(R.id.tv_time_counter)
    TextView tvTimeCounter;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.iv_service_img)
    ImageView ivServiceImg;
    private OnTimeOut mOnTimeOut;

    /**
     * 5 * 60 * 1000 = 300000 ms, ticking every 1000 ms; the same timer object is restarted each
     * time the view is created.
     */
    private CountDownTimer mTimer = new CountDownTimer(5 * 60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            String timeStr = TimeFormatUtils.formatMillisToMinutes(millisUntilFinished);
            tvTimeCounter.setText(timeStr+"后取消订单");
        }

        @Override
        public void onFinish() {
            if (mOnTimeOut != null) {
                mOnTimeOut.onTimeOut();
            } else {
                // Dismissing with state loss allowed keeps a finish after the host has saved its
                // state from throwing.
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.fragment_full_screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_tip,container);
        bind = ButterKnife.bind(this, view);
        // The arguments bundle must be set; without it getArguments() returns null and this line
        // throws.
        tvServiceName.setText(getArguments().getString("service_name"));
        GlideUtils.loadAvatar(getContext(), getArguments().getString("service_img"), ivServiceImg);
        mTimer.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
        // Cancelling stops later ticks from writing to the views that unbind just cleared.
        mTimer.cancel();
    }

    @OnClick(R.id.tv_go_detail)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Once a callback is set, time-out no longer dismisses the dialog, so the callback must close
     * it.
     */
    public void setmOnTimeOut(OnTimeOut mOnTimeOut) {
        this.mOnTimeOut = mOnTimeOut;
    }

    public interface OnTimeOut {
        void onTimeOut();
    }
}
