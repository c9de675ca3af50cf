/*
 * Keeps downloaded material files in one external-cache directory and tracks them at two levels, a
 * MaterialDiskCache of records and an in-memory MaterialMemoryCache keyed by materialFileId. The
 * constructor creates the directory and the disk cache, then builds the memory cache and fills it
 * from disk records on a background thread; entries evicted from memory have their disk record
 * removed. downloadMaterial runs one MaterialDownloadTask per materialFileId, tracked in
 * downloadTasks, and a finished download is written into both caches. Path lookups check that the
 * file still exists and purge both entries when it is gone.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sensetime.sensear.cache.CacheRecord;
import com.sensetime.sensear.cache.MaterialDiskCache;
import com.sensetime.sensear.cache.MaterialDownloadTask;
import com.sensetime.sensear.cache.MaterialMemoryCache;
import com.sensetime.sensear.utils.FileUtils2;
import com.sensetime.sensear.utils.SenseArLog;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * 素材缓存实现类
 */
class MaterialCache extends MaterialCacheManager {

	private static final String tag = MaterialCache.class.getSimpleName();
	/**
	 * Guards the memoryCache reference and the background refill, because initMemoryCache can
	 * replace the cache while other threads read it.
	 */
	private static final Object lock = new Object();
	private String cacheDir;
	private MaterialDiskCache diskCache = null;
	private MaterialMemoryCache memoryCache = null;
	/**
	 * Maps materialFileId to its running download task. Entries are removed on task end, on store
	 * and on cancel, and isDownloading reads this map.
	 */
	private HashMap<String, MaterialDownloadTask> downloadTasks = null;

	/*
	 * 下载任务下载结束回调
	 */
	private MaterialDownloadTask.Callback downloadListener = new MaterialDownloadTask.Callback() {
		@Override
		public void onTaskEnded(SenseArMaterial material) {
			// 移除任务
			downloadTasks.remove(material.materialFileId);
		}

		// Forwards to cacheListener, so a finished download is saved to both caches and removed
		// from downloadTasks.
		@Override
		public void onDownloaded(String materialFileId, String name, int bytes) {
			// 下载成功通知素材缓存管理
			cacheListener.onStore(materialFileId, name, bytes);
		}
	};

	/*
	 * 素材文件下载完成后写入缓存的回调
	 */
	private MaterialMemoryCache.StoreListener cacheListener = new MaterialMemoryCache.StoreListener() {
		// Skips the cache writes when there is no memory cache, but removes the task from
		// downloadTasks in every case.
		@Override
		public void onStore(String materialFileId, String name, int bytes) {
			if (getMemoryCache() != null) {
				diskCache.save(materialFileId, bytes, name);
				getMemoryCache().put(materialFileId, new MaterialMemoryCache.Entry(bytes, name));
			}
			downloadTasks.remove(materialFileId);
		}
	};

	/**
	 * diskCache must be assigned before initMemoryCache, which does nothing while diskCache is
	 * null. The initial capacity is 1024 × 1024 × 250 = 262,144,000.
	 */
	protected MaterialCache(Context context) {
		super(context);
		downloadTasks = new HashMap<String, MaterialDownloadTask>();
		cacheDir = context.getExternalCacheDir() + File.separator + "SARA_fpQN6O";
		File cache = new File(cacheDir);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		diskCache = new MaterialDiskCache(context, cacheDir);
		initMemoryCache(1024 * 1024 * 250);
	}

