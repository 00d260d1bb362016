/*
 * Deletes everything inside the internal and external cache directories on the IntentService
 * worker thread.
 */
package com.fenvono.joyshow.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * 清除应用的缓存文件
 */
public class ClearCacheService extends IntentService {

	public ClearCacheService() {
		super("ClearCacheService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		deleteFiles(getCacheDir());
		deleteFiles(getExternalCacheDir());
	}

	private void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children are removed first because File.delete fails on a non-empty directory. For a
			// plain file, listFiles returns null and the recursion stops.
			deleteFiles(file);
			file.delete();
		}
	}
}
