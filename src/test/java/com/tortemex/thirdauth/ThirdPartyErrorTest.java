package com.tortemex.thirdauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortemex.pollutionreport.AppTestSupport;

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
        AuthManager.start2("SinaWeibo", "", "王五");
        await("answer", () -> answer.get() != null);
        assertEquals("-1", answer.get().getCheckCode());
        assertEquals("参数不完整", answer.get().getMessage());
        assertNull(answer.get().getLoginCode());
        assertNull(answer.get().getGuid());
    }
}
