/*
 * Copies the fields of a login reply into the shared preferences file, one key per field, and sets
 * the is_login flag.
 */
package com.example.dell.nongdidi.util;

import android.content.Context;

import com.example.dell.nongdidi.bean.anth.LoginEntity;

/**
 * 登录后保存用户信息
 */
public class AuthUtils {

    public static void saveUserInfo(Context context, LoginEntity.LoginData data) {
        // Each write goes through ShareUtils with apply, so readers in this process see the new
        // values at once.
        ShareUtils.putSharePre(context, "is_login", true);
        // If a getter returns null, putString stores null, which SharedPreferences treats as
        // removing the key, so later reads of that key give "".
        ShareUtils.putSharePre(context, "user_id", data.getId());
        ShareUtils.putSharePre(context, "user_token", data.getToken());
        ShareUtils.putSharePre(context, "user_type", data.getType());
        // getUserTel() 读 user_phone，设置页读 user_tel
        ShareUtils.putSharePre(context, "user_phone", data.getPhone());
        ShareUtils.putSharePre(context, "user_tel", data.getPhone());
        ShareUtils.putSharePre(context, "user_name", data.getUsername());
        ShareUtils.putSharePre(context, "user_heading", data.getImgsrc());
        ShareUtils.putSharePre(context, "credit", data.getCredit());
        ShareUtils.putSharePre(context, "member_id", data.getMemberid());
        ShareUtils.putSharePre(context, "certification_id", data.getCertificationid());
        ShareUtils.putSharePre(context, "personal_intro", data.getContent());
    }
}
