/*
 * UPnP constants as strings: content directory object IDs, object class names, and the type URNs
 * for the media server device and its two services.
 */
package net.alleza.web.upnp;

public class Upnp {
	/**
	 * The root object has ID "0"; "-1" marks an object with no parent.
	 */
	public static final String ID_ROOT							= "0";
	public static final String ID_NO_PARENT						= "-1";

	/**
	 * Class names are dotted paths, so each narrower class starts with its parent's string, e.g.
	 * object.item.imageItem.photo under object.item.imageItem.
	 */
	public static final String CLASS_CONTAINER					= "object.container";
	public static final String CLASS_CONTAINER_STORAGEFOLDER	= "object.container.storageFolder";
	public static final String CLASS_ITEM						= "object.item";
	public static final String CLASS_ITEM_IMAGE					= "object.item.imageItem";
	public static final String CLASS_ITEM_IMAGE_PHOTO			= "object.item.imageItem.photo";
	public static final String CLASS_ITEM_VIDEO					= "object.item.videoItem";
	public static final String CLASS_ITEM_VIDEO_MOVIE			= "object.item.videoItem.movie";
	public static final String CLASS_ITEM_AUDIO					= "object.item.audioItem";
	public static final String CLASS_ITEM_AUDIO_MUSIC			= "object.item.audioItem.musicTrack";

	// Device type.
	public static final String NS_DEVICE_MEDIASERVER			= "urn:schemas-upnp-org:device:MediaServer:1";

	// Service types.
	public static final String NS_SERVICE_CONNECTIONMANAGER		= "urn:schemas-upnp-org:service:ConnectionManager:1";
	public static final String NS_SERVICE_CONTENTDIRECTORY		= "urn:schemas-upnp-org:service:ContentDirectory:1";

}
