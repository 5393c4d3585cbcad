/*
 * Shows short toasts one at a time through a single static Toast shared by all callers.
 */
package com.solbevex.petrowash.Helper;

import android.content.Context;
import android.widget.Toast;

public class Logging {

    public static void log(String msg){
    }

    public static void toast(Context context, Object msg){
        if (msg != null) {
            if (TOAST != null)
                TOAST.cancel();
            // An Integer is taken as a string resource id and anything else is shown through
            // toString; a null message shows nothing.
            if (msg instanceof Integer)
                TOAST = Toast.makeText(context, (Integer) msg, Toast.LENGTH_SHORT);
            else
                TOAST = Toast.makeText(context, msg.toString(), Toast.LENGTH_SHORT);
            TOAST.show();
        }
    }
    private static Toast TOAST;



}
