/*
 * A full-screen, title-less dialog that prompts the user to share. Building its view records that
 * the prompt was shown. Its two buttons either just close it, or close it and open ShareActivity.
 * ButterKnife bindings made in onCreateView are released in onDestroyView.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.ShareActivity;
import com.example.dell.nongdidi.util.ShareUtils;

public class AlertShareFragment extends DialogFragment{
    private Unbinder bind;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public AlertShareFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_full_screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_share, container);
        bind = ButterKnife.bind(this, view);
        // The flag is written each time the view is built, so it is set once the dialog appears,
        // whether or not the user shares.
        ShareUtils.putSharePre(getContext(), "is_share_shown", true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    @OnClick({R.id.btn_share, R.id.iv_alert_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_alert_close:
                dismiss();
                break;
            case R.id.btn_share:
                // dismiss() commits the removal asynchronously, so getActivity() is still
                // available to toShare right after.
                dismiss();
                toShare();
                break;
                default:break;
        }
    }

    private void toShare() {
        startActivity(new Intent(getActivity(), ShareActivity.class));
    }
}
