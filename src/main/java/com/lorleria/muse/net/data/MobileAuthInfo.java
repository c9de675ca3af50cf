/*
 * Adds nothing to UserInfo and only gives its fields a separate type.
 */
package com.lorleria.muse.net.data;

public class MobileAuthInfo extends UserInfo {
}
