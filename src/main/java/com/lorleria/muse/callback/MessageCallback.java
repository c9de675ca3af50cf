/*
 * Extends RequestCallback with a MessageInfo list delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.MessageInfo;

import java.util.List;

public interface MessageCallback extends RequestCallback {

    void onMessagesReady(List<MessageInfo> messageInfoList, int code);
}
