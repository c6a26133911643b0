/*
 * Shows a list of video content items in a RecyclerView, with one inflated row per item holding a
 * picture, a name and a size. Every row view gets this adapter as its click and long-click
 * listener. onBindViewHolder stores the row's position as the view tag, and the two handlers read
 * that tag back to tell the registered callbacks which item was pressed. The holder's views are
 * filled through ButterKnife when the holder is created.
 */
package com.tallavel.livewallpaper.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.unit.PicassoUtils;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.VideoHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = "MeRecycleViewAdapter";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<GitVideoEntity.CategaryBean.ContentBean> mObjects;
    private Handler myHandler;

    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;


    /**
     * With a null list, mObjects and myHandler both stay null, and getItemCount then reports zero
     * rows.
     */
    public MyAdapter(Context context, List<GitVideoEntity.CategaryBean.ContentBean> objects,Handler handler ) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if (objects != null) {
            mObjects = objects;
            myHandler = handler;
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // One listener instance serves every row, so rows are told apart only by their tag.
        View view = mLayoutInflater.inflate(R.layout.item_recycle,parent,false);
        VideoHolder vh = new VideoHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder,int position) {

        GitVideoEntity.CategaryBean.ContentBean object = mObjects.get(position);
        // The image load is skipped when getHimageUrl() returns the empty string.
        if (!"".equals(object.getHimageUrl())){
            PicassoUtils.getInstance(mContext).bindNetImage(object.getHimageUrl(), holder.imageView);
        }

        holder.nameText.setText(object.getName());
        holder.sizeText.setText(object.getSize());

        // The tag holds the adapter position as an Integer, which onClick and onLongClick cast
        // back to int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {

        return mObjects == null ? 0 : mObjects.size();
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
        // Returning true reports the long press as handled. With no listener set, false is
        // returned and nothing is called.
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
        @BindView(R.id.vip_jiaobiao)
        ImageView vipview;

        VideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
