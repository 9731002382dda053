/*
 * Static queries over SysDownloadingFileDB rows, converting each row to a SysDownloadingFile. URLs
 * are placed into the SQL text after escape doubles their single quotes.
 */
package com.prilevex.filetransfer;

import com.prilevex.db.Database;

import java.util.ArrayList;

public class SysDowloadingFileStore extends Database {
	public static SysDownloadingFile getByUrl(String url) {
		return convert((SysDownloadingFileDB)dataAccess.selectOne(
				SysDownloadingFileDB.class,
				String.format("url = '%s'", escape(url))
		));
	}

	public static ArrayList<SysDownloadingFile> selectAll() {
		return convert(dataAccess.selectAll(
				SysDownloadingFileDB.class
		));
	}

	public static void deleteByUrl(String url) {
		dataAccess.execute(String.format(
				"DELETE FROM SysDownloadingFileDB WHERE url = '%s'",
				escape(url)
		));
	}

	public static void deleteAll() {
		dataAccess.execute("DELETE FROM SysDownloadingFileDB");
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// For example "a'b" becomes "a''b". A null URL stays null, which String.format writes as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	private static SysDownloadingFile convert(SysDownloadingFileDB sdm) {
		return sdm == null ? null : new SysDownloadingFile(sdm);
	}

	/**
	 * Each element is cast to SysDownloadingFileDB; an empty input gives an empty list.
	 */
	private static ArrayList<SysDownloadingFile> convert(ArrayList<?> dbs) {
		ArrayList<SysDownloadingFile> lms = new ArrayList<>();
		for (Object db : dbs) {
			lms.add(new SysDownloadingFile((SysDownloadingFileDB)db));
		}
		return lms;
	}
}
