/*
 * Stream helpers that copy app assets into files, read an asset as text, and delete a file. copy
 * moves bytes in 8 KB chunks until the end of the stream and serves both asset readers. It neither
 * flushes nor closes, so each caller closes its own streams.
 */
package com.evvenix.support.component.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies each file of the assets folder into destDir under its name without the extension
     * ("a.png" becomes "a"); a file already there is kept.
     */
    public static void CopyAssetsPicsWithoutPoint(Context context, String assetDir, String destDir) {
        try {
            File dir = new File(destDir);
            dir.mkdirs();
            // AssetManager.list gives the entry names in that asset folder. Any IOException stops
            // the whole loop and is only printed, and files copied before it stay in place.
            for (String name : context.getAssets().list(assetDir)) {
                int point = name.lastIndexOf('.');
                // Cuts at the last dot only when the dot is not the first character. "a.b.png"
                // becomes "a.b", while ".nomedia" keeps its full name.
                File dest = new File(dir, point > 0 ? name.substring(0, point) : name);
                if (dest.exists()) {
                    continue;
                }
                InputStream in = context.getAssets().open(assetDir + "/" + name);
                OutputStream out = new FileOutputStream(dest);
                copy(in, out);
                out.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text of an assets file; throws when there is none. */
    public static String getTextFromLocal(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        // Decodes all the collected bytes as UTF-8.
        return out.toString("UTF-8");
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory, because isFile is checked before
        // delete.
        return file.isFile() && file.delete();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
