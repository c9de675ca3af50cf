// Stand-in for OnePush (not served): receiver base; hands command results to onCommandResult.
package com.peng.one.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peng.one.push.OnePush;
import com.peng.one.push.entity.OnePushCommand;
import com.peng.one.push.entity.OnePushMsg;

public abstract class BaseOnePushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only command results are dispatched; unlike the library, messages and notification
        // events never reach the other callbacks.
        if (OnePush.ACTION_RECEIVE_COMMAND_RESULT.equals(intent.getAction())) {
            onCommandResult(context, new OnePushCommand(intent.getIntExtra("type", 0),
                    intent.getIntExtra("resultCode", 0), intent.getStringExtra("token")));
        }
    }

    public void onReceiveNotification(Context context, OnePushMsg message) {
    }

    public abstract void onReceiveNotificationClick(Context context, OnePushMsg message);

    public abstract void onReceiveMessage(Context context, OnePushMsg message);

    public abstract void onCommandResult(Context context, OnePushCommand command);
}
