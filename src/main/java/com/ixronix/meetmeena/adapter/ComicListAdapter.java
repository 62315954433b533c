/*
 * Shows comics as list rows, each with a title picked by a language code, a thumbnail loaded
 * through Glide, and a badge shown when the comic's id is in the seen list. The adapter keeps the
 * lists it is given by reference, so every bind and count reads their current contents. A tap on a
 * row goes to the listener set through setItemClickListener, along with the row's current
 * position.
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
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by reference with the caller; after changing it, the caller has to notify the adapter
     * so the row count and the bound rows match.
     */
    private ArrayList<ComicModel> dataList;
    /**
     * Comic ids already seen; each bind checks the comic's getId against this list with contains,
     * which is a linear scan.
     */
    private ArrayList<Integer> seenList;

    private String language;

    private OnItemSelectedListener mListener;

    public ComicListAdapter(Context context, ArrayList<ComicModel> dataList, ArrayList<Integer> seenList, String language){
        this.context = context;
        this.dataList = dataList;
        this.seenList = seenList;
        this.language = language;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewGroupType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comic_list, parent, false));
    }

    /**
     * Only stores the code and triggers no refresh, so rows already on screen keep their old
     * titles until they are bound again.
     */
    public void changeLanguage(String language){
        this.language = language;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Only the exact string "en" selects the TitleEn title; every other code gets the TitleBn
        // title.
        if(this.language.equals("en")){
            holder.tvImageName.setText(dataList.get(position).getTitleEn());
        }else{
            holder.tvImageName.setText(dataList.get(position).getTitleBn());
        }

        // Both branches set visibility because holders are recycled; without the else branch, a
        // badge from a previously bound comic would stay visible.
        if(seenList.contains(dataList.get(position).getId())){
            holder.imgSeenBadge.setVisibility(View.VISIBLE);
        }else{
            holder.imgSeenBadge.setVisibility(View.GONE);
        }

        // The request manager's default options are set again on each bind; the placeholder shows
        // until the thumbnail loads, and ALL keeps both the fetched and the resized image in the
        // disk cache.
        Glide.with(this.context)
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
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvImageName;
        private ImageView imgThemePic;
        private ImageView imgSeenBadge;

        ViewHolder(View itemView) {
            super(itemView);

            tvImageName = itemView.findViewById(R.id.tvImageName);
            imgThemePic = itemView.findViewById(R.id.imageView);
            imgSeenBadge = itemView.findViewById(R.id.watched_badge);

            // The holder is an inner class, so it reads mListener at click time and a listener set
            // later still gets clicks; the position can be NO_POSITION (-1) while the row is being
            // removed.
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
