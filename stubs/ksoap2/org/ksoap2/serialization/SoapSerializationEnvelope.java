// Small stand-in for the ksoap2 library with only the members the app calls.
package org.ksoap2.serialization;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    public Object bodyOut, bodyIn;
    public boolean dotNet;

    /**
     * The version is ignored and SOAP 1.2 is always written, unlike ksoap2, which uses it.
     */
    public SoapSerializationEnvelope(int version) {}

    public void setOutputSoapObject(Object o) { bodyOut = o; }

    @Override public String toString() {
        return "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>" + bodyOut + "</soap:Body></soap:Envelope>";
    }

    public Object getResponse() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream((byte[]) bodyIn))
            .getElementsByTagNameNS("*", ((SoapObject) bodyOut).name + "Result").item(0).getTextContent();
    }
}
