/*
 * Shows the content items of a NetVideoEntity in a RecyclerView, after the constructor drops
 * entries with either of two fixed names. Each row loads the item's file URL into its image with
 * Glide and shows the item's name and size. The row position goes into the view tag. The adapter
 * itself is the click and long-click listener of every row and passes that tag to the registered
 * callbacks. Every read goes through mObjects.getBody().getContent() rather than a stored list.
 */
package com.tallavel.livewallpaper.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.entity.NetVideoEntity;

import java.util.List;

public class VideoRecycleViewAdapter extends RecyclerView.Adapter<VideoRecycleViewAdapter.VideoHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = "MeRecycleViewAdapter";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private NetVideoEntity mObjects;
    private Handler myHandler;

    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;


    public VideoRecycleViewAdapter(Context context, NetVideoEntity objects, Handler handler ) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // With null input nothing is filtered and mObjects stays null, which makes getItemCount
        // return zero.
        if (objects != null) {
            // The size is read again on each pass, so removals shorten the loop bound.
            for (int i = 0 ;i < objects.getBody().getContent().size(); i++){
                List<NetVideoEntity.BodyBean.ContentBean>  contentBeanList = objects.getBody().getContent();
                NetVideoEntity.BodyBean.ContentBean contentBean = contentBeanList.get(i);
                // Matching is exact string equality on the name; a null name matches neither.
                if ("愤怒的小鸟".equals(contentBean.getName())){
                    contentBeanList.remove(i);
                    // Stepping i back makes the next pass recheck the same index, which now holds
                    // the item that followed the removed one. For names A, N, N, B where N is
                    // filtered: i=1 removes the first N, i goes to 0 and then back to 1, and the
                    // second N, now at index 1, is removed too, leaving A, B.
                    i--;
                } else if ("空间".equals(contentBean.getName())){
                    contentBeanList.remove(i);
                    i--;
                }
            }
            mObjects = objects;
            myHandler = handler;
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_video_recycle,parent,false);
        VideoHolder vh = new VideoHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder,int position) {

        NetVideoEntity.BodyBean.ContentBean object = mObjects.getBody().getContent().get(position);
        Log.e("VideoRecycleViewAdapter","1 "+object.getFileUrl());
        Log.e("VideoRecycleViewAdapter","2 "+object.getHimageUrl());
        Log.e("VideoRecycleViewAdapter","3 "+object.getPreviewUrl());
        Log.e("VideoRecycleViewAdapter","4 "+object.getVimageUrl());

        // The image comes from the file URL, with the source data cached on disk.
        Glide.with(mContext).load(object.getFileUrl()).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        holder.nameText.setText(object.getName());
        holder.sizeText.setText(object.getSize());

        // Stored as an Integer and cast back to int in onClick and onLongClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {

        return mObjects == null ? 0 : mObjects.getBody().getContent().size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the long press handled; without a listener, false is returned.
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(view, (int) view.getTag());

            return true;
        }
        return false;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_me_image)
        ImageView imageView;
        @BindView(R.id.item_me_videoname)
        TextView nameText;
        @BindView(R.id.item_me_videosize)
        TextView sizeText;

        VideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
