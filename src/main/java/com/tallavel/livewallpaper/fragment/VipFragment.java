/*
 * Shows three membership tiers (month, season, year) and toolbar links. Which of two toolbars is
 * visible depends on isPush, and the tier labels reflect the VIP state stored in VipUtils.
 * initView inflates the layout and picks the toolbar, initData wires the clicks and marks the
 * purchased tier, and onClick dispatches every click by view id.
 */
package com.tallavel.livewallpaper.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.PurchaseDescriptionActivity;
import com.tallavel.livewallpaper.activity.VipActivity;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.unit.VipUtils;

public class VipFragment extends BaseFragment implements View.OnClickListener {

    //月会员，季度，年度
    private RelativeLayout rl_vip_month, rl_vip_season, rl_vip_year, rl_vip_setting, rl_vip_vip, rl_vip_back;
    //按钮下的文字
    private TextView Bmonth, Bseason, Byear;
    //标题栏
    public boolean isPush;
    private RelativeLayout TopTool;
    private FrameLayout loadingView;
    private RelativeLayout toolbar_comment;
    private RelativeLayout toolbar_setting;
    private RelativeLayout TopTool2;
    private FrameLayout errorView;
    private TextView toolbar_title;

    /**
     * Price of the tier last tapped, set in onClick together with chooseVipTime before alipay is
     * called.
     */
    private double payCount = 2.99;
    private double monthCount = 2.99;
    private double seasonCount = 2.99;
    private double yearCount = 2.99;
    /**
     * Duration code of the chosen tier: 2 for month, 3 for season, 4 for year. These are the same
     * values that initData compares VipUtils.getVipDuration against.
     */
    private int chooseVipTime = 2;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_vip, null);
        //与界面进行数据交互
        rl_vip_month = (RelativeLayout) view.findViewById(R.id.rl_vip_month);
        rl_vip_season = (RelativeLayout) view.findViewById(R.id.rl_vip_season);
        rl_vip_year = (RelativeLayout) view.findViewById(R.id.rl_vip_year);
        //二级界面点击返回设置的
        rl_vip_setting = (RelativeLayout) view.findViewById(R.id.setting_titlebar_iv_back2);
        //二级界面点击进入vip的
        rl_vip_vip = (RelativeLayout) view.findViewById(R.id.setting_titlebar_iv_vip);

        Bmonth = (TextView) view.findViewById(R.id.Bmonth);
        Bseason = (TextView) view.findViewById(R.id.Bseason);
        Byear = (TextView) view.findViewById(R.id.Byear);
        TextView buyText= (TextView) view.findViewById(R.id.buydetail);
        buyText.setOnClickListener(this);
        //菜单条显示的问题
        TopTool = (RelativeLayout) view.findViewById(R.id.toptool);
        TopTool2 = (RelativeLayout) view.findViewById(R.id.toptool2);
        //初始还为显示
        if (isPush) {
            TopTool2.setVisibility(View.GONE);
            TopTool.setVisibility(View.VISIBLE);
        } else {
            TopTool.setVisibility(View.GONE);
            TopTool2.setVisibility(View.VISIBLE);
        }

        return view;

    }

    @Override
    public void initData() {
        //设置点击事件
        rl_vip_month.setOnClickListener(this);
        rl_vip_season.setOnClickListener(this);
        rl_vip_year.setOnClickListener(this);

        rl_vip_setting.setOnClickListener(this);
        rl_vip_vip.setOnClickListener(this);



        // With VIP state 1, the purchased tier's label gets a fixed text and the other two labels
        // are hidden; a duration other than 2, 3 or 4 leaves all three unchanged.
        if (VipUtils.getVipState() == 1) {
            int duration = VipUtils.getVipDuration();
            switch (duration) {
                case 2:
                    Bmonth.setText("已购买");
                    Bseason.setVisibility(View.GONE);
                    Byear.setVisibility(View.GONE);
                    break;
                case 3:
                    Bseason.setText("已购买");
                    Bmonth.setVisibility(View.GONE);
                    Byear.setVisibility(View.GONE);
                    break;
                case 4:
                    Byear.setText("已购买");
                    Bseason.setVisibility(View.GONE);
                    Bmonth.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch, including the purchase details and toolbar links, runs only when VIP state
        // is not 1; for a member, all clicks here do nothing.
        if (VipUtils.getVipState() != 1) {//不是vip

            if (id == R.id.rl_vip_month) {
                payCount = 2.99;
                chooseVipTime = 2;
                alipay();

            } else if (id == R.id.rl_vip_season) {
                // Example: tapping the season tile sets payCount to 6.99 and the duration code to
                // 3, then calls alipay.
                payCount = 6.99;
                chooseVipTime = 3;
                alipay();
            } else if (id == R.id.rl_vip_year) {
                payCount = 18.99;
                chooseVipTime = 4;
                alipay();
            } else if (id== R.id.buydetail){
                Intent intent = new Intent(getActivity(), PurchaseDescriptionActivity.class);
                startActivity(intent);

            } else if(id == R.id.setting_titlebar_iv_vip){//vip图标
                Intent intent = new Intent(getActivity(), VipActivity.class);
                // VipActivity receives the state and description strings under the keys typestate
                // and typeDes.
                intent.putExtra("typestate", getActivity().getString(R.string.vipstate));
                intent.putExtra("typeDes", getActivity().getString(R.string.vipDes));
                getActivity().startActivity(intent);
            } else if (id == R.id.setting_titlebar_iv_back2){//点击返回按键返回setting界面
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        }
    }

    private void alipay() {
    }


}
