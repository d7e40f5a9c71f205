/*
 * Tests SendBirdCall.authenticate against server users created with a given access token. A
 * correct token returns the user with the server's nickname. A wrong or missing token returns the
 * server's invalid-token error, an unknown user returns user-not-found, and an empty id is refused
 * by the client before any request.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.CallServer;

/** SendBirdCall.authenticate logs the user in at the server. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateTest extends CallServerTestBase {

    @Test
    public void handlerGetsTheUserTheServerLoggedIn() {
        // Creates a server user whose access token is "secret" and returns its generated id.
        String user = newUser("secret");

        Result<User> result = authenticate(user, "secret");

        assertNull(result.error);
        assertEquals(user, result.value.getUserId());
        // The server gives every user the nickname "Nick " followed by its id.
        assertEquals("Nick " + user, result.value.getNickname());
    }

    @Test
    public void wrongOrMissingAccessTokenGetsTheServersError() {
        String user = newUser("secret");

        Result<User> wrong = authenticate(user, "guess");
        Result<User> missing = authenticate(user, null);

        assertNull(wrong.value);
        assertEquals(CallServer.INVALID_ACCESS_TOKEN, wrong.error.getErrorCode());
        assertEquals(CallServer.INVALID_ACCESS_TOKEN, missing.error.getErrorCode());
        // An unknown user gets user-not-found even without a token, while a known user with no
        // token gets invalid-token.
        assertEquals(CallServer.USER_NOT_FOUND, authenticate("nobody", null).error.getErrorCode());
    }

    @Test
    public void emptyUserIdIsRefusedBeforeTheServer() {
        // An empty id fails on the client side with this code, before the server is involved.
        assertEquals(1800300, authenticate("", null).error.getErrorCode());
    }
}
