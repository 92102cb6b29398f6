package com.example.dell.nongdidi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.MessageCountEntity;
import com.example.dell.nongdidi.bean.common.QuestionListEntity;
import com.example.dell.nongdidi.bean.common.UserInfoEntity;
import com.example.dell.nongdidi.bean.common.VipTypeEntity;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import com.example.dell.nongdidi.common.activity.CustomServiceActivity;
import com.example.dell.nongdidi.common.activity.GoodsOrderListActivity;
import com.example.dell.nongdidi.common.activity.MessageCenterActivity;
import com.example.dell.nongdidi.common.activity.ModifyUserInfoActivity;
import com.example.dell.nongdidi.common.activity.PocketActivity;
import com.example.dell.nongdidi.common.activity.ServiceOrderActivity;
import com.example.dell.nongdidi.common.activity.SettingActivity;
import com.example.dell.nongdidi.common.activity.ShareActivity;
import com.example.dell.nongdidi.common.activity.UnpayServiceOrderActivity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.common.fragment.AlertShareFragment;
import com.example.dell.nongdidi.common.fragment.DealOrderTipFragment;
import com.example.dell.nongdidi.common.fragment.HomeFragment;
import com.example.dell.nongdidi.common.fragment.SpecialistTipFragment;
import com.example.dell.nongdidi.merchant.activity.QuestionPriceActivity;
import com.example.dell.nongdidi.network.api.common.MessageCountApi;
import com.example.dell.nongdidi.network.api.common.VipTypeApi;
import com.example.dell.nongdidi.network.api.service.GetOrderInfoByIds;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.PermissionUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.util.UpdateUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    @BindView(R.id.fl_main_left)
    FrameLayout flMainLeft;
    @BindView(R.id.iv_main_portraint)
    ImageView ivMainPortraint;
    @BindView(R.id.tv_main_order_notice)
    TextView tvPushCount;
    @BindView(R.id.tv_main_name)
    TextView tvMainName;
    @BindView(R.id.tv_main_notice)
    TextView tvMainNotice;
    @BindView(R.id.dl_main)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.tv_main_tel)
    TextView tvMainTel;
    @BindView(R.id.tv_main_setting)
    TextView tvMainSetting;
    @BindView(R.id.iv_vip_type)
    ImageView ivVipType;
    @BindView(R.id.iv_recognize)
    ImageView ivRecognize;

    private static final int REQUEST_LOCATION = 1;
    /** Context.RECEIVER_NOT_EXPORTED (API 33) */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;
    private static final int API_RECEIVER_EXPORT_FLAGS = 33;

    private HomeFragment homeFragment;

    FragmentManager fm;
    private DealOrderTipFragment dealOrderTipFragment;
    private BroadcastReceiver serviceOrderBroadcastReceiver, userOrderBroadcastReceiver;
    private String orderIdStr="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initView() {
        initDrawerLayout();

        fm=getSupportFragmentManager();

        homeFragment=new HomeFragment();
        checkNewVersion();
    }

    private void checkNewVersion() {
      UpdateUtils.getVersion(this);
    }

    private void alertShare() {
        AlertShareFragment shareFragment = new AlertShareFragment();
        shareFragment.show(getSupportFragmentManager(), "share");
        ShareUtils.putSharePre(getApplicationContext(), "not_first_in_main", true);
    }

    private void getUnreadMessageCount() {
        MessageCountApi api = retrofit.create(MessageCountApi.class);
        Call<MessageCountEntity> messageCount = api.getMessageCount(ShareUtils.getSharePreStr(this, "user_id"), getUserType());
        messageCount.enqueue(new Callback<MessageCountEntity>() {
            @Override
            public void onResponse(Call<MessageCountEntity> call, Response<MessageCountEntity> response) {
                MessageCountEntity body = response.body();
                if (body.getCode() == 1) {
                    int messageCount = body.getDate().getMessagecount();
                    int orderCount = body.getDate().getOrdercount() + body.getDate().getGoodcount();
                    int count= body.getDate().getCount();
                    homeFragment.setNoticeCount(count);
                    if (messageCount > 0) {
                        tvMainNotice.setVisibility(View.VISIBLE);
                        tvMainNotice.setText(messageCount + "");
                    } else {
                        tvMainNotice.setVisibility(View.GONE);
                    }
                    if (orderCount > 0) {
                        tvPushCount.setVisibility(View.VISIBLE);
                        tvPushCount.setText(orderCount + "");
                    } else {
                        tvPushCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageCountEntity> call, Throwable t) {

            }
        });
    }

    private void initDrawerLayout() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 设置抽屉布局不响应手势滑动
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);// 抽屉滑开时设置解锁
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 抽屉关闭时设置锁定
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionUtils.isPermissionNeeded()) {
            requirePermission();
        } else {
            addFragment();
        }
        if (ShareUtils.getSharePreBoolean(getApplicationContext(), "is_login")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectRongyun();
                }
            }).run();
        }
    }

    private void initReceiver() {
        serviceOrderBroadcastReceiver = new ServiceOrderBroadcastReceiver();
        userOrderBroadcastReceiver = new UserOrderBroadcastReceiver();
        IntentFilter serviceOrderFilter = new IntentFilter();
        serviceOrderFilter.addAction("action_service_order");
        registerAppReceiver(serviceOrderBroadcastReceiver, serviceOrderFilter);
        IntentFilter userOrderFilter = new IntentFilter();
        userOrderFilter.addAction("action_user_order_update");
        registerAppReceiver(userOrderBroadcastReceiver, userOrderFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= API_RECEIVER_EXPORT_FLAGS) {
            context.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void connectRongyun() {
        if(getApplicationInfo().packageName.equals(NongdidiApplication.getCurProcessName(getApplicationContext()))){
            RongIM.connect(ShareUtils.getSharePreStr(this, "user_token"), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    showToast("token错误");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d(TAG, "rongyun--onSuccess" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d(TAG, "rongyun--onError" + errorCode.getValue());
                    showToast("请检查您的网络");
                }
            });
        }
    }

    private void addFragment() {
        Fragment restored = fm.findFragmentById(R.id.fl_main_content);
        if (restored instanceof HomeFragment) { // recreated: the restored one stays
            homeFragment = (HomeFragment) restored;
            return;
        }
        fm.beginTransaction().add(R.id.fl_main_content,homeFragment).commitAllowingStateLoss();
    }


    private void requirePermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            addFragment();
        } else {
            PermissionUtils.requestPermission(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_LOCATION);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @OnClick({R.id.iv_main_portraint, R.id.tv_main_demand, R.id.tv_main_product, R.id.tv_main_pocket,
            R.id.tv_main_service, R.id.tv_main_message, R.id.tv_main_order, R.id.tv_main_about, R.id.tv_main_setting
          , R.id.iv_main_coupond})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_main_portraint:
                intent = new Intent(this, ModifyUserInfoActivity.class);
                break;
            case R.id.tv_main_demand:
                intent = new Intent(this, ServiceOrderActivity.class);
                break;
            case R.id.tv_main_product:
                intent = new Intent(this, GoodsOrderListActivity.class);
                break;
            case R.id.tv_main_pocket:
                intent = new Intent(this, PocketActivity.class);
                break;
            case R.id.tv_main_service:
                intent = new Intent(this, CustomServiceActivity.class);
                break;
            case R.id.tv_main_message:
                intent = new Intent(this, MessageCenterActivity.class);
                intent.putExtra("is_message", true);
                break;
            case R.id.tv_main_order:
                intent = new Intent(this, MessageCenterActivity.class);
                break;
            case R.id.tv_main_about:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_title", "关于我们");
                intent.putExtra("banner_url", "http://app.example/index.php/Api/Index/shares");
                break;
            case R.id.tv_main_setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.iv_main_coupond:
                intent = new Intent(this, ShareActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ShareUtils.getSharePreBoolean(getApplicationContext(), "is_login")) {
            getVipType();
            GlideUtils.loadAvatar(getApplicationContext(), ShareUtils.getSharePreStr(this, "user_heading"), ivMainPortraint);
            tvMainName.setText(getUserName());
            tvMainTel.setText("信用值：" + ShareUtils.getSharePreStr(this, "credit"));
            getUnreadMessageCount();
            if (serviceOrderBroadcastReceiver == null) { // paused without a stop: still registered
                initReceiver();
            }
            if (!ShareUtils.getSharePreBoolean(getApplicationContext(), "not_first_in_main")) {
                alertShare();
            }
        }
    }

    private void getVipType() {
        VipTypeApi vipTypeApi = retrofit.create(VipTypeApi.class);
        Call<VipTypeEntity> vipTypeEntityCall = vipTypeApi.vipType(getLoginUserId());
        vipTypeEntityCall.enqueue(new Callback<VipTypeEntity>() {
            @Override
            public void onResponse(Call<VipTypeEntity> call, Response<VipTypeEntity> response) {
                VipTypeEntity body = response.body();
                if (body.getCode() == 1) {
                    UserInfoEntity userInfoEntity = body.getDate();
                    ShareUtils.putSharePre(getApplicationContext(), "member_id", userInfoEntity.getMemberid());//设置会员id
                    setVipMark(userInfoEntity);
                }
            }

            @Override
            public void onFailure(Call<VipTypeEntity> call, Throwable t) {

            }
        });
    }

    private void setVipMark(UserInfoEntity userInfoEntity) {
        String vipType = userInfoEntity.getMemberid();
        String isRecognize = userInfoEntity.getCertificationid();
        if (vipType.equals("1")) {
            ivVipType.setVisibility(View.VISIBLE);
            ivVipType.setImageResource(R.mipmap.ic_gold);
        } else if (vipType.equals("2")) {
            ivVipType.setVisibility(View.VISIBLE);
            ivVipType.setImageResource(R.mipmap.ic_diamond);
        } else {
            ivVipType.setVisibility(View.GONE);
        }
        ShareUtils.putSharePre(getApplicationContext(), "certification_id", isRecognize);
        if (isRecognize.equals("1")) {
            ivRecognize.setImageResource(R.mipmap.ic_certification);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addFragment();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtils.openSettingActivity(this, "农滴滴定位权限被拒绝了，不打开此权限无法使用此APP，是否打开定位权限？");
                } else {
                    dialog.setMessage("农滴滴定位权限被拒绝了，不打开此权限无法使用此APP，请手动打开定位权限");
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG,"onSaveInstanceState----");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceOrderBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(serviceOrderBroadcastReceiver);
            serviceOrderBroadcastReceiver=null;
        }
        if (userOrderBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(userOrderBroadcastReceiver);
            userOrderBroadcastReceiver=null;
        }
    }

    /**
     * 弹出抢单广播
     * @param intent
     */
    private void showQuestions(Intent intent) {
        showDialog();
        if(dealOrderTipFragment==null){
            dealOrderTipFragment = new DealOrderTipFragment();
            dealOrderTipFragment.setmOnFragmentViewClick(new DealOrderTipFragment.OnFragmentViewClick() {
                @Override
                public void onMakeOrderClicked(String orderId) {
                    toQuestionDetail(orderId);
                }
            });
        }
        if(!dealOrderTipFragment.isAdded()){
            dealOrderTipFragment.showNow(fm, ""); // added at once, so a second order finds it added
        }

        String orderId = intent.getStringExtra("order_num");
        if(TextUtils.isNull(orderIdStr)){
            orderIdStr=orderId;
        }else{
            orderIdStr=orderIdStr+","+orderId;
        }
        getOrderInfos();
    }

    public void getOrderInfos(){
        GetOrderInfoByIds api = retrofit.create(GetOrderInfoByIds.class);
        Call<QuestionListEntity> orderByIds = api.getOrderByIds(orderIdStr);
        orderByIds.enqueue(new Callback<QuestionListEntity>() {
            @Override
            public void onResponse(Call<QuestionListEntity> call, Response<QuestionListEntity> response) {
                dismissDialog();
                QuestionListEntity body = response.body();
                if(body.getCode()==1){
                    List<ServiceDetailDataEntity> date = body.getDate();
                    dealOrderTipFragment.setData(date);
                }else{
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<QuestionListEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
                Log.i(TAG, String.valueOf(t.getMessage()));
            }
        });
    }
    private void toQuestionDetail(String orderId) {
        Intent intent = new Intent(this, QuestionPriceActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    public class ServiceOrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onNotificationMessageArrived");
            showQuestions(intent);
        }
    }

    public class UserOrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "UserOrderTip--onReceive");
            final String orderId = intent.getStringExtra("order_id");
            String serviceName = intent.getStringExtra("service_name");
            String portraint = intent.getStringExtra("service_img");
            final String serverId = intent.getStringExtra("server_id");
            final String orderIds = intent.getStringExtra("order_ids");

            final SpecialistTipFragment specialistTipFragment = new SpecialistTipFragment();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            bundle.putString("service_name", serviceName);
            bundle.putString("service_img", portraint);
            specialistTipFragment.setArguments(bundle);
            specialistTipFragment.show(fm, "");

            specialistTipFragment.setmOnTimeOut(new SpecialistTipFragment.OnTimeOut() {
                @Override
                public void onTimeOut() {
                    Log.i(TAG, "onTimeOut------");
                    specialistTipFragment.dismissAllowingStateLoss();
                    Intent intent = new Intent(MainActivity.this, UnpayServiceOrderActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_ids", orderIds);
                    startActivity(intent);
                }
            });

        }
    }
}
