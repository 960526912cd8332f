/*
 * Reads an OpenVPN config file from the app's assets and returns it as one string. The file is
 * chosen by the group number passed to setSevergroupid. Call setSevergroupid before getAutoConfig;
 * until then the group is 0, which selects the default file.
 */
package com.lorrevel.zlvpn.openvpn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @descrip：Vpn 读取 assets 中的 .ovpn 配置文件
 */
public class VpnAutoConfig {
    /**
     * Holds the text from the last getAutoConfig call and is overwritten on each call.
     */
    private String mCacheString;
    private Context mContext;
    private int severgroupid;

    public VpnAutoConfig(Context context) {
        mContext = context;
    }
    public void setSevergroupid(int number){
       this. severgroupid=number;
    }
    /**
     * 按服务器分组读取 assets 中的 .ovpn 文件（openvpn的 config文件）
     */
    public String getAutoConfig() {
        mCacheString = getAutoConfigFromAsset();
        return mCacheString;
    }

    private String getAutoConfigFromAsset() {
        String autoConfig = "";
        BufferedReader in = null;
        InputStream inputStream=null;
        try {
            // Group 1 reads udp.ovpn and group 2 reads gn.ovpn; any other value, including the
            // default 0, reads jt.ovpn.
            if (severgroupid == 1){
                inputStream = mContext.getAssets().open("udp.ovpn");
            }else if (severgroupid == 2){
                inputStream = mContext.getAssets().open("gn.ovpn");
            }else {
                inputStream = mContext.getAssets().open("jt.ovpn");
            }
            in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line endings, so each line is ended again with \n. For example,
                // lines "a" and "b" give "a\nb\n".
                autoConfig += line + "\n";
            }
            in.readLine();
        } catch (IOException e) {
            // On a read failure the error is only printed, and the text gathered so far is
            // returned, which may be empty.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return autoConfig;
    }
}
