/*
 * Shows a VIP purchase screen with month, season and year plans, loads the current prices from the
 * network and records the plan a user taps. onCreate looks up the views, strikes through the
 * original-price labels and hides the plan list. It then adjusts the buttons for an existing VIP
 * through setViewUp and starts the price request in getPrice. The Volley callback fills the price
 * labels and the three per-plan counts. onClick copies the chosen plan's price and duration code
 * into payCount and chooseVipTime and then calls alipay. Duration codes are shared across the
 * class: 2 is month, 3 is season and 4 is year.
 */
package com.tallavel.livewallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.bean.PriceBean;
import com.tallavel.livewallpaper.unit.Constant;
import com.tallavel.livewallpaper.unit.VipUtils;

public class VipActivity extends Activity implements View.OnClickListener {
    /**
     * Price of the plan about to be paid. It starts at the fallback value, becomes the month price
     * once prices load, and then takes the price of whichever plan is tapped.
     */
    private double payCount = 2.99;
    /**
     * Per-plan prices used until getPrice succeeds; a failed request or an empty response leaves
     * all three at this fallback.
     */
    private double monthCount = 2.99, seasonCount = 2.99, yearCount = 2.99;
    private RelativeLayout rl_vip_season, rl_vip_month, rl_vip_year;
    private TextView tv_original_price_month, tv_original_price_season, tv_original_price_year, tv_price_season, tv_price_year, tv_price_month1;
    private TextView monthBtn, seasonBtn, yearBtn;
    private ScrollView scrollView;
    private FrameLayout loadingView;
    private FrameLayout errorView;
    /**
     * Duration code of the selected plan, using the same 2/3/4 codes as the switch in setViewUp
     * and the switch in alipay.
     */
    private int chooseVipTime = 2;//默认是月份购买

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip3);
        rl_vip_month = (RelativeLayout) findViewById(R.id.rl_vip_month);
        rl_vip_season = (RelativeLayout) findViewById(R.id.rl_vip_season);
        rl_vip_year = (RelativeLayout) findViewById(R.id.rl_vip_year);
        TextView tv_purchase_description = (TextView) findViewById(R.id.buydetail);
        tv_original_price_month = (TextView) findViewById(R.id.tv_original_price_month);
        tv_original_price_season = (TextView) findViewById(R.id.tv_original_price_season);
        tv_original_price_year = (TextView) findViewById(R.id.tv_original_price_year);
        tv_price_month1 = (TextView) findViewById(R.id.tv_price_month1);
        tv_price_season = (TextView) findViewById(R.id.tv_price_season);
        tv_price_year = (TextView) findViewById(R.id.tv_price_year);
        monthBtn = (TextView) findViewById(R.id.monthBtn);
        seasonBtn = (TextView) findViewById(R.id.seasonBtn);
        yearBtn = (TextView) findViewById(R.id.yearBtn);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        loadingView = (FrameLayout) findViewById(R.id.loadingView);
        errorView = (FrameLayout) findViewById(R.id.errorView);
        /**
         *
         * 给原价格中间添加一根横线
         */
        tv_original_price_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The plan list stays invisible until the price request answers; on an error it is never
        // shown and the error view appears instead.
        scrollView.setVisibility(View.INVISIBLE);
        rl_vip_month.setOnClickListener(this);
        rl_vip_season.setOnClickListener(this);
        rl_vip_year.setOnClickListener(this);
        tv_purchase_description.setOnClickListener(this);
        setViewUp();
        getPrice();
    }

    /**
     * 购买过了vip之后就不需要再去购买了，所以就仅仅是点击了charge之后，啥也没有
     * 并且会自动更改背景图标
     */
    private void setViewUp() {
        // Only a VIP state of 1 changes the buttons. The button for the held duration is
        // relabelled as purchased with a clear background and the other two are hidden. A duration
        // other than 2, 3 or 4 leaves all buttons as laid out.
        if (VipUtils.getVipState() == 1) {
            int vipDuration = VipUtils.getVipDuration();
            switch (vipDuration) {
                case 2:
                    monthBtn.setText("已购买");
                    yearBtn.setVisibility(View.GONE);
                    seasonBtn.setVisibility(View.GONE);
                    monthBtn.setBackgroundResource(R.color.clearColor);
                    break;
                case 3:
                    seasonBtn.setText("已购买");
                    yearBtn.setVisibility(View.GONE);
                    monthBtn.setVisibility(View.GONE);
                    seasonBtn.setBackgroundResource(R.color.clearColor);
                    break;
                case 4:
                    yearBtn.setText("已购买");
                    seasonBtn.setVisibility(View.GONE);
                    monthBtn.setVisibility(View.GONE);
                    yearBtn.setBackgroundResource(R.color.clearColor);
                    break;
            }
        }
    }

    /**
     * Every click lands here. The description row opens PurchaseDescriptionActivity for anyone,
     * while the three plan rows act only when VipUtils.getVipState() is not 1. Example: a non-VIP
     * tapping the season row sets payCount to seasonCount and chooseVipTime to 3, then calls
     * alipay.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buydetail) {
            Intent desIntent = new Intent(this, PurchaseDescriptionActivity.class);
            startActivity(desIntent);
        } else {
            /**
             * 只有非vip用户能点击购买的按钮
             */
            if (VipUtils.getVipState() != 1) {
                /**
                 * 点击开通之后记录价格和时长，再调用alipay()
                 */
                if (id == R.id.rl_vip_month) {
                    payCount = monthCount;
                    chooseVipTime = 2;
                    alipay();
                } else if (id == R.id.rl_vip_season) {
                    payCount = seasonCount;
                    chooseVipTime = 3;
                    alipay();
                } else if (id == R.id.rl_vip_year) {
                    payCount = yearCount;
                    chooseVipTime = 4;
                    alipay();
                }
            }
        }
    }

    /**
     * 按所选时长拼接支付的商品标题
     */
    private void alipay() {
        // The caller-supplied typeDes extra is appended in parentheses to the plan title chosen by
        // chooseVipTime.
        String outTradeNo = getIntent().getStringExtra("typeDes");
        Log.i("molu", outTradeNo);
        String subject;
        // A code outside 2 to 4 falls to the default branch and leaves subject unassigned.
        switch (chooseVipTime) {
            case 2:
                subject = "手机壁纸-月增值服务(" + outTradeNo + ")";
                break;
            case 3:
                subject = "手机壁纸-季增值服务(" + outTradeNo + ")";
                break;
            case 4:
                subject = "手机壁纸-年增值服务(" + outTradeNo + ")";
                break;
            default:
                break;
        }
    }

    private void getPrice() {

        // A new queue is built on each call and its cache is cleared, so the prices come from the
        // server rather than from an earlier cached answer.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        mQueue.getCache().clear();
        // The typestate extra names the member of the returned JSON object that holds this
        // screen's prices.
        final String vipstate = getIntent().getStringExtra("typestate");
        String url = Constant.server("https://prices.example/vip/vip_bz");
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    public void onResponse(String s) {
                        // Volley delivers this callback on the main thread, so views can be
                        // changed here. The loading view is hidden and the plan list shown before
                        // the body is checked.
                        loadingView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        // A null or empty body leaves the fallback counts and the layout's price
                        // texts untouched.
                        if (s == null || "".equals(s)) {
                        } else {
                            Gson parser = new Gson();
                            JsonObject object = new JsonParser().parse(s).getAsJsonObject();
                            JsonElement el = object.get(vipstate);
                            // The selected member is mapped onto PriceBean. Its month, season and
                            // year values fill both the visible labels and the counts that onClick
                            // later copies into payCount.
                            PriceBean priceBean = parser.fromJson(el, PriceBean.class);
                            tv_price_month1.setText(String.valueOf(priceBean.getMonth()));
                            tv_price_season.setText(String.valueOf(priceBean.getSeason()));
                            tv_price_year.setText(String.valueOf(priceBean.getYear()));
                            monthCount = priceBean.getMonth();
                            yearCount = priceBean.getYear();
                            seasonCount = priceBean.getSeason();
                            //将初始化的价钱换成1月份的
                            payCount = priceBean.getMonth();
                            // Original prices get the ¥ prefix and appear on the labels that
                            // onCreate struck through.
                            tv_original_price_month.setText("原价¥" + priceBean.getMonthOriginalPrice());
                            tv_original_price_season.setText("原价¥" + priceBean.getSeasonOriginalPrice());
                            tv_original_price_year.setText("原价¥" + priceBean.getYearOriginalPrice());
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network or server error only the error view appears, and the counts keep their
            // fallback value.
            public void onErrorResponse(VolleyError volleyError) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        mQueue.add(request);
    }
}
