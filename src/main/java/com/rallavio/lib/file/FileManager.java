package com.rallavio.lib.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the SDK.
 */
public class FileManager {

	/**
	 * Copies src over dest, replacing what dest held.
	 */
	public static void copy(File src, File dest) throws IOException {
		// java.nio.file needs API 26 on Android. A missing src throws NoSuchFileException, and
		// dest's directory must already exist.
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
