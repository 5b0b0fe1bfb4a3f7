package com.android.lzlj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture filters of the DIY screen, and the scaled-down decoding of the user's photo files.
 */
public class ImageProcess {

	// A decoded photo is kept near this screen size, so a large camera file does not exhaust memory.
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	// Radius in pixels of the blur that turns the inverted grey copy into the sketch's strokes.
	private static final int BLUR_RADIUS = 5;

	/**
	 * Decodes the picture file at path, sampled down by a power of two while both halves still
	 * cover MAX_WIDTH x MAX_HEIGHT. A file that does not decode gives null.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片的宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		// E.g. a 2000x1700 photo: its halves, 1000x850, both cover 480x800, so the size becomes 2.
		// Its quarters, 500x425, fall short, so it is decoded at 1000x850. A photo under 960 wide
		// or 1600 high keeps size 1.
		while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
				&& options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 转灰度图：each pixel's luminance from its red, green and blue; alpha is kept. */
	public Bitmap convertGreyImg(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		// Each int array holds four bytes per pixel, and createPencli keeps six such arrays at
		// once.
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = withGrey(pixels[i], grey(pixels[i]));
		}
		return createBitmap(pixels, width, height);
	}

	/**
	 * 转素描：the grey picture blended by colour dodge with a blurred, inverted copy of itself, so
	 * flat areas go near white and edges stay dark.
	 */
	public Bitmap createPencli(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);

		int[] grey = new int[pixels.length];
		int[] inverted = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			grey[i] = grey(pixels[i]);
			// Dark areas become light in the inverted copy, so after the blur the dodge divisor is
			// small near dark strokes.
			inverted[i] = 255 - grey[i];
		}

		// Box blur, first along each row, then along each column.
		int[] rows = new int[pixels.length];
		int[] blurred = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			// Rows step by 1 from y*width, and columns step by width from x. The two passes
			// together give an 11x11 box average.
			blurLine(inverted, rows, y * width, 1, width);
		}
		for (int x = 0; x < width; x++) {
			blurLine(rows, blurred, x, width, height);
		}

		for (int i = 0; i < pixels.length; i++) {
			// Where the blur matches the pixel, e.g. grey 200 and blurred 55, 200*255/200 gives
			// 255, white. The 255 case would divide by zero.
			int dodge = blurred[i] == 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
			// The original alpha is kept; only the colour channels take the new level.
			pixels[i] = withGrey(pixels[i], dodge);
		}
		return createBitmap(pixels, width, height);
	}

	private static int grey(int color) {
		// The weights add up to 1, so white gives 255 and black 0; pure red 255 gives 76 after
		// truncation.
		return (int) (((color >> 16) & 0xFF) * 0.3 + ((color >> 8) & 0xFF) * 0.59 + (color & 0xFF) * 0.11);
	}

	private static int withGrey(int color, int grey) {
		return (color & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
	}

	/** Averages count values of src, step apart from start, over BLUR_RADIUS on each side. */
	private static void blurLine(int[] src, int[] dst, int start, int step, int count) {
		for (int i = 0; i < count; i++) {
			// Near the ends the window is cut short: at i = 0 it averages 6 values, not 11.
			int from = Math.max(0, i - BLUR_RADIUS);
			int to = Math.min(count - 1, i + BLUR_RADIUS);
			int sum = 0;
			for (int k = from; k <= to; k++) {
				sum += src[start + k * step];
			}
			// Integer division rounds the average down.
			dst[start + i * step] = sum / (to - from + 1);
		}
	}

	private static Bitmap createBitmap(int[] pixels, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
