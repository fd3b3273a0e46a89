/*
 * Validates the network settings once at startup and then decides whether a remote address counts
 * as LAN. init checks the bind address, an optional announce host, and the required IPv4 and IPv6
 * LAN filters, and it stops startup with InitializationException on bad input. When no announce
 * host is configured, init detects one right away and registers refresh with the scheduler to
 * repeat the detection. isLAN uses the filter form that init chose: allow-all for "/0", a prefix
 * comparison against the local address for a bare "/n", or subnet containment otherwise.
 */
package net.alleza.core.system;

import inet.ipaddr.HostName;
import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.api.system.ServiceNetwork;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Application behavior dependent on the network environment.
 */
public class ServiceNetworkImpl implements ServiceNetwork {

    private static final String SCHEDULER_ID = "NetworkCheck";
    /**
     * Matches only a bare prefix such as "/24", with no address, and captures the digits.
     */
    private static Pattern PATTERN_PREFIX_ONLY = Pattern.compile("^/([0-9]+)$");
    
	@Autowired
	private ServiceScheduler serviceScheduler;
    
    @Value("${lm.net.bind}")
    private String bind; // Configured
    
    @Value("${lm.net.lan.announce}")
    private String lanAnnounceConfigured; // Configured
    
    @Value("${lm.net.lan.filter4}")
    private String lanFilter4Configure;
    
    @Value("${lm.net.lan.filter6}")
    private String lanFilter6Configure;
    
    @Value("${lm.net.proxyHeader}")
	private String proxyHeader;
    
    @Value("${lm.net.timeout}")
    protected long timeout;
    
    private HostName lanAnnounce;
    /**
     * -1 means the filter was given as a full subnet rather than a bare prefix. init sets these
     * only when the bare form matched.
     */
    private int lanFilter4PrefixOnly = -1;
    private int lanFilter6PrefixOnly = -1;
    private IPAddressString lanFilter4; // Configured
    private IPAddressString lanFilter6; // Configured
    
    @PostConstruct
    public void init() throws InitializationException {
        
        //
        // Check configuration values
        //
        if(bind != null && !bind.isEmpty()) {
            IPAddressString ipAdrStrBind = new IPAddressString(bind);
            if(!ipAdrStrBind.isIPAddress() || ipAdrStrBind.isPrefixed()) {
                throw new InitializationException("Configured lm.net.bind invalid: " + bind + ". Must be a valid IPv4/IPv6.", null);
            }
        } else {
            bind = null;
        }
        
        if(lanAnnounceConfigured != null && !lanAnnounceConfigured.isEmpty()) {
            lanAnnounce = new HostName(lanAnnounceConfigured);
            if(!lanAnnounce.isValid()) {
                throw new InitializationException("Configured lm.net.lan.announce invalid: " + lanAnnounceConfigured + ". Must be a valid IPv4, IPv6 or hostname.", null);
            } 
            // A hostname is accepted as is, while an address must not carry a prefix.
            if(lanAnnounce.isAddress()) {
                IPAddress hostNameAdr = lanAnnounce.asAddress();
                if(!hostNameAdr.isIPAddress() || hostNameAdr.isPrefixed()) {
                    throw new InitializationException("Configured lm.net.lan.announce invalid: " + lanAnnounceConfigured + ". Must be a valid IPv4, IPv6 or hostname.", null);
                }
            }
        } else {
            // lanAnnounce stays null on this path, which turns on autodetection at the end of
            // init.
            lanAnnounceConfigured = null;
        }
        
        if(lanFilter4Configure == null || lanFilter4Configure.isEmpty()) {
            throw new InitializationException("Configuration lm.net.lan.filter4 missing. Must be configured for security reasons.", null);
        }
        
        lanFilter4 = new IPAddressString(lanFilter4Configure);
        Matcher matcher = PATTERN_PREFIX_ONLY.matcher(lanFilter4Configure);
        if(matcher.matches()) {
            // The pattern admits only digits, so a negative value cannot occur. "/33" fails the
            // range check. A digit string too large for an int makes Integer.valueOf throw
            // NumberFormatException rather than InitializationException.
            lanFilter4PrefixOnly = Integer.valueOf(matcher.group(1));
            if(lanFilter4PrefixOnly < 0 || lanFilter4PrefixOnly > 32) {
                throw new InitializationException("Configured lm.net.lan.filter4 invalid: " + lanFilter4Configure + ". Must be a valid IPv4 subnet (like 10.0.0.0/16) or netmask only (/0 to /32).", null);
            } 
        } else if(!lanFilter4.isValid() || !lanFilter4.isIPv4() || !lanFilter4.isPrefixed()) {
            throw new InitializationException("Configured lm.net.lan.filter4 invalid: " + lanFilter4Configure + ". Must be a valid IPv4 subnet (like 10.0.0.0/16) or netmask only (/0 to /32).", null);
        }
        
        if(lanFilter6Configure == null || lanFilter6Configure.isEmpty()) {
            throw new InitializationException("Configuration lm.net.lan.filter6 missing. Must be configured for security reasons.", null);
        }
        lanFilter6 = new IPAddressString(lanFilter6Configure);
        matcher = PATTERN_PREFIX_ONLY.matcher(lanFilter6Configure);
        if(matcher.matches()) {
            // Same rules as IPv4, with a range of 0 to 128.
            lanFilter6PrefixOnly = Integer.valueOf(matcher.group(1));
            if(lanFilter6PrefixOnly < 0 || lanFilter6PrefixOnly > 128) {
                throw new InitializationException("Configured lm.net.lan.filter6 invalid: " + lanFilter6Configure + ". Must be a valid IPv6 subnet (like 2001:db8::/32) or netmask only (/0 to /128).", null);
            } 
        } else if(!lanFilter6.isValid() || !lanFilter6.isIPv6() || !lanFilter6.isPrefixed()) {
            throw new InitializationException("Configured lm.net.lan.filter6 invalid: " + lanFilter6Configure + ". Must be a valid IPv6 subnet (like 2001:db8::/32) or netmask only (like /128).", null);
        }
        
        if(proxyHeader == null || proxyHeader.isEmpty()) {
        	// An empty header becomes null, so getProxyHeader returns null when no header is
        	// configured.
        	proxyHeader = null;
        }
        
        Loggy.SYSTEM_NET.info("Initialized network. Bound to {}. Announcing in LAN: {}, Mapping anonymous LAN requests (also UPnP/DLNA) to user 'LAN', restricted to {}(IPv4) and {}(IPv6).",
                bind == null ? "all" : bind, lanAnnounce ==  null ? "autodetect" : lanAnnounce, lanFilter4, lanFilter6);
        // Trigger LAN detection
        if(lanAnnounce == null) {
            // Runs once synchronously so that lanAnnounce is set before init returns. The
            // scheduler then repeats refresh under the NetworkCheck id, and its comment gives a
            // five-minute period.
            refresh();
            serviceScheduler.schedule(SCHEDULER_ID, this::refresh, 60, 5 * 60); // Every 5 minutes.
        }
        
    }
    
