/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare), which no registry
 * serves. It keeps what its setters are given, and show() hands the picture on to Android's own
 * share sheet: an ACTION_SEND chooser of type image/png whose stream is the file at the image path.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private boolean ssoDisabled = false;
	private int notificationIcon = 0;
	private String notificationTitle = null;
	private String title = null;
	private String text = null;
	private String imagePath = null;
	private String comment = null;
	private String site = null;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * Comment, site, notification and the SSO flag are stored but never read here, unlike
	 * ShareSDK's own share dialog.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, title));
	}
}
