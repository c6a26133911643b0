/*
 * Builds the recommendation screen. initView inflates the layout, binds the toolbar and
 * floating-ad views and wires their clicks. initData relies on mCb and linearLayout set there, so
 * it must run after initView. initData fills an auto-turning banner with two local images and
 * starts an asynchronous fetch, whose callback adds one RecycelView row per returned category into
 * linearLayout. onResume and onPause start and stop the banner's turning.
 */
package com.tallavel.livewallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.activity.VipActivity;
import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.retrofit.CatRetrofitUtils;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.unit.ToastUitl;
import com.tallavel.livewallpaper.view.RecycelView;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐页面
 */

public class CategoryFragment extends BaseFragment implements OnItemClickListener {


    //轮播图
    private ConvenientBanner mCb;

    //添加多个recycleview
    private LinearLayout linearLayout;

    /**
     * Holds the last response body; each response replaces it, and it is null when the response
     * carried no body.
     */
    private GitVideoEntity buffEntity;

    private RelativeLayout toolbar_comment;//会员
    private RelativeLayout toolbar_setting;//设置
    private TextView toolbar_title;//标题

    private FrameLayout flAd;
    private ImageView ivFloatad;
    private ImageView ivClose;
    /**
     * Three drawables, matching the bound of nextInt(3) in initFloatAd, so any index it returns is
     * valid.
     */
    private int[] adImage = new int[]{R.drawable.tuia1, R.drawable.tuia2, R.drawable.tuia3};

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_categary, null);
        mCb = (ConvenientBanner) view.findViewById(R.id.id_cb);
        linearLayout = (LinearLayout) view.findViewById(R.id.contentView);
        // The toolbar children are looked up inside the toorbar_tuijian subtree, so their ids only
        // need to be unique within that subtree.
        toolbar_comment = (RelativeLayout) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_comment);
        toolbar_setting = (RelativeLayout) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_setting);
        toolbar_title = (TextView) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.toolbar_title);
        toolbar_title.setText("推荐");
        flAd = (FrameLayout) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.fl_ad);
        ivFloatad = (ImageView) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.iv_floatad);
        ivClose = (ImageView) view.findViewById(R.id.toorbar_tuijian).findViewById(R.id.iv_close);
        // The ad is made visible each time the view is built; the close button hides it with GONE
        // until the next initView.
        flAd.setVisibility(View.VISIBLE);
        initFloatAd();
        //评论是否显示
         boolean isClickCommentLogo = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE).getBoolean("isClickLogo", false);
        if (isClickCommentLogo) {
            toolbar_comment.setVisibility(View.INVISIBLE);
        } else {
            toolbar_comment.setVisibility(View.INVISIBLE);
        }

        // Opens VipActivity with two string extras, typestate and typeDes, both taken from string
        // resources.
        toolbar_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vipIntent = new Intent(getActivity(), VipActivity.class);
                vipIntent.putExtra("typestate", getString(R.string.vipstate));
                vipIntent.putExtra("typeDes", getString(R.string.vipDes));
                startActivity(vipIntent);
            }
        });
        toolbar_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        return view;
    }

    private void initFloatAd() {

        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2; for example 2 loads tuia3.
        int count = random.nextInt(3);
        Glide.with(this).load(adImage[count]).into(ivFloatad);
        // The cast requires this fragment to be hosted by MainActivity; any other host makes the
        // click throw ClassCastException.
        ivFloatad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toRward();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        //开始加载轮播视图
        ArrayList<Integer> localImages = new ArrayList<>();
        // Two local drawable ids become the banner's two pages; the holder receives each id as its
        // data.
        localImages.add(R.drawable.banner1);
        localImages.add(R.drawable.banner2);
        // The creator builds a fresh holder per page; startTurning(3000) flips pages every 3000
        // ms, the two indicator drawables mark unselected and selected pages, and taps go to
        // onItemClick.
        mCb.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, localImages)
                .startTurning(3000)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//设置指示器的位置左中右
                .setOnItemClickListener(this);

        downloadJSON();
    }

    /**
     * Banner taps arrive here and are ignored.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * 本地图片的内部类
     */
    public class LocalImageHolderView implements Holder<Integer> {
        /**
         * Set in createView, so UpdateUI must only run on a holder whose createView has already
         * run.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //用代码创建翻页的图片控件
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            Glide.with(context).load(data).into(imageView);
        }
    }

    /**
     * 下载json
     *  网络
     */
    private void downloadJSON() {
        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, which is why they can touch views directly.
        CatRetrofitUtils.getInstance().getGitCall().enqueue(new Callback<GitVideoEntity>() {
            @Override
            public void onResponse(Call<GitVideoEntity> call, Response<GitVideoEntity> response) {
                // The screen has been left: there is no context for the toast nor the rows.
                if (!isAdded()) {
                    return;
                }
                // Retrofit returns a null body for an unsuccessful HTTP response as well as an
                // empty one.
                buffEntity = response.body();

                // 没有响应内容时按请求失败处理
                if (buffEntity == null) {
                    ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                    return;
                }

                // Written on every response under tag test, whatever the debug flag.
                Log.i("test", "json1------->" + buffEntity.getState());

                //这里判断是否请求到数据，用状态码来判断
                if (buffEntity.getState() == 200) {
                    // A 200 with an empty category list shows the same no-video message as a
                    // missing body.
                    if (buffEntity.getCategary().size() > 0) {
                        //加载所有的推荐视频
                        for (int i = 0; i < buffEntity.getCategary().size(); i++) {
                            //这个地方添加推荐产品的布局
                            RecycelView recycelView = new RecycelView(getActivity());
                            // Each row gets its category's name, content and position; the third
                            // category, for example, is passed index 2.
                            recycelView.setTitleTextView(
                                    buffEntity.getCategary().get(i).getCatName(),
                                    buffEntity.getCategary().get(i).getContent(),
                                    i
                            );

                            // Rows are appended below whatever linearLayout already holds, in the
                            // order the categories arrive.
                            linearLayout.addView(recycelView);
                        }
                    } else {
                        ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
                    }
                } else {
                    // The status code is appended to the message, so a state of 500 shows the
                    // error text followed by 500.
                    ToastUitl.showShort(getContext().getString(R.string.video_status_error) + buffEntity.getState());
                }
            }

            @Override
            public void onFailure(Call<GitVideoEntity> call, Throwable t) {
                // Same guard as onResponse: once the fragment is detached, getContext has no
                // context to build the message from.
                if (!isAdded()) {
                    return;
                }
                // A network failure shows the same message as an empty or missing result.
                ToastUitl.showShort(getContext().getString(R.string.video_no_video_error));
            }
        });

    }

    /**
     * 开始轮播
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner at the same 3000 ms interval; paired with stopTurning in onPause so
        // pages do not flip while the screen is hidden.
        mCb.startTurning(3000);
    }

    /**
     * 停止轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        mCb.stopTurning();
    }
}
