/*
 * Shows a list of text-and-image entries parsed from the bundled asset funny.json, adding them to
 * a RecyclerView in batches of 20 when the user pulls up to load more. onCreateView first parses
 * every entry into resultBeanList with initJson and copies a slice of it into beans, the list
 * handed to the adapter. It then builds the adapter and layout manager in initXRefresh before
 * restoring the scroll spot. onStop writes the index of the next entry to add, plus the top
 * visible row and its pixel offset, to the "sp" preferences, and the next onCreateView reads them
 * back. The toolbar opens the VIP and settings screens, and a stored flag decides whether the
 * comment button is shown.
 */
package com.tallavel.livewallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.PictureActivity;
import com.tallavel.livewallpaper.activity.VipActivity;
import com.tallavel.livewallpaper.adapter.ResultAdapter;
import com.tallavel.livewallpaper.bean.ResultBean;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only the first time; the view
     * lookups and listeners below still run on every call.
     */
    View view;
    private RecyclerView recyclerView;
    private XRefreshView refresh;
    private ResultAdapter adapter;
    /**
     * Every entry parsed from the asset, in file order. beans below is the part currently shown,
     * and that same beans list object is given to the adapter, so adding to it and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<ResultBean> resultBeanList = new ArrayList<>();
    private List<ResultBean> beans = new ArrayList<>();
    private int requestCode = 1;
    /**
     * Index in resultBeanList of the next entry a load-more adds; saved in onStop.
     */
    private int position;
    /**
     * Adapter position and top pixel offset of the first visible row, taken on each scroll state
     * change and used to scroll back on the next onCreateView.
     */
    private int lastPosition;
    private int lastOffset;
    private LinearLayoutManager manager;
    private RelativeLayout toolbar_comment;
    private RelativeLayout toolbar_setting;
    private TextView toolbar_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_joke, null);
        }
        recyclerView = (RecyclerView)view.findViewById(R.id.recycle);
        refresh = (XRefreshView)view.findViewById(R.id.refresh);
        toolbar_comment = (RelativeLayout)view.findViewById(R.id.toorbar_joke).findViewById(R.id.toolbar_comment);
        toolbar_setting = (RelativeLayout)view.findViewById(R.id.toorbar_joke).findViewById(R.id.toolbar_setting);
        toolbar_title = (TextView)view.findViewById(R.id.toorbar_joke).findViewById(R.id.toolbar_title);

        toolbar_title.setText(R.string.me_toobar_title_joke);


        // The comment button is hidden once the isClickLogo flag in the commentLogoIsInvisible
        // preferences is true.
        boolean isClickLogo = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE).getBoolean("isClickLogo",false);

        if(isClickLogo){
            toolbar_comment.setVisibility(View.INVISIBLE);
        }else{
            toolbar_comment.setVisibility(View.VISIBLE);
        }

        toolbar_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                intent.putExtra("typestate" , getString(R.string.vipstate));
                intent.putExtra("typeDes",getString(R.string.vipDes));
                startActivity(intent);
            }
        });

        toolbar_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        initJson();
        SharedPreferences pref = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
        position = pref.getInt("position" ,0);
        lastOffset = pref.getInt("lastOffset" ,0);
        lastPosition = pref.getInt("lastPosition" ,0);
        // A saved position re-adds that many entries. On a first run (0) the first 20 are added
        // and position ends at 20. Either way resultBeanList must hold at least that many entries,
        // or get throws. A view created again starts from an empty list.
        beans.clear();
        if (position != 0){
            for (int i = 0;i < position;i++){
                beans.add(resultBeanList.get(i));
            }
        }else {
            for (int i = 0;i < 20;i++){
                beans.add(resultBeanList.get(i));
                position ++;
            }
        }
        // Keeps at most the last 200 entries by dropping the first position-200. Example: position
        // 230 removes 30, leaving entries 30 to 229; position 200 removes none.
        if (position >= 200){
            for (int i = 0;i < position-200;i++){
                beans.remove(0);
            }
        }
        // Must come before the two steps below, which use the manager and adapter it creates.
        initXRefresh();
        // The restored row index counts within beans after the trimming above; 0 leaves the list
        // at the top.
        if (lastPosition != 0){
            manager.scrollToPositionWithOffset(lastPosition,lastOffset);
        }
        adapter.OnClickPicture(new ResultAdapter.OnClickListener() {
            @Override
            public void ClickPicture(int position) {
                startPicture(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plain setting icon is used only when all three SPUtil flags are true; if any is
        // false, the icon with a dot is shown.
        if(SPUtil.getFeedbackDot() && SPUtil.getQqContactDot() && SPUtil.getSurveyDot()){
            ((ImageView)toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.title_setting_new);
        }else{
            ((ImageView)toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.shape_ic_setting_dot);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Re-read on each show, because showing a hidden fragment does not run onCreateView again.
        if (!hidden) {
            boolean isClickLogo = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE).getBoolean("isClickLogo",false);
            if(isClickLogo){
                toolbar_comment.setVisibility(View.INVISIBLE);
            }else{
                toolbar_comment.setVisibility(View.VISIBLE);
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void initJson(){
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager am = getActivity().getAssets();
        // A view created again reads the entries anew.
        resultBeanList.clear();
        // Lines are joined with no separator, which JSON tolerates; the reader is closed by
        // try-with-resources.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("funny.json")))) {
            String next = "";
            while((next = br.readLine())!=null){
                stringBuilder.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the partial text is dropped, so parsing below fails with a
            // JSONException and resultBeanList stays empty.
            stringBuilder.delete(0, stringBuilder.length());
        }
        String json = stringBuilder.toString().trim();
        try {
            // Expects an object whose "data" array holds objects with string fields "content" and
            // "url". A bad element throws at that point, and the entries already added are kept.
            JSONObject root = new JSONObject(json);
            JSONArray dataArray = root.getJSONArray("data");
            for(int i=0;i < dataArray.length(); i++){
                JSONObject jsonobject = dataArray.getJSONObject(i);
                ResultBean resultBean = new ResultBean(jsonobject.getString("content"), jsonobject.getString("url"));
                resultBeanList.add(resultBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initXRefresh() {
        adapter = new ResultAdapter(beans,getActivity());
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Records the first visible row on every scroll state change so onStop can save it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                View topView = manager.getChildAt(0);
                lastOffset = topView.getTop();
                lastPosition = manager.getPosition(topView);
            }
        });
        recyclerView.setAdapter(adapter);
        // Only pull-up loading is on; the pull-down refresh callbacks below are left empty.
        refresh.setPullLoadEnable(true);
        refresh.setPullRefreshEnable(false);
        refresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Waits 2000 ms before adding the batch, posting on the Handler of the thread that
                // runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.stopLoadMore();
                        // Adds up to 20 entries starting at position. Reaching the end of
                        // resultBeanList resets position to 0 and ends the batch early. Example:
                        // with 45 entries and position 40, entries 40 to 44 are added, position
                        // becomes 0, and the next load starts again from the first entry.
                        for (int i = 0;i < 20;i++) {
                            if (position == resultBeanList.size()) {
                                position = 0;
                                break;
                            }
                            beans.add(resultBeanList.get(position));
                            position++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                },2000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }



    /**
     * Only the index clicked in the adapter is passed to PictureActivity.
     */
    public void startPicture(int position){
        Intent intent = new Intent(getActivity() , PictureActivity.class);
        intent.putExtra("position",position);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        // Saved on every stop so the next onCreateView can rebuild the same list and scroll spot;
        // apply writes in the background.
        super.onStop();
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
        editor.putInt("position",position);
        editor.putInt("lastPosition",lastPosition);
        editor.putInt("lastOffset",lastOffset);
        editor.apply();
    }
}
