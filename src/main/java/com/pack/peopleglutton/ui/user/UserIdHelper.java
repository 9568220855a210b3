package com.pack.peopleglutton.ui.user;

import com.pack.peopleglutton.helper.UserSession;

/**
 * Binds the signed-in user's id to the session (stored id and push alias), keeping the current
 * token.
 */
public class UserIdHelper {

    public static void bindUserId(int userId) {
        UserSession.saveUserInfo(UserSession.getToken(), userId);
    }
}