	/**
	 * 删除文件夹，递归删除其下文件和文件夹
	 */
	private static boolean deleteRecursive(File file) {
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursive(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return file.delete();
	}

	/**
	 * 初始化lru内存缓存
	 * @param maxSize 最大缓存容量
	 */
	private void initMemoryCache(int maxSize) {
		if (diskCache != null) {
			// 确保清除缓存后新建diskCache
			ensureDiskCache();
			synchronized (lock) {
				// 新建内存缓存
				memoryCache = new MaterialMemoryCache(maxSize, cacheDir);
			}
			/*
			 * 开启子线程用本地缓存填装内存缓存
			 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Disk records are read outside the lock; only the puts and the listener setup
					// hold it.
					CacheRecord[] cache = diskCache.getRecords();
					synchronized (lock) {
						if (cache != null) {
							// 利用本地缓存填装内存缓存
							for (int i = 0; i < cache.length; i++) {
								memoryCache.put(cache[i].materialFileId,
										new MaterialMemoryCache.Entry(cache[i].size, cache[i].fileName));
							}
						}
						// 内存缓存逐出监听
						memoryCache.setEvictionListener(new MaterialMemoryCache.EvictionListener() {
							@Override
							public void onEvicted(String materialFileId) {
								diskCache.remove(materialFileId);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 确保本地缓存是否存在
	 */
	private void ensureDiskCache() {
		// Rebuilds the folder and a MaterialDiskCache after clearCache has deleted the one and
		// nulled the other. downloadMaterial, cancelDownload and isDownloaded call it first.
		File cache = new File(cacheDir);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		if (diskCache == null) {
			diskCache = new MaterialDiskCache(context, cacheDir);
		}
	}

	/**
	 * 判断素材文件是否已下载
	 * @param materialFileId 素材文件ID
	 * @return 是否已下载
	 */
	private boolean isMaterialDownloaded(String materialFileId) {
		// Goes through getMaterialPath, so a check also purges stale entries and refreshes the
		// recency of hits.
		return getMaterialPath(materialFileId) != null;
	}

	/**
	 * 获取内存缓存
	 * @return 内存缓存对象
	 */
	private MaterialMemoryCache getMemoryCache() {
		// Reading under lock returns the instance most recently installed by initMemoryCache.
		synchronized (lock) {
			return memoryCache;
		}
	}

	/**
	 * 移除内存和本地缓存
	 * @param materialFileId 素材文件id
	 */
	private void removeCachedEntry(String materialFileId) {
		if (materialFileId != null) {
			memoryCache.remove(materialFileId);
			diskCache.remove(materialFileId);
		}
	}

	@Override
	public String getCachePath() {
		return cacheDir;
	}

	@Override
	public String getMaterialPath(String materialFileId) {
		String materialPath = null;
		if (materialFileId != null) {
			MaterialMemoryCache.Entry cachedEntry = getMemoryCache().get(materialFileId);
			if (cachedEntry != null) {
				File mPath = new File(cacheDir + File.separator + cachedEntry.getFileName());
				// 素材文件不存在
				if (!mPath.exists()) {
					// 移除缓存
					removeCachedEntry(materialFileId);
					SenseArLog.debug(tag,"Get cache file path with materialFileId "
							+ materialFileId + " but file not exist");
				} else {
					// 调整到最近使用
					diskCache.touch(materialFileId);
					getMemoryCache().put(materialFileId, cachedEntry);
					materialPath = cacheDir + File.separator + cachedEntry.getFileName();
				}
			}
		}
		return materialPath;
	}

	@Override
	public void onDownloadProgress(int diskSize) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 设置内存缓存容量
			getMemoryCache().resize(diskSize);
		} else {
			initMemoryCache(diskSize);
		}
	}

	@Override
	public void cancelDownload(SenseArMaterial material,
							   SenseArMaterialService.CancelDownloadMaterialListener listener) {
		if (material == null || material.id == null) {
			return;
		}
		ensureDiskCache();
		// 根据素材文件id在下载缓存中查找是否在下载
		MaterialDownloadTask downloadTask = downloadTasks.get(material.materialFileId);
		if (downloadTask != null) {
			downloadTask.cancel(true);
			// 移除本地缓存对应的文件
			String materialPath = getMaterialPath(material.materialFileId);
			if (materialPath != null) {
				File file = new File(materialPath);
				file.delete();
			}
			// Both records are dropped even when no file path was found above.
			getMemoryCache().remove(material.materialFileId);
			diskCache.remove(material.materialFileId);
			downloadTasks.remove(material.materialFileId);
			if (listener != null) {
				listener.onResult(material,0, "Cancel success");
			}
		} else {
			if (listener != null) {
				listener.onResult(material,-1, "No downloading task");
			}
		}
	}

	@Override
	public void downloadMaterial(SenseArMaterial material,
								 SenseArMaterialService.DownloadMaterialListener listener) {
		if (material != null) {
			SenseArLog.debug(tag,"Download material with id " + material.id
					+ " and materialFileId " + material.materialFileId);
		}
		ensureDiskCache();
		if (material == null || material.materials == null || material.id == null ||
				material.materialFileId == null) {
			if (listener != null) {
				listener.onFailure(material, com.sensetime.sensear.info.ErrorCodes.MATERIAL_INVALID,
						"Material meta_data is not valid");
			}

			return;
		}
		if (isMaterialDownloaded(material.materialFileId)) {
			SenseArLog.debug(tag,"Material file with materialFileId "
					+ material.materialFileId + " already downloaded");
			if (listener != null) {
				listener.onSuccess(material);
			}
		} else {
			// 移除本地和内存缓存
			removeCachedEntry(material.materialFileId);
			try {
				// A malformed URL throws here. It, and any other failure to start the task, is
				// reported through onFailure with MATERIAL_INVALID.
				URL materialUrl = new URL(material.materials);
				MaterialDownloadTask downloadTask = downloadTasks.get(material.materialFileId);
				SenseArLog.debug(tag,"Go to download material");
				if (downloadTask == null) {
					SenseArLog.debug(tag,"Download task is null");
					// 执行下载
					downloadTask = new MaterialDownloadTask(material, materialUrl, cacheDir,
							listener, downloadListener);
					downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					downloadTasks.put(material.materialFileId, downloadTask);
				} else {
					SenseArLog.debug(tag,"Download task is not null");
					// 重新设置回调
					downloadTask.setListener(listener);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onFailure(material, com.sensetime.sensear.info.ErrorCodes.MATERIAL_INVALID,
							"Material download could not start: " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void notifyDownloadResult(String materialFileId, String name, int bytes) {
		if (getMemoryCache() != null) {
			diskCache.save(materialFileId, bytes, name);
			getMemoryCache().put(materialFileId, new MaterialMemoryCache.Entry(bytes, name));
		}
	}

	@Override
	public long getCacheSize() {
		File cacheDirFile = new File(cacheDir);
		long cacheSize = 0;
		try {
			// 计算缓存大小
			cacheSize = FileUtils2.getFolderSize(cacheDirFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSize;
	}

	@Override
	public boolean isDownloaded(String materialFileId) {
		boolean result = false;
		ensureDiskCache();
		// 判断素材文件是否存在
		if (getMemoryCache() != null && getMemoryCache().get(materialFileId) != null
				&& !isMaterialDownloaded(materialFileId)) {
			// 移除缓存
			removeCachedEntry(materialFileId);
			SenseArLog.debug(tag,"Material file with materialFileId "
					+ materialFileId + " not exist");
		} else {
			if (getMemoryCache() != null) {
				if (getMemoryCache().get(materialFileId) != null) {
					result = true;
				}
			} else {
				result = diskCache.contains(materialFileId);
			}
		}
		return result;
	}

	@Override
	public void clearCache() {
		// 移除所有缓存
		File cacheDirFile = new File(cacheDir);
		if (diskCache != null) {
			diskCache.release();
			diskCache = null;
		}
		deleteRecursive(cacheDirFile);
		getMemoryCache().clearAll();
	}

	@Override
	public boolean isDownloading(String materialFileId) {
		return downloadTasks != null && downloadTasks.get(materialFileId) != null;
	}

	@Override
	public boolean isMaterialValid(String materialFileId) {
		boolean result = true;
		String materialPath = getMaterialPath(materialFileId);
		if (materialPath != null) {
			removeCachedEntry(materialFileId);
			// 删除本地素材文件
			File file = new File(materialPath);
			if (file.exists()) {
				result = file.delete();
			}
		}
		return result;
	}

}
