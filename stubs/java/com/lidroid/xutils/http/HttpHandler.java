/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one request that HttpUtils
 * runs on its thread pool, over HttpURLConnection. It sends the request (a url-encoded form or a
 * multipart body for POST; doubled slashes in the path sent as one), reads the answer as text or
 * saves it to a file (resuming an existing file with a Range request where asked), retries a GET
 * whose connection failed, and calls its RequestCallBack back on the main thread. cancel() aborts
 * it and calls onCancelled at once; nothing else is called back after that.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {

    /**
     * The interval between onLoading calls is fixed at one second here, while xUtils lets each
     * RequestCallBack set its own rate; the forced updates at the start and end of a body are sent
     * whatever the interval.
     */
    private static final long RATE = 1000;
    private static final long RETRY_SLEEP = 500;
    private static final String BOUNDARY = "----xUtilsStandInBoundary7MA4YWxkTrZu0gW";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;
    private final String charset;
    private final RequestCallBack<T> callBack;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private volatile Thread worker;
    private long lastUpdate;

    /** A request; target non-null makes it a download to that file. */
    public HttpHandler(String method, String url, RequestParams params, File target, boolean autoResume,
            boolean autoRename, int connectTimeout, int readTimeout, int retryCount, String charset,
            RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.charset = charset;
        this.callBack = callBack;
    }

    /** Hands the request to the executor. */
    public HttpHandler<T> start(Executor executor) {
        executor.execute(this);
        return this;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
        if (callBack != null) {
            callBack.onCancelled();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        try {
            if (cancelled) {
                return;
            }
            deliver(new Runnable() {
                public void run() {
                    callBack.onStart();
                }
            });
            for (int tries = 0; ; tries++) {
                try {
                    final ResponseInfo<T> info = attempt();
                    deliver(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                    return;
                } catch (HttpException e) {
                    fail(e);
                    return;
                } catch (IOException e) {
                    if (cancelled) {
                        return;
                    }
                    boolean retry = "GET".equals(method) && tries < retryCount
                            && !(e instanceof InterruptedIOException) && !(e instanceof UnknownHostException);
                    if (!retry) {
                        fail(new HttpException(e));
                        return;
                    }
                    Thread.sleep(RETRY_SLEEP);
                } finally {
                    HttpURLConnection c = connection;
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        } catch (InterruptedException e) {
            // cancelled while waiting to retry
        } catch (RuntimeException e) {
            fail(new HttpException(e));
        } finally {
            worker = null;
            Thread.interrupted();
        }
    }

    private void fail(final HttpException e) {
        deliver(new Runnable() {
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    /** Runs a callback on the main thread, unless the request was cancelled by then. */
    private void deliver(final Runnable r) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private void progress(final long total, final long current, final boolean uploading, boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastUpdate < RATE) {
            return;
        }
        lastUpdate = now;
        deliver(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> attempt() throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) target(url).openConnection();
        connection = c;
        if (cancelled) {
            throw new InterruptedIOException("cancelled");
        }
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(readTimeout);
        c.setRequestMethod(method);
        c.setUseCaches(false);
        long resumeFrom = 0;
        if (target != null && autoResume && target.isFile() && target.length() > 0) {
            resumeFrom = target.length();
            c.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
        }
        if ("POST".equals(method)) {
            writeBody(c);
        }
        int status = c.getResponseCode();
        String reason = c.getResponseMessage();
        // Any 3xx answer fails here: HttpURLConnection follows a redirect within one protocol by
        // itself, but one from http to https reaches this check and becomes a failure, where
        // xUtils follows 301 and 302 answers with its redirect handler.
        if (status >= 300) {
            throw new HttpException(status, reason);
        }
        long length = c.getContentLengthLong();
        InputStream in = c.getInputStream();
        try {
            if (target == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out, length, 0);
                String text = new String(out.toByteArray(), charset);
                return new ResponseInfo<T>((T) text, status, reason, length);
            }
            boolean append = resumeFrom > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(target, append);
            try {
                copy(in, out, length < 0 ? -1 : length + (append ? resumeFrom : 0), append ? resumeFrom : 0);
            } finally {
                out.close();
            }
            File result = target;
            String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
            if (name != null) {
                File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
                if (target.renameTo(renamed)) {
                    result = renamed;
                }
            }
            return new ResponseInfo<T>((T) result, status, reason, length);
        } finally {
            in.close();
        }
    }

    /**
     * The address with doubled slashes in its path made one (a school address that ends with a slash
     * is followed by the app's own), as the backend reads such a path.
     */
    private static URL target(String url) throws IOException {
        URL u = new URL(url);
        if (!u.getPath().contains("//")) {
            return u;
        }
        String query = u.getQuery();
        return new URL(u.getProtocol(), u.getHost(), u.getPort(),
                u.getPath().replaceAll("/{2,}", "/") + (query == null ? "" : "?" + query));
    }

    private void copy(InputStream in, OutputStream out, long total, long done) throws IOException {
        byte[] buf = new byte[8192];
        long current = done;
        progress(total, current, false, true);
        for (int n; (n = in.read(buf)) > 0; ) {
            if (cancelled) {
                throw new InterruptedIOException("cancelled");
            }
            out.write(buf, 0, n);
            current += n;
            progress(total < 0 ? current : total, current, false, false);
        }
        progress(total < 0 ? current : total, current, false, true);
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.startsWith("filename=")) {
                String name = p.substring("filename=".length()).replace("\"", "").trim();
                name = new File(name).getName();
                return name.isEmpty() ? null : name;
            }
        }
        return null;
    }

    private void writeBody(HttpURLConnection c) throws IOException {
        c.setDoOutput(true);
        List<Object[]> body = params == null ? new ArrayList<Object[]>() : params.bodyParams;
        if (params == null || !params.hasFile()) {
            StringBuilder form = new StringBuilder();
            for (Object[] p : body) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
            }
            byte[] bytes = form.toString().getBytes("UTF-8");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = c.getOutputStream();
            out.write(bytes);
            out.close();
            return;
        }
        // multipart: each part's head, then its text or file, then the closing boundary
        List<byte[]> heads = new ArrayList<byte[]>();
        long total = 0;
        for (Object[] p : body) {
            StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] instanceof File) {
                File f = (File) p[1];
                head.append("; filename=\"").append(f.getName()).append("\"\r\n");
                head.append("Content-Type: application/octet-stream\r\n");
                total += f.length();
            } else {
                head.append("\r\n");
                total += p[1] == null ? 0 : ((String) p[1]).getBytes("UTF-8").length;
            }
            head.append("\r\n");
            byte[] h = head.toString().getBytes("UTF-8");
            heads.add(h);
            total += h.length + 2;
        }
        byte[] tail = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        total += tail.length;
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        c.setFixedLengthStreamingMode(total);
        OutputStream out = c.getOutputStream();
        long current = 0;
        byte[] buf = new byte[8192];
        progress(total, current, true, true);
        for (int i = 0; i < body.size(); i++) {
            Object value = body.get(i)[1];
            out.write(heads.get(i));
            current += heads.get(i).length;
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (cancelled) {
                            throw new InterruptedIOException("cancelled");
                        }
                        out.write(buf, 0, n);
                        current += n;
                        progress(total, current, true, false);
                    }
                } finally {
                    in.close();
                }
            } else if (value != null) {
                byte[] text = ((String) value).getBytes("UTF-8");
                out.write(text);
                current += text.length;
            }
            out.write("\r\n".getBytes("UTF-8"));
            current += 2;
        }
        out.write(tail);
        current += tail.length;
        out.close();
        progress(total, current, true, true);
    }
}
