/*
 * Decodes the intent's picture into a Bitmap in onCreate and finishes at once if that fails. On
 * confirm, it crops the centre square, scales it down and writes it to the cache directory before
 * setting the result. Both buttons end by finishing.
 */
package com.dalteria.ica.mob.cn.view.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BaseeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: shows the picture given as the intent's data; confirming keeps its centre square, at
 * most 400 pixels wide, as a PNG file whose file URI is the result's data. Cancel returns nothing.
 */
public class ClipImageActivity extends BaseeActivity implements View.OnClickListener {

	private static final int MAX_SIZE = 400;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		try {
			// Any exception, such as missing data, lands here and leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image)).setImageBitmap(bitmap);
		findViewById(R.id.clip_ok).setOnClickListener(this);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_ok) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// For 1200x800, size is 800, the x offset is 200 and the y offset is 0.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			// Only scales down: 800 becomes 400, while 300 stays 300.
			int out = Math.min(size, MAX_SIZE);
			File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
			try {
				FileOutputStream os = new FileOutputStream(file);
				Bitmap.createScaledBitmap(square, out, out, true).compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				// The result is set only after a successful write. After an IOException, the
				// caller gets RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
