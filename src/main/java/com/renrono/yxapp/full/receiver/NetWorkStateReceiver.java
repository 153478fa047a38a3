/*
 * Turns each connectivity-change broadcast into one of two local broadcasts: ACTION_SYENGINE_NET
 * when some network is connected, ACTION_SYENGINE_NO_NET otherwise. On API 21 and later it checks
 * every network the system reports; on older versions it checks only the Wi-Fi and mobile types.
 */
package com.renrono.yxapp.full.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("网络状态发生变化");
        //API 21及以上遍历所有网络，低于21按WIFI和移动数据分别检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            System.out.println("API level 大于23");
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取所有网络连接的信息
            Network[] networks = connMgr.getAllNetworks();
            //通过循环将网络信息逐个取出来
            Boolean connected = false;
            // Stops at the first connected network. An empty array, or networks whose info is
            // null, leave connected false and lead to NO_NET.
            for (int i = 0; i < networks.length; i++) {
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        connected = true;
                        break;
                    }
                }
            }



            if (connected) {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);


            } else {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

            }
        } else {
            //此处为API小于21时的处理方式

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Either lookup returns null when the device does not support that network type, hence
            // the null checks below.
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            // The first three branches all send NET, so the outcome is simply Wi-Fi or mobile
            // connected. For example, Wi-Fi off with mobile connected falls to the third branch
            // and sends NET, and only both being down sends NO_NET.
            if (wifiConnected && networkInfo != null && networkInfo.isConnected()) {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

            } else if (wifiConnected && (networkInfo == null || !networkInfo.isConnected())) {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            } else if (!wifiConnected && networkInfo != null && networkInfo.isConnected()) {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            } else {

                Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

            }
        }
    }

}
