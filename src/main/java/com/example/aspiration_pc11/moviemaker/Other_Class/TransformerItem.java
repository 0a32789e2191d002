/*
 * Builds blind-style transition frames between two images of the video size. initBitmaps records
 * the mode and cuts both images into partNumber strips, kept in static state. getMask then copies
 * the left image and paints each strip of the right image opened in proportion to progress.
 * Strips, strip sizes, rollMode and direction are shared by all instances, so initBitmaps must run
 * before getMask and again whenever the mode, direction or video size changes.
 */
package com.example.aspiration_pc11.moviemaker.Other_Class;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;

import com.example.aspiration_pc11.moviemaker.service.ImageCreatorService;

public class TransformerItem {

	public static THEMES rollMode;
	public static float ANIMATED_FRAME = 44 / 2f;
	final Class<? extends ViewPager.PageTransformer> clazz;
	final String title;
	private static int partNumber = 8;
	private static Bitmap[][] bitmaps;
	private static int averageWidth;
	private static int averageHeight;

	public static int direction;

	public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
		this.clazz = clazz;
		title = clazz.getSimpleName();
	}

	@Override
	public String toString() {
		return title;
	}

	// Cuts both bitmaps into partNumber strips, vertical or horizontal depending on mode and direction.
	public static void initBitmaps(Bitmap left, Bitmap right, THEMES mode) {
		rollMode = mode;
		// If both video dimensions are zero nothing is cut, and earlier strips and sizes stay in
		// place.
		if (MyApplication.VIDEO_HEIGHT > 0 || MyApplication.VIDEO_WIDTH > 0) {
			bitmaps = new Bitmap[2][partNumber];
			// Integer division, e.g. 1280/8 = 160 and 720/8 = 90; any remainder, such as the last
			// 2 rows of a height of 722, gets no strip and keeps the left image in getMask.
			averageWidth = MyApplication.VIDEO_WIDTH / partNumber;
			averageHeight = MyApplication.VIDEO_HEIGHT / partNumber;
			for (int i = 0; i < 2; i++) {
				Bitmap[] slices = bitmaps[i];
				for (int j = 0; j < partNumber; j++) {
					Bitmap bitmap = null;
					// Jalousie modes with direction 1, and other modes with any other direction,
					// give full-width horizontal bands; the remaining combinations give
					// full-height vertical bands.
					if (rollMode == THEMES.Jalousie_BT || rollMode == THEMES.Jalousie_LR) {
						if (direction == 1) {
							Rect dst = new Rect(0, j * averageHeight, MyApplication.VIDEO_WIDTH, (j + 1) * averageHeight);
							bitmap = getPartBitmap(i == 0 ? left : right, 0, j * averageHeight, dst);
						} else {
							Rect dst = new Rect(j * averageWidth, 0, (j + 1) * averageWidth, MyApplication.VIDEO_HEIGHT);
							bitmap = getPartBitmap(i == 0 ? left : right, j * averageWidth, 0, dst);
						}
					} else {
						if (direction == 1) {
							Rect dst = new Rect(j * averageWidth, 0, (j + 1) * averageWidth, MyApplication.VIDEO_HEIGHT);
							bitmap = getPartBitmap(i == 0 ? left : right, j * averageWidth, 0, dst);
						} else {
							Rect dst = new Rect(0, j * averageHeight, MyApplication.VIDEO_WIDTH, (j + 1) * averageHeight);
							bitmap = getPartBitmap(i == 0 ? left : right, 0, j * averageHeight, dst);
						}
					}
					slices[j] = bitmap;
				}
			}
		}
	}

	/**
	 * Only dst's size is used; the source must extend past x, y by that size, or
	 * Bitmap.createBitmap throws.
	 */
	private static Bitmap getPartBitmap(Bitmap original, int x, int y, Rect dst) {
		return Bitmap.createBitmap(original, x, y, dst.width(), dst.height());
	}

	// The frame at progress (frames of ImageCreatorService.FRAMES): left, with every strip of right
	// open that far, horizontal strips from their bottom edge upwards, vertical ones from their left edge.
	public Bitmap getMask(Bitmap left, Bitmap right, int progress) {
		Bitmap mask = left.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mask);
		// Repeats the band choice of initBitmaps, so both must see the same rollMode and
		// direction.
		boolean horizontal = (rollMode == THEMES.Jalousie_BT || rollMode == THEMES.Jalousie_LR) == (direction == 1);
		for (int j = 0; j < partNumber; j++) {
			if (horizontal) {
				// Multiplying before dividing keeps integer precision: with averageHeight 90 and
				// progress 10 of FRAMES 20, open is 45, so rows 45 to 90 of strip j cover rows
				// (j+1)*90-45 to (j+1)*90.
				int open = averageHeight * progress / ImageCreatorService.FRAMES;
				canvas.drawBitmap(bitmaps[1][j], new Rect(0, averageHeight - open, MyApplication.VIDEO_WIDTH, averageHeight),
						new Rect(0, (j + 1) * averageHeight - open, MyApplication.VIDEO_WIDTH, (j + 1) * averageHeight), null);
			} else {
				int open = averageWidth * progress / ImageCreatorService.FRAMES;
				canvas.drawBitmap(bitmaps[1][j], new Rect(0, 0, open, MyApplication.VIDEO_HEIGHT),
						new Rect(j * averageWidth, 0, j * averageWidth + open, MyApplication.VIDEO_HEIGHT), null);
			}
		}
		return mask;
	}
}
