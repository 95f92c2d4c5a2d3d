/*
 * Starts driving navigation in one of two map apps by building that app's URI and pinning the
 * intent to its package. Call isBaiduMapInstalled or isGdMapInstalled first: an intent limited to
 * a missing package makes startActivity throw ActivityNotFoundException.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.beldarix.baseframe.base.App;

/**
 * 打开百度地图或高德地图导航到目的地
 */
public class MapNaviUtils {

    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String GAODE = "com.autonavi.minimap";

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false.
            App.instance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE);
    }

    /**
     * 起点为 0 时从当前位置出发
     */
    public static void openBaiDuNavi(Context context, Number slat, Number slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving");
        // Only the start latitude is tested, so a latitude of 0 drops the whole origin even when
        // slon is set.
        if (slat.doubleValue() != 0) {
            // slat and slon are Number, so their toString is appended: a Double 30.5 gives "30.5",
            // and an Integer 30 gives "30".
            uri.append("&origin=latlng:").append(slat).append(",").append(slon).append("|name:").append(sname);
        }
        // Example: dlat 31.2, dlon 121.5 and dname "A" append
        // "&destination=latlng:31.2,121.5|name:A".
        uri.append("&destination=latlng:").append(dlat).append(",").append(dlon).append("|name:").append(dname);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).setPackage(BAIDU));
    }

    public static void openGaoDeNavi(Context context, Number slat, Number slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=aladin&dev=0&t=0");
        if (slat.doubleValue() != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(sname);
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(dname);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).setPackage(GAODE));
    }
}
