/*
 * Saves and loads objects as UTF-8 JSON files named after a key, in a directory obtained from
 * DiskBitmapCache.getDir and converted through GsonUtil. The shared INSTANCE holds no state, so
 * each call rebuilds the file path from the key. Write errors are logged at error level; read
 * errors are logged at trace level and give null.
 */
package net.meldaro.android.lib.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import net.meldaro.android.lib.gson.GsonUtil;
import net.meldaro.android.lib.media.DiskBitmapCache;

import org.pmw.tinylog.Logger;

public class StorageManager {

	public static final StorageManager INSTANCE = new StorageManager();
	private static final String DIR_NAME = "storage";
	private static final String ENC = "UTF-8";

	protected StorageManager() {
		// Disallow.
	}

	public void saveObjectToDisk(final String key, Object object) {
		// The key "user" maps to user.json, and only the suffix is added, so the key must already
		// be usable as a file name.
		String fileName = transform(key);
		File objectFile = new File(DiskBitmapCache.getDir(DIR_NAME), fileName);
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(objectFile));
			Writer writer = new OutputStreamWriter(out, ENC);
			GsonUtil.toJson(object, writer);
			// Only the writer's buffer holds the encoded characters, and the finally block closes
			// out rather than the writer, so this flush keeps the JSON from being lost.
			writer.flush();
			out.flush();
		} catch (final IOException e) {
			Logger.error(e);
		} finally {
			DiskBitmapCache.safeClose(out);
		}
	}

	@Nullable
	public <T> T loadObjectFromDisk(final String key, Type typeOfT) {
		String fileName = transform(key);
		File objectFile = new File(DiskBitmapCache.getDir(DIR_NAME), fileName);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(objectFile));
			Reader reader = new InputStreamReader(in, ENC);
			// A missing file throws FileNotFoundException, which is an IOException, so an unknown
			// key returns null.
			return GsonUtil.fromJson(reader, typeOfT);
		} catch (final IOException e) {
			Logger.trace(e);
			return null;
		} finally {
			DiskBitmapCache.safeClose(in);
		}
	}

	private String transform(final String key) {
		return key + ".json";
	}

	public void delete(final String key) {
		String fileName = transform(key);
		File objectFile = new File(DiskBitmapCache.getDir(DIR_NAME), fileName);
		// No message is logged when there is no file or when the deletion fails.
		if (objectFile.exists() && objectFile.delete()) {
			Logger.debug("Deleted {0}", objectFile);
		}
	}
}
