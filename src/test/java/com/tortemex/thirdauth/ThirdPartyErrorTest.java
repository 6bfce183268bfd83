/*
 * Exercises the error answers of ThirdPartyApi and the AuthManager login thread. An empty account
 * id gives code "-1", and AuthManager's listener still receives an AuthResponse carrying that
 * code, the server's message, and no login code or guid. The second test first registers and binds
 * a fresh uid against the test server. It then points the "tortemex.server" system property at a
 * refusing server, so the same calls return "-1" and no guid. The finally block restores the
 * property, so the tests that follow reach the main server again.
 */
package com.tortemex.thirdauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tortemex.pollutionreport.AppTestSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 14, id service's error answer: an account with no id is refused (code -1), and the login
 * thread hands on that answer with no guid.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyErrorTest extends AppTestSupport {

    @Test
    public void missingAccountIdGivesErrorAnswerWithoutGuid() {
        assertEquals("-1", ThirdPartyApi.checkBind("SinaWeibo", "").get("code"));

        AtomicReference<AuthResponse> answer = new AtomicReference<>();
        new AuthManager().setListener(answer::set);
        // The empty second argument is the account id that the server refuses.
        AuthManager.start("SinaWeibo", "", "王五");
        await("answer", () -> answer.get() != null);
        assertEquals("-1", answer.get().getCheckCode());
        assertEquals("参数不完整", answer.get().getMessage());
        assertNull(answer.get().getLoginCode());
        assertNull(answer.get().getGuid());
    }

    @Test
    public void refusedRequestAfterASuccessIsAnErrorNotTheLastAnswerAgain() throws Exception {
        // nanoTime makes the uid new on every run, so register answers "1" for a first
        // registration whatever earlier runs stored.
        String uid = "wb" + System.nanoTime();
        assertEquals("1", ThirdPartyApi.register("SinaWeibo", uid, "赵六").get("code"));
        assertEquals("1", ThirdPartyApi.checkBind("SinaWeibo", uid).get("code"));
        assertNotNull(ThirdPartyApi.login("SinaWeibo", uid).get("guid"));

        HttpServer refusing = refusingServer();
        try {
            // From here on the API calls go to the refusing server until finally resets the
            // property.
            System.setProperty("tortemex.server", url(refusing));
            assertEquals("-1", ThirdPartyApi.checkBind("SinaWeibo", uid).get("code"));
            assertNull(ThirdPartyApi.login("SinaWeibo", uid).get("guid"));

            // The login thread answers the refused bind check instead of never answering.
            AtomicReference<AuthResponse> answer = new AtomicReference<>();
            new AuthManager().setListener(answer::set);
            AuthManager.start("SinaWeibo", uid, "赵六");
            // The test passes only if the listener is actually called, because await waits for a
            // non-null answer.
            await("answer", () -> answer.get() != null);
            assertEquals("-1", answer.get().getCheckCode());
            assertNull(answer.get().getGuid());
        } finally {
            System.setProperty("tortemex.server", server.url());
            // stop(0) closes the refusing server at once, with no grace period for open exchanges.
            refusing.stop(0);
        }
    }
}
