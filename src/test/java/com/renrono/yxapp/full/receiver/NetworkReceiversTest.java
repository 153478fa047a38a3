/*
 * Checks that the groups tab of MainAct shows its no-network banner only while the phone has no
 * network. The test drives Robolectric's connectivity shadow: it logs in, opens the tab, then
 * removes all networks and adds a connected Wi-Fi network again. After each change it sends the
 * connectivity broadcast and idles the main looper, then reads the banner's visibility. The banner
 * must be hidden at the start, shown with no network, and hidden again once Wi-Fi is back.
 */
package com.renrono.yxapp.full.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The groups tab tells when the phone has no network, and stops telling once it is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiversTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void theGroupsTabShowsTheNetworkGoingAndComingBack() {
        // A bearer session is stored before the activity is built, so MainAct starts as a
        // logged-in user and not as a guest.
        FriendsReceiveServiceTest.login(server, "我", "bearer");
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        act.findViewById(R.id.ll_sy).performClick();
        // Idling runs the work the tab click posted to the main looper, so the banner is read
        // after the tab has been set up.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = act.findViewById(R.id.ll_no_network);
        assertEquals(View.GONE, banner.getVisibility());

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With every network cleared, the shadow reports no active network to any code that asks
        // the ConnectivityManager.
        net.clearAllNetworks();
        // The test does not count on the shadow to announce the change, so it sends the
        // connectivity action itself; the idle after it delivers the broadcast before the banner
        // is read.
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Arguments are network id 1, type Wi-Fi, subtype 0, available true, and state CONNECTED.
        // Both the detailed and the plain state say connected, so the info reads as connected
        // whichever one the code checks.
        net.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
