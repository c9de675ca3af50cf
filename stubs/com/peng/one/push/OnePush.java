// Stand-in for OnePush (not served): register() is answered at once by a registration result (per-install token) broadcast to the app.
package com.peng.one.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Unlike the library, whose token comes from a vendor push service, this stub makes a random id
 * once and keeps it.
 */
public class OnePush {
    public static final String ACTION_RECEIVE_COMMAND_RESULT = "com.peng.one.push.ACTION_RECEIVE_COMMAND_RESULT";
    public static final int TYPE_REGISTER = 2021;
    public static final int RESULT_OK = 200;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void register() {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("one_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE_COMMAND_RESULT).setPackage(context.getPackageName())
                .putExtra("type", TYPE_REGISTER).putExtra("resultCode", RESULT_OK).putExtra("token", token));
    }

    public static String getPushPlatFormName() {
        return "None";
    }
}
