/*
 * Loads a JSON list of areas from the app's assets with Gson and returns it. A missing, empty or
 * malformed file becomes an IOException, so callers handle one failure type.
 */
package cn.branolor.app.helpers;

import android.content.Context;

import cn.branolor.app.model.jsonfilemodel.Area;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * 读取 assets 下的地区文件（省、市两级），格式 [{"name","code","children":[{"name","code"}]}]
 */
public class JsonFileReader {

    public static List<Area> readFromJsonFile(String assetPath, Context context) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        // Decoding is fixed to UTF-8 instead of the platform default charset.
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            // The anonymous TypeToken subclass keeps the generic type List<Area>, so Gson builds
            // Area objects and not plain maps.
            List<Area> areas = new Gson().fromJson(reader, new TypeToken<List<Area>>() {
            }.getType());
            // Gson yields null when the file holds no JSON value or the literal null, so that case
            // is reported instead of returned.
            if (areas == null) {
                throw new IOException("empty area file: " + assetPath);
            }
            return areas;
        } catch (JsonParseException e) {
            // JsonParseException is unchecked, and wrapping it keeps the cause while fitting the
            // declared throws clause.
            throw new IOException("bad area file: " + assetPath, e);
        } finally {
            // Closing the reader also closes the asset stream beneath it.
            reader.close();
        }
    }
}
