package com.android.lzlj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the app's pictures as PNG files in its picture folder.
 */
public class FileUtils {

	private Context mContext = null;

	public FileUtils(Context context) {
		mContext = context;
	}

	/**
	 * Writes bmp as a PNG named name in the app's external picture folder, or in its files folder
	 * when external storage is not available. Returns the file's absolute path, or null when the
	 * file cannot be written.
	 */
	public String saveBitmap(Bitmap bmp, String name) {
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir gives null when shared storage is not available.
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		// When the folder cannot be made, opening the file throws and the method returns null.
		dir.mkdirs();

		// A file of the same name is overwritten.
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("FileUtils", "cannot save " + file, e);
			return null;
		}
		return file.getAbsolutePath();
	}
}
