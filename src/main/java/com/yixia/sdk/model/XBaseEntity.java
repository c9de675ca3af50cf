/*
 * Single method reporting whether an entity can be used.
 */
package com.yixia.sdk.model;

public interface XBaseEntity {
    boolean useable();
}
