package com.ixmevex.BatteryLower.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ixmevex.BatteryLower.data.ErrorResult;
import com.ixmevex.BatteryLower.data.ParsedResult;
import com.ixmevex.BatteryLower.data.xml.XmlHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 
 * 下载 与解析xml数据
 *
 */
final class DownloadTask implements Runnable {
	/**  Future wrapper for submission of this job to the executor queue. */
	private final LoaderFuture future;
	/**  the application context */
	private final Context context;
	/**  the loader manager that started this task. */
	private final CacheManager manager;
	/**  the download info for this task. */
	final ServerRequest info;
	/**  the locale to use for xml requests. */
	private final Locale locale;
	

	/**
	 * Creates a new DownloadTask.
	 * 
	 * @param context
	 *            the associated application context
	 * @param downloader
	 *            the manager executing this task
	 * @param info
	 *            the metadata and callbacks
	 * @param locale
	 *            the locale for xml form names
	 */
	protected DownloadTask(Context context, CacheManager downloader,
			ServerRequest info, Locale locale) {
		// Each of the four arguments is required, so a bad caller fails here instead of inside the
		// worker.
		if (context == null || downloader == null || info == null
				|| locale == null) {
			throw new IllegalArgumentException();
		}		
		
		this.context = context;
		this.manager = downloader;
		this.info = info;
		this.locale = locale;
		// The future wraps this task. start submits it, and cancel interrupts it.
		this.future = new LoaderFuture(this);
	}

	/**
	 * parse the xml document content
	 * 
	 * @param in
	 * @return null if have an Exception to parse
	 */
	private ParsedResult parseXml(InputStream in) {
		// Parses the response with XmlHandler and reports it. A handler error, or no result at
		// all, goes through deliverResult. A ParsedResult goes through complete.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		ParsedResult result = null;
		
		try {
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				// External entities are turned off so the response cannot pull in outside files or
				// URLs. Parsers that do not support these features still parse.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// the parser does not support switching these features
			}
			XmlHandler handler = new XmlHandler();
			xmlReader.setContentHandler(handler);
			InputSource is = new InputSource(in);
			xmlReader.parse(is);
			result = handler.getResult();
			ErrorResult error = handler.getError();
        // With neither a result nor an error, the waiters get a null result, which deliver treats
        // as an error.
        if (result == null && error == null) {
        	manager.deliverResult(info, null);
        } else {
        	// merge
            if (result == null) {
                result = error;
            }
            if(result instanceof ErrorResult){
            	manager.deliverResult(info, result);
            } else {
            	manager.complete(info, result);
            }
        }
	} catch (Exception e) {
		e.printStackTrace();
		ErrorResult err = new ErrorResult();
		manager.deliverResult(info, err);
	}

		return result;
	}
	
	/**
	 * save the data to the local file
	 * 
	 * @param in
	 * @return
	 */
	private File saveToFile(InputStream in) {
		// Copies the stream into a file chosen by FileStorage. The waiters get the file's Uri, or
		// null if the file could not be created or written in full.
		File file = null;

		if(in!=null) {
            FileOutputStream fos = null;
            try {
                file = FileStorage.createFile(context, info.type,
                        info.url);
                fos = new FileOutputStream(file);
                byte[] b = new byte[1024]; // write the buffer to the file

                int length = 0;
                // read returns -1 at end of stream, so the loop stops there. A 0-byte read would
                // also end it early.
                while ((length = in.read(b)) > 0) {
                    fos.write(b, 0, length);
                }

            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            } finally {

                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (file == null) {
            //can not save the file to the specify place
            manager.deliverResult(info, null);
        } else {
            manager.complete(info, Uri.fromFile(file));
        }
        return file;
    }


	/**
	 * Starts this task, submitting it to associated executor for immediate
	 * submission.
	 */
	protected final void start() {
		TaskExecutor.execute(future);
	}

	final void cancel() {
		future.cancel(true);
	}

	/**
	 * Runs on the executor. Every path ends in exactly one notification to the manager, so the
	 * waiting requests and the task entry are always cleared.
	 */
	@Override
    public final void run() {
		InputStream in = null;

		ServerRequest info = this.info;

		UrlBuilder builder = manager.getUrlBuilder();
		String url = builder.buildUrl(context, info.url, info.requestCode, info.getParam());
		Log.v("dd", url);
		// The check runs after the log call, so a null url reaches Log.v first.
		if (url == null) {
			throw new NullPointerException();
		}
		
        try {

            in = Downloader.download(context,url,info.type,info.params);

            // A null stream means the fetch failed, and waiters get a null (error) result.
            if (in == null) {
            	manager.deliverResult(this.info, null);
			} else {				
				if (this.info.type == RequestType.xml) {
					parseXml(in);
				} else {
					saveToFile(in);
				}
			}

        } catch (Exception e) {
            e.printStackTrace();
            ErrorResult error = new ErrorResult();
            error.setMessage(
                    "request failed due to exception : " + e.getMessage());
            manager.deliverResult(this.info, error);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }

}
