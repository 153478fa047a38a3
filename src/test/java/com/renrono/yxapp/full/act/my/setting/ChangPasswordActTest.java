/*
 * Robolectric tests drive the pay-password screen in its two modes. In new-password mode the
 * digits are entered twice and must match. In change mode a wrong old password leads, through
 * phone verification, back to new-password mode. The helpers type into the password view and read
 * the prompt line that shows which entry step the screen is on. Success is checked as the MD5
 * stored in the server profile after the screen finishes.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.act.my.VerifyPhoneNumAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.util.MD5;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangPasswordActTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Sets all six digits at once; the screen reacts to the text change as if they were typed.
     */
    private static void type(ChangPasswordAct act, String digits) {
        ((PasswordInputView) act.findViewById(R.id.ll_pit_id)).getInputEdit().setText(digits);
    }

    /**
     * The tv_second_input text tells whether the screen wants the first or the second entry.
     */
    private static String prompt(ChangPasswordAct act) {
        return ((TextView) act.findViewById(R.id.tv_second_input)).getText().toString();
    }

    /** No password yet: the new one is typed twice and stored (as MD5). */
    @Test
    public void firstPasswordTypedTwiceIsStored() {
        State.User u = ShellTests.signIn(server, "张三");
        ChangPasswordAct act = Robolectric.buildActivity(ChangPasswordAct.class).setup().get();
        // The first-entry prompt appears only once the server has answered that no password is
        // set.
        TestServer.idleUntil("new-password mode", () -> act.getString(R.string.lb_please_input_prefer_password_first).equals(prompt(act)));
        type(act, "123456");
        assertEquals(act.getString(R.string.lb_please_input_prefer_password_second), prompt(act));
        // A second entry that differs (654321 vs 123456) sends the screen back to the first
        // prompt, so the password has to be typed twice again.
        type(act, "654321");
        assertEquals(act.getString(R.string.lb_please_input_prefer_password_first), prompt(act));
        type(act, "123456");
        type(act, "123456");
        // Matching entries only reveal this button; nothing is stored until it is clicked.
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_change_success).getVisibility());
        act.findViewById(R.id.tv_change_success).performClick();
        TestServer.idleUntil("stored", act::isFinishing);
        assertEquals(MD5.md5("123456"), server.state().shell.profile(u.oid).payPwd);
    }

    /** With a password set, a wrong old one offers "forgot": the phone code lets a new one in without the old. */
    @Test
    public void wrongOldPasswordThenForgotByPhone() {
        State.User u = ShellTests.signIn(server, "张三");
        // A bound number is needed because the verify screen sends its SMS code to it.
        u.mp = "13912345678";
        server.state().shell.profile(u.oid).payPwd = MD5.md5("111111");
        ChangPasswordAct act = Robolectric.buildActivity(ChangPasswordAct.class).setup().get();
        // No visible change marks the password-state answer here, so the test idles for a fixed
        // 500 ms of wall-clock time.
        long asked = System.currentTimeMillis();
        TestServer.idleUntil("the password state answered", () -> System.currentTimeMillis() > asked + 500);
        type(act, "222222");
        // 222222 does not match the stored 111111, so a dialog offers the forgot path; its tv_sure
        // starts VerifyPhoneNumAct.
        TestServer.idleUntil("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent verify = shadowOf(act).getNextStartedActivity();
        assertEquals(VerifyPhoneNumAct.class.getName(), verify.getComponent().getClassName());

        // The verify screen is built from the started intent so it receives the extras the change
        // screen put there.
        VerifyPhoneNumAct v = Robolectric.buildActivity(VerifyPhoneNumAct.class, verify).setup().get();
        v.findViewById(R.id.tv_get_code_id).performClick();
        TestServer.idleUntil("code sent", () -> server.state().shell.smsCodes.containsKey("13912345678"));
        ((TextView) v.findViewById(R.id.et_code_id)).setText(server.state().shell.smsCodes.get("13912345678"));
        v.findViewById(R.id.tv_next).performClick();
        TestServer.idleUntil("verified", v::isFinishing);
        // After verification the change screen is in new-password mode without having been given
        // the old password.
        assertEquals(act.getString(R.string.lb_please_input_prefer_password_first), prompt(act));
        type(act, "333333");
        type(act, "333333");
        act.findViewById(R.id.tv_change_success).performClick();
        TestServer.idleUntil("stored", act::isFinishing);
        assertEquals(MD5.md5("333333"), server.state().shell.profile(u.oid).payPwd);
    }
}
