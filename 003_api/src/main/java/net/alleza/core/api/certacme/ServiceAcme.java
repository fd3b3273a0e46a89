package net.alleza.core.api.certacme;

public interface ServiceAcme {

    /**
     * Answer to the ACME HTTP-01 challenge for the token, or "" if there is none running.
     */
    String handleAuthorization(String token);
}
