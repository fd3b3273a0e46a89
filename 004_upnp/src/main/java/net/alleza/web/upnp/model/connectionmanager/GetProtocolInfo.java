/*
 * A field-less JAXB root element for this request; GetProtocolInfoResponse carries the Source and
 * Sink strings.
 */
package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GetProtocolInfo")
public class GetProtocolInfo {




}
