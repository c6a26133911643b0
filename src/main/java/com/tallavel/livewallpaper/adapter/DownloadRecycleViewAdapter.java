/*
 * Adapts a list of VideoBean records to rows of the download screen. Each row shows a thumbnail
 * loaded from the file path, a shortened name, a size text and three action buttons. Row taps and
 * long presses are forwarded with the row position, which onBindViewHolder stores as the row's
 * tag. The rename, delete and use buttons report that position through three callback interfaces,
 * set by resetFileName, deleteVideoItem and perUseWallPaper. changeShowEdit switches every row
 * between edit mode, which shows rename and delete, and normal mode, which shows only the use
 * button.
 */
package com.tallavel.livewallpaper.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.dao.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面的 adapter
 */
public class DownloadRecycleViewAdapter extends RecyclerView.Adapter<DownloadRecycleViewAdapter.VideoHolder> implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "DownloadRecycleViewAdapter";
    /**
     * 下载列表的数据
     */
    private List<VideoBean> mObjects = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private Handler myHandler;
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;

    /**
     * isShow selects edit mode in onBindViewHolder; isUsing and mPosition are set together by
     * changeUseWallPaper.
     */
    private boolean isUsing, isShow;
    private int mPosition;

    public OnClicklistener mOnClicklistener;

    public OnClicklistener2 mOnClicklistener2;
    public OnClicklistener3 mOnClicklistener3;

    /**
     * download 适配器的构造函数
     *
     * @param context
     * @param objects
     * @param handler
     */
    public DownloadRecycleViewAdapter(Context context, List<VideoBean> objects, Handler handler) {
        mObjects = objects;
        myHandler = handler;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DownloadRecycleViewAdapter.VideoHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // Inflated against the parent so it gets layout params, but not attached, because
        // RecyclerView adds the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_download_recycle, parent, false);
        VideoHolder vh = new VideoHolder(view);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        final VideoBean object = mObjects.get(position);
        //加载照片
        Glide.with(mContext).load(object.getFile_path()).placeholder(R.drawable.downloading)
                .error(R.drawable.downloading).thumbnail(0.6f).into(holder.imageView);

        //设置name
        String fileName;
        // Names longer than 16 characters keep only their last 16; for example, a 20-character
        // name yields substring(4, 20).
        if (object.getName().length() > 16) {
            fileName = object.getName().substring(object.getName().length() - 16, object.getName()
                    .length());
        } else {
            fileName = object.getName();
        }
        holder.nameText.setText(fileName);

        //文件大小
        String[] split = object.getSize().split(",");
        if (split.length > 1) {
            if (split[1].equals("0.0K")) {
                holder.sizeText.setText(split[0]);
            } else {
                holder.sizeText.setText(split[1]);
            }
        } else {
            holder.sizeText.setText(split[0]);
        }
        //list的序号
        holder.itemView.setTag(position);
        //重命名按钮的响应事件
        holder.tv_resetFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传递这个页面的position
                if (mOnClicklistener != null) {
                    mOnClicklistener.UpDateFileName(position);
                }
            }
        });
        //删除按钮的响应事件
        holder.download_delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicklistener2 != null) {
                    mOnClicklistener2.DeleteItem(position);
                }
            }
        });
        //使用该按钮的响应事件
        holder.btn_download_usewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicklistener3 != null) {
                    mOnClicklistener3.UseWallPaper(position);
                }
            }
        });
        //进入编辑界面时按钮的显示逻辑
        if (isShow) {//如果是编辑的，就要展示出来第一二个按钮
            holder.tv_resetFileName.setVisibility(View.VISIBLE);
            holder.download_delate.setVisibility(View.VISIBLE);
            holder.btn_download_usewall.setVisibility(View.GONE);

        } else {
            holder.tv_resetFileName.setVisibility(View.GONE);
            holder.download_delate.setVisibility(View.GONE);
            holder.btn_download_usewall.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * 设置点击事件，会是单击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnItemClickListener supplies a listener.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 长按
     *
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener ran. That tells Android the long press was consumed,
        // so no tap follows it.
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

    /**
     * 回调函数，用于更新文件名字
     *
     * @param mOnItemClickListener
     */
    public void resetFileName(OnClicklistener mOnItemClickListener) {
        this.mOnClicklistener = mOnItemClickListener;
    }

    /**
     * 重命名响应后的回调
     */
    public interface OnClicklistener {
        void UpDateFileName(int position);
    }

    /**
     * 改变是否显示两个重命名和删除按钮
     *
     * @param isShow
     */
    public void changeShowEdit(boolean isShow) {
        this.isShow = isShow;
        // notifyDataSetChanged rebinds every visible row, so the button visibility switches at
        // once.
        notifyDataSetChanged();
    }

    /**
     * 改变是否当前已经有壁纸了
     *
     * @param isUsing
     */
    public void changeUseWallPaper(boolean isUsing, int mPosition) {
        // Stores the flag and position, then rebinds all rows.
        this.isUsing = isUsing;
        this.mPosition = mPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置删除的回调
     *
     * @param mOnItemClickListener
     */
    public void deleteVideoItem(OnClicklistener2 mOnItemClickListener) {
        this.mOnClicklistener2 = mOnItemClickListener;
    }

    public interface OnClicklistener2 {
        void DeleteItem(int position);
    }

    /**
     * 设置使用单个壁纸的回调
     *
     * @param mOnClicklistener3
     */
    public void perUseWallPaper(OnClicklistener3 mOnClicklistener3) {
        this.mOnClicklistener3 = mOnClicklistener3;
    }

    public interface OnClicklistener3 {
        void UseWallPaper(int position);
    }

    /**
     * download_item的构造类
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * These three fields are filled by ButterKnife.bind through
         * DownloadRecycleViewAdapter$VideoHolder_ViewBinding, which assigns them directly, so they
         * must not be private.
         */
        @BindView(R.id.item_download_image)
        ImageView imageView;
        @BindView(R.id.item_download_name)
        TextView nameText;
        @BindView(R.id.item_download_size)
        TextView sizeText;
        ImageView tv_resetFileName;//重命名文件
        ImageView download_delate;//删除文件
        Button btn_download_usewall;//使用该文件为壁纸

        /**
         * The three action buttons are looked up directly rather than through annotations, after
         * bind has filled the annotated fields.
         */
        VideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            tv_resetFileName = (ImageView) view.findViewById(R.id.tv_resetFileName);
            download_delate = (ImageView) view.findViewById(R.id.download_delate);
            btn_download_usewall = (Button) view.findViewById(R.id.btn_download_usewall);
        }
    }
}
