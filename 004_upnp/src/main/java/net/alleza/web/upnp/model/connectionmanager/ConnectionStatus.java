/*
 * Lists the connection status values, each constant holding its exact XML text. JAXB maps the
 * values through @XmlEnumValue, and fromValue does the same lookup by hand.
 */
package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConnectionStatus")
@XmlEnum
public enum ConnectionStatus {

    OK("OK"),
    @XmlEnumValue("ContentFormatMismatch")
    CONTENT_FORMAT_MISMATCH("ContentFormatMismatch"),
    @XmlEnumValue("InsufficientBandwidth")
    INSUFFICIENT_BANDWIDTH("InsufficientBandwidth"),
    @XmlEnumValue("UnreliableChannel")
    UNRELIABLE_CHANNEL("UnreliableChannel"),
    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown");
    private final String value;

    ConnectionStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is case-sensitive, so "ok" or null throws IllegalArgumentException.
     */
    public static ConnectionStatus fromValue(String v) {
        for (ConnectionStatus c: ConnectionStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
