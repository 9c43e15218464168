package com.valmeren.mp3flashv2.ads;

/**
 * Fixed ad settings: both ad kinds on, the unit ids, the cool-down between interstitials in
 * seconds, and the update mode ("0" means no update is offered).
 */
public class Config {

    public static boolean isShowInter() {
        return true;
    }

    public static boolean isShowBanner() {
        return true;
    }

    public static String getInterID() {
        return "inter-main";
    }

    public static String getBannerID() {
        return "banner-main";
    }

    public static String getBannerIDAccess() {
        return "banner-access";
    }

    public static String getBannerExit() {
        return "banner-exit";
    }

    public static int getTimeDelay() {
        return 30;
    }

    public static String getUpdateMode() {
        return "0";
    }
}
