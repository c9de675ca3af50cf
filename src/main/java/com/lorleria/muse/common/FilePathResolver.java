/*
 * Resolves an Android Uri to a file path string, or null when no path is found. getFilePath picks
 * a route: on KitKat and later, a document Uri is matched by authority through the three
 * is...Document checks and mapped either to a storage path or to a content query; any other Uri is
 * handled by scheme, with content Uris queried and file Uris read directly. Every content query
 * goes through getDataColumn, which reads the _data column.
 */
package com.lorleria.muse.common;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

@SuppressLint("NewApi")
public class FilePathResolver {

	/**
	 * Example: an external storage document with id primary:DCIM/a.jpg gives the external storage
	 * directory plus /DCIM/a.jpg. A non-primary volume, an unknown document authority, or a scheme
	 * other than content or file leaves path null.
	 */
	public static String getFilePath(Context context, Uri uri){
	    String path = null;
	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)){
            if(isExternalStorageDocument(uri)){
            	final String docID = DocumentsContract.getDocumentId(uri);
            	// Document ids are taken in the form type:rest, so split[0] is the volume and
            	// split[1] the relative path.
            	final String[] split = docID.split(":");
            	final String type = split[0];
            	if("primary".equalsIgnoreCase(type)){
            		path = Environment.getExternalStorageDirectory() + "/" + split[1];
	            }
	        }else if(isDownloadsDocument(uri)){
	            final String id = DocumentsContract.getDocumentId(uri);
	            // The downloads document id is parsed as a number; a non-numeric id leaves
	            // path null.
	            try {
	                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
	
	                path = getDataColumn(context, contentUri, null, null);
	            } catch (NumberFormatException e) {
	                path = null;
	            }
	        }else if(isMediaDocument(uri)){
	            final String docId = DocumentsContract.getDocumentId(uri);
	            final String[] split = docId.split(":");
	            final String type = split[0];
	            Uri contentUri = null;
	            if("image".equals(type)){
	                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	            }else if("video".equals(type)){
	                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	            }else if("audio".equals(type)){
	                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            }
	            
	            // For a type other than image, video or audio, contentUri stays null and path
	            // stays null.
	            if(contentUri != null){
	                // The part after the colon binds to _id=?, so a media id image:42 queries the
	                // images table for row 42.
	                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
	            }
	        }
	    }else if("content".equalsIgnoreCase(uri.getScheme())){
	        path = getDataColumn(context, uri, null, null);
	    }else if("file".equalsIgnoreCase(uri.getScheme())){
	        path = uri.getPath();
	    }
	    
	    return path;
	}
	
	/**
	 * Asks only for the _data column and returns the first row's value. A null cursor or an empty
	 * result gives null, and a provider without a _data column makes getColumnIndexOrThrow throw.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
	    String ret = null;
	    
	    String column = "_data";
	    String[] projection = {column};
	    
	    Cursor cursor = null;
	    try
	    {
	        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	        if(cursor == null){
	        	return null;
	        }
	        if(cursor.moveToFirst()){
	            int index = cursor.getColumnIndexOrThrow(column);
	            ret = cursor.getString(index);
	        }
	    } finally {
	        // Once a cursor is open it is closed on every exit, including exceptions thrown while
	        // reading it.
	        if(cursor != null){
	           cursor.close(); 
	        }
	    }
	    
	    return ret;
	}
	
	public static boolean isExternalStorageDocument(Uri uri){
	    return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	public static boolean isDownloadsDocument(Uri uri){
	    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaDocument(Uri uri){
	    return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
}
