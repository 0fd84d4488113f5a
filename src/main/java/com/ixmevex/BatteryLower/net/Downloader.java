/*
 * Turns a URL and an optional list of NameValuePair params into a stream of the server's response.
 * download only forwards to fetch. fetch scans the params: a pair named "file" sends the request
 * down the multipart path in postFile, and every other pair is kept as a form field. postFile
 * uploads the fields and the file over HttpURLConnection, copies the reply into a file from
 * FileStorage, and returns a stream over that file. Without a file pair, fetch uses
 * DefaultHttpClient: a GET when no fields remain, otherwise a form-encoded POST.
 */
package com.ixmevex.BatteryLower.net;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * the download processing for the DownloadTask
 *
 */
final class Downloader {
	/**
	 * Any exception, including a status other than 200, is rethrown as a RuntimeException. The
	 * returned FileInputStream stays open for the caller to close.
	 */
	private static InputStream postFile(Context context, String url, RequestType type, String file, List vals) {

		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "---------7d4a6d158c9";
		FileInputStream fi = null;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fin = null;
						     
        try { 
			URL cUrl = new URL(url);
			conn = (HttpURLConnection) cUrl.openConnection();			
			// Allow Inputs &Outputs
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// Enable POST method
			conn.setRequestMethod("POST");

			// The boundary named in Content-Type must match the one written before each part, or
			// the server cannot split the body.
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			dos = new DataOutputStream(conn.getOutputStream());

			StringBuffer params = new StringBuffer();
			// Each field becomes one part. For name "a" and value "1": "--" plus the boundary,
			// CRLF, the Content-Disposition line naming "a", a blank line, then "1" and CRLF.
			for (int i = 0; i < vals.size(); i++) {
					params.append(twoHyphens).append(boundary).append(end);
					params.append("Content-Disposition: form-data; name=\""
	                + ((NameValuePair) vals.get(i)).getName() + "\""
	                + end);
		            params.append(end);
		            params.append(((NameValuePair) vals.get(i)).getValue());
		            params.append(end);
            }
			
			Log.v("dd", params.toString());

			dos.write(params.toString().getBytes("utf-8"));

            // The file is mapped read-only and copied into a byte array of its full length before
            // being written as the last part.
            File fileInfo = new File(file);
            fin = new FileInputStream(fileInfo);
            FileChannel fc = fin.getChannel();
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0,fileInfo.length());
            byte[] bb = new byte[(int)fileInfo.length()];
            mbb.get(bb);
            
            StringBuffer sb = new StringBuffer();

			sb.append(twoHyphens).append(boundary).append(end);
            sb.append("Content-Disposition: form-data; name=\"file\";"
                    + " filename=\"" + fileInfo.getName() + "\"" + end);
            // The file part is always labelled application/zip, whatever the file holds.
            sb.append("Content-Type: application/zip" + end);
            sb.append(end);
            
            //params
            dos.write(sb.toString().getBytes("utf-8"));
            //file
            dos.write(bb);
            dos.write(end.getBytes("utf-8"));
            // The closing delimiter is the boundary with "--" on both sides, which ends the
            // multipart body.
            String endData = twoHyphens + boundary + "--" + end;
            dos.write(endData.getBytes("utf-8"));
            dos.flush();

			// Reading the response code sends the request; only 200 leads on to reading the reply.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                throw new RuntimeException("request failed");
            }

               // create the file
               File downloadedfile = FileStorage.createFile(context, type, url);
               byte[] b = new byte[1024]; // write the buffer to the file
               fos = new FileOutputStream(downloadedfile);
               int i = 0;
               // Copying stops when read returns -1 at end of stream, and also on a read of 0
               // bytes.
               while ((i = is.read(b)) > 0) 
               {
                      fos.write(b, 0, i);
               }
               fi = new FileInputStream(downloadedfile);

            Log.v("dd", fi.toString());
            return fi;

        } catch (Exception e) {
            // Multipart failures therefore reach DownloadTask.run as exceptions, which it turns
            // into an ErrorResult for the waiters.
            throw new RuntimeException(e);
        } finally {
            if (fin!=null){
                    try {
                            fin.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
            }

            if (is!=null){
                    try {
                            is.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
            }
            
            if (dos!=null){
                    try {
                            dos.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
            }
            if (fos!=null){
                    try {
                            fos.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
            }
            conn.disconnect();
        }         
	}
	/**
	 * start to download the file from the url.
	 * 
	 * @param context
	 * @param url
	 * @param vals
	 * @return the stream of the downloaded content, or null if it failed.
	 */
	static InputStream download(Context context, String url, RequestType type, List vals) {
		// Returns null on an IOException or a status other than 200 from the plain request path.
		// Multipart failures throw instead.
		return fetch(context,url,type,vals);
	}
	

	/**
	 * Fetch the content to download from the url,
	 * @param context 
	 * @param url
	 *            the url to parse
	 * @param vals
	 * @return the content stream if success, otherwise null.
	 */
	private static InputStream fetch(Context context, String url, RequestType type, List vals) {
				
		// multipart goes from 0 to 1 once a pair named "file" is seen. If there are several, the
		// last one's value is used, and no "file" pair is sent as a form field.
		int multipart = 0;
		InputStream is = null;
		List normalVals = new ArrayList();
		String file = null;
		if (vals != null && vals.size() > 0) {
            for (int i = 0; i < vals.size(); i++){
				if(((NameValuePair)vals.get(i)).getName().equals("file")){
					file = ((NameValuePair)vals.get(i)).getValue();
					multipart = 1;
				}else{
					normalVals.add((NameValuePair)vals.get(i));
				}
			}
		}


    	if(multipart==1) {
    		is = postFile(context, url, type, file, normalVals);
    	}else{


			// The connection timeout is 30000 ms, 30 seconds. No read timeout is set here.
			HttpClient client = new DefaultHttpClient();
	        HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);

	        try {
	            HttpUriRequest httpRequest;

	            // GET when every pair was a file pair or there were none, otherwise a POST with
	            // the fields UTF-8 form-encoded.
	            if(normalVals.size()==0)
				{
					httpRequest = new HttpGet(url);
				}else
				{
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(normalVals, "utf-8"));
					httpRequest = post;
				}

	            HttpResponse httpResp = client.execute(httpRequest);
	            HttpEntity entity = null;

	            // A non-200 status leaves entity null, so null is returned rather than an error.
	            if (httpResp != null && httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                entity = httpResp.getEntity();
	            }

	            if (entity != null) {
	            	is = entity.getContent();
	            }
	        } catch (IOException e) {
	            // Only an IOException is logged and turned into a null result; other exceptions
	            // from execute propagate.
	            Log.e("downloader", "Failed download file from URL=" + url, e);
	        }
    	}
        
        return is;
	}

}
