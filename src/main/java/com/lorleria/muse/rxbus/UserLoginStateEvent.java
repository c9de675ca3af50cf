package com.lorleria.muse.rxbus;

// Posted when the user logs in or out.
public class UserLoginStateEvent {
}
