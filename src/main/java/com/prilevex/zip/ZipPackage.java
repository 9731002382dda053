/*
 * Unpacks a ".pak" zip into a sibling folder and returns the first top-level file whose name ends
 * in a supported web or media type.
 */
package com.prilevex.zip;

import java.io.File;
import java.io.IOException;

public class ZipPackage {
	private static final String zipFileExtension = "pak";
	private static final String[] supportedFileTypes = { "htm", "html", "swf",
			"flv" };

	private String filePath;

	public ZipPackage(String filePath) {
		this.filePath = filePath;
	}

	public static boolean isPackageFile(String filePath) {
		// Only the name's ending is checked, so "foopak" matches just as "foo.pak" does.
		return filePath.endsWith(ZipPackage.zipFileExtension);
	}

	public File extractEntryFile() {
		int dotPosition = filePath.lastIndexOf(".");
		// "/x/y.pak" unpacks into "/x/y_pak". A path with no dot gives index -1, and substring
		// then throws.
		String unzipFolderPath = String.format("%s_%s", filePath.substring(0,
				dotPosition), ZipPackage.zipFileExtension);
		File folder = new File(unzipFolderPath);
		folder.mkdir();

		File entryFile = null;
		try {
			ZipFile file = new ZipFile(filePath);
			// Unzipping without overwrite keeps files extracted earlier. Failures are logged,
			// and no entry file is returned.
			file.unzip(unzipFolderPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Only files directly in the folder are checked, and the first match in listFiles() order
		// is returned, or null if none match.
		for (File f : folder.listFiles()) {
			if (isFileSupported(f.getName())) {
				entryFile = f;
				break;
			}
		}
		return entryFile;
	}

	private boolean isFileSupported(String fileName) {
		boolean supported = false;
		for (String supportedFileType : supportedFileTypes) {
			// This is a plain suffix test, so "page.shtml" also counts as "html".
			if (fileName.endsWith(supportedFileType)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

}
