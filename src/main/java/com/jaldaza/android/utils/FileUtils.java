package com.jaldaza.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 建好上级目录并创建空文件；失败时返回的文件不存在
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 图片压缩成 JPEG 后的输入流，用于上传；没有图片时为 null（该项不上传）
	 */
	public static InputStream Bitmap2InputStream(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
