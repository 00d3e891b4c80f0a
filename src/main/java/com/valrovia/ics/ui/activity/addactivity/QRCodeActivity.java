package com.valrovia.ics.ui.activity.addactivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 我的二维码：用登录用户的姓名、手机号和小区生成名片二维码（MECARD），可保存到手机。
 */
public class QRCodeActivity extends BaseActivity {

	private static final int SIZE = 480;

	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_activity);
		((TextView) findViewById(R.id.back_title_name)).setText("我的二维码");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String phone = getStringSharePreferences("settings", "username");
		String name = getStringSharePreferences("settings", "userphonename");
		String community = getStringSharePreferences("settings", "smallyname");
		TextView nameView = (TextView) findViewById(R.id.erweima_name);
		View save = findViewById(R.id.erweima_send_tophone);
		if (StringHelper.isNullOrEmpty(getStringSharePreferences("settings", "userid"))
				|| StringHelper.isNullOrEmpty(phone)) {
			nameView.setText("请先登录");
			save.setVisibility(View.GONE);
			return;
		}
		nameView.setText((StringHelper.isNullOrEmpty(name) ? phone : name) + "  " + community);
		qrBitmap = encode("MECARD:N:" + escape(name) + ";TEL:" + escape(phone) + ";ADR:" + escape(community) + ";;");
		((ImageView) findViewById(R.id.erweima_image)).setImageBitmap(qrBitmap);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveToPhone();
			}
		});
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(":", "\\:").replace(",", "\\,");
	}

	private static Bitmap encode(String text) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}

	/** 存为图片目录下的“我的二维码.png” */
	private void saveToPhone() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(dir != null ? dir : getFilesDir(), "我的二维码.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			showToast("二维码已保存到" + file.getPath());
		} catch (IOException e) {
			showToast("保存失败");
		}
	}
}
