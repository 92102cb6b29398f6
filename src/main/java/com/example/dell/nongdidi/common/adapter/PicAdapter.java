/*
 * Shows the chosen pictures followed by one trailing add cell, so positions 0 to size-1 are
 * pictures and position size is the add cell. A tap on any cell goes to onPicClicked, and a tap on
 * a picture's delete view goes to onDeleteClicked. Both pass the holder's current adapter
 * position.
 */
package com.example.dell.nongdidi.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.PicData;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

/**
 * 发布页面的图片格子：已选图片（可删除）加最后一个"添加图片"格子，最多 6 张。
 * 列表对象由调用方持有，调用方修改后 notifyDataSetChanged 或 setData。
 */
public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Once the list holds this many pictures, the add cell collapses to zero height.
     */
    private static final int MAX_PIC = 6;
    private static final int TYPE_PIC = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private List<PicData> data;
    private OnPicClicked mOnPicClicked;

    public PicAdapter(Context context, List<PicData> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<PicData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Optional; with no listener set, both click paths do nothing.
     */
    public void setmOnPicClicked(OnPicClicked mOnPicClicked) {
        this.mOnPicClicked = mOnPicClicked;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits exactly at index size; with 2 pictures, positions 0 and 1 are TYPE_PIC
        // and position 2 is TYPE_ADD.
        return position == data.size() ? TYPE_ADD : TYPE_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.item_pic_add, parent, false));
        }
        return new PicHolder(inflater.inflate(R.layout.item_publish_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class instead of the view type. The two are equivalent because
        // onCreateViewHolder maps each type to one class.
        if (holder instanceof PicHolder) {
            PicHolder picHolder = (PicHolder) holder;
            GlideUtils.loadImage(context, data.get(position).getPicUrl(), picHolder.ivPic);
            picHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPicClicked != null) {
                        // Reads the position at click time, not at bind time, so it stays right
                        // after earlier items are removed. It can be NO_POSITION (-1) while the
                        // adapter is updating.
                        mOnPicClicked.onDeleteClicked(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // 已满 6 张时隐藏添加格子（不占位置）
            boolean canAdd = data.size() < MAX_PIC;
            holder.itemView.setVisibility(canAdd ? View.VISIBLE : View.GONE);
            // The height goes back to WRAP_CONTENT when space frees up, because a recycled add
            // cell keeps the 0 set on its last full bind.
            holder.itemView.getLayoutParams().height = canAdd ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
        // Set for both cell types, so onPicClicked gets picture positions as well as the add
        // cell's position, which equals the picture count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPicClicked != null) {
                    mOnPicClicked.onPicClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 图片数 + 1（最后一个是添加格子）
     */
    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    /**
     * The host decides what a tap on a picture or on the add cell means; deletion is reported
     * through a separate method.
     */
    public interface OnPicClicked {
        void onPicClicked(int position);

        void onDeleteClicked(int position);
    }

    private static class PicHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        View tvDelete;

        PicHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_publish_pic);
            tvDelete = itemView.findViewById(R.id.tv_pic_delete);
        }
    }

    private static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }
}
