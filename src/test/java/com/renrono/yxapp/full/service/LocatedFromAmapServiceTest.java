package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.model.location.LocationData;

import java.util.Collections;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.ShellState;
import stubserver.State;

/** At start MainAct asks AMap for the place: it is kept on the phone, MainAct hears it lies in China and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocatedFromAmapServiceTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Stand-in for the device and AMap's location service (neither is rebuilt): the served client's
     * fix comes from AMap's online service out of the phone's cell and Wi-Fi data (here it answers
     * error 13, none of either). startLocation answers the listener once, as AMap does, with the
     * device's last network fix (Robolectric's ShadowLocationManager) and its address (the geocoder's,
     * ShadowGeocoder). It is named in robolectric.properties, so all tests share one sandbox.
     */
    @Implements(AMapLocationClient.class)
    public static class AmapDevice {
        static Geocoder geocoder;
        private AMapLocationListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            Location fix = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null || geocoder == null) {
                return; // no data: AMap answers error 13, which the service only logs
            }
            Address a = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1).get(0);
            final AMapLocation at = new AMapLocation(fix);
            at.setCountry(a.getCountryName());
            at.setProvince(a.getAdminArea());
            at.setCity(a.getLocality());
            at.setDistrict(a.getSubLocality());
            at.setStreet(a.getThoroughfare());
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(at));
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    @Test
    public void placeIsKeptAndSent() {
        State.User me = ShellTests.signIn(server, "张三");
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("浙江省");
        a.setLocality("杭州市");
        a.setSubLocality("西湖区");
        a.setThoroughfare("文三路");
        AmapDevice.geocoder = new Geocoder(ctx, Locale.CHINA);
        shadowOf(AmapDevice.geocoder).setFromLocation(Collections.singletonList(a));

        Robolectric.buildActivity(MainAct.class, new Intent()).setup();
        Intent[] locate = new Intent[1];
        TestServer.idleUntil("location asked", () -> (locate[0] = LogActionSyncServiceTest.started(LocatedFromAmapService.class)) != null);
        Robolectric.buildService(LocatedFromAmapService.class, locate[0]).create().startCommand(0, 1);
        ShellState.Profile p = server.state().shell.profile(me.oid);
        TestServer.idleUntil("location sent", () -> "杭州市".equals(p.city));

        LocationData kept = LocationDataDao.getLatestLocation(MyApp.getInstance().db);
        assertEquals("Y", kept.getBeCn());
        assertEquals("西湖区", kept.getDistrict());
        assertEquals(30.27, p.lat, 1e-9);
        assertEquals(120.15, p.lng, 1e-9);
        assertEquals("浙江省", p.prov);
        assertEquals("文三路", p.street);
        assertEquals("中国", p.state);
    }
}
