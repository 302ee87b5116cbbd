/*
 * Uploads one file to a URL as a single-part multipart/form-data POST and returns the server reply
 * as an HttpResponse. Callers call prepare() to open and configure the connection, then
 * startUpload(), which writes the part header, streams the file in 4096-byte chunks and the
 * closing boundary, then reads the body. The connection and streams live in fields shared by these
 * methods and cancel(). cancel() sets a volatile flag that the chunk loop checks. Subclasses can
 * adjust the connection in customUrlConnection and watch progress in onFileUploadProgress.
 */
package com.dw.cloudcommand.upload;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.cloudcommand.HttpResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidParameterException;

/**
 * push file
 * <p/>
 * Server will like this:
 * ...Content-Type: multipart/form-data; boundary==================================
 * ...
 * --==================================
 * Content-Disposition: form-data; name="file"; filename="share.jpg"
 * Content-Type: application/octet-stream
 * <p/>
 * [...biLen Bytes data...]
 * <p/>
 * --==================================--
 */
public class FileUploadHttpUrlConnection {

    private String mUrl;
    private File mFile;

    private HttpURLConnection urlConnection = null;
    private FileInputStream fileInputStream = null;
    private DataOutputStream dataOS = null;
    private int statusCode;

    private static final String BOUNDARY = "==================================";
    private static final String HYPHENS = "--", CRLF = "\r\n";

    private volatile boolean mCancel;

    public FileUploadHttpUrlConnection(@NonNull String url, @NonNull File file) {
        this.mUrl = url;
        this.mFile = file;
    }

    /**
     * A missing file or a directory throws InvalidParameterException, which is unchecked and
     * reaches the caller. URL and I/O errors are only printed and leave urlConnection null, so a
     * later startUpload ends in its failure response.
     */
    public void prepare() {
        try {
            if (!mFile.exists() || mFile.isDirectory()) {
                throw new InvalidParameterException("File not exist or is a directory:" + mFile.getAbsolutePath());
            }
            urlConnection = (HttpURLConnection) (new URL(mUrl)).openConnection();
            urlConnection.setUseCaches(false);

            urlConnection.setConnectTimeout(30 * 1000);//*1000 for millisecond
            urlConnection.setReadTimeout(90 * 1000);//*1000 for millisecond

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");

            urlConnection.addRequestProperty("Connection", "Close");
            urlConnection.addRequestProperty("Accept", "application/json");

            // Runs after the defaults above, so a subclass can add headers or override them.
            customUrlConnection(urlConnection);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    public HttpResponse startUpload() {
        return startUpload(null);
    }

    @NonNull
    public HttpResponse startUpload(@Nullable Handler handler) {
        Exception exception = null;
        try {
            // Set before getOutputStream, because request headers can no longer be changed once
            // the body has started.
            urlConnection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // prepare attribute of file,and upload the file
            String dataStr = "Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\"" + mFile.getName() + "\"";
            dataOS = new DataOutputStream(urlConnection.getOutputStream());
            dataOS.writeBytes(HYPHENS + BOUNDARY + CRLF);
            // The part header is encoded as UTF-8 because writeBytes keeps only the low byte of
            // each char, which would garble a non-ASCII filename.
            dataOS.write((dataStr + CRLF).getBytes("UTF-8"));
            dataOS
                    .writeBytes("Content-Type: application/octet-stream" + CRLF);
            // This blank line ends the part headers; the file bytes follow directly.
            dataOS.writeBytes(CRLF);


            fileInputStream = new FileInputStream(mFile);
            int biLen = 4096;//every time upload 4096 byte
            byte[] buffer = new byte[biLen];
            int count;
            final long fileTotalLength = mFile.length();
            long writeLength = 0;
            while ((count = fileInputStream.read(buffer, 0, biLen)) > 0) {
                // The flag is checked after each read and before the write, so a cancel stops at
                // the next chunk. Throwing sends control through the catch, so the streams are
                // closed and the caller gets the failure response.
                if (mCancel) {
                    throw new IOException("FileUploadHttpUrlConnection Cancel");
                }
                dataOS.write(buffer, 0, count);
                // For a 10000-byte file where each read fills the buffer, progress reports 4096,
                // 8192 and 10000. The count is file content only, without multipart framing.
                final long writeLengthFinal = writeLength + count;
                if (handler != null) {
                    // With a handler, callbacks run later on the handler's thread and may arrive
                    // after this method has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileUploadProgress(fileTotalLength, writeLengthFinal);
                        }
                    });
                } else {
                    onFileUploadProgress(fileTotalLength, writeLengthFinal);
                }
                writeLength = writeLengthFinal;
            }
            // Ends the last part and closes the body with "--" + BOUNDARY + "--".
            dataOS.writeBytes(CRLF);
            dataOS
                    .writeBytes(HYPHENS + BOUNDARY + HYPHENS);
            dataOS.flush();

            // Stored in the field so the failure response can still carry it. getInputStream
            // throws for error statuses such as 404, so those replies take the failure path with
            // their code.
            statusCode = urlConnection.getResponseCode();
            String result;
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so a multi-line body is joined without separators.
            while ((result = bufferedReader.readLine()) != null)
                sb.append(result);
            bufferedReader.close();
            inputStream.close();
            result = sb.toString();
            return new HttpResponse(0, statusCode, result);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        } finally {
            // This runs on success too, so the connection is always disconnected and another
            // upload needs prepare() again.
            if (dataOS != null) {
                try {
                    dataOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return new HttpResponse(-1, statusCode, exception);
    }

    protected void customUrlConnection(HttpURLConnection urlConnection) {

    }

    protected void onFileUploadProgress(long totalLength, long writeLength) {
    }

    /**
     * May be called from another thread. Disconnecting can make a blocked write or read fail,
     * which also ends in the failure response.
     */
    public void cancel() {
        mCancel = true;
        if (urlConnection != null) {
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
