/*
 * Tells user tokens from guest tokens and names the claim keys holding the type and the guest
 * token.
 */
package net.alleza.core.token;

/**
 * JSON Web Token type.
 */
public enum JwtType {

    USER,
    
    GUEST;

    // ------------------------------------------------------------------------
    // CLAIMS

    public static final String CLAIM_TYPE = "type";
    
    public static final String CLAIM_GUEST_TOKEN = "token";

}
