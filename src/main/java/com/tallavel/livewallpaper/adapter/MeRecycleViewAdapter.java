/*
 * Adapts a list of BitmapEntity records to rows showing an image loaded from the entity's URI, its
 * name, and a size text produced by TimeChange.bytes2kb. Row taps and long presses are forwarded
 * to optional listeners together with the position stored in each row's tag at bind time.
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
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.BitmapEntity;
import com.tallavel.livewallpaper.unit.TimeChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示用户设置的的壁纸
 */

public class MeRecycleViewAdapter extends RecyclerView.Adapter<MeRecycleViewAdapter.VideoHolder> implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "MeRecycleViewAdapter";
    /**
     * The constructor replaces this with the caller's list, which may be null; getItemCount treats
     * null as empty.
     */
    private List<BitmapEntity> mObjects = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private Handler myHandler;
    private VideoBeanDao beanDao;
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;

    public MeRecycleViewAdapter(Context context, List<BitmapEntity> objects, Handler handler) {
        mObjects = objects;
        myHandler = handler;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MeRecycleViewAdapter.VideoHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_me_recycle, parent, false);
        VideoHolder vh = new VideoHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final BitmapEntity object = mObjects.get(position);
        // Logs every bound URI at error level, once per bind, including rebinds of recycled rows.
        Log.e(TAG, "url 1: " + object.getUri());
        Glide.with(mContext).load(object.getUri()).thumbnail(0.5f).placeholder(R.drawable
                .downloading).error(R.drawable.downloading).into(holder.imageView);
        holder.nameText.setText(object.getName());
        holder.sizeText.setText(TimeChange.bytes2kb(object.getSize()));
        // Rewritten on each bind so that a recycled row reports its current position to onClick
        // and onLongClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to index it.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // True is returned only when a listener handled the press, so Android then skips the tap
        // that would otherwise follow.
        boolean isConsumed = false;
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(v, (int) v.getTag());
            isConsumed = true;
        }
        return isConsumed;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        onItemLongClickListener = l;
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
            // Fills the three annotated fields through
            // MeRecycleViewAdapter$VideoHolder_ViewBinding, which assigns them directly and so
            // needs them non-private.
            ButterKnife.bind(this, view);
        }
    }
}
