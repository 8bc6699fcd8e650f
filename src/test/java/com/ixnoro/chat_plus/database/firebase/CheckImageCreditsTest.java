/*
 * Checks CheckImageCredits.checkCredits in three states. With no signed-in user it reports an
 * error. A new user with no stored credits gets a count of 0. Denied reads of userData give a
 * permission error.
 */
package com.ixnoro.chat_plus.database.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ixnoro.chat_plus.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckImageCreditsTest {

    /**
     * Registers a listener that records the first result as a prefixed string, then pumps the
     * looper until that result arrives.
     */
    private static String check() {
        String[] got = new String[1];
        CheckImageCredits credits = new CheckImageCredits();
        credits.onCreditSuccess(new CheckImageCredits.GetCreditsListener() {
            public void credits(long count) { got[0] = "credits " + count; }
            public void onError(String message) { got[0] = "error " + message; }
        });
        credits.checkCredits();
        TestUtil.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void signedOutAbsentAndCancelledReads() {
        assertEquals("error User is not signed in", check());
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("credits@test.com", "secret1");
        assertEquals("credits 0", check());
        FirebaseDatabase.setReadsDenied("userData", true);
        String denied = check();
        // Reads are allowed again before the assertion, so a failing check cannot leave userData
        // denied.
        FirebaseDatabase.setReadsDenied("userData", false);
        assertEquals("error Permission denied", denied);
    }
}
