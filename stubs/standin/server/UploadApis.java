// Stand-in for the app's backend: image upload (multipart part "file"); the file is kept and served
// back from /uploads/<name>.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;

class UploadApis {

    static void register(AppServer s) {
        s.api("upload.uploadImage", r -> {
            r.user();
            if (r.file == null || r.file.length == 0) throw new ApiError("1006", "没有收到文件");
            Store.Upload up = s.store.saveUpload(r.file, r.fileName, "image_");
            JSONObject urls = new JSONObject();
            for (String size : new String[]{"small", "middle", "big", "original"}) urls.put(size, up.url);
            JSONObject d = new JSONObject();
            d.put("access_urls", urls);
            return d;
        });
    }
}
