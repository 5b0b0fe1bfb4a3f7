/*
 * Stand-in for the outside tufa component (co.melnero.jysa.hrfh.tufa.vg), which can't be had; its
 * names are kept as given. hi() keeps the context and the app key, jocu() starts it: it marks the
 * component started and logs the key it was started with.
 */
package co.melnero.jysa.hrfh.tufa;

import android.content.Context;
import android.util.Log;

public class vg {

	private final Context context;
	private final String appKey;
	private boolean started = false;

	private vg(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public static vg hi(Context context, String appKey) {
		return new vg(context, appKey);
	}

	public void jocu() {
		started = true;
		Log.i("tufa", "started with app key " + appKey);
	}
}
