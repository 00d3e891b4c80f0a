/*
 * Shows one image decoded with BitmapFactory from the file path passed in the "query_path" extra.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;

public class PhotoActivity extends BaseActivity implements View.OnClickListener
{

	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_dialog);
		String path = getIntent().getExtras().getString("query_path");
		// decodeFile returns null when the file cannot be read or decoded, leaving the view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		
		ImageView imageView = (ImageView)findViewById(R.id.shop_detail_imageView);
		imageView.setImageBitmap(bitmap);
	
	}
	/**
	 * Required by View.OnClickListener; no view registers this class as listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
