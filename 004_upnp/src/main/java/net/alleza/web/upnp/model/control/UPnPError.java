/*
 * Binds the UPnPError body of a control fault: an integer code and a text description, read and
 * written straight from the fields in that order.
 */
package net.alleza.web.upnp.model.control;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "errorCode", "errorDescription"})
@XmlRootElement(name = "UPnPError")
public class UPnPError
{

    // Unannotated int: it stays 0 when absent on unmarshal and is always written, since a
    // primitive can't be null.
    protected int errorCode;
    @XmlElement(required = true)
    protected String errorDescription;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int value) {
        errorCode = value;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String value) {
        errorDescription = value;
    }
}
