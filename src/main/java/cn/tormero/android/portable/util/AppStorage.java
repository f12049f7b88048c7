/*
 * Resolves and clears the app's cache directory through static methods that all read one shared
 * context, so setContext must run before getCachePath or clearCache. External storage is used only
 * when it is mounted and WRITE_EXTERNAL_STORAGE is granted, and Android/data/<package>/cache is
 * created there if missing.
 */
package cn.tormero.android.portable.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.overtake.util.Logger;

import java.io.File;

@SuppressWarnings("deprecation")
public class AppStorage {
	
	/**
	 * Set by setContext; getCachePath dereferences it on every path, so calling it first throws
	 * NullPointerException.
	 */
	private static Context appContext;
	
	/**
	 * Prefers the external cache directory, then the internal one, then a
	 * path built from the package name.
	 */
	public static String getCachePath() {
		String cacheDirPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& AppStorage.hasStoragePermission()) {
			File externalCacheDir = AppStorage.getExternalCacheDir();
			if (externalCacheDir != null) {
				cacheDirPath = externalCacheDir.getAbsolutePath();
			}
		}
		if (cacheDirPath == null) {
			cacheDirPath = appContext.getCacheDir().getAbsolutePath();
		}
		// Last fallback, taken only when the internal cache path is null; a warning names the path
		// used.
		if (cacheDirPath == null) {
			cacheDirPath = appContext.getFilesDir().getParentFile().getPath()
					+ appContext.getPackageName() + "/cache";
			Logger.warn(
					"K_Storage",
					"Can't define system cache directory! " + cacheDirPath
							+ " will be used");
		}
		return cacheDirPath;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	// Deletes every file below the given path; directories themselves are kept
	private static void deleteRecursively(final File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				
				File[] files = fileOrDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
		}
	}
	
	public static void clearCache() {
		// Clears whichever directory getCachePath picks at this moment, which can differ from an
		// earlier call if storage state or permission changed.
		deleteRecursively(new File(getCachePath()));
	}

	private static File getExternalCacheDir() {
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(
				new File(dataDir, appContext.getPackageName()), "cache");
		// Only a missing directory is created; a failed mkdirs returns null so getCachePath falls
		// back to internal cache.
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Logger.warn("K_Storage", "unable to create external cache directory");
				return null;
			}
		}
		return appCacheDir;
	}

	/**
	 * Checks the permission for the calling process or this app; without it external storage is
	 * skipped even when mounted.
	 */
	private static boolean hasStoragePermission() {
		return appContext
				.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
