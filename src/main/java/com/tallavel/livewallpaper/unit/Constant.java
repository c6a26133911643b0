package com.tallavel.livewallpaper.unit;

public class Constant {
    public static final String VIP_PRICE_URL = "https://config.example/vip/vip_bz";
    public static String FLATFORM="tecent";

    /**
     * The "livewallpaper.server" setting (e.g. http://127.0.0.1:8080/): when set, it replaces the
     * scheme and host of a fixed server address; unset, the address stays as it is.
     */
    public static String server(String url) {
        String server = System.getProperty("livewallpaper.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
