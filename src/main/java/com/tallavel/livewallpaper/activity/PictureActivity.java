/*
 * Shows one joke picture: the intent's position selects an entry parsed from the bundled
 * funny.json, and Glide loads that entry's address into the image view. readJokes runs
 * synchronously on the main thread during onCreate, and every failure path ends in the
 * failed-to-load drawable.
 */
package com.tallavel.livewallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.bean.ResultBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笑话的大图：显示 funny.json 中第 position 条的图片
 */
public class PictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ImageView imageView = (ImageView) findViewById(R.id.picture_image);

        List<ResultBean> list = readJokes();
        // A missing extra reads as 0, the first entry.
        int position = getIntent().getIntExtra("position", 0);
        // An empty list means the asset could not be read or parsed; a negative position would
        // make the modulo below negative, so both cases show the failure image.
        if (list.isEmpty() || position < 0) {
            imageView.setImageResource(R.drawable.image_failed_to_load02);
            return;
        }
        // The jokes list starts again at the first entry after the last, so a list position past
        // the end maps back onto the entries.
        ResultBean bean = list.get(position % list.size());
        // With 10 entries, position 23 gives 23 % 10 = 3, the fourth entry; the placeholder shows
        // while loading and the error drawable if the load fails.
        Glide.with(this)
                .load(bean.getUrl())
                .placeholder(R.drawable.downloading)
                .error(R.drawable.image_failed_to_load02)
                .into(imageView);
    }

    private List<ResultBean> readJokes() {
        List<ResultBean> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("funny.json"), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            JSONArray array = new JSONObject(builder.toString()).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A JSONException here keeps the entries already added, so the list can be shorter
                // than the array.
                list.add(new ResultBean(object.getString("content"), object.getString("url")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