    @Override
    public String getLanAnnounceHost() {
        // Depends on init having set lanAnnounce, from configuration or from refresh. Before init
        // it is null and this throws.
        return lanAnnounce.toString();
    }

    @Override
    public String getLanAnnounceHostUrl() {
        return lanAnnounce.toNormalizedString();
    }
    
    private void refresh() {
        // Private refresh. Also used for first initialisation
        // and job call by ServiceScheduler. 
        HostName result = null;
        try {
            // Uses the local host's name and address. If resolving it fails, the exception is
            // logged at debug, and the result falls back to 127.0.0.1.
            result = new HostName(InetAddress.getLocalHost());
        } catch (Exception e) {
            Loggy.SYSTEM_NET.debug("Autodetect LAN announce host via own hostname failed. {} -> {}.", e.getClass().getSimpleName(), e.getMessage());
        }
        
        if(result == null) {
            result = new HostName("127.0.0.1");
        }
        // Logs only on first detection or on a change, so periodic runs stay quiet while the host
        // is stable.
        if(lanAnnounce == null) {
            Loggy.SYSTEM_NET.info("LAN announcement host autodetected: {}. (If wrong configure: lm.net.lan.announce).", result);
            lanAnnounce = result;
        } else if(!lanAnnounce.equals(result)) {
            Loggy.SYSTEM_NET.info("LAN announcement host changed. {} -> {}.", lanAnnounce, result);
            lanAnnounce = result;
        }
    }

    @Override
    public String getBind() {
        return bind;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }
    
    @Override
    public String getProxyHeader() {
		return proxyHeader;
	}
    
    @Override
    public boolean isLAN(String localAddress, String remoteAddress) {
        boolean inRange = false;
        
        // The family of remoteAddress picks the branch. localAddress is used only for bare-prefix
        // filters.
        IPAddressString ipAdrStrRemote = new IPAddressString(remoteAddress);
        
        if(ipAdrStrRemote.isIPv4()) {
            if(lanFilter4PrefixOnly == 0) {
                // Allow everything
                inRange = true;
            } else if(lanFilter4PrefixOnly > 0) {
                IPAddressString filter = new IPAddressString(localAddress + "/" + lanFilter4PrefixOnly);
                inRange = filter.prefixEquals(ipAdrStrRemote);
            } else {
                inRange = lanFilter4.contains(ipAdrStrRemote);
            }
            Loggy.SYSTEM_NET.debug("LAN IPv4 check. Remote: {}, Local: {}, Filter: {} --> Allowed: {}.", remoteAddress, localAddress, lanFilter4, inRange);
        } else if(ipAdrStrRemote.isIPv6()) {
            if(lanFilter6PrefixOnly == 0) {
                // Allow everything
                inRange = true;
            } else if(lanFilter6PrefixOnly > 0) {
                IPAddressString filter = new IPAddressString(localAddress + "/" + lanFilter6PrefixOnly);
                inRange = filter.prefixEquals(ipAdrStrRemote);
            } else {
                inRange = lanFilter6.contains(ipAdrStrRemote);
            }
            Loggy.SYSTEM_NET.debug("LAN IPv6 check. Remote: {}, Local: {}, Filter: {} --> Allowed: {}.", remoteAddress, localAddress, lanFilter6, inRange);
        } else {
            // A remote that is neither IPv4 nor IPv6 leaves inRange false, so it is never treated
            // as LAN.
            Loggy.SYSTEM_NET.warn("LAN check failed. Invalid ip address: {}.", ipAdrStrRemote);
        }
        
        return inRange;
    }
    
    /**
     * These setters fill the same fields that Spring injects. init must still run afterwards,
     * because only init validates the values and derives the parsed filters and prefixes.
     */
    public void setServiceScheduler(ServiceScheduler serviceScheduler) {
        this.serviceScheduler = serviceScheduler;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }
    
    public void setLanAnnounceConfigured(String lanAnnounceConfigured) {
        this.lanAnnounceConfigured = lanAnnounceConfigured;
    }

    /**
     * Stores only the raw string. lanFilter4 and lanFilter4PrefixOnly change only when init runs
     * again.
     */
    public void setLanFilter4(String lanFilter4) {
        this.lanFilter4Configure = lanFilter4;
    }

    public void setLanFilter6(String lanFilter6) {
        this.lanFilter6Configure = lanFilter6;
    }

}
