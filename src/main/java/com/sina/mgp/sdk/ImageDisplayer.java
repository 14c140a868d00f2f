/*
 * Loads a remote image into an ImageView: the default drawable is set on the caller's thread, the
 * download and decode run on a shared pool of three threads, and the bitmap is posted back to the
 * main looper to be set.
 */
package com.sina.mgp.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.mgp.framework.utils.ImageHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the network in image views; a view tagged "circle" shows them rounded.
 */
public class ImageDisplayer {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Shows the default image at once, then the image downloaded from url when it arrives.
	 */
	public static void load(final ImageView view, final String url, int defaultResId) {
		// 0 means no default, and the view keeps what it showed.
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// A failed download is only printed, leaving the default in place;
					// decodeStream also gives null for data it cannot decode.
					e.printStackTrace();
				}
				if (bitmap == null) {
					return;
				}
				// Rounding happens on the pool thread, before the post.
				final Bitmap image = "circle".equals(view.getTag()) ? ImageHelper.getRoundedCornerBitmap(bitmap) : bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(image);
					}
				});
			}
		});
	}
}
