/*
 * Singleton that reads and writes small text files through a stored Context: app-private files, a
 * file in external storage, raw resources and assets. Word size and chat background are kept as
 * plain text in wordSize.txt and wordBackGround.txt and read back with defaults of 25 and 0. Bytes
 * are written with getBytes and read back with new String, both in the platform default charset.
 */
package com.galbedex.sm.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileService {

	private Context context;
	private static final FileService instance = new FileService();
	private static final String HH = "\n";

	public static FileService getInstance(Context context) {
		// Only the first non-null context is kept, so every caller shares whichever context
		// arrived first.
		if (null == instance.context) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 保存内容到文件
	 * 
	 * @param content
	 * @param fileName
	 * @throws IOException
	 */
	public void saveContentToFile(String content, String fileName)
			throws IOException {
		FileOutputStream outputStream;

		// MODE_PRIVATE replaces any earlier content of the file rather than appending.
		outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		outputStream.write(content.getBytes());
		outputStream.close();
	}

	public void saveFileToSDCard(String content, String fileName)
			throws Exception {

		FileOutputStream outputStream;
		// Writes to the root of external storage, replacing an existing file of that name.
		String sdcString = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcString, fileName);

		outputStream = new FileOutputStream(file);
		outputStream.write(content.getBytes());
		outputStream.close();

	}

	/**
	 * 从文件读取内容，文件不存在时创建空文件
	 * 
	 * @param fileName
	 * @return String
	 * @throws IOException
	 */
	public String getContentFromFile(String fileName) throws IOException {

		FileInputStream inputStream;

		try {
			// Any failure to open, such as a missing file, creates an empty file and returns the
			// empty string instead of throwing.
			inputStream = context.openFileInput(fileName);
		} catch (Exception e) {
			FileOutputStream outputStream = context.openFileOutput(fileName,
					Context.MODE_APPEND);
			outputStream.write("".getBytes());
			outputStream.close();
			return "";
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = -1;

		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inputStream.close();

		return new String(data);
	}

	/**
	 * 读取raw中的文件，返回文件内容字符串
	 * 
	 * @param id
	 * @return String
	 */
	public String getFromRaw(int id) {
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().openRawResource(id));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Every line gets a trailing newline, so the result ends with one even if the resource
			// does not; any failure returns null.
			while ((line = bufReader.readLine()) != null) {
				Result += line + HH;
			}
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取raw下文件流
	public InputStream getInputStreamFromRaw(int id) {
		InputStream inputReader = null;
		try {
			// The caller owns the returned stream and must close it; it is null when opening
			// failed.
			inputReader = context.getResources().openRawResource(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputReader;
	}

	// 读取Assets下数据
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Same line handling as getFromRaw, but only an IOException is caught.
			while ((line = bufReader.readLine()) != null)
				Result += line + HH;
			bufReader.close();
			return Result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存字体大小
	 * 
	 * @param wordSize
	 */
	public void saveWordSize(String wordSize) {
		try {
			saveContentToFile(wordSize, "wordSize.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取字体大小
	 * 
	 * @return
	 */
	public String getWordSize() {
		String size = "25";
		try {
			size = getContentFromFile("wordSize.txt");
		} catch (IOException e) {
			e.printStackTrace();
			return size;
		}
		// A missing or empty file yields the default 25.
		if (null == size || size.equals("")) {
			size = "25";
		}
		return size;
	}

	/**
	 * 保存聊天背景
	 * 
	 * @param i
	 */
	public void saveBackGround(int i) {
		try {
			saveContentToFile(i + "", "wordBackGround.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取聊天背景
	 * 
	 * @return
	 */
	public int getBackGround() {
		int i = 0;
		String size;
		try {
			size = getContentFromFile("wordBackGround.txt");
		} catch (IOException e) {
			e.printStackTrace();
			return i;
		}
		if (null != size && !size.equals("")) {
			// The stored text must be a plain integer, e.g. saveBackGround(3) stores 3 and this
			// returns 3; any other content throws NumberFormatException.
			i = Integer.parseInt(size);
		}
		return i;
	}
}
