// Stand-in for the social sharing SDK's platform names (no sharing SDK here): the platforms this app
// shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
