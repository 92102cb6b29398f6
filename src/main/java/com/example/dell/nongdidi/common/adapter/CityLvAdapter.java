/*
 * ListView adapter over CityItemBean rows. It caches a ViewHolder in each view's tag to avoid
 * repeated findViewById calls. A row shows its group key only when the key differs from the
 * previous row's, so each group's rows must be adjacent or a header repeats.
 */
package com.example.dell.nongdidi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.CityItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表（ListView）。每组第一行显示该组的 key（字母或热门）。
 */
public class CityLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, not null, so getCount works before setData is called.
     */
    private List<CityItemBean> data = new ArrayList<>();

    public CityLvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<CityItemBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches views only for new rows; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_lv, parent, false);
            holder = new ViewHolder();
            holder.tvKey = (TextView) convertView.findViewById(R.id.tv_city_key);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityItemBean item = data.get(position);
        String key = item.getKey();
        // 与上一行的组不同时显示组标题
        if (position == 0 || !key.equals(data.get(position - 1).getKey())) {
            holder.tvKey.setVisibility(View.VISIBLE);
            holder.tvKey.setText(key);
        } else {
            // Hidden explicitly because a recycled view may still carry a visible header.
            holder.tvKey.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvKey;
        TextView tvName;
    }
}
