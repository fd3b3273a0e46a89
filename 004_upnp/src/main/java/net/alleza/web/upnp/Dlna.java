/*
 * DLNA protocol attribute names and their value codes as string constants, each attribute name
 * followed by the values it takes.
 */
package net.alleza.web.upnp;

public class Dlna {
	public static final String PROFILE						= "DLNA.ORG_PN";

	public static final String PROFILE_JPEG_TN				= "JPEG_TN";
	public static final String PROFILE_JPEG_LRG				= "JPEG_LRG";
	public static final String PROFILE_PNG_TN				= "PNG_TN";
	public static final String PROFILE_PNG_LRG				= "PNG_LRG";

	public static final String OPERATIONS					= "DLNA.ORG_OP";
	/**
	 * The two-character codes run none, range, time and both, so OPERATIONS_BOTH carries the
	 * digits of TIME and RANGE together.
	 */
	public static final String OPERATIONS_NONE				= "00";
	public static final String OPERATIONS_RANGE				= "01";
	public static final String OPERATIONS_TIME				= "10";
	public static final String OPERATIONS_BOTH				= "11";

	public static final String PLAYSPEED					= "DLNA.ORG_PS";

	public static final String CONVERSATION					= "DLNA.ORG_CI";
	/**
	 * Conversation values are single digits: "0" for none and "1" for transcoded.
	 */
	public static final String CONVERSATION_NONE			= "0";
	public static final String CONVERSATION_TRANSCODED		= "1";

	public static final String FLAGS						= "DLNA.ORG_FLAGS";
}
