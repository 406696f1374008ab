/*
 * Returns the text inside the fourth element of a SOAP response, which for an Envelope, Body,
 * Response, Result layout is the result value; any parse failure, including a document of another
 * shape, yields null.
 */
package br.com.dalvaro.pomerode.Tools;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class SoapResponseReader {
    public static String getResult(String soapResponse) {
        StringReader sr = null;
        String result = null;
        try {
            sr = new StringReader(soapResponse);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(sr);
            // Each nextTag skips whitespace to the next tag and throws on other text, which the
            // catch turns into a null result.
            parser.nextTag();
            parser.nextTag();
            parser.nextTag();
            parser.nextTag();
            parser.next();
            result = parser.getText();
        }
        catch (Exception ex)
        {
            result = null;
        }
        finally {
            if (sr != null)
                sr.close();
        }

        return result;
    }
}
