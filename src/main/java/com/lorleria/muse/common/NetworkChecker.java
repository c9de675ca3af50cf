package com.lorleria.muse.common;

/**
 * Another name of {@link NetworkUtils}.
 */
public class NetworkChecker extends NetworkUtils {
}
