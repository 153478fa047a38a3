// Stand-in for Alibaba OSS object storage (part of the stand-in server, see StubServer): the path-style
// requests the real OSS SDK sends once its endpoint is this server. PUT stores an object, HEAD and GET
// (with Range) read it back, and the multipart calls of a resumable upload put it together from parts.
// A request must carry a security token that /base/aliy/oss/gStsTk handed out.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Answers the SDK's path-style OSS requests from State: the first path segment is the bucket and
 * the rest is the URL-decoded key, and bucket/key names the object in state.files. A multipart
 * upload keeps its parts by number in state.uploads until completion joins them.
 */
class Oss {
    static void handle(StubServer.Req req, State state) throws Exception {
        String m = req.method;
        int slash = req.path.indexOf('/', 1);
        boolean isObject = slash > 0 && slash < req.path.length() - 1;
        boolean ossCall = m.equals("PUT") || m.equals("HEAD") || m.equals("DELETE")
                || req.params.containsKey("uploads") || req.params.containsKey("uploadId");
        if (!isObject || !(ossCall || m.equals("GET"))) {
            System.err.println("StubServer: no route for " + m + " " + req.path);
            StubServer.send(req.ex, 404, "application/json", "{\"error\":\"404\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Only the token is checked against those handed out; the request signature is not
        // verified, unlike OSS, which rejects a badly signed request.
        if (ossCall && !state.stsTokens.contains(req.header("x-oss-security-token"))) {
            error(req, 403, "AccessDenied");
            return;
        }
        String bucket = req.path.substring(1, slash);
        String key = java.net.URLDecoder.decode(req.path.substring(slash + 1), "UTF-8");
        String name = bucket + "/" + key;
        String uploadId = req.p("uploadId");
        if (req.params.containsKey("uploads")) {
            String id = state.nextId();
            state.uploads.put(id, new TreeMap<Integer, byte[]>());
            xml(req, "InitiateMultipartUploadResult", "<Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + id + "</UploadId>");
            return;
        }
        Map<Integer, byte[]> parts = uploadId == null ? null : state.uploads.get(uploadId);
        if (uploadId != null && parts == null) {
            error(req, 404, "NoSuchUpload");
        } else if (m.equals("PUT") && parts != null) {
            parts.put(Integer.valueOf(req.p("partNumber")), req.body);
            header(req, "ETag", etag(req.body));
            StubServer.send(req.ex, 200, null, new byte[0]);
        } else if (m.equals("PUT")) {
            header(req, "ETag", store(state, name, req.body).etag);
            StubServer.send(req.ex, 200, null, new byte[0]);
        } else if (m.equals("POST") && parts != null) {
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (byte[] p : parts.values()) {
                all.write(p);
            }
            state.uploads.remove(uploadId);
            State.OssObject o = store(state, name, all.toByteArray());
            xml(req, "CompleteMultipartUploadResult", "<Location>" + name + "</Location><Bucket>" + bucket
                    + "</Bucket><Key>" + key + "</Key><ETag>" + o.etag + "</ETag>");
        } else if (m.equals("GET") && parts != null) {
            StringBuilder sb = new StringBuilder("<Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><UploadId>"
                    + uploadId + "</UploadId><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
            for (Map.Entry<Integer, byte[]> p : parts.entrySet()) {
                sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><LastModified>")
                        .append(iso(System.currentTimeMillis())).append("</LastModified><ETag>")
                        .append(etag(p.getValue())).append("</ETag><Size>").append(p.getValue().length)
                        .append("</Size></Part>");
            }
            xml(req, "ListPartsResult", sb.toString());
        } else if (m.equals("DELETE") && parts != null) {
            state.uploads.remove(uploadId);
            StubServer.send(req.ex, 204, null, new byte[0]);
        } else {
            // A DELETE of an object also lands here and returns the object, unlike OSS, which
            // deletes it.
            read(req, state.files.get(name));
        }
    }

    private static void read(StubServer.Req req, State.OssObject o) throws Exception {
        if (o == null) {
            error(req, 404, "NoSuchKey");
            return;
        }
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        header(req, "ETag", o.etag);
        header(req, "Last-Modified", gmt.format(new Date(o.modified)));
        // Every object is served as octet-stream, unlike OSS, which returns the Content-Type given
        // at upload.
        header(req, "Content-Type", "application/octet-stream");
        int total = o.bytes.length;
        if (req.method.equals("HEAD")) {
            header(req, "Content-Length", String.valueOf(total));
            req.ex.sendResponseHeaders(200, -1);
            return;
        }
        String range = req.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            StubServer.send(req.ex, 200, null, o.bytes);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int start = se[0].isEmpty() ? Math.max(0, total - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
        int end = se[0].isEmpty() || se[1].isEmpty() ? total - 1 : Math.min(total - 1, Integer.parseInt(se[1]));
        if (start > end) {
            error(req, 416, "InvalidRange");
            return;
        }
        byte[] slice = new byte[end - start + 1];
        System.arraycopy(o.bytes, start, slice, 0, slice.length);
        header(req, "Content-Range", "bytes " + start + "-" + end + "/" + total);
        StubServer.send(req.ex, 206, null, slice);
    }

    private static State.OssObject store(State state, String name, byte[] bytes) throws Exception {
        State.OssObject o = new State.OssObject();
        o.bytes = bytes;
        o.etag = etag(bytes);
        o.modified = System.currentTimeMillis();
        state.files.put(name, o);
        return o;
    }

    private static String etag(byte[] bytes) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        return "\"" + String.format("%032X", new BigInteger(1, md5)) + "\"";
    }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static void error(StubServer.Req req, int status, String code) throws Exception {
        System.err.println("StubServer: OSS " + code + " for " + req.method + " " + req.path);
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + req.path + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
        if (req.method.equals("HEAD")) {
            req.ex.sendResponseHeaders(status, -1);
        } else {
            header(req, "Content-Type", "application/xml");
            StubServer.send(req.ex, status, null, body);
        }
    }

    private static void xml(StubServer.Req req, String root, String inner) throws Exception {
        header(req, "Content-Type", "application/xml");
        StubServer.send(req.ex, 200, null, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">"
                + inner + "</" + root + ">").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The OSS SDK looks response headers up by their exact names ("Content-Length", "Content-Type"), but
     * com.sun.net.httpserver.Headers writes every name as "Content-length": the header goes into its map
     * as spelled (through Unsafe, as the JDK opens no other way in).
     */
    @SuppressWarnings("unchecked")
    private static void header(StubServer.Req req, String name, String value) throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Headers headers = req.ex.getResponseHeaders();
        long offset = unsafe.objectFieldOffset(Headers.class.getDeclaredField("map"));
        ((Map<String, List<String>>) unsafe.getObject(headers, offset))
                .put(name, new ArrayList<>(Collections.singletonList(value)));
    }
}
