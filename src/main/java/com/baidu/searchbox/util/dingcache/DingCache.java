/*
 * Manages the cache files for dings. The app's private files directory holds dingId_A.xml,
 * tempName_A.temp, queryDing.temp, the sort list and the prompt file, all handled through
 * CacheFileIo. External storage holds dingId_B.html under baidu/searchbox/dingcache, handled
 * through FileUtils. New content is saved as a temp file and later renamed into a ding's XML, so
 * the save must happen before the rename.
 */
package com.baidu.searchbox.util.dingcache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class DingCache {
	private DingCache() {
	}

	public static File getXmlFile(Context context, String dingId) {
		return new File(context.getFilesDir(), dingId + "_A.xml");
	}

	private static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(),
				"baidu/searchbox/dingcache");
	}

	public static File getTempFile(Context context) {
		return new File(context.getFilesDir(), "queryDing.temp");
	}

	public static File getTempFileFor(Context context, String tempName) {
		return new File(context.getFilesDir(), tempName + "_A.temp");
	}

	// 创建缓存目录
	public static boolean ensureCacheDir() {
		// Returns false only when mkdirs throws SecurityException; in every other case it returns
		// true.
		File cacheDir = getCacheDir();
		if (!cacheDir.exists()) {
			try {
				cacheDir.mkdirs();
			} catch (SecurityException e) {
				return false;
			}
		}
		return true;
	}

	// 将新查询的temp cache转变成一个新的xml 为什么都是A TAG?
	public static boolean renameTempToXml(Context context, String tempName,
			String dingId) {
		// Uses the same names as getTempFileFor and getXmlFile; if the temp file does not exist,
		// renameTo returns false and nothing changes.
		File file = new File(context.getFilesDir(), tempName + "_A.temp");
		return file.renameTo(new File(context.getFilesDir(), dingId + "_A.xml"));
	}

	// 查询的temp cache缓存
	public static boolean saveQueryTemp(byte[] data, Context context) {
		if (data == null || data.length == 0) {
			return false;
		}
		return CacheFileIo.writeFile(data, context, "queryDing.temp");
	}

	// 将内容写入文件缓存
	public static boolean saveFile(byte[] data, Context context, String fileName) {
		// Empty data or an empty file name is rejected before the disk is touched, so an empty
		// write cannot truncate an existing file.
		if (data == null || data.length == 0 || TextUtils.isEmpty(fileName)) {
			return false;
		}
		return CacheFileIo.writeFile(data, context, fileName);
	}

	// 将内容写入Sdcard缓存
	public static boolean saveHtml(byte[] data, String dingId) {
		// isStorageReady is checked last, so the external directory is examined and created only
		// after the arguments pass.
		if (data == null || data.length == 0 || TextUtils.isEmpty(dingId)
				|| !isStorageReady()) {
			return false;
		}
		return FileUtils.writeFile(data, getCacheDir(), dingId + "_B.html");
	}

	// 将内容写入Temp缓存
	public static boolean saveTemp(byte[] data, String tempName, Context context) {
		if (data == null || data.length == 0) {
			return false;
		}
		return CacheFileIo.writeFile(data, context, tempName + "_A.temp");
	}

	// 读取文件缓存内容
	public static byte[] readFile(Context context, String fileName) {
		return CacheFileIo.readFile(context, fileName);
	}

	// 读取sdcard缓存内容
	public static byte[] readHtml(String dingId) {
		if (TextUtils.isEmpty(dingId)) {
			return null;
		}
		return FileUtils.readFile(getCacheDir(), dingId + "_B.html");
	}

	// 删除xml缓存
	public static boolean deleteXml(Context context, String dingId) {
		return CacheFileIo.deleteFile(context, dingId + "_A.xml");
	}

	// 删除Temp缓存
	public static boolean deleteTemp(Context context, String tempName) {
		return CacheFileIo.deleteFile(context, tempName + "_A.temp");
	}

	// 删除temp文件
	public static boolean deleteQueryTemp(Context context) {
		return CacheFileIo.deleteFile(context, "queryDing.temp");
	}

	// 删除本地sdcard缓存
	public static boolean deleteHtml(String dingId) {
		return FileUtils.deleteFile(getCacheDir(), dingId + "_B.html");
	}

	// 保存排序列表
	public static boolean saveSortList(Context context, String sortList) {
		return CacheFileIo.writeFile(sortList.getBytes(), context,
				"ding_sort_list.inf");
	}

	// 读取排序列表
	public static String readSortList(Context context) {
		byte[] data = CacheFileIo.readFile(context, "ding_sort_list.inf");
		if (data != null) {
			// The bytes are decoded with the platform default charset, which matches the getBytes
			// call in saveSortList.
			return new String(data);
		}
		return null;
	}

	// 是否存在
	public static boolean hasSortList(Context context) {
		return new File(context.getFilesDir(), "ding_sort_list.inf").exists();
	}

	public static boolean savePrompt(byte[] data, Context context) {
		if (data == null || data.length == 0) {
			return false;
		}
		return CacheFileIo.writeFile(data, context, "new_ding_prompt");
	}

	public static String readPrompt(Context context) {
		byte[] data = CacheFileIo.readFile(context, "new_ding_prompt");
		if (data != null) {
			return new String(data);
		}
		return null;
	}

	public static boolean hasXmlFile(Context context, String dingId) {
		File xmlFile = getXmlFile(context, dingId);
		if (xmlFile == null || !xmlFile.exists()) {
			return false;
		}
		return true;
	}

	public static boolean renameQueryToXml(Context context, String dingId) {
		// Does the same rename as renameTempToXml but starts from the fixed name queryDing.temp,
		// turning the last query result into dingId's XML.
		File file = new File(context.getFilesDir(), "queryDing.temp");
		return file
				.renameTo(new File(context.getFilesDir(), dingId + "_A.xml"));
	}

	/**
	 * sdcard是否存在
	 */
	private static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	// sdcard内存是否足够
	private static boolean hasEnoughSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.toString());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are longs, so the product is not limited to int range; free space must be
		// at least 2097152 bytes, which is 2 MiB.
		return availableBlocks * blockSize >= 2097152;
	}

	private static boolean isStorageReady() {
		// isMounted runs first so StatFs is not queried when no card is present; the cache
		// directory is created only after the space check passes.
		return isMounted() && hasEnoughSpace() && ensureCacheDir();
	}

}
