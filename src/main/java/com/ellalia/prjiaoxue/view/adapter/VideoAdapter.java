/*
 * Binds a list of Video entries into rows built from the layout the constructor chose, and reports
 * taps through Callback. setData replaces the adapter's own copy of the list and redraws the rows;
 * onBindViewHolder fills the title, then calls onImage, which a subclass may override to load the
 * picture another way. The click listener reads the position at tap time, so it stays correct
 * after rows move.
 */
package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos, each an image and a title; a tap hands the item and its position to the
 * callback. Subclasses only swap the item layout, which holds iv_image and tv_title.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    public interface Callback {
        void onSelect(int position, Video video);
    }

    private final Context context;
    private final Callback callback;
    private final int itemLayout;
    /**
     * The adapter's own copy: setData copies into it, so later changes to the caller's list do not
     * show until setData runs again.
     */
    private final List<Video> list = new ArrayList<>();

    public VideoAdapter(Context context, Callback callback) {
        this(context, callback, R.layout.item_video);
    }

    protected VideoAdapter(Context context, Callback callback, @LayoutRes int itemLayout) {
        this.context = context;
        this.callback = callback;
        this.itemLayout = itemLayout;
    }

    /**
     * The argument must not be null, since ArrayList.addAll throws on null; an empty list clears
     * all rows.
     */
    public void setData(List<Video> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Loads the item's picture; the default is the video's own image.
     */
    protected void onImage(int position, Video video, ImageView imageView) {
        Glide.with(context).load(video.image).into(imageView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Video video = list.get(position);
        holder.tvTitle.setText(video.title);
        onImage(position, video, holder.ivImage);
        // A new listener is set on each bind, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is NO_POSITION while the item is being removed or the adapter
                // has a pending update; such taps are dropped.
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
