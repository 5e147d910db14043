package cn.miretec.musicflow.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LyricsFileWriter {

	private Context context;

	public LyricsFileWriter(Context context) {
		this.context = context;
	}

	private String getLyricsDirectory(String lrcName) {
		String lrcFileDir = android.os.Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/cn.miretec.musicflow";
		File dirFile = new File(lrcFileDir);
		// mkdirs runs first so the parent exists before the single-level mkdir below.
		dirFile.mkdirs();
		
		lrcFileDir += "/lyrics";
		File lrcDir = new File(lrcFileDir);
		lrcDir.mkdir();
		
		return lrcFileDir;
	}

	/**
	 * 保存歌词文件
	 */
	public String saveLrcFile(String lrcName, String lrcContent) {
		String fileName;

		// Appends the extension only when it is missing, so "a.lrc" stays "a.lrc".
		if (!lrcName.endsWith(".lrc")) {
			lrcName += ".lrc";
		}
		try {
			// Encodes the name as UTF-8 and decodes it back, which keeps every character, Chinese
			// ones too. On an encoding error the name is kept as given.
			byte[] nameBytes = lrcName.getBytes("utf-8");
			Log.e("FileUtil", new String(nameBytes, "utf-8"));
			fileName = new String(nameBytes, "utf-8");
			Log.e("FileUtil", fileName);
		} catch (Exception e) {
			Log.w("cn.miretec.musicflow", "FileNotFoundException");
			fileName = lrcName;
		}

		String lrcFileDir = getLyricsDirectory(fileName);
		String lrcPath = lrcFileDir + "/" + fileName;
		File lrcFile = new File(lrcPath);
		// This path is returned only when the write below succeeds, and null otherwise.
		String path = lrcFile.getAbsolutePath();

		try {
			lrcFile.createNewFile();
			// The content is encoded with the platform default charset.
			// The stream is closed even when the write fails.
			try (FileOutputStream fos = new FileOutputStream(lrcFile)) {
				fos.write(lrcContent.getBytes());
				fos.flush();
			}

			Log.i("cn.miretec.musicflow", "LrcFile saved to sd");
		} catch (FileNotFoundException e) {
			Log.w("cn.miretec.musicflow", "FileNotFoundException");
			return null;
		} catch (IOException e) {
			Log.w("cn.miretec.musicflow", "IOException");
			return null;
		}

		return path;
	}
}
