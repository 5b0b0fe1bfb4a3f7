package co.melnero.jysa.hrfh.xl;

import android.content.Context;

import co.melnero.jysa.hrfh.tufa.vg;

/**
 * Starts the tufa component with the application context and app key.
 */
public class map {

    /**
     * Uses the application context rather than the caller's, so an Activity passed in is not kept
     * alive by the component.
     */
    public static void s(Context context) {
        vg.hi(context.getApplicationContext(), "YOUR_APP_KEY").jocu();
    }
}
