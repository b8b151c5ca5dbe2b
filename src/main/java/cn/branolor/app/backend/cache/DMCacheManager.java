/*
 * Stores list-request JSON responses as private app files and reads them back as typed list
 * results, plus helpers for cache directories. Callers get a file name from constructCacheKey,
 * then write with writeToCache or read with readFromCache. Both run on AsyncTask background
 * threads and synchronize on the per-file lock object from getFileLock, so these tasks never read
 * and write one name at once. isCacheExist and isCacheInvalid check freshness from the file's
 * modification time, and clearJsonCache deletes every file whose path ends in JSONCacheSuffix.
 */
package cn.branolor.app.backend.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMCacheManager {

	private static final String TAG = "DMCacheManager";
	
	/**
	 * Cache lifetimes in milliseconds: 5*60*1000 = 300000 (five minutes) on WiFi and 60*60*1000 =
	 * 3600000 (one hour) on any other network.
	 */
	private static long wifi_cache_time = 5*60*1000;
	private static long other_cache_time = 60*60*1000;
	
	/**
	 * Appended to every key from constructCacheKey; clearJsonCache picks files to delete by this
	 * ending, so cache file names must keep it.
	 */
	public static final String JSONCacheSuffix = ".cn.branolor.app";
	
	/**
	 * sLock guards sFileLockMap, which maps each cache file name to the monitor both cache tasks
	 * synchronize on; entries are created on first request and never removed.
	 */
	private static Object sLock = new Object();
	private static Map<String, Object> sFileLockMap = new HashMap<String, Object>();
	
	/**
	 * Returns true only when the file exists and is older than the lifetime for the current
	 * network type; a missing file gives false, so callers check isCacheExist separately. Example:
	 * a file written 10 minutes ago (600000 ms) is invalid on WiFi (over 300000) but still valid
	 * elsewhere (under 3600000).
	 */
	public static boolean isCacheInvalid(Context context, String cachefile ) {
		boolean is_invalid = false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists()) {
			long exist_time = System.currentTimeMillis() - data.lastModified();
			// 网络类型 1 为 WiFi
			if (DeviceDetector.getNetworkType() == 1)
			{
				is_invalid = (exist_time > wifi_cache_time)?true:false;
			}
			else
			{
				is_invalid = (exist_time > other_cache_time)?true:false;
			}
		}
		return is_invalid;
	}
	
	/**
	 * A null context gives false instead of an exception.
	 */
	public static boolean isCacheExist(Context context, String cachefile) {
		if(context == null) {
			return false;
		}
		boolean isexist = false;
		File data = context.getFileStreamPath(cachefile);
		if(data.exists()) {
			isexist = true;
		}		
		return isexist;
		
	}
	
	/**
	 * Returns before any file is deleted; the directory walk runs on a background thread and takes
	 * no file locks.
	 */
	public static void clearJsonCache(final Context context) {
		AsyncTask<Void, Void, Void> task = 
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					deleteFilesByDirectory(context.getFilesDir(), JSONCacheSuffix);
					return null;
				}
			};
		task.execute();
	}

	/**
	 * Recurses into subdirectories and deletes each plain file whose full path ends with
	 * withExtension; directories themselves are kept.
	 */
	private static void deleteFilesByDirectory(File directory, String withExtension) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if(item.isDirectory()){
					deleteFilesByDirectory(item, withExtension);
				}
				else if (fileHasExtension(item.getPath(), withExtension)) {
					item.delete();
				}
			}
		}
	}

	/**
	 * The check and the insert both happen under sLock, so two threads asking for the same new
	 * name get the same object. Distinct objects would let a read and a write on one file run at
	 * the same time.
	 */
	public static Object getFileLock(String filename)
	{
		synchronized(sLock)
		{
			if(!sFileLockMap.containsKey(filename))
			{
				sFileLockMap.put(filename, new Object());
			}
			return sFileLockMap.get(filename);
		}
	}
	
	private static boolean fileHasExtension(String filePath, String ext) {
		return filePath.endsWith(ext);
	}

	/**
	 * Returns at once; the write happens later on a background thread under the file's lock and
	 * replaces any earlier content.
	 */
	public static void writeToCache(Context context, String jsonString, final String cacheFileName) {
		SaveCacheTask saveCacheTask = new SaveCacheTask(context, jsonString, cacheFileName);
		saveCacheTask.execute();
	}
	
	/**
	 * key names the JSON array that holds the list items. The result reaches listener, or reaches
	 * errorListener when the cached JSON has a nonzero statusCode.
	 */
	public static <T> void readFromCache(Context context, Class<T> clazz, String key, final String cacheFileName,
			Response.Listener<DMListReqRetWrapper<T>> listener, Response.ErrorListener errorListener) {
		new ReadCacheTask<T>(context, clazz, key, listener, errorListener).execute(cacheFileName);
	}
	
	// 去掉经纬度参数后, 根据请求方法、url和其余参数得到一个缓存ID
	public static String constructCacheKey(int method, String url, Map<String, String> params) {
		// Copies into a new map so that removing lat and lng leaves the caller's params unchanged.
		Map<String, String> copiedParams = new HashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			copiedParams.put(e.getKey(), e.getValue());
		}
		copiedParams.remove("lat");
		copiedParams.remove("lng");
		return md5FromString(DMListRequest.constructFinalUrl(method, url, copiedParams)) + JSONCacheSuffix;
	}
	
	// 辅助函数，将字符串str转换为MD5
	private static String md5FromString(String str) {
		// Starts as the input, so if MD5 is unavailable the raw string is returned. Otherwise the
		// digest is read as a positive BigInteger and printed in base 16.
		String md5 = str;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.getBytes();
			algorithm.update(bytes, 0, bytes.length);
			md5 = new BigInteger(1, algorithm.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	/**
	 * Returns the external cache location.
	 * 
	 * @param context
	 * 
	 * @return If the SDK has {@link Context#getExternalCacheDir()} returns it <br />
	 *         else returns SDCard/Android/data/your-package/cache/
	 */
	public static File getExternalCacheDir(Context context) {
		File dir;
		if (hasExternalCacheDir()) {
			dir = context.getExternalCacheDir();
		}
		else {
			final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
			dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
		}
		return dir;
	}

	/**
	 * If SDK version is Froyo or newer
	 */
	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Internal Cache:/data/data/package name/volley
	 * 
	 * @param context
	 */
	public static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), "volley");
	}
	
	// 用来读取缓存的类
    private static class ReadCacheTask<U> extends AsyncTask<String, Void, DMListReqRetWrapper<U>> {
    	private static final String TAG = "ReadCacheTask";
        private final WeakReference<Context> mContext;
		private Class<U> mClazz;
		/**
		 * Set in doInBackground when the cached JSON reports a nonzero statusCode; onPostExecute
		 * checks it to choose a listener.
		 */
		private VolleyError mError;
		private Response.Listener<DMListReqRetWrapper<U>> mListener;
		private Response.ErrorListener mErrorListener;
		private String mKey;
		
        private ReadCacheTask(Context context, Class<U> clazz, String key, 
        		Response.Listener<DMListReqRetWrapper<U>> listener, Response.ErrorListener errorListener) {
            mContext = new WeakReference<Context>(context);
            mClazz = clazz;
            mError = null;
            mListener = listener;
            mErrorListener = errorListener;
            mKey = key;
        }

        @Override
        protected DMListReqRetWrapper<U> doInBackground(String... params) {
        	String cacheFileName = params[0];
        	String jsonString = "";
        	// 得到文件锁以避免覆盖写文件
        	Object fileLock = getFileLock(cacheFileName);
        	// This is the same lock object the save task uses for this name, so the read waits for
        	// a write already in progress.
        	synchronized(fileLock)
        	{
        		// 打开该缓存文件并读取数据
                try {
                	InputStream inputStream = mContext.get().openFileInput(cacheFileName);
                	if (inputStream != null) {
                	    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                	    StringBuilder stringBuilder = new StringBuilder();
                	    
                	    String receiveString = "";
                	    while ( (receiveString = bufferedReader.readLine()) != null ) {
                	        stringBuilder.append(receiveString);
                	    }
                	    inputStream.close();
                	    jsonString = stringBuilder.toString();
                	}
                }
                catch (FileNotFoundException e) {
                	// A missing file ends the task with a null result and no error, so
                	// onPostExecute passes null to the success listener.
                	return null;
                }
    	        catch (IOException e)
    	        {
    	        	return null;
    	        }	
        	}
        	// 对读取的数据进行解析
        	DMListReqRetWrapper<U> obj = null;
        	JSONObject allObj = null;
			try {
				// The expected shape is statusCode and, when it is 0, an array under mKey plus an
				// integer total. A missing field or a bad item is logged and leaves obj null,
				// which also reaches the success listener.
				allObj = new JSONObject(jsonString);
				int statusCode = allObj.getInt("statusCode");
				if(statusCode != 0) {
					String message = allObj.getString("message");
					mError = new DMNetError(statusCode, message);
				}
				else {
					Gson gson = new Gson();
					List<U> dataList = new ArrayList<U>();
					
					JSONArray jsonArray = allObj.getJSONArray(mKey);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.get(i);
						U result = gson.fromJson(json.toString(), mClazz);
						dataList.add(result);
					}
					
					int total = allObj.getInt("total");
			        obj = new DMListReqRetWrapper<U>(dataList, total);
				}
				
			} catch (JSONException e) {
				Logger.e("ReadCacheTask : " + e.toString());
			}
			catch(JsonSyntaxException e){
				Logger.e("ReadCacheTask : " + e.toString());
			}
        	
            return obj;
        }

        @Override
        protected void onPostExecute(DMListReqRetWrapper<U> result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground.
            if (mError != null) {
            	// 如果有错，调用ErrorListener
            	mErrorListener.onErrorResponse(mError);
            }
            else {
            	// 未发生错误，调用Listener
            	mListener.onResponse(result);
            }
        }
    }
	
	// 用来保存到缓存的类
    private static class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> mContext;
        private final String mJsonString;
        private final String mCacheFileName;
        
        private SaveCacheTask(Context context, String jsonString, String cacheFileName) {
            mContext = new WeakReference<Context>(context);
            mJsonString = jsonString;
            mCacheFileName = cacheFileName;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	// 得到文件锁以避免覆盖写文件
        	Object fileLock = getFileLock(mCacheFileName);
        	// Shares the per-name lock with ReadCacheTask, so a read of this name cannot run while
        	// this write is in progress.
        	synchronized(fileLock)
        	{
        		// 将结果写入缓存文件
        		try {
                	// MODE_PRIVATE replaces any existing file. An I/O failure is only printed, and
                	// the caller gets no signal.
                	OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.get().openFileOutput(
                		    mCacheFileName, Context.MODE_PRIVATE));
                	outputStreamWriter.write(mJsonString);
                	outputStreamWriter.close();
                }
                catch (FileNotFoundException e) {
                	e.printStackTrace();
                }
                catch (IOException e) {
                	e.printStackTrace();
                }        		
        	}
            return null;
        }
    }
}
