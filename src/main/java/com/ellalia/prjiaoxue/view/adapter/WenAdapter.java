/*
 * Shows a list of Wen articles, each row inflated from item_wen with the title text and a drawable
 * resource as its picture. setData replaces the adapter's own copy of the list and redraws the
 * rows; a tap looks up the current position and passes it with the article to Callback.
 */
package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Wen;

import java.util.ArrayList;
import java.util.List;

/**
 * The article list: each row shows the article's picture and title, and a tap hands the article
 * and its position to the callback.
 */
public class WenAdapter extends RecyclerView.Adapter<WenAdapter.ViewHolder> {

    public interface Callback {
        void onSelect(int position, Wen wen);
    }

    private final Context context;
    private final Callback callback;
    /**
     * Filled only by setData, which copies the given list; the caller's list itself is not kept.
     */
    private final List<Wen> list = new ArrayList<>();

    public WenAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null list throws from addAll; an empty one leaves no rows.
     */
    public void setData(List<Wen> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wen, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Wen wen = list.get(position);
        holder.tvTitle.setText(wen.title);
        // imageRes is read as a drawable resource id, not loaded from a URL as VideoAdapter's
        // images are.
        holder.ivImage.setImageResource(wen.imageRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind, since rows can
                // move; NO_POSITION taps are ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    callback.onSelect(pos, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
