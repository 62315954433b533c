/*
 * Lists videos as rows with a title, a thumbnail and an optional seen badge, for use where only a
 * Glide request manager is passed in, not a Context. The language comes from PreferenceManager on
 * every bind rather than from a field. The two-argument constructor builds the adapter without a
 * seen list; the three-argument one supplies it. Row taps go to the listener from
 * setItemClickListener.
 */
package com.ixronix.meetmeena.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.app.App;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class MoreVideoListAdapter extends RecyclerView.Adapter<MoreVideoListAdapter.ViewHolder> {

    /**
     * Supplied by the caller, so image loads follow the lifecycle of whatever the caller built
     * this manager from.
     */
    private RequestManager glide;
    private ArrayList<VideoModel> dataList;
    private ArrayList<Integer> watchedList;

    private OnItemSelectedListener mListener;

    /**
     * Leaves watchedList null, so no row ever shows the seen badge.
     */
    public MoreVideoListAdapter(ArrayList<VideoModel> dataList, RequestManager glide){
        this.dataList = dataList;
        this.glide = glide;
    }

    /**
     * Both lists are kept by reference; ids in watchedList are compared against each video's
     * getId.
     */
    public MoreVideoListAdapter(ArrayList<VideoModel> dataList, ArrayList<Integer> watchedList, RequestManager glide){
        this.dataList = dataList;
        this.watchedList = watchedList;
        this.glide = glide;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewGroupType) {
        // Uses its own row layout, but that layout must contain tvImageName, imageView and
        // watched_badge, because the holder looks up those ids.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list_more, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // The preference is read at each bind, so a language change shows up as rows are rebound;
        // no setter is needed. Any value other than "en" gives the TitleBn title.
        if(PreferenceManager.getInstance(App.getContext()).getLanguage().equals("en")){
            holder.tvThematicName.setText(dataList.get(position).getTitleEn());
        }else{
            holder.tvThematicName.setText(dataList.get(position).getTitleBn());
        }

        // watchedList is not set when built without a seen list
        if(watchedList != null && watchedList.contains(dataList.get(position).getId())){
            holder.imgSeenBadge.setVisibility(View.VISIBLE);
        }else {
            holder.imgSeenBadge.setVisibility(View.GONE);
        }

        // Options are applied to this request only, so the defaults of the caller's shared request
        // manager stay untouched.
        this.glide.load(dataList.get(position).getThumbUrl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_placeholder))
                .into(holder.imgThemePic);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base value puts all rows in one view type.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvThematicName;
        private ImageView imgThemePic;
        private ImageView imgSeenBadge;

        ViewHolder(View itemView) {
            super(itemView);

            tvThematicName = itemView.findViewById(R.id.tvImageName);
            imgThemePic = itemView.findViewById(R.id.imageView);
            imgSeenBadge = itemView.findViewById(R.id.watched_badge);

            // Reads mListener at click time; while the row is being removed, the position can be
            // NO_POSITION (-1).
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
