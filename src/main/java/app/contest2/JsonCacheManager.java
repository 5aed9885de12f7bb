/*
 * Stores strings as files in an engagement_data folder inside the app's cache directory, which is
 * created on construction. writeFile overwrites, readFile returns an empty string for a missing
 * file or a read error, and isStale measures a file's age; I/O failures are logged rather than
 * thrown.
 */
package app.contest2;

import android.content.Context;
import android.util.Log;

import com.talvario.sdk.CLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class JsonCacheManager {

    /**
     * Public so ConsumerUserManager.clearUserData can delete every file in it.
     */
    public final File cacheDir;

    public JsonCacheManager(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_SUBDIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public boolean writeFile(String data, String fileName) {
        try {
            File file = new File(this.cacheDir + "/" + fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes and the reader both use the platform default charset, so written text
                // reads back the same.
                fos.write(data.getBytes());
                fos.flush();
            }
            return true;
        } catch (IOException e) {
            CLog.e("JsonCacheManager", Log.getStackTraceString(e), null);
            return false;
        }
    }

    public String readFile(String fileName) {
        try {
            StringBuilder sb = new StringBuilder();
            File file = new File(this.cacheDir + "/" + fileName);
            if (!file.exists()){
                return "";
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                try (InputStreamReader isr = new InputStreamReader(fis)) {
                    try (BufferedReader reader = new BufferedReader(isr)) {
                        // readLine drops line terminators, so a multi-line file comes back joined
                        // into one line.
                        String line = reader.readLine();
                        while (line != null) {
                            sb.append(line);
                            line = reader.readLine();
                        }
                    }
                }
            }
            return sb.toString();

        } catch (IOException e) {
            CLog.e("JsonCacheManager", Log.getStackTraceString(e), null);
            return "";
        }
    }

    /**
     * freq is in milliseconds, and a missing file counts as stale; a file written 5000 ms ago with
     * freq 5000 is already stale because the test is >=.
     */
    public boolean isStale(String fileName, long freq) {
        File file = new File(this.cacheDir + "/" + fileName);
        if (!file.exists()) {
            return true;
        }

        Date lastModified = new Date(file.lastModified());
        Date now = new Date();

        return now.getTime() - lastModified.getTime() >= freq;
    }

    private static final String CACHE_SUBDIR_NAME = "engagement_data";
}
