package com.example.dell.nongdidi.common.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.PermissionUtils;

public class CustomServiceActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_service_tel)
    TextView tvServiceTel;
    private String tel;
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CALL = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    protected void initView() {
        tvTitle.setText("客服");
        if (PermissionUtils.isPermissionNeeded()) {
            requirePermission();
        }
    }

    private void requirePermission() {
        //请求权限
        if (!PermissionUtils.hasPermission(this,"android.permission.CALL_PHONE")) {
            String[] permission = {"android.permission.CALL_PHONE"};
            PermissionUtils.requestPermission(this,permission, REQUEST_PERMISSION);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_service_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.iv_service_call:
                callPhone();
                break;
        }
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE. Without it, permission is requested with
     * REQUEST_CALL, so that only a grant asked for by a tap dials.
     */
    private void callPhone() {
        tel = "400-000-0000";
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissoins = {"android.permission.CALL_PHONE"};
            ActivityCompat.requestPermissions(this, permissoins, REQUEST_CALL);
        } else {
            startActivity(intent);
        }
    }

    /**
     * A grant dials only for REQUEST_CALL (the tap); the one asked for on opening just allows
     * later calls. An empty result means the request was interrupted, and then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // Once granted after a tap, callPhone runs again and this time finds the permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //权限被允许
                if (requestCode == REQUEST_CALL) {
                    callPhone(); // do task
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { //权限被拒绝
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // If the system will still show a rationale, the user is offered the settings
                // screen. Otherwise the reason is shown, and this screen closes when it is dismissed.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    PermissionUtils.openSettingActivity(this, "打电话权限被拒绝了，不打开此权限无法拨打电话，是否打开此权限？");
                } else {
                    dialog.setMessage("农滴滴打电话权限被拒绝了，不打开此权限无法拨打电话，请手动打开此权限");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }

        }
    }

}
