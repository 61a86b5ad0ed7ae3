package com.galbedex.sm.sf;

import android.os.Environment;

import com.galbedex.sm.MD5;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.SDCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 功能描述：文件读写
 * 
 * 
 */
public class FileUtils {

	public FileUtils() {
	}

	public Charge getContentFromFile() {



		String filePath = SDCardUtil.getInstance().getSDCardPath() + "/downloadunlucky/";
		String fileName = MD5.getMD5("unluckystr.txt");
		String allfile = filePath + fileName;
		String tempString = null;
		String data = null;
		Charge charge = null;
		File file = new File(allfile);
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new FileReader(file));
			int line = 1;
			while ((tempString = reader.readLine()) != null) {
				data = tempString;
				line++;

			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		if (data != null) {
			String[] splitData = data.split("#");
			charge = new Charge();
			charge.setFreeNumber(Integer.parseInt(splitData[1]));
			charge.setPayNumber(Integer.parseInt(splitData[2]));
			charge.setEveryNumber(Integer.parseInt(splitData[3]));
			charge.setDownloadCount(Integer.parseInt(splitData[4]));
			charge.setHaveDownCount(Integer.parseInt(splitData[5]));
		}
		return charge;
	}

	private String Storage(Charge ch) {
		StringBuffer sb = new StringBuffer("#");
		if (ch != null) {
			sb.append(ch.getFreeNumber() + "#");
			sb.append(ch.getPayNumber() + "#");
			sb.append(ch.getEveryNumber() + "#");
			sb.append(ch.getDownloadCount() + "#");
			sb.append(ch.getHaveDownCount() + "#");
		}
		return sb.toString();
	}

	/**
	 * 文件存储内容
	 * 
	 * @param ch
	 * @throws BearException
	 */
	public void WriteToFile(Charge ch) throws BearException {
		// 先查SD卡是否存在
		if (!selectCard()) {
			throw new BearException("no_sdk");
		}
		String str = Storage(ch);
		String filePath = SDCardUtil.getInstance().getSDCardPath() + "/downloadunlucky/";
		String fileName = MD5.getMD5("unluckystr.txt");
		String allfile = filePath + fileName;
		File file = null;
		FileOutputStream output = null;
		try {
			file = writeFileToSDCard(allfile);

			output = new FileOutputStream(file);

			byte[] dadabyte = str.getBytes();
			output.write(dadabyte);
			output.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new BearException("error_sdk");
		}
	}

	private File writeFileToSDCard(String allfile) throws IOException {
		File file = new File(allfile);
		if (!file.exists()) {
			File vDirPath = new File(file.getParent());
			if (!vDirPath.exists()) { // 判断路径是否存在
				vDirPath.mkdirs();
			}
			file = new File(allfile);
			file.createNewFile(); // 创建文件
		}

		return file;
	}

	private static boolean selectCard() {
		// 判断sd卡是否已挂载
		boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return exist;
	}

}
