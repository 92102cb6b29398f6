package com.example.dell.nongdidi.common.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.TimeFormatUtils;

/**
 * Full-screen dialog that counts down and dismisses itself when the time runs out, or when the
 * detail button is tapped.
 */
public class OrderTipFragment extends DialogFragment {


    private View view;
    private Unbinder bind;
    @BindView(R.id.tv_time_counter)
    TextView tvTimeCounter;

    /**
     * 5 * 60 * 1000 = 300000 ms in total, ticking every 1000 ms. Each tick shows the remaining
     * time followed by the cancel-order notice.
     */
    private CountDownTimer mTimer = new CountDownTimer(5 * 60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            String timeStr = TimeFormatUtils.formatMillisToMinutes(millisUntilFinished);
            tvTimeCounter.setText(timeStr+"后取消订单");
        }

        @Override
        public void onFinish() {
            dismiss();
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
        // The timer starts with each new view. onDestroyView cancels it, so no tick writes to an
        // unbound view.
        mTimer.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
        mTimer.cancel();
    }

    @OnClick(R.id.tv_go_detail)
    public void onViewClicked() {
        dismiss();
    }
}
