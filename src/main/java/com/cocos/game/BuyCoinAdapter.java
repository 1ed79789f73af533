/*
 * Shows a list of coin purchase options as RecyclerView rows and keeps one row highlighted as the
 * selection. Binding fills each row's price label and picks its background from the shared
 * selected index. A row click moves the selection, redraws the old and new rows, then passes the
 * item to the optional listener.
 */
package com.cocos.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxiaole.test1.R;

import java.util.List;

public class BuyCoinAdapter extends RecyclerView.Adapter<BuyCoinAdapter.ViewHolder> {

    private final Context context;
    private final List<BuyContent> items;
    private final OnItemClickListener listener;
    /**
     * Shared by binding and the click handler. It starts at 0, so the first row is highlighted
     * until the user clicks.
     */
    private int selectedPosition = 0; // 初始选中第一个

    public interface OnItemClickListener {
        void onItemClick(int position, BuyContent item);
    }

    public BuyCoinAdapter(Context context, List<BuyContent> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_coin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 设置数据
        double price=items.get(position).getPrice()/100.0;
        holder.tvBuyCoin.setText("Buy "+price+" Coins");

        // 根据选中状态设置背景
        if (position == selectedPosition) {
            holder.llBuyCoin.setBackgroundResource(android.R.color.holo_blue_light);
            // 可添加其他选中效果，如文本颜色、透明度等
            holder.llBuyCoin.setAlpha(0.8f);
        } else {
            holder.llBuyCoin.setBackgroundResource(android.R.color.darker_gray);
            holder.llBuyCoin.setAlpha(1.0f);
        }

        // 设置点击事件
        holder.llBuyCoin.setOnClickListener(v -> {
            int previousSelected = selectedPosition;
            selectedPosition = position;

            // 刷新UI
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPosition);

            // 回调点击事件
            if (listener != null) {
                listener.onItemClick(position, items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 提供方法获取当前选中位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 提供方法设置初始选中位置
    public void setSelectedPosition(int position) {
        // Redraws every row because the previous selection is not kept here.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout so rebinding can reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llBuyCoin;
        ImageView ivBuyCoin;
        TextView tvBuyCoin;

        ViewHolder(View itemView) {
            super(itemView);
            llBuyCoin = itemView.findViewById(R.id.llBuyCoin);
            ivBuyCoin = itemView.findViewById(R.id.ivBuyCoin);
            tvBuyCoin = itemView.findViewById(R.id.tvBuyCoin);
        }
    }
}
