package standin;

import static standin.ApiStandIn.BLOBS;
import static standin.ApiStandIn.data;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.ok;

import java.util.Collections;
import java.util.Map;

/**
 * System: version info and the APK it points at, OSS/MQTT access keys, the mistake-book
 * parameters (grades/subjects/reasons) and the multipart image upload (index.dfs.php on
 * files.learning-app.example and upload.example). Uploaded files are served back from
 * http://pic.example/upload/...; OSS objects are handled in ApiStandIn.
 */
class SysEndpoints implements ApiStandIn.Group {
    /** An empty zip archive: the smallest valid APK-shaped download. */
    private static final byte[] APK = {0x50, 0x4B, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int uploads;

    @Override
    public void reset() {
        uploads = 0;
    }

    @Override
    public void register(Map<String, ApiStandIn.Handler> r) {
        r.put("lanvolia/initsysinfo.php", q -> ok(data().get("initsysinfo")));
        r.put("download/app.apk", q -> ApiStandIn.bytes(ApiStandIn.typeOf(q.path), APK));
        r.put("lanvolia/getaccessidkey.php", q -> ok(data().get("accesskeys")));
        r.put("ctb/getparams.php", q -> ok(data().get("ctbparams")));
        r.put("index.dfs.php", q -> {
            if (q.files.isEmpty()) throw fail(304001, "没有上传文件");
            String key = "upload/" + (++uploads) + "-" + System.currentTimeMillis() + ".jpg";
            BLOBS.put(key, q.files.values().iterator().next());
            return ok(Collections.singletonMap("url", "http://pic.example/" + key));
        });
    }
}
