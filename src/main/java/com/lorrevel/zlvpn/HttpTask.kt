/*
 * Runs one HTTP GET off the main thread and reports the result through the SuccessFaild callbacks
 * on the main thread. Subclasses implement success and faild, and read the body from response
 * inside success.
 */
package com.lorrevel.zlvpn

import android.os.AsyncTask

import org.apache.http.HttpStatus
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.util.EntityUtils

abstract class HttpTask : AsyncTask<String, String, Boolean>(), SuccessFaild {

    var response: String? = null

    override fun doInBackground(vararg params: String): Boolean? {
        var client = DefaultHttpClient();
        var get = HttpGet(params[0])
        try {
            var responese = client.execute(get);
            var status = responese.statusLine
            // Only a 200 status counts as success; any other status or any exception falls through
            // to return false.
            if (status.statusCode == HttpStatus.SC_OK) {
                response = EntityUtils.toString(responese.entity, "utf-8");
                return true;
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            client.connectionManager.shutdown()
        }
        return false;
    }

    override fun onPostExecute(result: Boolean?) {
        if (result!!) success() else faild()
    }

    override fun onCancelled() {

    }
}
