/*
 * Fetches and parses an XML document from a URI on a background thread and hands it to a listener
 * on the main thread.
 */
package com.melmelio.stream.control.browsing;

import android.os.AsyncTask;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentRequest extends AsyncTask<Void, Void, Document> {

    private String mUri;

    private OnResponseListener mListener;

    public DocumentRequest(String uri, OnResponseListener listener) {
        mUri = uri;
        mListener = listener;
    }

    @Override
    protected Document doInBackground(Void... voids) {

        Document document = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(mUri);

        } catch (ParserConfigurationException ignore) {
        } catch (SAXException ignore) {
        } catch (IOException ignore) {
        }
        // Any configuration, parse or I/O failure leaves the result null, so the listener must
        // handle a null document.
        return document;
    }

    @Override
    protected void onPostExecute(Document document) {
        // onPostExecute runs on the UI thread, so the listener can touch views directly.
        mListener.onResponse(document);
    }

    public interface OnResponseListener {
        public void onResponse(Document document);
    }
}
