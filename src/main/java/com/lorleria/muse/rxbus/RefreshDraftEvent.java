/*
 * An empty marker class with no data.
 */
package com.lorleria.muse.rxbus;

public class RefreshDraftEvent {
}
