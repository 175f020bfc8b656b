package com.zenrelin.ocamera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenrelin.ocamera.framework.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {

    /**
     * By default this appends, so repeated calls add lines to the end of the file.
     */
    public static synchronized void writeToFile(String fileContents,String filePath){
        writeToFile(fileContents,filePath,true);
    }
    
    /**
     * Both overloads are static synchronized and lock on the class, so their writes never
     * interleave. A newline is added after the contents. Passing append as false truncates the
     * file. Failures are only logged, and the method returns quietly when the folder or the file
     * cannot be created.
     */
    public static synchronized void writeToFile(String fileContents,String filePath,Boolean append){
    	if (!makeFolderPathSafe(filePath)) {
			return;
		}
    	File file = new File(filePath);
        if (!file.exists()) {
            try {
                // If createNewFile returns false, it gets one more try; if the file still does not
                // exist, the check below ends the method before any stream is opened.
                if (!file.createNewFile()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                LogUtil.log(StringUtil.getExceptionInfo(e));
            }
        }
        if (!file.exists()) {
            return;
        }
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            out.write(fileContents + "\n");
        } catch (Exception e) {
            LogUtil.log(StringUtil.getExceptionInfo(e));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.log(StringUtil.getExceptionInfo(e));
            }
        }
    }

	/**
	 * 创建单个读写目录,包括父目录
	 * @param filePath 文件地址,将转换为父目录
	 */
	public static Boolean makeFolderPathSafe(String filePath) {
		// When the SD card is unusable, the method returns false before it looks at the path.
		if (!SdcardManager.isSDCardUsable()) {
			return false;
		}
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		if (filePath.startsWith("file://")) {
			filePath = filePath.replace("file://", "");
		} else if (filePath.startsWith("content:")) {
			// A content URI is replaced by the path stored in its MediaStore DATA column.
			filePath = getRealDiskPathByUri(Uri.parse(filePath));
			// A uri with no row or no data path has no folder to make.
			if (TextUtils.isEmpty(filePath)) {
				return false;
			}
		}
		// The folder path is taken before any directory is made, so "/x/ocamera/pic/" keeps itself
		// and "/x/a.txt" becomes "/x/".
		String folderPath = getFolderPath(filePath);
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// If mkdirs fails, it gets one more attempt after the delete. The result of the second
			// attempt is logged on failure and returned.
			Boolean mkdirsSuccess = folder.mkdirs();
			if (!mkdirsSuccess) {
				folder.delete();
				mkdirsSuccess = folder.mkdirs();
			}
			if (!mkdirsSuccess) {
				LogUtil.logError("mkdirs fail, folderPath = " + folderPath + "; filePath = " + filePath);
			}
			return mkdirsSuccess;
		}
		// An existing folder counts as success, and its permissions are not checked.
		return true;
	}

	/**
	 * 通过Uri获取文件在本地磁盘的真实路径
	 */
	private static String getRealDiskPathByUri(Uri uri) {
		// The method returns the DATA column of the first row for a content URI, the URI string
		// for any other scheme, and "" if the URI is null, the query returns no cursor, there are
		// no rows or the read throws.
		String returnValue = "";
		if (uri != null) {
			if(uri.toString().startsWith("content:")){
				String[] proj = { MediaStore.Images.Media.DATA };
				ContentResolver resolver = App.getInstance().getContentResolver();
				Cursor cursor = resolver.query(uri, proj, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							returnValue = cursor.getString(column_index);
						}
					} catch (Exception e) {
						LogUtil.logError("",e);
					} finally {
						// The cursor is closed in finally, so it is released whether or not the
						// read succeeds.
						cursor.close();
					}
				}
			}else{
				returnValue = uri.toString();
			}
		}
		// This maps any empty result to "", which callers test with TextUtils.isEmpty.
		returnValue = !TextUtils.isEmpty(returnValue) ? (uri != null ? returnValue.toString() : "") : "";
		return returnValue;
	}
	
	/**
	 * 获取文件夹地址.如不是以"/"结尾,表示为file地址,则截取切成文件夹地址.
	 * @param filePath		文件地址
	 * @return 最后是以"/"结尾,表示是文件夹地址
	 */
	private static String getFolderPath(String filePath) {
		// The path must contain a "/" unless it already ends with one; with no slash at all,
		// lastIndexOf returns -1 and substring throws.
		if (!filePath.endsWith("/")) {
			filePath = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
		}
		return filePath;
	}

	
	public static final String PIC_FILE_SUFFIX = ".jpg"; 
	public static final String VIDEO_FILE_SUFFIX = ".mp4";
	/**
	 * The suffix for downloaded data files; the font downloader saves each font under an MD5 name
	 * with this suffix.
	 */
	public static final String DATA_FILE_SUFFIX = ".ocm";

	//获取印章字体
	public static Typeface getSealFont(Context context){
		// This loads the bundled font from assets again on every call and does not cache it.
		return Typeface.createFromAsset(context.getAssets(),"fonts/seal.ttf");
	}

	//获取拍摄图片文件路径
	public static File getPicFile(){
		// The result of makeFolderPathSafe is ignored, so the returned File can point into a
		// folder that does not exist. The file itself is not created here.
		String rootPath= Environment.getExternalStorageDirectory().getPath()+"/ocamera/pic/";
		makeFolderPathSafe(rootPath);
		return new File(rootPath, generatePicFileName());
	}

	/**	生成图片文件名**/
	public static String generatePicFileName(){
		// Names depend only on the millisecond clock, so two calls within the same millisecond
		// produce the same name.
		return "ocamera_img_"+System.currentTimeMillis() + PIC_FILE_SUFFIX;
	}

	/**	生成视频文件名**/
	public static String generateMP4FileName(){
		return "ocamera_video_"+System.currentTimeMillis()+VIDEO_FILE_SUFFIX;
	}

	/**	获取video地址**/
	public static String getVideoPath(){
		String videoPath = Environment.getExternalStorageDirectory().getPath()+"/ocamera/video/";
		// If the folder cannot be made, the path is still returned, and later writes to it fail.
		makeFolderPathSafe(videoPath);
		return videoPath;
	}

	/**	获取缓存地址	**/
	public static String getCachePath(){
		// As with the other getters, the folder is created if possible and the path ends with "/".
		String cachePath = Environment.getExternalStorageDirectory().getPath()+"/ocamera/cache/";
		makeFolderPathSafe(cachePath);
		return cachePath;
	}

	/**	获取字体路径	**/
	public static String getFontTypefacePath(){
		// Fonts, filters and launch images all live in this same data/ folder, so file names there
		// must not collide.
		String fontTypefacePath = Environment.getExternalStorageDirectory().getPath()+"/ocamera/data/";
		makeFolderPathSafe(fontTypefacePath);
		return fontTypefacePath;
	}

	/**	获取滤镜文件路径 **/
	public static String getFilterFilePath(){
		String filterFilePath = Environment.getExternalStorageDirectory().getPath()+"/ocamera/data/";
		makeFolderPathSafe(filterFilePath);
		return filterFilePath;
	}

	/**	获取启动图路径	**/
	public static String getLaunchImagePath(){
		String launchImagePath = Environment.getExternalStorageDirectory().getPath()+"/ocamera/data/";
		makeFolderPathSafe(launchImagePath);
		return launchImagePath;
	}
}
