// Stand-in for AllenVersionChecker v2 (com.allenliu.versionchecklib.v2), which no registry serves:
// downloads the file at the URL into the app's files folder with OkHttp, off the main thread.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final UIData mUIData;

    public DownloadBuilder(UIData uiData) {
        mUIData = uiData;
    }

    public File getDownloadFile(Context context) {
        String url = mUIData.getDownloadUrl();
        return new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * Unlike the library, whose executeMission starts its own service with dialogs and returns
     * nothing, this stub only downloads on a new thread and returns that thread.
     */
    public Thread executeMission(Context context) {
        File target = getDownloadFile(context);
        Thread thread = new Thread(() -> {
            Request request = new Request.Builder().url(mUIData.getDownloadUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute();
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(target)) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                Log.w("DownloadBuilder", "download failed: " + e);
                target.delete();
            }
        });
        thread.start();
        return thread;
    }
}
