/*
 * Builds navigation URIs for Google Maps, Baidu Map, the Amap app and the Amap web page by
 * appending caller strings directly, with no encoding. Empty optional parts are left out, and an
 * empty mode gets a default. The Google builder returns its Intent, while the other three start
 * theirs through startFromCurrentPage. getNaviMode turns a generic mode word into each target's
 * token, and its defaults match the defaults used by the builders.
 */
package map.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.manager.ActivityRecord;
import app.manager.AppContextHolder;
import app.manager.AppManager;

/**
 * 通用的导航的辅助类
 * 包括百度地图、高德地图、google地图相关app的导航
 */
public class NavigationIntents {

    /**
     * 构建调起谷歌地图app导航的Intent
     * @param address 输入地址，地址和经纬度二选一
     * @param lat 纬度，地址和经纬度二选一
     * @param lng 经度
     * @param mode 出行方式，为空时默认 "d"
     */
    public static Intent buildGoogleNavIntent(String address, String lat, String lng, String mode) {

        // q is the address when one is given, otherwise "lat,lng" when both are present, and
        // otherwise empty. For example, lat "31.2", lng "121.5" and mode null give
        // "google.navigation:q=31.2,121.5&mode=d".
        StringBuffer cmd = new StringBuffer();
        cmd.append("google.navigation:q=");

        if(!TextUtils.isEmpty(address)) {
            cmd.append(address);
        }
        else if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
            cmd.append(lat);
            cmd.append(",");
            cmd.append(lng);
        }
        cmd.append("&mode=" + (TextUtils.isEmpty(mode) ? "d" : mode));
        Uri uri = Uri.parse(cmd.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package means the intent resolves only to the Google Maps app, not to other
        // handlers of the scheme.
        intent.setPackage("com.google.android.apps.maps");
        return intent;
    }


