package com.lorleria.muse;

/**
 * Another name of {@link UserSession}.
 */
public class UserInfoManager extends UserSession {
    /**
     * The constructor is private and getInstance builds a UserSession, so this class is never
     * instantiated.
     */
    private UserInfoManager() {
    }
}
