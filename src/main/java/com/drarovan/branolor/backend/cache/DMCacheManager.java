/*
 * Caches JSON list responses as private app files named by an MD5 of the request URL, and reads
 * them back off the main thread. constructCacheKey yields the file name, writeToCache stores a
 * response through SaveCacheTask, and readFromCache parses it through ReadCacheTask into a
 * DMListReqRetWrapper handed to Volley listeners. Both tasks synchronize on the per-name monitor
 * from getFileLock, so within this process a read and a write of one file do not overlap.
 * isCacheExist and isCacheInvalid check a file's presence and age, and clearJsonCache removes
 * files carrying JSONCacheSuffix.
 */
package com.drarovan.branolor.backend.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.backend.DMNetError;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.backend.request.DMListRequest;
import com.drarovan.branolor.helpers.DeviceDetector;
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
    private static final String TAG ="DMCacheManager";
    /**
     * Every key from constructCacheKey ends with this suffix, and it is the same suffix
     * clearJsonCache matches when deleting.
     */
    public static final String JSONCacheSuffix = ".cn.branolor.app";
    /**
     * Cache lifetime in milliseconds, 300000 (five minutes), used when the network type is 1;
     * other_cache_time is 3600000 (one hour) for any other type.
     */
    private static long wifi_cache_time = 1000*60*5;
    private static long other_cache_time = 1000*60*60*1;

    /**
     * Guards sFileLockMap only; the per-file monitors it hands out are what the read and write
     * tasks lock.
     */
    private static Object sLock = new Object();
    private static Map<String, Object> sFileLockMap = new HashMap<>();

    /**
     * Ages the file by its last-modified time: with network type 1 and a file written six minutes
     * ago, 360000 > 300000 so it is stale, while on another type 360000 < 3600000 keeps it fresh.
     * A missing file reports false, not stale.
     */
    public static boolean isCacheInvalid(final Context context, String cachefile) {

        File data = context.getFileStreamPath(cachefile);
        if (data.exists()) {
            long existTime = System.currentTimeMillis() - data.lastModified();
            boolean failure = false;
            if (DeviceDetector.getNetworkType() ==1) {
              failure = existTime > wifi_cache_time;
            } else {
              failure = existTime > other_cache_time;
            }

            return failure;
        } else {
            return false;
        }
    }

    /**
     * A null context reports false instead of throwing; otherwise the answer is whether the file
     * exists in the app's private files directory.
     */
    public static boolean isCacheExist(final Context context, String cachefile) {
        boolean cacheExist;

        if (context == null) {
            cacheExist = false;
        } else {
            cacheExist = false;
            File data = context.getFileStreamPath(cachefile);
            if (data.exists()) {
                cacheExist = true;
            }
        }

        return cacheExist;
    }

    /**
     * Runs the recursive delete on an AsyncTask so the disk work stays off the calling thread; the
     * method returns before deletion finishes.
     */
    public static void clearJsonCache(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void...voids) {
                deleteFilesByDirectory(context.getFilesDir(), JSONCacheSuffix);
                return null;
            }
        }.execute();
    }

    /**
     * Walks subdirectories depth-first and deletes plain files whose path ends with the extension;
     * directories themselves are kept.
     */
    private static void deleteFilesByDirectory(File directory, String extension) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item, extension);
                } else if (fileHasExtension(item.getPath(), extension)) {
                    item.delete();
                }
            }
        }
    }

    /**
     * Creates the monitor for a name on first request and returns the same object afterwards,
     * because mutual exclusion only works if every reader and writer of one file locks the
     * identical instance. Entries stay in the map for the life of the process.
     */
    public static Object getFileLock(String filename) {
        synchronized (sLock) {
            if (!sFileLockMap.containsKey(filename)) {
                sFileLockMap.put(filename, new Object());
            }

            return sFileLockMap.get(filename);
        }
    }


    /**
     * The match is a plain suffix test on the whole path, so the multi-dot suffix is matched as
     * one piece.
     */
    private static boolean fileHasExtension(String filePath, String extension) {
        int index = filePath.lastIndexOf(".");
        return  filePath.endsWith(extension);
    }

    /**
     * Returns at once; the write happens later on a background thread, replacing any earlier
     * contents of that file, and failures are only printed.
     */
    public static void writeToCache(Context context, String json, String filePath) {
        SaveCacheTask saveCacheTask =  new SaveCacheTask(context, json, filePath);
        saveCacheTask.execute();
    }

    /**
     * Returns at once; the result or error arrives on the main thread through
     * ReadCacheTask.onPostExecute, with filePath passed as the task argument.
     */
    public static <T> void readFromCache(Context context, Class<T> Tclass, String key,
                                             String filePath,
                                             Response.Listener<DMListReqRetWrapper<T>> listener,
                                             Response.ErrorListener errorListener)
    {
        new ReadCacheTask<T>(context, Tclass, key, listener, errorListener).execute(filePath);
    }

    private static class SaveCacheTask extends AsyncTask<Void, Void,Void> {
        /**
         * Held weakly so a pending task does not keep a context from being collected.
         */
        private final WeakReference<Context> mContext;
        private final String mJsonString;
        private final String mCacheFileName;

        private SaveCacheTask(Context context, String jsonStr, String cacheFileName) {
            mContext = new WeakReference<>(context);
            mJsonString = jsonStr;
            mCacheFileName = cacheFileName;
        }

        protected Void doInBackground(Void... voids){
            Object fileLock = getFileLock(mCacheFileName);
            // Writing under the shared per-file monitor keeps ReadCacheTask from reading the file
            // while it is half written.
            synchronized (fileLock) {
                try{
                    // MODE_PRIVATE truncates an existing file, so the new JSON fully replaces the
                    // old.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.get().
                            openFileOutput(mCacheFileName, Context.MODE_PRIVATE));
                    outputStreamWriter.write(mJsonString);
                    outputStreamWriter.close();
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e){
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    private static class ReadCacheTask<U> extends AsyncTask<String, Void, DMListReqRetWrapper<U>> {
        private static final String TAG = "ReadCacheTask";
        private final WeakReference<Context> mContext;
        private Class<U> mClazz;
        /**
         * Set in doInBackground when the cached body carries a non-zero statusCode, and read in
         * onPostExecute to choose which listener to call.
         */
        private VolleyError mError;
        private Response.Listener<DMListReqRetWrapper<U>> mListener;
        private Response.ErrorListener mErrorListener;
        private String mKey;

        private ReadCacheTask(Context context, Class<U> Uclazz, String key,
                        Response.Listener<DMListReqRetWrapper<U>> listener,
                        Response.ErrorListener errorListener)
        {
            mContext = new WeakReference<>(context);
            mClazz = Uclazz;
            mError = null;
            mListener = listener;
            mErrorListener = errorListener;
            mKey = key;
        }

        /**
         * Reads the file under its per-file lock, joining lines without separators, then parses
         * outside the lock. With key "items", {"statusCode":0,"items":[{...},{...}],"total":7}
         * gives a wrapper of two Gson-built objects and total 7. A missing file, an I/O error or a
         * JSON or Gson parse failure returns null with mError left unset.
         */
        @Override
        protected DMListReqRetWrapper<U> doInBackground(String...strings) {
           String jsonString = "";
           String cacheFileName = strings[0];

           Object fileLock = getFileLock(cacheFileName);

           synchronized (fileLock) {
               try{
                   InputStream inputStream = mContext.get().openFileInput(cacheFileName);
                   if ( inputStream!=null ) {
                       InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                       BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                       String receiveString = "";
                       StringBuilder stringBuilder = new StringBuilder();

                       while ( (receiveString = bufferedReader.readLine()) != null ) {
                           stringBuilder.append(receiveString);
                       }

                       inputStream.close();
                       jsonString = stringBuilder.toString();
                   }
               }
               catch (FileNotFoundException e) {
                   return null;
               }
               catch (IOException e){
                   return null;
               }
           }

           try {
               JSONObject jsonObject = new JSONObject(jsonString);
               int statusCode = jsonObject.getInt("statusCode");
               // A non-zero status turns the cached body into a DMNetError built from its message,
               // and no wrapper is returned.
               if (statusCode != 0) {
                   String message = jsonObject.getString("message");
                   mError = new DMNetError(statusCode, message);
               } else {
                   Gson gson = new Gson();
                   List<U> dataList = new ArrayList<U>();
                   JSONArray jsonArray = jsonObject.getJSONArray(mKey);
                   for (int i=0; i<jsonArray.length(); i++) {
                        U t =  gson.fromJson(((JSONObject)jsonArray.get(i)).toString(), mClazz);
                        dataList.add(t);
                   }
                   int total = jsonObject.getInt("total");
                   DMListReqRetWrapper<U> wrapper = new DMListReqRetWrapper<U>(dataList, total);
                   return wrapper;
               }
           }
           catch (JSONException e) {
               Logger.e(TAG+" : " + e.toString());
           }
           catch (JsonSyntaxException e) {
               Logger.e(TAG + " : " +e.toString());
           }
           return null;
       }

       /**
        * Runs on the main thread: the error listener fires only for a cached non-zero status;
        * otherwise the success listener receives the wrapper, which is null when reading or
        * parsing failed.
        */
       @Override
       protected void onPostExecute(DMListReqRetWrapper<U> wrapper) {
            super.onPostExecute(wrapper);
            if (mError != null) {
                mErrorListener.onErrorResponse(mError);
            } else {
                mListener.onResponse(wrapper);
            }
        }
    }

    /**
     * Copies the query map so removing lat and lng leaves the caller's map untouched; requests
     * that differ only in those two values therefore map to the same cache file.
     */
    public static String constructCacheKey(int method, String inUrl, Map<String, String> queryMap) {
       Map<String, String> paramsMap = new HashMap<>();

       for(Map.Entry<String, String> entry: queryMap.entrySet()) {
           paramsMap.put(entry.getKey(), entry.getValue());
       }

       paramsMap.remove("lat");
       paramsMap.remove("lng");

       // Hashing the URL built from the method, base URL and remaining parameters gives a hex name
       // with no path characters.
       String url = DMListRequest.constructFinalUrl(method, inUrl, paramsMap);
       url = md5FromString(url);

       // The result is the MD5 hex followed by JSONCacheSuffix, e.g. "9e107d9d…" +
       // ".cn.branolor.app".
       return url + JSONCacheSuffix;
    }

    // Falls back to the input string when MD5 is unavailable
    private static String md5FromString(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes(), 0, string.length());
            // Signum 1 reads the digest as a non-negative number, so the base-16 string has no
            // minus sign.
            string = new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }

    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) return context.getExternalCacheDir();

        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * True on API level 8 (Froyo) and above, where Context.getExternalCacheDir exists.
     */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
