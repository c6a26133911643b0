/*
 * Builds a Retrofit client for the wallpaper API and hands out Call objects for category pages and
 * for a wallpaper list on raw.githubusercontent.com. Paging is driven by a static list of (catId,
 * page) pairs: getCall requests the first pair with size 12, getnextCall moves through the later
 * pairs with size 18, and cleanPage starts over. The page index is static, so it outlives a
 * rebuilt instance. Callers execute or enqueue the returned Call themselves.
 */
package com.tallavel.livewallpaper.retrofit;

import android.util.Log;

import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.entity.NetVideoEntity;
import com.tallavel.livewallpaper.unit.Constant;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CatRetrofitUtils {

    private static final String BASE_API_URL2 = "https://raw.githubusercontent.com/";

    private static final String BASE_API_URL = "http://203.0.113.10:9080/wallpaper/api/";
    private Retrofit retrofit;
    private RequestContentService repo;
    // The base address this instance was built with (BASE_API_URL after the server setting).
    private final String baseUrl = Constant.server(BASE_API_URL);

    private CatRetrofitUtils() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
//        设置 Debug Log 模式
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // BASE_API_URL is the base, so the relative "getcontents" path of contentGetCall resolves
        // against the wallpaper API.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        repo = retrofit.create(RequestContentService.class);
    }

    private static CatRetrofitUtils instance;

    public static CatRetrofitUtils getInstance() {
        // Built again when the server setting has changed since, so the base URL follows it.
        if (instance == null || !instance.baseUrl.equals(Constant.server(BASE_API_URL))) {
            instance = new CatRetrofitUtils();
        }
        return instance;
    }

    public Call<GitVideoEntity> getGitCall() {
        // With @Url the full address replaces the Retrofit base, so this request goes to the
        // derived GitHub raw address instead of the API.
        return repo.reqGet( Constant.server(BASE_API_URL2)+"example-user/LiveWallpaper/master/wallpaper");
    }

    private static int page = 0;
    /**
     * Each row holds the catId and page query values for one request.
     */
    private static int[][] array = new int[][]{new int[]{1, 2}, new int[]{1, 1}, new int[]{2, 2}, new int[]{3, 1}};

    /**
     * Does not touch page, so the next getnextCall continues from wherever the index already was.
     */
    public Call<NetVideoEntity> getCall() {
        return repo.contentGetCall(array[0][0], array[0][1], 12);
    }

    public void cleanPage() {
        page = 0;
    }

    /**
     * Returns null once the pairs run out. After cleanPage, calls return (1,1), (2,2) and (3,1).
     * On the next call page reaches 4, is stepped back to 3, and null comes back every time after
     * that.
     */
    public Call<NetVideoEntity> getnextCall() {

        Call<NetVideoEntity> netVideoEntityCall = null;
        page++;
        if (page < array.length) {
            Log.i("wallpaper--", "page" + page);

            netVideoEntityCall = repo.contentGetCall(array[page][0], array[page][1], 18);

        } else {
            page--;
        }
        return netVideoEntityCall;
    }
}
