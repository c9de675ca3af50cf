/*
 * Closes a non-null stream under a class-wide lock and passes on any IOException.
 */
package com.yixia.sdk.io;

import java.io.Closeable;
import java.io.IOException;

/*
 * 资源清理类
 */
public class IoUtils {
	public static final void closeStream(Closeable stream) throws IOException {
		if (stream != null) {
			synchronized (IoUtils.class) {
				stream.close();
			}

		}
	}

}
