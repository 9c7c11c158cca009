package com.evvenix.sy_hszz.utils;

import android.os.Environment;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in a folder of the app's own: under GlobalDefine.APP_PATH on external storage, or in
 * the app's files dir when storage is not mounted.
 */
public class Utils {
    private static File getFile(String fileName, String folder) {
        String rootPath = GlobalDefine.APP_PATH;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = GameApplication.mContext.getFilesDir().getAbsolutePath() + "/";
        }
        return new File(rootPath + folder, fileName);
    }

    /** The file's text, or null when it cannot be read. */
    public static String getStringFromFile(String fileName, String folder) {
        try {
            InputStream in = new FileInputStream(getFile(fileName, folder));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveStringToFile(String content, String fileName, String folder) {
        File file = getFile(fileName, folder);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
