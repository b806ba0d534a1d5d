package com.lorrolio.uphoto.utils;

/**
 * The session store under the name the login screens and upload code use: the same object as
 * {@link UserManager#getInstance()}.
 */
public class UserInfoManager extends UserManager {

    UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return (UserInfoManager) UserManager.instance;
    }
}
