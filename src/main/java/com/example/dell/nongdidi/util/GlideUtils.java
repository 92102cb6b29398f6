/*
 * Thin wrappers over Glide. Each one ties the load to the given context, loads the url or path
 * into the view, and shows a fixed image while loading and on failure; the avatar variant also
 * crops to a circle.
 */
package com.example.dell.nongdidi.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.nongdidi.R;

/**
 * 图片加载（网络地址或本地路径）
 */
public class GlideUtils {

    /**
     * 圆形头像，没有头像时显示默认头像
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.ic_default_avatar)
                        .error(R.mipmap.ic_default_avatar))
                .into(imageView);
    }

    /**
     * Same load path without cropping. The launcher icon serves as both the placeholder and the
     * error image.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher))
                .into(imageView);
    }
}