    /**
     * 调起高德地图导航的网页端
     * @param dname 终点名称
     * @param dlat 终点纬度
     * @param dlon 终点经度
     * @param coordinateType 坐标类型，为空时默认 gaode
     * @param mode 导航方式，为空时默认 car
     */
    public static void navigateAmapWeb(String dname, @NonNull String dlat, @NonNull String dlon, String src, String coordinateType, String mode) {
        StringBuffer sb = new StringBuffer("https://uri.amap.com/navigation?");
        sb.append("to=");
        // Longitude comes before latitude here. For example, dlat "39.9", dlon "116.4" and dname
        // "X" give "to=116.4,39.9,X".
        sb.append(dlon);
        sb.append(",");
        sb.append(dlat);
        if(!TextUtils.isEmpty(dname)) {
            sb.append(",");
            sb.append(dname);
        }
        String finalMode = TextUtils.isEmpty(mode) ? "car" : mode;
        sb.append("&mode=" + finalMode);
        // The route policy is fixed at 0, and src has no default, so it is appended exactly as
        // passed.
        sb.append("&policy=0");
        sb.append("&src=" + src);
        String finalCoordinateType = TextUtils.isEmpty(coordinateType) ? "gaode" : coordinateType;
        sb.append("&coordinate=" + finalCoordinateType);

        Uri uri = Uri.parse(sb.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No package is set, so any activity that handles the https URI can open it.
        startFromCurrentPage(intent);
    }

    /**
     * Uses the current record's context when there is one, otherwise the application context,
     * which starts an activity only in a new task.
     */
    private static void startFromCurrentPage(Intent intent) {
        ActivityRecord holder = AppManager.getInstance().getCurrentRecord();
        Context context = holder == null ? AppContextHolder.getContext() : holder.getSelfContext();
        if (holder == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 按地图app包名转换出行方式参数，未知包名返回空串
     * @param mode 出行方式 "bus"/"driving"/"walking"/"riding"
     * @param packageName 地图app包名，为空时返回高德网页端的参数
     * @return 对应地图app的出行方式参数
     */
    public static String getNaviMode(String mode, String packageName) {
        // Starts empty and stays empty when packageName is non-empty but is none of the three
        // names checked below.
        String naviMode = "";
        // An empty package selects the Amap web tokens. That table has no riding token, so riding,
        // unknown and empty modes all become "car", while "walking" becomes "walk".
        if(TextUtils.isEmpty(packageName)) {
            if(!TextUtils.isEmpty(mode)) {
                if(TextUtils.equals(mode, "bus")) {
                    naviMode = "bus";
                }
                else if(TextUtils.equals(mode, "driving")) {
                    naviMode = "car";
                }
                else if(TextUtils.equals(mode, "walking")) {
                    naviMode = "walk";
                }
                else if(TextUtils.equals(mode, "riding")) {
                    naviMode = "car";
                }
                else{
                    naviMode = "car";
                }
            }
            else {
                naviMode = "car";
            }
        }
        else if(TextUtils.equals(packageName, "com.baidu.BaiduMap")) {
            if(!TextUtils.isEmpty(mode)) {
                if(TextUtils.equals(mode, "bus")) {
                    naviMode = "transit";
                }
                else if(TextUtils.equals(mode, "driving")) {
                    naviMode = "driving";
                }
                else if(TextUtils.equals(mode, "walking")) {
                    naviMode = "walking";
                }
                else if(TextUtils.equals(mode, "riding")) {
                    naviMode = "riding";
                }
                else{
                    naviMode = "driving";
                }
            }
            else {
                naviMode = "driving";
            }
        }
        else if(TextUtils.equals(packageName, "com.autonavi.minimap")) {
            if(!TextUtils.isEmpty(mode)) {
                if(TextUtils.equals(mode, "bus")) {
                    naviMode = "1";
                }
                else if(TextUtils.equals(mode, "driving")) {
                    naviMode = "0";
                }
                else if(TextUtils.equals(mode, "walking")) {
                    naviMode = "2";
                }
                else if(TextUtils.equals(mode, "riding")) {
                    naviMode = "3";
                }
                else{
                    naviMode = "0";
                }
            }
            else {
                naviMode = "0";
            }
        }
        else if(TextUtils.equals(packageName, "com.google.android.apps.maps")) {
            if(!TextUtils.isEmpty(mode)) {
                if(TextUtils.equals(mode, "bus")) {
                    naviMode = "d";
                }
                else if(TextUtils.equals(mode, "driving")) {
                    naviMode = "d";
                }
                else if(TextUtils.equals(mode, "walking")) {
                    naviMode = "w";
                }
                else if(TextUtils.equals(mode, "riding")) {
                    naviMode = "b";
                }
                else{
                    naviMode = "d";
                }
            }
            else {
                naviMode = "d";
            }
        }
        return naviMode;
    }


    /**
     * 调起百度地图实现导航的app端
     * @param dname 目的地名称
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param mode 导航方式: driving（驾车）、transit（公交）、riding（骑行）、walking（步行）
     * @param slat 起点纬度
     * @param slon 起点经度
     * @param sname 起点名称
     */
    public static void navigateBaiduMap(String dname, @NonNull String dlat, @NonNull String dlon, String mode, String slat, String slon, String sname) {
        // Any exception thrown while building or starting the intent, such as no activity handling
        // the baidumap scheme, is caught and ignored, and the method returns normally.
        try {
            Intent intent = new Intent();
            StringBuffer sb = new StringBuffer("baidumap://map/direction?");
            // With a name, the destination becomes "name:...|latlng:..."; for example, dname "A",
            // dlat "30" and dlon "120" give destination=name:A|latlng:30,120.
            if (!TextUtils.isEmpty(dname)) {
                sb.append("destination=name:" + dname + "|");
                sb.append("latlng:" + dlat + "," + dlon);
            } else {
                sb.append("destination=latlng:" + dlat + "," + dlon);
            }
            String finalMode = TextUtils.isEmpty(mode) ? "driving" : mode;
            // The URI always declares its coordinates as gcj02, whatever system the caller's
            // values are in.
            sb.append("&coord_type=gcj02");
            sb.append("&mode=" + finalMode);
            // The origin is added only when both slat and slon are present. In that case sname is
            // used only as a label, and it is dropped when there are no start coordinates.
            if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                if (!TextUtils.isEmpty(sname)) {
                    sb.append("&origin=name:" + sname + "|");
                    sb.append("latlng:" + slat + "," + slon);
                } else {
                    sb.append("&origin=latlng:" + slat + "," + slon);
                }
            }
            intent.setData(Uri.parse(sb.toString()));

            // This intent has no action or package set, so resolution depends only on the baidumap
            // URI data.
            startFromCurrentPage(intent);
        } catch (Exception e) {
        }
    }


    /**
     * 调起高德地图app的路线规划导航
     * @param sourceApplication 源app标识,appName
     * @param dlat 终点纬度
     * @param dlon 终点经度
     * @param t 导航方式，为空时默认 0
     * @param dname 终点名称，可选参数
     * @param slat 起点纬度，可选参数
     * @param slon 起点经度，可选参数
     * @param sname 起点名称，可选参数
     */
    public static void navigateAmapRoute(@NonNull String sourceApplication, @NonNull String dlat, @NonNull String dlon, @NonNull String dev, @NonNull String t, String dname, String slat, String slon, String sname) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            StringBuffer navUrlSb = new StringBuffer("androidamap://route/plan/?");
            navUrlSb.append("sourceApplication=" + sourceApplication);
            navUrlSb.append("&dlat=" + dlat);
            navUrlSb.append("&dlon=" + dlon);
            navUrlSb.append("&dev=" + dev);
            // An empty t becomes "0", the same code getNaviMode gives for driving.
            navUrlSb.append("&t=" + (TextUtils.isEmpty(t) ? "0" : t));
            if (!TextUtils.isEmpty(dname)) {
                navUrlSb.append("&dname=" + dname);
            }
            // Start coordinates are added only as a pair. Unlike the Baidu builder, sname is added
            // on its own even without coordinates.
            if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                navUrlSb.append("&slat=" + slat);
                navUrlSb.append("&slon=" + slon);
            }
            if (!TextUtils.isEmpty(sname)) {
                navUrlSb.append("&sname=" + sname);
            }
            intent.setData(Uri.parse(navUrlSb.toString()));
            intent.setPackage("com.autonavi.minimap");

            startFromCurrentPage(intent);
        }
        catch (Exception e) {
        }
    }
}
