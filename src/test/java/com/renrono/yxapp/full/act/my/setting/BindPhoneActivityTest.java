/*
 * Robolectric tests drive the phone-binding screen against the TestServer rule. Each test has a
 * signed-in user and the same number field. The first test requests an SMS code and then binds
 * with it. The second test covers a number that is already taken and a wrong code. Results are
 * checked on the server's user record, the locally stored profile and the activity's result and
 * finish state.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.app.Activity;
import android.widget.EditText;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Server-side record of the signed-in user; its mp field shows whether a bind reached the
     * server.
     */
    private State.User user;

    @Before
    public void setUp() {
        // Every test starts signed in as 张三, so the screen has a login to bind against.
        user = ShellTests.signIn(server, "张三");
    }

    /** Code by SMS, then number and code bind the phone: stored (the number bound, though the field changes meanwhile), RESULT_OK, closed. */
    @Test
    public void codeThenBindStoresPhone() {
        BindPhoneActivity act = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_phone_id)).setText("13912345678");
        act.findViewById(R.id.tv_get_code_id).performClick();
        // Both conditions are awaited: the code stored on the server under the number, and the
        // success toast. Reading smsCodes any earlier could return null for the code field.
        TestServer.idleUntil("code sent", () -> server.state().shell.smsCodes.containsKey("13912345678")
                && act.getString(R.string.msg_code_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) act.findViewById(R.id.et_code_id)).setText(server.state().shell.smsCodes.get("13912345678"));
        act.findViewById(R.id.tv_bind_id).performClick();
        ((EditText) act.findViewById(R.id.et_phone_id)).setText("1391234567");
        TestServer.idleUntil("bound", act::isFinishing);
        assertEquals("13912345678", user.mp);
        assertEquals("13912345678", UserProfileDao.getLoginUserInfo(((MyApp) RuntimeEnvironment.getApplication()).db).getMp());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    /** A number bound by someone else and a wrong code are refused; back does not leave. */
    @Test
    public void usedNumberAndWrongCodeRefused() {
        // A second user already holds 13700000000, so the code request for it is refused with a
        // dialog instead of the success toast.
        server.state().addUser("李四").mp = "13700000000";
        BindPhoneActivity act = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_phone_id)).setText("13700000000");
        act.findViewById(R.id.tv_get_code_id).performClick();
        TestServer.idleUntil("refusal", () -> ShadowDialog.getLatestDialog() != null);
        ((EditText) act.findViewById(R.id.et_phone_id)).setText("13912345678");
        ((EditText) act.findViewById(R.id.et_code_id)).setText("000000");
        act.findViewById(R.id.tv_bind_id).performClick();
        TestServer.idleUntil("wrong code", () -> act.getString(R.string.lb_code_verfiy_is_false).equals(ShadowToast.getTextOfLatestToast()));
        // Still null, so neither number was bound to this user.
        assertEquals(null, user.mp);
        // onKeyDown returning true means the back key was consumed, so the screen stays open.
        assertTrue(act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
    }
}
