package onyx.utilities;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

/**
 * File helpers. Failures are printed rather than thrown.
 */
public class FUtils {

	/**
	 * The file's text, or null when it cannot be read.
	 */
	public static String readFile(String filename) {
		return readFile(new File(filename));
	}

	public static String readFile(File file) {
		try {
			// Any failure, such as a missing file, gives null with nothing printed. Bytes are
			// decoded with the platform default charset.
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes text to the file, replacing it, and creates missing parent directories.
	 */
	public static void writeFile(String filename, String text) {
		try {
			File file = new File(filename);
			// A bare file name has no parent, so no directories are made.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// Encoded with the platform default charset. A null text throws inside the try and is
			// printed.
			Files.write(file.toPath(), text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String convertStreamToString(InputStream is) {
		try {
			// The stream is not closed here.
			return new String(is.readAllBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Joins the parts with the file separator, e.g. ("kb", "training", "x") gives kb/training/x.
	 */
	public static String getFileName(String... parts) {
		return String.join(File.separator, parts);
	}

	/**
	 * The directories directly inside dir, or null if there are none.
	 */
	public static Vector getSubdirectories(File dir) {
		Vector subdirs = null;
		// listFiles gives null when dir is not a readable directory. That case is treated as
		// having no subdirectories.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					subdirs = VUtils.add(subdirs, file);
			}
		}
		return subdirs;
	}
}
