/*
 * Enumerates the three gender values: male, female and unknown.
 */
package com.lorleria.commom.shareloginlib.login.data;

public enum Gender {
    MALE, FEMALE, UNKNOWN
}
