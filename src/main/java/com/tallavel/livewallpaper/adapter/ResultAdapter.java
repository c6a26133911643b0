/*
 * Binds each ResultBean to a row: its content goes to a text view, and Glide loads its URL into
 * the picture view. The row's progress bar is made visible at bind time and hidden again from the
 * Glide target's ready or failed callback, so a recycled row shows the bar afresh for each new
 * load. Taps on the picture are forwarded with the row position to the single listener set through
 * OnClickPicture.
 */
package com.tallavel.livewallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.bean.ResultBean;

import java.util.List;

/**
 * Lists results, each with a caption and a picture. A progress bar shows until the picture has
 * loaded or failed to load.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<ResultBean> resultBeanList;
    /**
     * Null until OnClickPicture is called; until then, picture taps are ignored.
     */
    public OnClickListener mOnClickListener;
    private Context context;


    public ResultAdapter(List<ResultBean> resultBeanList, Context context) {
        this.resultBeanList = resultBeanList;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position){
        final ResultBean resultBean = resultBeanList.get(position);
        viewHolder.item_tv.setText(resultBean.getContent());
        // Shown before the load starts because a recycled holder may still have it hidden from an
        // earlier row.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // Source data is cached on disk and the memory cache stays on. On failure the error
        // drawable is shown; either way the bar is hidden once the load ends.
        Glide.with(context)
                .load( resultBean.getUrl() )
                .error(R.drawable.image_failed_to_load02)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(viewHolder.iv_picture) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // Calling super first lets the target put the drawable into the image view
                        // before the bar is removed.
                        super.onResourceReady(resource, animation);
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The super call shows the error drawable. The bar is hidden here too, so
                        // it does not keep spinning after a failed load.
                        super.onLoadFailed(e, errorDrawable);
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                });
        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before. It captures the position passed to this bind.
        viewHolder.iv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null){
                    mOnClickListener.ClickPicture(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView item_tv;
        ImageView iv_picture;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused for every row it later shows.
            item_tv = (TextView) itemView.findViewById(R.id.item_tv);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }
    }
    /**
     * Receives the position of the row whose picture was tapped.
     */
    public interface OnClickListener {
        void ClickPicture(int position);
    }
    public void OnClickPicture(OnClickListener mOnClickListener){
        this.mOnClickListener = mOnClickListener;
    }

}
