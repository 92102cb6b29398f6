/*
 * Conversation list reply whose date holds one FriendEntity per chat partner. Each entry's id,
 * username and img are read straight from the JSON.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 会话列表：和当前用户聊过的人 (ConversationListApi) */
public class ConversationListEntity extends BaseEntity {
    private List<FriendEntity> date;

    public List<FriendEntity> getDate() {
        return date;
    }

    /**
     * Static nested, so Gson can create it without an outer instance.
     */
    public static class FriendEntity {
        /** 对方用户 id，即聊天的 targetId */
        private String id;
        private String username;
        private String img;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getImg() {
            return img;
        }
    }
}
