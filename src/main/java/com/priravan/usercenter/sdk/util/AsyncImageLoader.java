/*
 * Loads images by URL from three places in turn: a soft-reference memory cache, a file cache on
 * external storage, and the network. loadDrawable answers at once from memory, or returns null and
 * queues an ImageLoadTask on a thread pool. That task calls fetchDrawable, fills the cache and
 * posts the result through an ImageLoadHandler to the ImageCallback.
 */
package com.priravan.usercenter.sdk.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * 异步加载图片.
 */
public class AsyncImageLoader {

	/**
	 * Maps each URL to a SoftReference, so the garbage collector may empty an entry, and an
	 * emptied entry then counts as a miss.
	 */
	HashMap cache = new HashMap<String, SoftReference<Drawable>>();

	@SuppressLint("HandlerLeak")
	public Drawable loadDrawable(final String url,
			final ImageCallback callback) {
		if (cache.containsKey(url)) {
			SoftReference<Drawable> drawableReference = (SoftReference<Drawable>) cache
					.get(url);
			Drawable drawable = drawableReference.get();
			if (drawable != null) {
				Logger.error("AsyncImageLoader", "加载从内存中");
				return drawable;
			}
		}
		// The handler is created on the calling thread, so that thread needs a Looper, and the
		// callback later runs on it.
		ImageLoadHandler handler = new ImageLoadHandler(this, callback, url);
		ExecutorService executorService = ThreadPools.getFixedThreadPool(5);
		executorService.execute(new ImageLoadTask(this, url, handler));
		return null;
	}

	public void clearCache() {
		cache.clear();
	}

	public static Drawable fetchDrawable(String urlString) throws IOException {
		Drawable drawable = null;
		if (StorageUtil.hasEnoughStorage()){
			File fileDir = new File(Environment.getExternalStorageDirectory(),
					"anzhiusercenter_cache");
			if (!fileDir.exists())
				fileDir.mkdir();
			// Cache files are named by the URL's hashCode, so a given URL maps to the same file on
			// every run.
			String name = String.valueOf(urlString.hashCode());
			File imageFile = new File(fileDir, name);
			if (!imageFile.exists()) {
				InputStream is = (InputStream) new URL(urlString).getContent();
				FileOutputStream os = new FileOutputStream(imageFile);
				byte[] buffer = new byte[1024];
				int count = 0;
				try {
			        while ((count = is.read(buffer)) != -1) {
			        	os.write(buffer, 0, count);
			        }
				} catch (IOException e) {
					// 下载中断时不留下不完整的缓存文件
					imageFile.delete();
					throw e;
				} finally {
			        if (is != null)
			        	is.close();
					if (os != null)
						os.close();
				}
				// 网络流已读完,从刚写入的缓存文件解码
				InputStream fileIs = new FileInputStream(imageFile);
				drawable = Drawable.createFromStream(fileIs, "src");
				fileIs.close();
				Logger.error("AsyncImageLoader", "加载从网络中....");
			} else {
				Logger.error("AsyncImageLoader", "加载从SD卡中....");
				InputStream is = new FileInputStream(imageFile);
				drawable = Drawable.createFromStream(is, "src");
				is.close();
			}
		} else {
			// Without a mounted card that has enough room, the image is decoded straight from the
			// network and no file is written.
			InputStream is = (InputStream) new URL(urlString).getContent();
			Logger.error("AsyncImageLoader", "加载从网络中....");
			drawable = Drawable.createFromStream(is, "src");
			if (is != null)
				is.close();
		}
		return drawable;
	}
}
