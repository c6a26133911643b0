package com.tallavel.livewallpaper.unit;

public class Constant {
    public static final String VIP_PRICE_URL = "https://config.example/vip/vip_bz";
    public static String FLATFORM="tecent";
}
