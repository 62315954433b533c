/*
 * Lists videos as rows with a title chosen by a stored language code, a Glide thumbnail, and a
 * seen badge for ids in watchedList. Unlike the comic list, changing the language here redraws the
 * rows right away. The lists are kept by reference, and row taps go to the listener set through
 * setItemClickListener, together with the row position.
 */
package com.ixronix.meetmeena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by reference with the caller, so getItemCount and each bind read its current size and
     * entries.
     */
    private ArrayList<VideoModel> dataList;
    private ArrayList<Integer> watchedList;

    private String language;

    private OnItemSelectedListener mListener;

    public VideoListAdapter(Context context, ArrayList<VideoModel> dataList, ArrayList<Integer> watchedList, String language){
        this.context = context;
        this.dataList = dataList;
        this.watchedList = watchedList;
        this.language = language;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewGroupType) {
        // The holder looks up tvImageName, imageView and watched_badge, so the item_video_list
        // layout must contain all three.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
    }

    /**
     * Stores the code, then calls notifyDataSetChanged so every visible row rebinds with the new
     * title at once.
     */
    public void changeLanguage(String language){
        this.language = language;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Only the exact "en" selects TitleEn; any other code gives TitleBn.
        if(language.equals("en")){
            holder.tvThematicName.setText(dataList.get(position).getTitleEn());
        }else{
            holder.tvThematicName.setText(dataList.get(position).getTitleBn());
        }

        // watchedList must be non-null here, unlike the null-checked list in MoreVideoListAdapter.
        // Both branches reset visibility for recycled holders.
        if(watchedList.contains(dataList.get(position).getId())){
            holder.imgSeenBadge.setVisibility(View.VISIBLE);
        }else {
            holder.imgSeenBadge.setVisibility(View.GONE);
        }

        // Resets the defaults for this context's request manager on each bind; the request has
        // immediate priority, uses no animation, and ALL caches both the original and the resized
        // image.
        Glide.with(context)
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_placeholder)
                        .fitCenter()
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .load(dataList.get(position).getThumbUrl())
                .into(holder.imgThemePic);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base value gives all rows a single view type.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvThematicName;
        private ImageView imgThemePic;
        private ImageView imgSeenBadge;

        ViewHolder(View itemView) {
            super(itemView);

            tvThematicName = itemView.findViewById(R.id.tvImageName);
            imgThemePic = itemView.findViewById(R.id.imageView);
            imgSeenBadge = itemView.findViewById(R.id.watched_badge);

            // Reads mListener when the row is tapped, so a listener set after the rows exist still
            // works; the position is NO_POSITION (-1) if the row is being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onItemSelected(v, getAdapterPosition());
                }
            });
        }
    }

    public void setItemClickListener(OnItemSelectedListener listener){
        this.mListener = listener;
    }
}
