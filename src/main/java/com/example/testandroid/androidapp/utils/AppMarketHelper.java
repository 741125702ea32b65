package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 跳转到应用商店工具类
 */
public class AppMarketHelper {

    /**
     * 获取应用商店包名
     * @return 应用商店包名
     */
    public String getMarketPackage() {
        // Empty stays the result for unlisted manufacturers or when the lookup throws, for example
        // on a null brand, which leaves the intent in openMarketDetail unpinned.
        String pkg = "";
        try {
            String brand = DeviceUtils.getManufacturer();
            switch (brand.toLowerCase()) {
                case "huawei":
                    //华为应用市场包名
                    pkg = "com.huawei.appmarket";
                    break;
                case "xiaomi":
                    //小米应用商店包名
                    pkg = "com.xiaomi.market";
                    break;
                case "vivo":
                    //vivo应用商店包名
                    pkg = "com.bbk.appstore";
                    break;
                case "meizu":
                    //魅族应用商店
                    pkg = "com.meizu.mstore";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return pkg;
    }

    /**
     * 是否有应用商店能打开本应用的详情页；没有时改为直接下载安装包
     */
    public boolean hasMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 打开应用商店中的应用详情界面
     * @param context 上下文
     * @param packageName 当前APP的包名
     */
    public void openMarketDetail(Context context, String packageName) {
        try {
            String appPackage = getMarketPackage();
            // An empty package name does nothing at all, with no toast.
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 设置了应用商店包名
                if (!TextUtils.isEmpty(appPackage)) {
                    // If the pinned store cannot handle the URI, startActivity throws and the
                    // toast below is shown, even when another store could have opened it.
                    intent.setPackage(appPackage);
                }
                // Needed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "请到应用商店下载最新版本", Toast.LENGTH_LONG).show();
        }
    }
}
