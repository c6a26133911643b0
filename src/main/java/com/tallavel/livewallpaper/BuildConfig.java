package com.tallavel.livewallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tallavel.livewallpaper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "2.5.2";
  public static final String bannerAdName = "";
  public static final String floatAdName = "";
  public static final String interstitialAdName = "";
  public static final String nativeLAdName = "";
  public static final String nativeMAdName = "";
  public static final String nativeSAdName = "";
  public static final boolean shouldComfirmBeforeDownloadAppOnOtherAdViewClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnBannerViewClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnSplashAdClick = false;
  public static final String splashAdName = "";
  public static final String standbyBannerAdName = "";
  public static final String vedioAdName = "";
}
