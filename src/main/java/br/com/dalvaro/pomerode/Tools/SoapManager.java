/*
 * Builds SOAP 1.1 request envelopes and sends them through the inherited download machinery. The
 * two convenience Call overloads turn name/value pairs into a map and delegate to the map-based
 * Call. That Call writes the XML, encodes it as UTF-8, sets the content type and SOAPAction
 * headers and passes the request and handler to StartDownload.
 */
package br.com.dalvaro.pomerode.Tools;

import java.util.HashMap;
import java.util.Map;

public class SoapManager extends DownloadManager {
    String Url;

    String Namespace;

    public SoapManager(String url, String namespace)
    {
        this.Url = url;
        this.Namespace = namespace;
    }

    public SoapManager(String url){
        this.Url = url;
        this.Namespace = "tempuri.org";
    }

    /**
     * Parameters alternate name, value; with an odd count the last name has no value and is
     * dropped, e.g. ("id", "7", "x") sends only id. A repeated name keeps its last value.
     */
    public void Call(String soapAction, IDownloadHandler handler, String... parameters) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for(int i = 0; i < parameters.length - 1; i+=2)
            hashMap.put(parameters[i], parameters[i+1]);
        Call(soapAction, hashMap, handler);
    }

    public void Call(String soapAction, IDownloadHandler handler, Map.Entry<String,String> ... parameters) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (Map.Entry<String, String> parameter : parameters)
            hashMap.put(parameter.getKey(), parameter.getValue());
        Call(soapAction, hashMap, handler);
    }
    public void Call(String soapAction, Map<String, String> parameters, IDownloadHandler handler) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><");
        builder.append(soapAction);
        builder.append(" xmlns=\"http://");
        builder.append(this.Namespace + "/\">");
        // Element order follows HashMap iteration, not the order the caller gave. Names and the
        // action are written as given, so they must already be valid XML element names; only
        // values go through escaping.
        for(String key : parameters.keySet())
        {
            builder.append("<" + key + ">");
            builder.append(escapeXmlText(parameters.get(key)));
            builder.append("</" + key + ">");
        }
        builder.append("</" + soapAction + ">");
        builder.append("</soap:Body></soap:Envelope>");

        byte[] data = builder.toString().getBytes("UTF-8") ;
        DownloadRequest downloadRequest = new DownloadRequest(Url, data);
        downloadRequest.setHeader("content-type", "text/xml; charset=utf-8");
        downloadRequest.setHeader("SOAPAction", "http://" + this.Namespace + "/" + soapAction);
        StartDownload(downloadRequest, handler);
    }

    private static String escapeXmlText(String value) {
        if (value == null)
            return null;
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * The returned entry is fixed: setValue changes nothing and returns null.
     */
    protected static Map.Entry<String, String> newEntry( String key, String value ) {
        return new Map.Entry<String, String>() {
            @Override public String getKey() { return key; }
            @Override public String getValue() { return value; }
            @Override public String setValue(String object) { return null; }
        };
    }

}
