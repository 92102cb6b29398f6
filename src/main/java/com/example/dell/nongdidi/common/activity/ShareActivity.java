/*
 * Shares a fixed promotional web page, with a title, thumbnail and description, to one of four
 * social platforms through the Umeng ShareAction API. umShareListener gets the share's outcome. On
 * success it shows a toast and then tells the server through ShareApi.shareSuccess, whose reply
 * decides the second message. onActivityResult forwards results to UMShareAPI so the SDK can
 * finish shares that go through other apps.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.api.home.ShareApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享活动界面
 */

public class ShareActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        tvTitle.setText("活动详情");
    }


    /**
     * The UMWeb media is rebuilt on every click, including back, before the switch picks the
     * action.
     */
    @OnClick({R.id.iv_back, R.id.tv_share_weixin, R.id.tv_share_weixin_circle, R.id.tv_share_qq, R.id.tv_share_weibo})
    public void onViewClicked(View view) {
        //UMWeb 为封装的包含网页的分享媒体类型
        UMImage thunm = new UMImage(this,R.mipmap.ic_thum);
        // Every platform receives this same link. Only the SHARE_MEDIA constant differs between
        // the four cases.
        UMWeb web = new UMWeb("http://wap.share-site.example/index.php/Api/Index/share");
        web.setTitle("农滴滴送你490元大红包了");//标题
        web.setThumb(thunm);  //缩略图
        web.setDescription("下载分享即得490元现金券\n\n找农服 买卖农产品 就上农滴滴");//描述
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_share_weixin:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                break;
            case R.id.tv_share_weixin_circle:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                break;
            case R.id.tv_share_qq:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                break;
            case R.id.tv_share_weibo:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                break;
        }

    }

    /**
     * Set as a field when the activity is constructed, so a single listener serves all four share
     * actions.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i(TAG,"onStart---");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(TAG,"onResult---" + platform);
            Toast.makeText(ShareActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
            ShareApi api = retrofit.create(ShareApi.class);
            Call<BaseEntity> call = api.shareSuccess(getLoginUserId());
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity baseEntity = response.body();
                    // Code 1 means the server accepted the share. Any other code shows the
                    // server's own message.
                    if (baseEntity.getCode() == 1) {
                        showToast("分享成功，优惠券已经放入钱包！");
                    } else {
                        showToast(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    showToast("联网失败，请重试！");
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d(TAG,"onError---" + platform);
            if(t!=null){
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share is only logged, with no toast and no server call.
            Log.d(TAG,"onCancel---" + platform);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the Umeng SDK see the results of activities it launched during a share,
        // so that umShareListener can be called.
        super.onActivityResult(requestCode, resultCode, data);
        //将分享结果交给友盟 SDK 处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
