/*
 * Base for fragments. onCreateView inflates the subclass layout without attaching it, binds
 * ButterKnife to the fragment, builds a Retrofit instance and then calls initViews, so views and
 * retrofit are ready there. onDestroyView releases the binding. The toast and loading-dialog
 * helpers match BaseActivity's but use the host activity as context.
 */
package com.example.dell.nongdidi.base.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.dell.nongdidi.base.net.RetrofitHelper;

import retrofit2.Retrofit;

/**
 * 所有 Fragment 的基类
 */
public abstract class BaseFragment extends Fragment {

    protected Retrofit retrofit;

    private Unbinder mUnbinder;

    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        retrofit = RetrofitHelper.create();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Drops the bound view references once the view is gone, while the fragment object may
            // live on. Nulling the field stops a second unbind.
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View mView);

    public void showToast(String msg) {
        // getActivity is null while detached, so the toast is skipped rather than failing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog() {
        if (progressDialog == null) {
            // The dialog keeps the activity from its first call, so the fragment must be attached
            // when showDialog first runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
