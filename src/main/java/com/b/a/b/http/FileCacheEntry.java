/*
 * Caches one proxied response body to a file while it streams to the client. wrapStream takes a
 * temporary file from the delegate and starts copyStream on the executor, which reads the upstream
 * body and writes each block both to a pipe, whose read end the server sends, and to the file.
 * When the whole body has been read, the file is flushed, closed and renamed to the delegate's
 * final location, and onComplete fires; otherwise fail reports once and drops the file. The open
 * flag, shared by the server thread and the copy thread, gates every file write.
 */
package com.b.a.b.http;

import android.os.Build;

import com.proxy.cache.ErrorCode;
import com.proxy.cache.ProxyDelegate;
import com.proxy.cache.RequestInfo;
import com.proxy.cache.ResponseInfo;
import com.proxy.cache.SessionSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class FileCacheEntry implements CacheEntry {
    private ProxyDelegate cache;
    private ResponseInfo response;
    private String key;
    private File file;
    private String url;
    /**
     * Bytes written to the file so far; each block also reaches the delegate through onProgress.
     */
    private long bytesWritten;
    /**
     * Volatile because stopCaching() can run on the server thread while the copy thread checks it.
     */
    private volatile boolean open = true;
    /**
     * Null until the first failure or a successful commit, which sets NO_ERROR; fail checks for
     * null so it reports only once.
     */
    private ErrorCode errorType;
    private OutputStream outputStream;
    private Integer connectTimeout;
    private Boolean followRedirects;
    private Map<Object, Object> extras;

    private FileCacheEntry() {
    }

    FileCacheEntry(SessionSettings sessionSettings, ProxyDelegate cache) {
        this(sessionSettings.sessionId, sessionSettings.uri, cache);

        // Extras from the settings are copied into this entry's own map, where getAttribute reads
        // them.
        if (sessionSettings.extras != null) {
            extras.putAll(sessionSettings.extras);
        }

        // Null leaves the connection defaults.
        connectTimeout = sessionSettings.connectTimeout;
        followRedirects = sessionSettings.followRedirects;
    }

    FileCacheEntry(String sessionId, String url, ProxyDelegate cache) {
        this.cache = cache;
        key = sessionId;
        this.url = url;
        extras = new HashMap<Object, Object>();
    }

    private void failWith(ErrorCode errorCode) {
        fail(errorCode, null);
    }

    /**
     * Runs on the copy thread; closing the pipe's write end lets the client reader see end of
     * stream.
     */
    private void copyStream(InputStream input, OutputStream teeOutputStream) {
        boolean entireInputRead;

        try {
            entireInputRead = copyData(input, teeOutputStream);
        } finally {
            try {
                teeOutputStream.close();
            } catch (IOException cle) {
            }

            try {
                input.close();
            } catch (IOException se) {
            }
        }

        // If the read stopped early, a broken connection has already been reported as a failure
        // and a caching given up has already deleted the file, so nothing is committed.
        if (entireInputRead) {
            try {
                // False means caching was stopped or the delegate gave no final file; the
                // temporary file is gone by then and no event fires.
                if (!finishFile()) {
                    return;
                }
            } catch (IOException e) {
                // A failed rename is reported as a cache error, which deletes the temporary file.
                failWith(ErrorCode.CACHE_ERROR);
                return;
            }

            errorType = ErrorCode.NO_ERROR;
            getCache().onComplete(this);
        }
    }

    private void setOpen(boolean open) {
        // Only closing is allowed; the flag never goes back to open.
        assert !open;
        this.open = open;
    }

    private void writeChunk(byte[] buffer, int offset, int bytesRead) throws IOException {
        // Checked again because stopCaching may have closed the file between blocks.
        if (isOpen()) {
            outputStream.write(buffer, offset, bytesRead);
            bytesWritten += bytesRead;
            getCache().onProgress(this, bytesRead);
        }
    }

    /**
     * Deletes the file and returns false when the delegate gives no final file. Returns true when
     * the final file is the temporary file itself or the rename succeeds, and throws otherwise.
     */
    private boolean commitFile(File permanentFile) throws IOException {
        boolean fileCreated;

        if (permanentFile == null) {
            deleteFile();
            fileCreated = false;
        } else {
            if (permanentFile.equals(file)) {
                fileCreated = true;
            } else if (file.renameTo(permanentFile)) {
                fileCreated = true;
            } else {
                throw new IOException("unable to rename " + file + " to " + permanentFile);
            }
        }

        return fileCreated;
    }

    /**
     * Only the first error is recorded and reported; later ones are ignored. Caching stops with
     * it, so a running copy commits nothing.
     */
    private void fail(ErrorCode errorCode, Exception exception) {
        if (errorType == null) {
            errorType = errorCode;
            stopCaching();
            deleteFile();
            getCache().onFailure(this);
        }
    }

    /**
     * Returns true only when end of stream was reached. The loop runs while either sink still
     * wants data: after a client write fails, reading goes on only if the delegate says to keep
     * caching, and once both are closed the loop ends with false.
     */
    private boolean copyData(InputStream input, OutputStream teeOutputStream) {
        boolean allConsumed = false;
        int bytesRead;
        byte[] buffer = new byte[8 * 1024];
        boolean outputDisconnected = false;

        while (isOpen() || !outputDisconnected) { // keep reading while the cache or the client still takes data
            try {
                bytesRead = input.read(buffer);
            } catch (IOException e) {
                // broken connection: the partial file is dropped and the delegate told.
                failWith(ErrorCode.NETWORK_ERROR);
                return allConsumed;
            }

            if (bytesRead == -1) {
                allConsumed = true;
                break;
            } else if (bytesRead == 0) { // shouldn't be possible
                continue;
            }

            if (!outputDisconnected) {
                try {
                    teeOutputStream.write(buffer, 0, bytesRead);
                } catch (IOException e) {
                    outputDisconnected = true;

                    if (!getCache().shouldKeepCaching(this)) {
                        stopCaching();
                    }
                }
            }

            // A file write failure stops caching only; the client still gets the rest of the body.
            if (isOpen()) {
                try {
                    writeChunk(buffer, 0, bytesRead);
                } catch (IOException e) {
                    stopCaching();
                }
            }
        }

        return allConsumed;
    }

    private ProxyDelegate getCache() {
        return cache;
    }

    private void deleteFile() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private boolean isOpen() {
        return open;
    }

    private boolean finishFile() throws IOException {
        // A stopped entry has no file to commit.
        if (!isOpen()) {
            return false;
        }

        // close and flush until we find out what the result is
        outputStream.flush();
        outputStream.close();
        // Cleared so that stopCaching does not close it again.
        outputStream = null;
        File newFile = getCache().getFinalCacheFile(this);
        return commitFile(newFile);
    }

    @Override
    public InputStream wrapStream(Executor executor, final InputStream input) throws IOException {
        // An entry that is already stopped gets no copy thread.
        if (!isOpen()) {
            return null;
        }

        File newFile = getCache().getTemporaryCacheFile(this);

        if (newFile == null) {
            // No temporary file means caching is off for this entry.
            setOpen(false);
            return null;
        }

        file = newFile;
        outputStream = new FileOutputStream(file);

        PipedInputStream newInput;

        // An 8 KiB pipe buffer where the sized constructor exists (API 9); older releases use the
        // default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            newInput = new PipedInputStream(8 * 1024);
        } else {
            newInput = new PipedInputStream();
        }

        final PipedOutputStream newOutput = new PipedOutputStream(newInput);

        // Piped streams need the writer and reader on different threads, so the copy runs on the
        // executor while the server thread reads newInput.
        executor.execute(new Runnable() {
            public void run() {
                copyStream(input, newOutput);
            }
        });

        return newInput;
    }

    public Object getAttribute(Object key) {
        return extras.get(key);
    }

    public Object setAttribute(Object key, Object value) {
        return extras.put(key, value);
    }

    public String getId() {
        return key;
    }

    public void setError(ErrorCode type, Exception e) {
        fail(type, e);
    }

    public void setRequest(RequestInfo info) {
        // Only signals the start to the delegate; the request itself is not kept.
        getCache().onStart(this);
    }

    public void setResponse(ResponseInfo info) {
        response = info;
        getCache().onResponse(this);
    }

    public void configure(HttpURLConnection conn) {
        if (connectTimeout != null) {
            conn.setConnectTimeout(connectTimeout);
        }

        if (followRedirects != null) {
            conn.setInstanceFollowRedirects(followRedirects);
        }
    }

    public ErrorCode getError() {
        return errorType;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public long getTotalBytes() {
        ResponseInfo responseInfo = getResponse();
        // Returns -1 before a response is known, otherwise the response's own length, which may
        // also be -1.
        return (responseInfo == null) ? -1 : responseInfo.getContentLength();
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public String getUrl() {
        return url;
    }

    public void stopCaching() {
        // Runs once; later calls find the entry closed and do nothing.
        if (isOpen()) {
            setOpen(false);

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }

            deleteFile();
        }
    }
}
