/*
 * Shows a two-column grid of videos fetched over the network, with pull-to-refresh and load-more,
 * and a toolbar whose rating icon and settings badge depend on stored flags. initData sets up the
 * grid, starts downloadJSON for the first page, then calls refreshAndLoad to attach the refresh
 * listener. Every network callback stores the parsed body in buffEntity. It promotes that body to
 * entity only when the status is 200 and the content list is non-empty. Callbacks never touch the
 * adapter directly: they post to mHandler, where code 0 builds a new adapter, 1 builds one and
 * ends the refresh animation, and 2 notifies the existing adapter and ends load-more.
 */
package com.tallavel.livewallpaper.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.PreviewActivity;
import com.tallavel.livewallpaper.adapter.OnItemClickListener;
import com.tallavel.livewallpaper.adapter.OnItemLongClickListener;
import com.tallavel.livewallpaper.adapter.VideoRecycleViewAdapter;
import com.tallavel.livewallpaper.dialog.CustomDialog;
import com.tallavel.livewallpaper.entity.NetVideoEntity;
import com.tallavel.livewallpaper.retrofit.CatRetrofitUtils;
import com.tallavel.livewallpaper.settingcommon.FeedbackActivity;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;
import com.tallavel.livewallpaper.unit.ToastUitl;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends BaseFragment {


    @BindView(R.id.video_recycleView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.video_refreshlayout)
    TwinklingRefreshLayout refreshLayout;
    private RelativeLayout toolbar_comment;
    private ImageView me_comment_close;
    private RelativeLayout toolbar_setting;
    private TextView toolbar_title;

    /**
     * List currently backing the grid: replaced on the first load and on refresh, extended in
     * place on load-more, and read by item clicks to find the tapped entry.
     */
    private NetVideoEntity entity;
    /**
     * Last response body from any request, kept apart from entity so that a null, non-200 or empty
     * response leaves the shown list untouched.
     */
    private NetVideoEntity buffEntity;
    private VideoRecycleViewAdapter adapter;
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_video, null);

        // Each toolbar view is looked up inside the toorbar_tuijian container rather than the
        // whole layout, so the ids resolve within that toolbar.
        toolbar_comment= (RelativeLayout) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_comment);
        //设置
        toolbar_setting = (RelativeLayout) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_setting);
        //标题
        toolbar_title= (TextView) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_title);

        //设置小标题
        toolbar_title.setText(R.string.me_toobar_title_tuijian);

        // The rating icon stays hidden once isClickLogo is true; the flag defaults to false, so it
        // shows until one of the dialog's two action buttons has been tapped.
        SharedPreferences preferences =  getActivity().getSharedPreferences("commentLogoIsInvisible", Activity.MODE_PRIVATE);
        boolean isClicked = preferences.getBoolean("isClickLogo", false);
        if (isClicked) {
            toolbar_comment.setVisibility(View.INVISIBLE);
        }else{
            toolbar_comment.setVisibility(View.VISIBLE);
        }

        //评论按钮//
        toolbar_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog. Close only dismisses it and leaves the icon
                // visible, while the other two buttons also hide the icon permanently.
                final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.comment_dialog);
                dialog.show();

                ImageView me_comment_close = (ImageView) dialog.findViewById(R.id.me_comment_close);
                Button me_goodcomment = (Button) dialog.findViewById(R.id.me_goodcomment);
                TextView tv_commondialog_tucao = (TextView) dialog.findViewById(R.id.tv_commondialog_tucao);
                me_comment_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                me_goodcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), getString(R.string.setting_market_error), Toast.LENGTH_SHORT).show();
                        }
                        // The icon is hidden and the flag saved even when the store could not be
                        // opened; commit() writes synchronously, so the next read in initView or
                        // onHiddenChanged sees true.
                        toolbar_comment.setVisibility(View.INVISIBLE);
                        SharedPreferences sp = getActivity().getSharedPreferences("commentLogoIsInvisible", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isClickLogo", true);
                        editor.commit();
                    }
                });
                tv_commondialog_tucao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same hide-and-persist step as the rating button, done before the
                        // feedback screen is opened.
                        toolbar_comment.setVisibility(View.INVISIBLE);
                        SharedPreferences sp = getActivity().getSharedPreferences("commentLogoIsInvisible", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isClickLogo", true);
                        editor.commit();
                        Intent in = new Intent(getActivity(), FeedbackActivity.class);
                        startActivity(in);
                    }
                });
            }
        });
        //点击设置跳转至设置界面
        toolbar_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Showing a hidden fragment does not run initView again, so the flag is re-read here each
        // time the fragment becomes visible.
        if (!isHidden) {

            boolean isClicked = getActivity().getSharedPreferences
                    ("commentLogoIsInvisible", Activity.MODE_PRIVATE).getBoolean("isClickLogo", false);
            if (isClicked) {
                toolbar_comment.setVisibility(View.INVISIBLE);
            } else {
                toolbar_comment.setVisibility(View.VISIBLE);
            }
        }
        super.onHiddenChanged(isHidden);
    }

    /**
     * Builds a new adapter over the current entity and mHandler and replaces whatever adapter was
     * set; reached through messages 0 and 1.
     */
    private void upDataAdapter(){
        adapter = new VideoRecycleViewAdapter(getContext(), entity, mHandler);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes entity's content list as it is at click time, which after
                // load-more is the merged and filtered list.
                NetVideoEntity.BodyBean.ContentBean bean = entity.getBody().getContent().get(position);
                Log.e("ContentBean--->",bean.getFileUrl());
                Intent intent = new Intent(getActivity(),PreviewActivity.class);
                intent.putExtra("netContent", bean);
                intent.putExtra("postion",position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setEmptyView(View.inflate(getContext(), R.layout.view_empty_recycle, null));
        //设置分割线
        DividerItemDecoration mvDivider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        DividerItemDecoration mhDivider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(mvDivider);
        recyclerView.addItemDecoration(mhDivider);
        // The first page is fetched once here; later pages only come through the refresh and
        // load-more listeners attached next.
        downloadJSON();
        refreshAndLoad();
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
     * messages run in the order they were posted.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    upDataAdapter();
                    break;
                case 1:
                    upDataAdapter();
                    refreshLayout.finishRefreshing();
                    break;
                case 2:
                    // Code 2 relies on an adapter already existing: entity only becomes non-null
                    // with a message 0 or 1 posted first, and that earlier message is handled
                    // before this one.
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void refreshAndLoad() {

        //刷新和加载更多
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // cleanPage is called before getCall, the same call downloadJSON uses, and a
                // successful result replaces entity wholesale through message 1.
                CatRetrofitUtils.getInstance().cleanPage();
                CatRetrofitUtils.getInstance().getCall().enqueue(new Callback<NetVideoEntity>() {
                    @Override
                    public void onResponse(Call<NetVideoEntity> call, Response<NetVideoEntity> response) {
                        // The screen has been left: there is no context for the toast nor a list.
                        if (!isAdded()) {
                            return;
                        }
                        buffEntity = response.body();
                        // body() is null for non-2xx responses or an empty body.
                        if (buffEntity == null) {
                            refreshLayout.finishRefreshing();
                            ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                            return;
                        }
                        // Refresh accepts only status 200 with at least one item; every other path
                        // stops the spinner here directly, because message 1 is the only message
                        // that calls finishRefreshing.
                        if (buffEntity.getStatus()==200) {
                            if (buffEntity.getBody().getContent().size() > 0) {
                                entity = buffEntity;
                                Log.e("entity--->",buffEntity.toString());
                                mHandler.sendEmptyMessage(1);
                            } else {
                                refreshLayout.finishRefreshing();
                                ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                            }
                        } else {
                            refreshLayout.finishRefreshing();
                            ToastUitl.showShort(getContext().getString(R.string.video_status_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<NetVideoEntity> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        refreshLayout.finishRefreshing();
                        ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                    }
                });

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // A null call from getnextCall is treated as the end of the list: the spinner
                // stops and an end-of-list toast appears.
                Call<NetVideoEntity> call = CatRetrofitUtils.getInstance().getnextCall();
                if (call!=null) {
                    call.enqueue(new Callback<NetVideoEntity>() {
                        @Override
                        public void onResponse(Call<NetVideoEntity> call, Response<NetVideoEntity> response) {
                            if (!isAdded()) {
                                return;
                            }
                            buffEntity = response.body();
                            if (buffEntity == null) {
                                refreshLayout.finishLoadmore();
                                ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                                return;
                            }
                            if (buffEntity.getStatus()==200) {
                                if (buffEntity.getBody().getContent().size() > 0) {
                                    if (entity == null) {
                                        // No first page is shown, so this page starts the list;
                                        // message 0 builds the adapter that message 2 refreshes.
                                        entity = buffEntity;
                                        mHandler.sendEmptyMessage(0);
                                    } else {
                                        // New items are appended to entity's own list, filtered in
                                        // place by shaixuan and set back. For example, 10 shown
                                        // plus 10 fetched gives 20 before filtering, and message 2
                                        // then notifies the adapter.
                                        List<NetVideoEntity.BodyBean.ContentBean> list = entity.getBody().getContent();
                                        list.addAll(buffEntity.getBody().getContent());
                                        shaixuan(list);
                                        entity.getBody().setContent(list);
                                    }
                                    // Posted on both branches, so the load-more spinner always
                                    // stops after a successful non-empty page.
                                    mHandler.sendEmptyMessage(2);

                                } else {
                                    refreshLayout.finishLoadmore();
                                    ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                                }
                            } else {
                                refreshLayout.finishLoadmore();
                                ToastUitl.showShort(getContext().getString(R.string.video_status_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<NetVideoEntity> call, Throwable t) {
                            if (!isAdded()) {
                                return;
                            }
                            refreshLayout.finishLoadmore();
                            ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                        }
                    });
                } else {
                    refreshLayout.finishLoadmore();
                    ToastUitl.showShort(getContext().getString(R.string.video_video_end));
                }
            }
        });

    }
    //过滤你想要的
    private List<NetVideoEntity.BodyBean.ContentBean> shaixuan(List<NetVideoEntity.BodyBean.ContentBean> content){
        // Removes in place every item whose name equals the literal. After a removal, i steps back
        // because the next item has moved into slot i. Example: in [A, X, B] with X matching,
        // index 1 is removed, i returns to 1, and B is checked next, giving [A, B]. The same list
        // object is returned.
        for (int i = 0; i < content.size(); i++) {
            NetVideoEntity.BodyBean.ContentBean bean =content.get(i);
            Log.i("molu", "list" + content.get(i));
            if ("愤怒的小鸟".equals(bean.getName())){
                content.remove(i);
                i--;
            }
        }


        return content;
    }

    private void downloadJSON() {
        CatRetrofitUtils.getInstance().getCall().enqueue(new Callback<NetVideoEntity>() {
            @Override
            public void onResponse(Call<NetVideoEntity> call, Response<NetVideoEntity> response) {
                if (!isAdded()) {
                    return;
                }
                buffEntity = response.body();
                // body() is null for non-2xx responses or an empty body.
                if (buffEntity == null) {
                    ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                    return;
                }
                Log.i("test", "json1----" + buffEntity.getMessage() + "--->" + buffEntity.getStatus());
                // The initial load has no spinner to stop, so its failures only toast; the non-200
                // toast also appends the received status code.
                if (buffEntity.getStatus()==200) {
                    if (buffEntity.getBody().getContent().size() != 0) {
                        entity = buffEntity;
                        for (int i = 0; i < entity.getBody().getContent().size(); i++) {
                            Log.i("molu--", entity.getBody().getContent().get(i).getFileUrl());
                        }
                        // Message 0 builds the adapter without ending any refresh animation.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                    }
                } else {
                    ToastUitl.showShort(getContext().getString(R.string.video_status_error) + buffEntity.getStatus());
                }
            }
            @Override
            public void onFailure(Call<NetVideoEntity> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
            }
        });
    }

    @Override
    public void onResume() {
        // The settings icon drops its red-dot badge only when all three SPUtil dot flags are true,
        // and any false flag shows the dotted drawable. Checking in onResume updates it after
        // returning from another activity.
        super.onResume();
        //在这判断是否显示红点显示
        if (SPUtil.getFeedbackDot() && SPUtil.getQqContactDot() && SPUtil.getSurveyDot()) {
            //在这隐藏小红点实现设置的点击
            ((ImageView) toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.title_setting_new);
        } else {
            ((ImageView) toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.shape_ic_setting_dot);
        }
    }
}
