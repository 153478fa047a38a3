/*
 * Takes one low-power location fix per start command using the AMap client and keeps only the
 * newest successful fix. On success the stored table is cleared and one LocationData row is saved.
 * A local broadcast then tells screens, through "cn", whether the point lies where AMap data is
 * available. The client and its options are created once and reused across starts; onDestroy stops
 * and releases them. The static helper lets callers check location permissions before starting the
 * service.
 */
package com.renrono.yxapp.full.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.utils.DateUtil;

import org.xutils.x;

public class LocatedFromAmapService extends Service {
    private static final String TAG = "LocatedFromAmapService";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Context mContext;
    private CoordinateConverter converter ;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Context and converter are rebuilt on every start command; the converter is used only
        // inside the listener below.
        mContext=getApplicationContext();
        converter= new CoordinateConverter(mContext);
        AMapLocationListener mAMapLocationListener=new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null callback is skipped without logging.
                if (null != location) {
                    Log.i(TAG,"location code="+location.getErrorCode()+ ",  info="+ location.getErrorInfo());
                    // Failed fixes are only logged: nothing is stored or broadcast.
                    if(location.getErrorCode()==AMapLocation.LOCATION_SUCCESS) {
                        LocationData locationData = new LocationData();
                        locationData.setCty(location.getCountry());
                        locationData.setCity(location.getCity());
                        locationData.setProv(location.getProvince());
                        locationData.setLng(location.getLongitude());
                        locationData.setLat(location.getLatitude());
                        locationData.setStreet(location.getStreet());
                        locationData.setLts(DateUtil.getSysTimeSecond());
                        locationData.setDistrict(location.getDistrict());
                        // Defaults to "N"; only the check below can change it.
                        locationData.setBeCn("N");
                        // "Y" needs both coordinates strictly above 0 and the converter's data
                        // check to pass. A latitude of 0 or below, or a longitude of 0 or below,
                        // short-circuits to "N" without calling the converter.
                        if(locationData.getLat()>0&&locationData.getLng()>0&&converter.isAMapDataAvailable(locationData.getLat(),locationData.getLng())){
                            locationData.setBeCn("Y");
                        }
                        // Clearing before saving leaves exactly one stored fix, the newest.
                        LocationDataDao.delAllData(x.getDb(MyApp.daoConfig));
                        LocationDataDao.save(x.getDb(MyApp.daoConfig), locationData);
                        // Sent only after the row is saved, so a receiver can read it back.
                        Intent beChinaIntent = new Intent("com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA");//发送通知
                        beChinaIntent.putExtra("cn", locationData.getBeCn());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(beChinaIntent);
                    }
                }
            }
        };
// 初始化定位
        if (locationClient == null) {
            // Created lazily and reused, so repeated starts share one client until onDestroy
            // clears it.
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        if (null == locationOption) {
            // The option object is reused as well; its settings are applied again on each start.
            locationOption = new AMapLocationClientOption();
        }
// 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
//设置返回地址信息
        locationOption.setNeedAddress(true);
// 设置只定位一次
        locationOption.setOnceLocation(true);
//设置强制刷新WIFI
        locationOption.setWifiActiveScan(true);
//设置不允许模拟位置
        locationOption.setMockEnable(false);
//设置不优先返回GPS定位结果
        locationOption.setGpsFirst(false);
//给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
// 设置定位监听
        locationClient.setLocationListener(mAMapLocationListener);
// 启动定位
        locationClient.startLocation();
        // Returning 0 is START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




    @Override
    public void onDestroy() {

        // stopLocation runs before onDestroy so the client stops requesting before it is released.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling both fields makes the next start command build a fresh client and option.
        locationClient = null;
        locationOption = null;

        super.onDestroy();
    }
    /**
     * True only when all three permissions are granted.
     */
    public static boolean checkLocationPermission(Context mContext) {
        PackageManager pkm = mContext.getPackageManager();
        return (pkm.checkPermission("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && pkm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED && pkm
                .checkPermission("android.permission.ACCESS_FINE_LOCATION", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }
}
