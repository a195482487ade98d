/*
 * Holds the ad settings as mutable static fields shared by the screens in this package. The ids
 * stay empty strings until the splash fetch fills them from the server. AdActivityLast reads
 * is_Ads_Active and the second AdMob interstitial id.
 */
package floating.tube.player.bluebell.ads;

public class Bluebell_Const {


    public static  String START_APP_ID = "";

    public static  String FB_BANNER_PUB_ID = "";
    public static  String FB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static  String FB_INTRESTITIAL_AD_PUB_ID2 = "";
    public static  String FB_NATIVE_PUB_ID1 = "";
    public static  String FB_NATIVE_PUB_ID2 = "";

    public static  String ADMOB_BANNER_PUB_ID = "";
    public static  String ADMOB_NATIVE_PUB_ID1 = "";
    public static  String ADMOB_NATIVE_PUB_ID2 = "";
    public static  String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static  String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";

    public static boolean is_Ads_Active = true;

    /**
     * Compared with "YES" in the splash routing; the empty default skips the ad screen.
     */
    public static String AD_SCREEN_VISIBLE = "";

    public static  String PRIVACY_POLICY = "http://privacy.example/2018/09/privacy-policy.html";

    public static  String HOST_URL = "http://adservice.example/prank_adservice/";
    public static  String REWARD_VIDEO = "";
}
