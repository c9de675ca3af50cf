/*
 * An empty type with no fields or methods of its own.
 */
package com.lorleria.muse.net.data;

public class VideoLikeInfo {
}
