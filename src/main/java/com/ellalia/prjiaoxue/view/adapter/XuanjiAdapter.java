/*
 * Lists a playlist's videos by title and marks one of them, whose position is held in index.
 * setData replaces the list and sets the mark together; a tap moves index to the tapped row,
 * redraws the rows so the old mark is cleared, then calls the callback if one was given.
 */
package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The xuanji row of a playlist. The playing item is kept as a list position and drawn marked; a
 * tap moves the mark and hands the item to the callback.
 */
public class XuanjiAdapter extends RecyclerView.Adapter<XuanjiAdapter.ViewHolder> {

    public interface Callback {
        void onSelect(int position, Video video);
    }

    private Context context;
    private Callback callback;
    private List<Video> list = new ArrayList<>();
    /**
     * Not checked against the list: a value such as -1 or one past the end marks no row.
     */
    private int index;

    public XuanjiAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<Video> list, int position) {
        this.list.clear();
        this.list.addAll(list);
        index = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xuanji, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Video video = list.get(position);
        holder.tvName.setText(video.title);
        // Both branches set text and background colours, because recycled views keep the colours
        // of the item they showed before; without the else a reused marked view would stay marked.
        if (position == index) {
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvName.setBackgroundColor(Color.parseColor("#1E88E5"));
        } else {
            holder.tvName.setTextColor(Color.parseColor("#6B6766"));
            holder.tvName.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                // index changes before the full redraw, so both the old and the new row are
                // rebound with the right colours.
                index = pos;
                notifyDataSetChanged();
                // callback may be null here, unlike in VideoAdapter and WenAdapter.
                if (callback != null)
                    callback.onSelect(pos, list.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
