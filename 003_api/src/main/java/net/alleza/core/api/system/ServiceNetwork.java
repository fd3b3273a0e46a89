/*
 * Exposes network settings (LAN announce host and URL, bind, timeout, proxy header) and decides
 * whether a local and a remote address pair counts as LAN.
 */
package net.alleza.core.api.system;

public interface ServiceNetwork {

    String getLanAnnounceHost();

    String getLanAnnounceHostUrl();

    String getBind();

    long getTimeout();

    String getProxyHeader();
    
    boolean isLAN(String localAddress, String remoteAddress);
}
