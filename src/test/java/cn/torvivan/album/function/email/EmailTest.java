/*
 * Walks through binding a recovery email against the TestServer. A malformed address is refused on
 * the spot. A valid address makes the bind screen start EmailVerificationActivity, with the mailed
 * code in the verifyCode extra. Typing that code closes both screens and stores the address. The
 * type helper is public so that the lock-screen tests can reuse it for the forgotten-password
 * flow.
 */
package cn.torvivan.album.function.email;

import static cn.torvivan.album.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.email.ui.EmailBindActivity;
import cn.torvivan.album.function.email.ui.EmailVerificationActivity;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.VerifiCodeInputLayout;

/** The recovery email: binding it (the address, then the mailed code). */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    @Rule
    public TestServer server = new TestServer();

    /** Types a code into the verification boxes, as the user does. */
    public static void type(VerifiCodeInputLayout boxes, String code) {
        // The boxes are cleared first, so a second attempt on the same layout starts empty; each
        // character goes into its own child EditText, so the code must not be longer than the
        // layout has children.
        boxes.clearText();
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void bindsTheAddressOnceTheMailedCodeIsTyped() throws Exception {
        // The bind request needs a signed-in user on the test server.
        TestServer.signIn();
        ActivityController<EmailBindActivity> screen = Robolectric.buildActivity(EmailBindActivity.class).setup();
        EmailBindActivity bind = screen.get();
        EditText address = bind.findViewById(R.id.edit_email_address);
        address.setText("me@example");
        bind.findViewById(R.id.tv_action_submit).performClick();
        assertEquals(bind.getString(R.string.email_code_format_error), ShadowToast.getTextOfLatestToast());
        // The format check fails before any request is made, so no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        address.setText("me@example.com");
        bind.findViewById(R.id.tv_action_submit).performClick();
        // The code request completes asynchronously, so the test polls until the verification
        // screen has been started.
        await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent next = shadowOf(bind).getNextStartedActivity();
        String code = next.getStringExtra("verifyCode");
        EmailVerificationActivity verify = Robolectric.buildActivity(EmailVerificationActivity.class, next).setup().get();
        VerifiCodeInputLayout boxes = verify.findViewById(R.id.codeInputLayout);
        // The wrong code is whichever of 0000 and 1111 differs from the real one, so the test can
        // never type the real code by accident.
        type(boxes, code.equals("0000") ? "1111" : "0000");
        assertEquals(verify.getString(R.string.email_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        type(boxes, code);
        assertTrue(verify.isFinishing());
        // With the right code, verification closes; the bind screen then finishes asynchronously,
        // stores the address and starts nothing further.
        await(bind::isFinishing);
        assertEquals("me@example.com", SpUtil.get("user_email", ""));
        assertNull(shadowOf(bind).getNextStartedActivity());
        // Destroying the bind screen is meant to take its subscription off the shared EventBus
        // before the next test.
        screen.destroy(); // leaves the shared EventBus
    }
}
