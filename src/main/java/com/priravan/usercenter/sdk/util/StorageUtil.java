/*
 * Reports whether external storage is mounted with at least 50 MB free; AsyncImageLoader uses the
 * answer to decide whether to keep a file cache.
 */
package com.priravan.usercenter.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage工具类
 * 判断手机SD卡是否正在挂载且是否有空间
 */
public class StorageUtil {
	
    static boolean hasEnoughStorage() {
		boolean enough = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// For example, 4096-byte blocks times 12800 free blocks is 52428800 bytes, exactly
				// 50 MB, which passes; any StatFs failure leaves the answer false.
				long availableMegabytes = (blockSize * availableBlocks) / 1024 / 1024;
				if (availableMegabytes >= 50) {
					enough = true;
				} 
			} catch (Exception e) {
			}
		}
		return enough;
    }
}
