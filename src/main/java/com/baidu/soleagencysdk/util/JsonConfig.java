/*
 * Keeps a JSON object backed by a file. Construction creates missing parent directories and loads
 * the file, callers edit the object from getJson in place, and save writes it back whole.
 */
package com.baidu.soleagencysdk.util;

import android.util.Log;

import java.io.File;

import org.json.JSONObject;

public class JsonConfig {
    private String path;
    private JSONObject json;

    public JsonConfig(String path) {
        this.path = path;

        File file = new File(path);

        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                Log.w("ConfigureUtil", "create file " + path + " fail!");
            }
        }
        load();
    }

    public void load() {
        String content = IoUtil.readFileUtf8(this.path);

        // A missing, empty or unreadable file, or content that fails to parse below, leaves an
        // empty object, so json is never null after load.
        if (content == null || content.isEmpty()) {
            content = "{}";
        }
        try {
            this.json = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
            this.json = new JSONObject();
        }
    }

    public JSONObject getJson() {
        return json;
    }
    
    public boolean save() {
        String content = json.toString();
        return IoUtil.writeFileUtf8(path, content);
    }
}
