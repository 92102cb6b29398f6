package com.example.dell.nongdidi.rongyun;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.ConversationListEntity;
import com.example.dell.nongdidi.network.api.common.ConversationListApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会话列表：服务器返回的和当前用户聊过的人，点击进入与其的私聊。
 */
public class ConversationListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_conversation)
    RecyclerView rvConversation;
    @BindView(R.id.tv_conversation_empty)
    TextView tvConversationEmpty;

    /**
     * Created in initView. The click listener indexes this adapter's data, so it must be the same
     * adapter that is set on rvConversation.
     */
    private FriendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("会话列表");
        // Starts empty so the list is bound before the network reply arrives; setNewData swaps the
        // server list in later.
        adapter = new FriendAdapter(new ArrayList<ConversationListEntity.FriendEntity>());
        rvConversation.setLayoutManager(new LinearLayoutManager(this));
        rvConversation.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        rvConversation.setAdapter(adapter);
        rvConversation.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The tapped position indexes the adapter's current data, so it matches the row
                // shown only while that data is what is on screen.
                chat(adapter.getData().get(position));
            }
        });
        // Runs after the adapter is attached, so the reply always has an adapter to fill.
        loadData();
    }

    private void loadData() {
        // Both callback paths dismiss this dialog, on success and on failure alike.
        showDialog();
        ConversationListApi api = retrofit.create(ConversationListApi.class);
        // Sends the logged-in user's id from the base class. enqueue runs the request off the main
        // thread, and Retrofit on Android delivers the callback on the main thread, so the UI
        // updates below are allowed.
        Call<ConversationListEntity> call = api.getConversationList(getLoginUserId());
        call.enqueue(new Callback<ConversationListEntity>() {
            @Override
            public void onResponse(Call<ConversationListEntity> call, Response<ConversationListEntity> response) {
                dismissDialog();
                ConversationListEntity body = response.body();
                // Code 1 means success. Any other value leaves the list as it was and only shows
                // the server's message.
                if (body.getCode() == 1) {
                    List<ConversationListEntity.FriendEntity> date = body.getDate();
                    adapter.setNewData(date);
                    // Reads the size from the adapter rather than from date, so the empty text
                    // follows what the adapter actually holds after setNewData.
                    tvConversationEmpty.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ConversationListEntity> call, Throwable t) {
                dismissDialog();
                // Only transport failures reach this branch. The list keeps its previous contents.
                showToast("联网失败，请重试");
            }
        });
    }

    /**
     * 与订单页面相同的私聊 Uri
     */
    private void chat(ConversationListEntity.FriendEntity friend) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", friend.getId())
                .appendQueryParameter("title", friend.getUsername())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Removes this activity from the app's own stack before finishing, so currentActivity no
        // longer returns it.
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    /**
     * Static, so it holds no reference to the activity. Each row binds the friend's name and
     * avatar from one FriendEntity.
     */
    private static class FriendAdapter extends BaseQuickAdapter<ConversationListEntity.FriendEntity> {

        FriendAdapter(List<ConversationListEntity.FriendEntity> data) {
            super(R.layout.item_conversation, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConversationListEntity.FriendEntity item) {
            helper.setText(R.id.tv_conversation_name, item.getUsername());
            ImageView ivPortrait = helper.getView(R.id.iv_conversation_portrait);
            // Glide crops the avatar to a circle and shows the default avatar while loading or
            // when the url is missing or fails.
            GlideUtils.loadAvatar(mContext, item.getImg(), ivPortrait);
        }
    }
}
