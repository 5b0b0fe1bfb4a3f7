/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which no registry serves.
 * A social sharing service is not rebuilt here: OnekeyShare hands the picture to Android's own
 * share sheet, which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: the stand-in shares through Android's share sheet. */
	public static void initSDK(Context context) {
	}
}
