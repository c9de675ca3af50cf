/*
 * Wraps java.io and platform storage calls for the app's file work. Writers create missing parent
 * folders and delete an existing target before writing. Most report failure by printing the stack
 * trace and returning false or nothing, while readFileInto and readFileToString pass IOException
 * up. Free space is measured on the external storage root, and deleteIncompleteDir uses
 * deleteRecursively to remove a whole tree.
 */
package com.lorleria.muse.common;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils2 {
	private static final String LOG_TAG = FileUtils2.class.getSimpleName();
	
	
	public static Boolean fileExists(String filePath)
	{
		File file = new File(filePath);	
		if (file.exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the File whether or not mkdirs succeeded, so the directory may still be missing.
	 */
	public static File ensureDirectory(String path)
	{
		File file = new File(path);
		
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		return saveBitmap(path, bitmap, 100);
	}
	
	/**
	 * Always writes JPEG whatever the extension, with quality from 0 to 100; the two-argument
	 * overload uses 100. Returns false for an empty path or a null or recycled bitmap, and true
	 * once compress returns without an IOException.
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		
		File file = new File(path);
		File parentFolder = file.getParentFile();		
		if (!parentFolder.exists()) {
			parentFolder.mkdirs();
		}

		if (file.exists()) {
			file.delete();
		}

		boolean bResult = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bResult;
	}
	
	public static String readFileToString(String path) throws IOException {
		StringBuffer result = new StringBuffer();			
		readFileInto(result, path);

		return result.toString();
	}

	/**
	 * Uses the platform default charset and appends "\n" after every line. Line endings therefore
	 * become "\n", and a last line that had no newline still gets one.
	 */
	public static void readFileInto(StringBuffer result, String path)
			throws IOException {

		InputStream instream = new FileInputStream(path);
		BufferedReader buffreader = new BufferedReader(
				new InputStreamReader(instream));
		String line = "";

		while ((line = buffreader.readLine()) != null) {
			result.append(line);
			result.append("\n");
		}
		
		buffreader.close();
		instream.close();
	}
	
	/**
	 * Copies the resource in 1 KB chunks over any existing target. Failures are only printed, so
	 * the caller gets no signal of a failed copy.
	 */
	public static void copyRawResource(Resources resources, int resId, File targetFile) {
		File parentFolder = targetFile.getParentFile();
		if (!parentFolder.exists()) {
			parentFolder.mkdirs();
		}
		
		if (targetFile.exists()) {
			targetFile.delete();
		}
		
		InputStream is = resources.openRawResource(resId);
		try {
			OutputStream os = new FileOutputStream(targetFile);
			
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			
			os.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public static String getPathFromUri(Activity activity, Uri uri) {
		String path = null;
		// managedQuery ties the cursor to the activity's lifecycle. The result is the DATA column
		// of the first row, or null when there is no cursor or no row.
		Cursor cursor = activity.managedQuery(uri, new String[] {
				android.provider.MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(
					android.provider.MediaStore.Images.Media.DATA);
			String str = cursor.moveToFirst() ? cursor.getString(column_index) : null;
			if (str != null) {
				path = str;
			}
		}
		
		return path;
	}
	/*
	 * 描述：从路径截取文件名
	 */
	public static String getFileName(String path) {
		// "a/b/c.mp4" gives "c.mp4", a path ending in "/" gives "", and a path with no slash is
		// returned whole.
		int start = path.lastIndexOf("/");
		if (start >= 0) {
			path = path.substring(start + 1, path.length());
		}
		
		return path;
	}
		
	/**
	 * Moves only an existing regular file; a missing source or a directory gives false. The
	 * destination's parent folders are created when the destination does not exist, and the result
	 * is whatever renameTo returns.
	 */
	public static boolean renameFile(String srcName, String dstName) {
		boolean success = false;
		File file = new File(srcName);
		if (file.exists() && file.isFile()) {
			File file2 = new File(dstName);
			if (file2.exists() == false) {
				file2.getParentFile().mkdirs();
			}
			success = file.renameTo(new File(dstName));
		}
		return success;
	}
	
/**
 * Byte-by-byte copy with a 1 KB buffer. Both streams are closed when done; a missing source leaves
 * newPath unwritten.
 */
public static void copyFile(String oldPath, String newPath) {
		
		try { 
				int bytesum = 0; 
				int byteread = 0; 
				File oldfile = new File(oldPath);
				File Newfile = new File(newPath);
				if(!Newfile.getParentFile().exists()){
					Newfile.getParentFile().mkdirs();
				}
				if (oldfile.exists()) { //文件存在时
					InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				
					FileOutputStream fs = null;
					try {
					fs = new FileOutputStream(newPath); 
					byte[] buffer = new byte[1024]; 
					
					while ( (byteread = inStream.read(buffer)) != -1) { 
						// bytesum is a running total printed after each chunk, for example 1024,
						// 2048, then the final size.
						bytesum += byteread; //字节数 文件大小 
						
						System.out.println(bytesum); 
						
						fs.write(buffer, 0, byteread); 
					} 
					} finally {
						// The nested finally closes the input first and still closes the output if
						// that close throws.
						try {
							inStream.close();
						} finally {
							if (fs != null) {
								fs.close();
							}
						}
					}
						} 
				} catch (Exception e) {
					e.printStackTrace(); 
			
				} 
		} 
		
		
	
	/**
	 * Deletes children depth-first, so each directory is empty before its own delete.
	 */
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] subFiles = file.listFiles();
				for (int i = 0; i < subFiles.length; i ++) {
					File sub = subFiles[i];
					deleteRecursively(sub);
				}
				
				file.delete();
			}
		}
	}	
	
	public static boolean hasEnoughSpace() {
		// Integer division truncates to whole megabytes, so 10,485,760 bytes gives 10 and passes,
		// while one byte less gives 9 and fails.
		if(getAvailableSize() / 1024 / 1024 >= 10) {
			return true;
		}
		return false;
	}

	public static long getAvailableSize() {
		long availableSize = 0;

		long free = 0;
		String sdcard = Environment.getExternalStorageDirectory().toString();
		StatFs statFs = new StatFs(sdcard);

		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// For example, a 4096-byte block size with 2560 available blocks gives 10,485,760 bytes,
		// multiplied in long.
		free = blockSize * blocks;

		availableSize = free;

		return availableSize;
	}
	
	public static void deleteIncompleteDir(String themePath) {
		File themedir = new File(themePath);
		// A missing path or a plain file is left untouched.
		if (themedir.isDirectory()) {
			
			File aac = new File(themePath + "/music.aac");
			File thm = new File(themePath + "/music.cmb");
			// A directory is complete only when both music.aac and music.cmb exist.
			if (!(aac.exists() && thm.exists()))
			{
				//删除不完整文件夹
				deleteRecursively(themedir);
			}
		}
	}
}
