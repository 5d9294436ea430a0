// Small stand-in for the ksoap2 library with only the members the app calls.
package org.ksoap2.serialization;

public class SoapObject {
    final String name;
    private final StringBuilder xml = new StringBuilder();

    public SoapObject(String namespace, String name) { this.name = name; xml.append('<').append(name).append(" xmlns=\"").append(namespace).append("\">"); }

    public SoapObject addProperty(String key, Object v) {
        String s = v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(key).append('>').append(s).append("</").append(key).append('>');
        return this;
    }

    /**
     * Renders request XML here; ksoap2's toString gives a name{key=value; } summary instead.
     */
    @Override public String toString() { return xml + "</" + name + ">"; }
}
