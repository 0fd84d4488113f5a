package com.ixmevex.BatteryLower.net;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded request bodies are saved: the app's cache dir, one file per type and url.
 */
final class FileStorage {

	static File createFile(Context context, RequestType type, String url) {
		File dir = context.getCacheDir();
		dir.mkdirs();
		return new File(dir, type + "_" + Integer.toHexString(url.hashCode()));
	}
}
