/*
 * Lazily created singleton holding one Vibrator, fetched from a caller's context and shared by
 * every caller; cancel stops whichever vibration is running.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    private static VibratorUtil instance;

    private static String TAG = "VibratorUtil";

    private VibratorUtil(){}

    public static synchronized VibratorUtil getInstance(){
        if(instance == null){
            instance = new VibratorUtil();
        }
        return instance;
    }

    public Vibrator vibrator;

    public void vibrate(Context context){
        if( CollectionUtils.isEmpty(vibrator)){
           vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Pattern {0, 10000} with repeat index 0 starts at once, vibrates ten seconds and loops
        // until cancel is called.
        vibrator.vibrate(new long[]{0, 10000}, 0);
    }

    public void vibrateFor(Context context, long milliseconds){
        if( CollectionUtils.isEmpty(vibrator)){
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(milliseconds);
    }

    public void cancel(){
        if( ! CollectionUtils.isEmpty(vibrator)){
            vibrator.cancel();
        }
    }
}
