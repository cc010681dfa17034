// Stands in for the Youku download SDK's SDCardManager (the SDK is not to be had).
package com.youku.service.download;

import android.os.Environment;

import java.util.ArrayList;

/**
 * The storage roots downloads can go to: here the one external storage directory.
 */
public class SDCardManager {

    public static class SDCardInfo {
        public String path;
    }

    public static ArrayList<SDCardInfo> getExternalStorageDirectory() {
        ArrayList<SDCardInfo> list = new ArrayList<SDCardInfo>();
        SDCardInfo info = new SDCardInfo();
        info.path = Environment.getExternalStorageDirectory().getPath();
        list.add(info);
        return list;
    }
}
