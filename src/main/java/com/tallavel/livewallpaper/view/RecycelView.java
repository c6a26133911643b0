/*
 * A horizontal, titled strip of wallpaper items that opens a preview screen when an item is
 * tapped. Callers pass a title and a list to setTitleTextView, which stores the list and posts a
 * message to the view's own Handler. When that message is handled, the handler builds a MyAdapter
 * from the stored list, attaches it, and installs a click listener. The listener reads the same
 * stored list to choose which extras go to PreviewActivity.
 */
package com.tallavel.livewallpaper.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.PreviewActivity;
import com.tallavel.livewallpaper.adapter.MyAdapter;
import com.tallavel.livewallpaper.adapter.OnItemClickListener;
import com.tallavel.livewallpaper.adapter.OnItemLongClickListener;
import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.unit.VipUtils;

import java.util.List;

/**
 * Both constructors inflate R.layout.recycel_view into this FrameLayout and look up the title, VIP
 * label and list views, so those ids must exist in that layout.
 */
public class RecycelView extends FrameLayout {

    private TextView textView;
    private TextView tv_vip;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This list is shared between setTitleTextView and the click listener, and each read uses
     * whatever list was stored most recently.
     */
    private List<GitVideoEntity.CategaryBean.ContentBean> entity;

    public RecycelView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.recycel_view, this);
        textView = (TextView) findViewById(R.id.textView);
        tv_vip= (TextView) findViewById(R.id.tv_vip);
         recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //3、创建并设置LayoutManager，并给RecyclerView设置setLayoutManager(LayoutManager)，可以直接给定RecyclerView.LayoutManager的实现类
        linearLayoutManager = new LinearLayoutManager(context);
        // A horizontal orientation makes the items scroll sideways in a single row rather than
        // stacking down the screen.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public RecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.recycel_view, this);
        textView = (TextView)findViewById(R.id.textView);
        tv_vip=(TextView)findViewById(R.id.tv_vip);
         recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //3、创建并设置LayoutManager，并给RecyclerView设置setLayoutManager(LayoutManager)，可以直接给定RecyclerView.LayoutManager的实现类
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }


    /**
     * The adapter is not built here: the title text is set right away, but the list is only
     * displayed once the posted message is handled.
     */
    public void setTitleTextView(String title, final List<GitVideoEntity.CategaryBean.ContentBean> entity) {
        Log.i("molu", "entity" + this.entity);
        this.entity = entity;

        // The no-argument Handler posts to the looper of the thread that created this view, so the
        // adapter is built on that thread after this call returns. Two calls made before the queue
        // runs post two messages, and both build adapters from the latest stored list.
        mHandler.sendEmptyMessage(1);

        textView.setText(title);
    }

    public void setTitleTextView(String title, final List<GitVideoEntity.CategaryBean.ContentBean> entity, int vipFlag) {
        setTitleTextView(title, entity);
    }

    private Context context;

    /**
     * Handles only message code 1, and each such message replaces any earlier adapter with a new
     * one. The adapter also receives this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the list was set to null, no adapter is attached and any adapter set
                    // earlier is left in place.
                    if (entity == null) {
                        return;
                    }
                    adapter = new MyAdapter(getContext(), entity, mHandler);
                    //4、为RecyclerView设置显示的内容
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                           // The position is used as an index into the stored list, so it must
                           // match that list. For example, with three items, tapping the third one
                           // gives position 2 and reads entity.get(2).
                           GitVideoEntity.CategaryBean.ContentBean contentBean = entity.get(position);
                            if (contentBean.isVip()) {
                                // A VIP item whose getVipState() is exactly 1 opens the preview
                                // with the same two extras as a free item. Any other state adds
                                // the purchase strings and isVip=true.
                                if (VipUtils.getVipState() == 1){
                                    //已经购买了Vip
                                    Intent intent = new Intent(context, PreviewActivity.class);
                                    intent.putExtra("netContent",  contentBean);
                                    intent.putExtra("postion",position);
                                    context.startActivity(intent);
                                } else {
                                    //需要购买Vip
                                    Intent intent = new Intent(context, PreviewActivity.class);
                                    intent.putExtra("netContent", contentBean);
                                    intent.putExtra("postion",position);
                                    intent.putExtra("typestate",context.getString(R.string.vipstate));
                                    intent.putExtra("typeDes",context.getString(R.string.vipDes));
                                    intent.putExtra("isVip",true);
                                    context.startActivity(intent);
                                }


                            } else {
                                // Non-VIP items send only the item and its position; the position
                                // goes under the key "postion", spelled as written.
                                Intent intent = new Intent(context, PreviewActivity.class);
                                intent.putExtra("netContent", contentBean);
                                intent.putExtra("postion", position);
                                context.startActivity(intent);
                            }
                        }
                    });
                    adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                    break;
            }
        }


    };
}
