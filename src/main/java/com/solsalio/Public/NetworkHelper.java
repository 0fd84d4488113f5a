/*
 * Downloads and caches images by URL, and posts JSON payloads over HTTP. loadDrawable first calls
 * loadCachedDrawable, which looks for a file named by InstallRecordUtil.getFileKey plus the URL's
 * extension, first under AppConfig.CACHE_DIR and then in the app's private files directory. On a
 * miss, loadDrawable downloads to a ".tmp" file in one of those places, renames it to the name the
 * cache lookup builds, and decodes it. postRequest sends the JSON as a "content" form field, or
 * deflate-compressed when AppConfig.compressRequests is set. It returns the response body as text
 * through streamToString, inflating it first when the server marks it deflate.
 */
package com.solsalio.Public;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class NetworkHelper {
    private static final String TAG = AppConfig.TAG_PREFIX + "_network";

    public static Drawable loadDrawable(Context context, String urlString) {

        // A null or empty URL returns null before any cache lookup, file creation or network
        // access.
        if (urlString == null || "".equals(urlString))
            return null;

        // A cache hit returns at once, with no file written and no connection opened.
        Drawable drawable = loadCachedDrawable(context, urlString);
        if (drawable != null) {
            return drawable;
        }

        File file = null;
        try {

            int index = urlString.lastIndexOf(".");
            String suffix = "";
            if (index != -1 && urlString.indexOf('/', index) == -1) {
                suffix = urlString.substring(index);
            }
            // Writing to a ".tmp" name means loadCachedDrawable, which looks up the name without
            // ".tmp", cannot pick up a partly downloaded file.
            String temp_suffix = suffix + ".tmp";
            String fileKey = InstallRecordUtil.getFileKey(urlString) + temp_suffix;

            FileOutputStream f = null;

            // The two storage places match the two paths loadCachedDrawable tries, so a file
            // written here can be found there.
            if (DeviceUtil.isSdCardAvailable()) {
                File dirs = new File(AppConfig.CACHE_DIR);
                dirs.mkdirs();
                file = new File(AppConfig.CACHE_DIR, fileKey);
                f = new FileOutputStream(file);
            } else {
                f = context.openFileOutput(fileKey, Context.MODE_PRIVATE);
                file = context.getFileStreamPath(fileKey);
            }

            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            InputStream in = (InputStream) conn.getContent();

            // The body is copied in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];

            int bytesRead = -1;

            while ((bytesRead = in.read(buffer)) != -1) {
                f.write(buffer, 0, bytesRead);
            }
            f.flush();
            in.close();
            f.close();

            // Stripping ".tmp" gives the name the cache lookup expects, e.g. key + ".png.tmp"
            // becomes key + ".png", and the renamed file is then decoded.
            File newFile = new File(file.getParent(), file.getName().replace(".tmp", ""));
            file.renameTo(newFile);
            return Drawable.createFromPath(newFile.getAbsolutePath());
        } catch (Exception e) {
            // Any failure (bad URL, I/O, cast or decode) is logged, the temporary file is
            // scheduled for deletion when the VM exits, and the method returns null.
            Logger.debug(TAG, e.getStackTrace().toString() + "urlString:\t" + urlString);
            if (file != null && file.exists())
                file.deleteOnExit();
        }

        return null;
    }

    /**
     * Reads the whole stream line by line and appends "\n" after each line, so a non-empty result
     * always ends with a newline and CRLF endings come back as "\n". The stream is closed in every
     * case, and the method returns null if reading or closing fails.
     */
    private static String streamToString(InputStream is) {
        String line = null;
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder result = new StringBuilder();
        try {
            while ((line = bufReader.readLine()) != null) {
                result.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(TAG, "Caught IOException in streamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.error(TAG, "Caught IOException in streamToString()", e);
                return null;
            }
        }

        return result.toString();
    }

    /**
     * Returns the response text only for an HTTP 200 response that carries an entity; any other
     * status, a missing entity, or a protocol or I/O error gives null.
     */
    public static String postRequest(String json, String url) {

        Random random = new Random();
        // The id (0 to 999) only pairs the request log line with its response line; it is not
        // unique across calls.
        int requestId = random.nextInt(1000);
        String sep = System.getProperty("line.separator");
        Logger.debug(TAG, requestId + ":\trequest: " + url + sep + json);

        HttpPost httpPost = new HttpPost(url);
        HttpParams httpParameters = new BasicHttpParams();
        // Connecting may take up to 10 seconds, and each socket read up to 20 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        InputStream is = null;

        String returnValue = null;
        HttpResponse response;
        try {
            if (AppConfig.compressRequests) {
                // In the compressed branch the body "content=" + json is deflated as one unit,
                // without URL-encoding the JSON. The entity length comes from
                // DeviceUtil.contentLength, read just after compress runs.
                byte[] entityContent = DeviceUtil.compress("content=" + json);
                // Compress json content
                httpPost.addHeader("Content-Encoding", "deflate");
                InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(entityContent),
                        DeviceUtil.contentLength);
                httpPost.setEntity(entity);
            } else {
                // In the uncompressed branch the JSON is sent as a single form field named
                // "content", encoded as UTF-8.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("content", json));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            }
            response = httpclient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    is = entity.getContent();
                    Header header = response.getFirstHeader("Content-Encoding");

                    // The body is inflated only when the first Content-Encoding header equals
                    // "deflate", ignoring case; otherwise it is read as is.
                    if (header != null && header.getValue().equalsIgnoreCase("deflate")) {
                        is = new InflaterInputStream(is);
                    }

                    returnValue = streamToString(is);
                    Logger.debug(TAG, requestId + ":\tresponse: " + sep + returnValue);
                }

            } else {
                Logger.warn(TAG, requestId + ":\tFailed to send message." + url);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.warn(TAG, requestId + ":\tClientProtocolException,Failed to send message." + url,
                    e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.warn(TAG, requestId + ":\tIOException,Failed to send message." + url, e);
        } finally {
            // The client's connection manager is shut down on every path, so each call builds and
            // discards its own client.
            httpclient.getConnectionManager().shutdown();
        }
        return returnValue;
    }

    /**
     * Returns a cached drawable or null, without any network access. The SD-card cache path is
     * tried first, then the app's files directory.
     */
    public static Drawable loadCachedDrawable(Context context, String urlString) {
        if (urlString == null || "".equals(urlString))
            return null;

        Drawable drawable = null;
        try {

            int index = urlString.lastIndexOf(".");
            String suffix = "";
            if (index != -1 && urlString.indexOf('/', index) == -1) {
                suffix = urlString.substring(index);
            }

            // The key has no ".tmp" suffix, so only files whose download finished and was renamed
            // are found.
            String fileKey = InstallRecordUtil.getFileKey(urlString) + suffix;
            String sdcardPath = AppConfig.CACHE_DIR + fileKey;

            drawable = Drawable.createFromPath(sdcardPath);
            if (drawable == null)
                drawable = Drawable.createFromPath(context.getFilesDir().getAbsolutePath() + "/"
                        + fileKey);
            return drawable;
        } catch (Exception e) {
            Logger.debug(TAG, e.getStackTrace().toString());
        }
        return null;
    }
}
