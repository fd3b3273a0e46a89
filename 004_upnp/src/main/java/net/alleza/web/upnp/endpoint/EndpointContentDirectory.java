/*
 * Answers UPnP ContentDirectory SOAP actions by reading folders and files from the file services
 * and returning them as DIDL-Lite XML strings. Browse either describes one object (the root "0", a
 * folder by numeric id, or a file by "F-" plus its id) or lists a folder's children, while Search
 * looks for files under a folder. Both listing paths collect domain objects into a list, which
 * createContentResponse filters, pages, maps through mapToUpnp to containers or items, and
 * marshals with the JAXB context built in the constructor. Every public action calls the auth
 * check before anything else, and a failed id parse or lookup becomes UpnpException 701.
 */
package net.alleza.web.upnp.endpoint;

import java.io.StringWriter;
import java.math.BigInteger;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.alleza.api.file.Audio;
import net.alleza.api.file.AudioFormat;
import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.Folder;
import net.alleza.api.file.Image;
import net.alleza.api.file.ImageFormat;
import net.alleza.api.file.OrderFile;
import net.alleza.api.file.Video;
import net.alleza.api.file.VideoFormat;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.api.file.base.ServiceFileBaseFile;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.api.system.ServiceNetwork;
import net.alleza.web.upnp.Loggy;
import net.alleza.web.upnp.endpoint.util.ProtocolInfo;
import net.alleza.web.upnp.model.contentdirectory.Browse;
import net.alleza.web.upnp.model.contentdirectory.BrowseFlag;
import net.alleza.web.upnp.model.contentdirectory.BrowseResponse;
import net.alleza.web.upnp.model.contentdirectory.ContentResponse;
import net.alleza.web.upnp.model.contentdirectory.GetSearchCapabilities;
import net.alleza.web.upnp.model.contentdirectory.GetSearchCapabilitiesResponse;
import net.alleza.web.upnp.model.contentdirectory.GetSortCapabilities;
import net.alleza.web.upnp.model.contentdirectory.GetSortCapabilitiesResponse;
import net.alleza.web.upnp.model.contentdirectory.GetSystemUpdateID;
import net.alleza.web.upnp.model.contentdirectory.GetSystemUpdateIDResponse;
import net.alleza.web.upnp.model.contentdirectory.Search;
import net.alleza.web.upnp.model.contentdirectory.SearchResponse;
import net.alleza.web.upnp.model.didl.AlbumArtURI;
import net.alleza.web.upnp.model.didl.Container;
import net.alleza.web.upnp.model.didl.DIDLLite;
import net.alleza.web.upnp.model.didl.Item;
import net.alleza.web.upnp.model.didl.Res;
import net.alleza.web.upnp.search.SearchExtractor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;
import org.springframework.ws.soap.SoapMessage;

/**
 * Spring-WS endpoint (request reader) for the UPnP (SOAP) ContentDirectory control service.
 */
@Endpoint
public class EndpointContentDirectory extends EndpointAbstract {

	@Autowired
	private ServiceFileBaseFile serviceFileBaseFile;
	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;
	@Autowired
	private ServiceNetwork serviceNetwork;
	/**
	 * HTTP port put into every stream and album-art URL that baseUrl builds; it must match the
	 * port the stream endpoints are served on.
	 */
	@Value("${lm.http.port}")
	private int port;
	
	/**
	 * Built once in the constructor and shared by all requests; didlToString creates a new
	 * Marshaller from it for each call.
	 */
	private JAXBContext jaxbContextDidl;
	
	public EndpointContentDirectory() {
		try {
			jaxbContextDidl = JAXBContext.newInstance(DIDLLite.class);
		} catch (JAXBException e) {
			// Failing here stops the endpoint from being created at all, rather than failing later
			// on the first Browse or Search.
			throw new InitializationException("Failed to set up UPnP infrastructure: ContentDirectory DIDL marshaller. " + e.getMessage(), e);
		}
	}
	
	private String baseUrl() {
		String partPort = port == 80 ? "" : ":" + port;
		return "http://" + serviceNetwork.getLanAnnounceHostUrl() + partPort;
	}

	// Implementation of ContentDirectory required actions: GetSystemUpdateID
	@PayloadRoot(namespace="urn:schemas-upnp-org:service:ContentDirectory:1", localPart="GetSystemUpdateID")
	@ResponsePayload
	public GetSystemUpdateIDResponse getSystemUpdateId(@RequestPayload GetSystemUpdateID request) {
		serviceSecurity.checkAuth();
		Loggy.SOAP.debug("CD GetSystemUpdateID.");
		GetSystemUpdateIDResponse response = new GetSystemUpdateIDResponse();
		// Always reports update id 0, matching the UpdateID of 0 set on every Browse and Search
		// response.
		response.setId(0L);
		return response;
	}

	// Implementation of ContentDirectory required actions: GetSearchCapabilities
	@PayloadRoot(namespace="urn:schemas-upnp-org:service:ContentDirectory:1", localPart="GetSearchCapabilities")
	@ResponsePayload
	public GetSearchCapabilitiesResponse getSearchCapabilities(@RequestPayload GetSearchCapabilities request) {
		serviceSecurity.checkAuth();
		Loggy.SOAP.debug("CD GetSearchCapabilities.");
		GetSearchCapabilitiesResponse response = new GetSearchCapabilitiesResponse();
		// Advertises searching by title and class; SearchExtractor parses the criteria that
		// clients send on that basis.
		response.setSearchCaps("dc:title,upnp:class");
		return response;
	}

	// Implementation of ContentDirectory required actions: GetSortCapabilities
	@PayloadRoot(namespace="urn:schemas-upnp-org:service:ContentDirectory:1", localPart="GetSortCapabilities")
	@ResponsePayload
	public GetSortCapabilitiesResponse getSortCapabilities(@RequestPayload GetSortCapabilities request) {
		serviceSecurity.checkAuth();		
		Loggy.SOAP.debug("CD GetSortCapabilities.");
		GetSortCapabilitiesResponse response = new GetSortCapabilitiesResponse();
		// An empty sort capability list tells clients that no sort criteria are supported, so
		// SortCriteria is never used.
		response.setSortCaps("");
		return response;
	}

	// Implementation of ContentDirectory required actions: Search
	@PayloadRoot(namespace="urn:schemas-upnp-org:service:ContentDirectory:1", localPart="Search")
	@ResponsePayload
	public SearchResponse search(@RequestPayload Search request, MessageContext msgctx, SoapMessage soapMsg) {
		serviceSecurity.checkAuth();
		Loggy.SOAP.debug("CD Search. ContainerId: {}, SearchCriteria: {}, Filter: {}, Sort: {}, First: {}, Max: {}.", request.getContainerID(), request.getSearchCriteria(), request.getFilter(), request.getSortCriteria(), request.getStartingIndex(), request.getRequestedCount());
		
		SearchExtractor se = new SearchExtractor();
		se.parse(request.getSearchCriteria());
		Loggy.SOAP.debug("Search parsed: {}.", se);
		
		long folderId = 0;
		try {
			// Search only accepts numeric folder ids; a file id such as "F-12" fails the parse and
			// is answered with 701.
			folderId = Long.parseLong(request.getContainerID());
		} catch(NumberFormatException | NullPointerException | UserException e) {
			throw new UpnpException(701, "No such object.", e);
		}
		
		List<Object> list = new ArrayList<>();
		// With no type restriction the search covers FileType.FILE; a restriction that resolves to
		// null skips the search and yields an empty result.
		FileType fileType = se.isTypeRestricted() ? se.getTypeRestriction() : FileType.FILE;
		// only handle image, video, audio, and folder as files - exclude text and binary
		if (fileType != null) {
			list.addAll(serviceFileBaseFile.search(folderId, se.getSearchString(), new Pi(0, 100, "asc", OrderFile.NAME), fileType, true));
		}
		
		SearchResponse result = new SearchResponse();
		// Search hits can come from several folders, so every returned object gets parent id "-1"
		// rather than a real folder id.
		createContentResponse(result, list, request.getStartingIndex(), request.getRequestedCount(), "-1");
		return result;
	}
	
	// Implementation of ContentDirectory required actions: Browse
	@PayloadRoot(namespace="urn:schemas-upnp-org:service:ContentDirectory:1", localPart="Browse")
	@ResponsePayload
	public BrowseResponse browse(@RequestPayload Browse request, MessageContext msgctx, SoapMessage soapMsg) {
		serviceSecurity.checkAuth();
		Loggy.SOAP.debug("CD Browse. ObjectId: {}, BrowseFlag: {}, Filter: {}, Sort: {}, First: {}, Max: {}.", request.getObjectID(), request.getBrowseFlag(), request.getFilter(), request.getSortCriteria(), request.getStartingIndex(), request.getRequestedCount());
		
		BrowseResponse response = null;
		// Any browse flag other than BROWSE_METADATA, including a missing one, is treated as a
		// request for the children.
		if ( BrowseFlag.BROWSE_METADATA.equals(request.getBrowseFlag()) ) {
			response = browseMetaData(request);
		} else {
			response = browseChildren(request);
		}
		return response;
	}
	
	private BrowseResponse browseMetaData(Browse request) {
		DIDLLite didl = new DIDLLite();
		// Object ids are told apart by form: "0" is the synthetic root, an "F-" prefix marks a
		// file, and anything else must parse as a folder id.
		if ("0".equals(request.getObjectID())) {
			// root container
			Container c = new Container();
			c.setId("0");
			c.setParentID("-1");
			c.setRestricted(true);
			c.setSearchable(true);
			c.setTitle("Root Container");
			c.setClazz("object.container");
			didl.getContainerOrItem().add(c);
		} else if (request.getObjectID().startsWith("F-")){
			// some file -> can only return meta data, no children
			try {
				// Drops the two-character "F-" prefix, so "F-42" looks up file 42; "F-abc" or
				// plain "F-" end in NumberFormatException and error 701.
				long fileId = Long.parseLong(request.getObjectID().substring(2));
				File file = serviceFileBaseFile.one(fileId, true);
				Folder parent = serviceFileBaseFile.folder(fileId);
				// A file's parent id comes from the folder the file service reports for it, so the
				// item points back to a browsable folder.
				didl.getContainerOrItem().add(mapToUpnp(file, ""+parent.getId()));
			} catch(NumberFormatException | NullPointerException | UserException | IndexOutOfBoundsException e) {
				throw new UpnpException(701, "No such object.", e);
			}
		} else {
			// folder
			Folder folder = null;
			long parentId = 0;
			try {
				long folderId = Long.parseLong(request.getObjectID());
				folder = serviceFileBaseFolder.one(folderId);
				Folder parent = serviceFileBaseFolder.parent(folderId);
				// A folder without a parent is reported as a child of the root "0".
				parentId = parent == null ? 0 : parent.getId();
			} catch(NumberFormatException | NullPointerException | UserException e) {
				throw new UpnpException(701, "No such object.", e);
			}
			Container c = new Container();
			c.setId(""+folder.getId());
			c.setParentID(""+parentId);
			c.setRestricted(true);
			c.setSearchable(true);
			c.setTitle(folder.getName());
			c.setClazz("object.container");
			didl.getContainerOrItem().add(c);
		}
		
		BrowseResponse result = new BrowseResponse();
		// Metadata browsing always describes exactly one object, so both counts are fixed at 1 and
		// paging arguments are ignored.
		result.setNumberReturned(1);
		result.setTotalMatches(1);
		result.setUpdateID(0);
		result.setResult(didlToString(didl));
		return result;
	}
	
	private BrowseResponse browseChildren(Browse request) {
		try {
			long folderId = Long.parseLong(request.getObjectID());
			List<Object> list = new ArrayList<>();
			list.addAll(serviceFileBaseFolder.all(folderId, false, false));
			// Folder 0 is the virtual root: it lists only folders, and files are added for real
			// folders only.
			if (folderId != 0) { // add no files to virtual root 
				list.addAll(serviceFileBaseFile.all(folderId, new Pi(OrderFile.NAME), FileType.FILE, true));
			}
			
			BrowseResponse result = new BrowseResponse();
			// Children get the browsed folder's id as their parent id.
			createContentResponse(result, list, request.getStartingIndex(), request.getRequestedCount(), "" + folderId);
			return result;
		} catch(NumberFormatException | NullPointerException | UserException e) {
			throw new UpnpException(701, "No such object.", e);
		}
	}
	
	private void createContentResponse(ContentResponse response, List<Object> list, Long startingIndex, Long requestedCount, String parentId) {
		// Missing paging values default to 0; a requested count of 0 means "everything from the
		// start index on".
		int fr = startingIndex == null ? 0 : startingIndex.intValue(); // first result
		int mr = requestedCount == null ? 0 : requestedCount.intValue(); // max results
		
		// Keeps only types that mapToUpnp can convert, so TotalMatches counts only folders,
		// images, videos and audio, and the mapping below cannot throw for other file types.
		list = list.stream()
			.filter(o -> o instanceof Folder || o instanceof Image || o instanceof Video || o instanceof Audio)
			.collect(Collectors.toList());
		// Clamping keeps subList legal when the start lies past the end: with 10 entries and start
		// 15, fr becomes 10 and the page is empty.
		fr = Math.min(fr, list.size()); // past the end: no items
		
		// Example with 10 entries: start 8, count 5 gives 8+5 > 10, so entries 8 and 9 are
		// returned; start 2, count 3 gives entries 2 to 4.
		List<Object> subList = (mr == 0 || fr + mr > list.size()) ? list.subList(fr, list.size()) : list.subList(fr, fr + mr);
		
		DIDLLite didl = new DIDLLite();
		// forEachOrdered keeps the page in list order, which is folders first, then files in the
		// order the services returned them.
		subList.stream()
			.map(o -> mapToUpnp(o, parentId))
			.forEachOrdered(didl.getContainerOrItem()::add);
		
		// NumberReturned is the page size and TotalMatches the filtered total, so clients can
		// request further pages.
		response.setNumberReturned(subList.size());
		response.setTotalMatches(list.size());
		response.setUpdateID(0);
		response.setResult(didlToString(didl));
	}
	
	/**
	 * Folder is tested first, then each media type; objects of any other type are rejected with
	 * IllegalArgumentException.
	 */
	private Object mapToUpnp(Object o, String parent) {
		if (o instanceof Folder) return createContainer((Folder) o, parent);
		if (o instanceof Image) return createPhoto((Image) o, parent);
		if (o instanceof Video) return createMovie((Video) o, parent);
		if (o instanceof Audio) return createMusicTrack((Audio) o, parent);
		throw new IllegalArgumentException("Unhandable object: " + (o == null ? null : o.getClass()));
	}
	
	private Container createContainer(Folder folder, String parent) {
		Container c = new Container();
		c.setId(""+folder.getId());
		c.setParentID(parent);
		c.setRestricted(true);
		c.setSearchable(true);
		c.setTitle(folder.getName());
		c.setClazz("object.container");
		
		return c;
	}
	
	private Item createPhoto(final Image item, String parent) {
		// The object id in the URL is the bare numeric id, not the "F-" form used as the DIDL id.
		String url = baseUrl() + "/api/f/stream/" + item.getId() + "/img";
		
		ImageFormat formatOriginal = item.getFormatOriginal();
		
		Res res = new Res();
		// The MIME type comes from the original image's codec, and the DLNA profile sent is always
		// JPEG_LRG, whatever that codec is.
		res.setProtocolInfo(new ProtocolInfo(formatOriginal.getImageCodec().getMimeType(), "DLNA.ORG_PN=JPEG_LRG").toString());
		res.setValue(url);
		res.setSize(BigInteger.valueOf(formatOriginal.getSize()));
		
		Item result = new Item();
		// The "F-" prefix is what lets browseMetaData later tell this file apart from a folder
		// with the same number.
		result.setId("F-" + item.getId());
		result.setParentID(parent);
		result.setTitle(item.getName());
		result.setRestricted(true);
		result.setClazz("object.item.imageItem.photo");
		result.getRes().add(res);
		addAlbumArt(item, result);
		addDate(item, result);
		
		return result;
	}
	
	private Item createMovie(Video item, String parent) {
		VideoFormat formatOriginal = item.getFormatOriginal();
		String url = baseUrl() + "/api/f/streamVideo/" + item.getId() + "/vid";
		
		Res res = new Res();
		// The video MIME type is taken directly from the original format and combined with fixed
		// DLNA operation and conversion flags.
		res.setProtocolInfo(new ProtocolInfo(formatOriginal.getMime(), "DLNA.ORG_OP=01;DLNA.ORG_CI=0").toString());
		res.setValue(url);
		res.setSize(BigInteger.valueOf(formatOriginal.getSize()));
		// Duration in seconds is turned into the H:MM:SS form used in the res element.
		res.setDuration(secondsToUpnpDuration(item.getDuration()));
		
		Item result = new Item();
		result.setId("F-" + item.getId());
		result.setParentID(parent);
		result.setTitle(item.getName());
		result.setRestricted(true);
		result.setClazz("object.item.videoItem");
		result.getRes().add(res);
		addAlbumArt(item, result);
		addDate(item, result);
		
		return result;
	}
	
	private Item createMusicTrack(Audio item, String parent) {
		AudioFormat formatOriginal = item.getFormatOriginal();
		String url = baseUrl() + "/api/f/streamAudio/" + item.getId() + "/track";
		
		Res res = new Res();
		// Uses the first audio MIME type listed for the format's container, so that list must have
		// at least one entry.
		res.setProtocolInfo(new ProtocolInfo(formatOriginal.getStandard().getContainer().getMimeTypesAudio()[0]).toString());
		res.setValue(url);
		res.setSize(BigInteger.valueOf(formatOriginal.getSize()));
		res.setDuration(secondsToUpnpDuration(item.getDuration()));
		
		Item result = new Item();
		result.setId("F-" + item.getId());
		result.setParentID(parent);
		result.setTitle(item.getName());
		result.setRestricted(true);
		result.setClazz("object.item.audioItem.musicTrack");
		result.getRes().add(res);
		result.setArtist(item.getArtist());
		result.setAlbum(item.getAlbum());
		// An embedded track title replaces the file name only when it is present and non-empty.
		if (item.getTitle() != null && !item.getTitle().isEmpty()) result.setTitle(item.getTitle());
		result.setGenre(item.getGenre());
		addAlbumArt(item, result);
		addDate(item, result);
		
		return result;
	}

	private void addAlbumArt(File file, Item item) {
		// Album art is added only for files flagged as covers, pointing at a medium thumbnail
		// served as a JPEG.
		if (file.isCover()) {
			AlbumArtURI albumArtURI = new AlbumArtURI();
			albumArtURI.setValue(baseUrl() + "/api/f/streamImage/" + file.getId() + "/THUMB_M/img");
			albumArtURI.setProfileID("JPEG_TN");
			item.setAlbumArtURI(albumArtURI);
		}
	}
	
	private void addDate(File file, Item item) {
		if (file.getTsMade() != null) {
			Instant inst = Instant.ofEpochMilli(file.getTsMade());
			// Formats the epoch-millisecond timestamp as an ISO instant in UTC with a trailing Z;
			// fractional seconds appear only when they are non-zero.
			String formatted = ZonedDateTime.ofInstant(inst, ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
			item.setDate(formatted);
		}
	}
	
	private String didlToString(DIDLLite didl) {
		try {
			// A new Marshaller is made for each call because JAXB marshallers are not thread-safe,
			// while the shared JAXBContext is.
			Marshaller marshaller = jaxbContextDidl.createMarshaller();
			StringWriter sw = new StringWriter();
			marshaller.marshal(didl, sw);
			return sw.toString();
		} catch(JAXBException e) {
			// Reported to the client as error 501; the JAXB exception is kept only in the
			// description text, not as the cause.
			throw new UpnpException(501, "Action failed. Cannot create response content (DIDL): " + e.getMessage());
		}
	}
	
	private String secondsToUpnpDuration(int seconds) {
		// Example: 3725 seconds gives 1 hour, 125 % 60... more precisely 125/60 = 2 minutes and
		// 3725 % 60 = 5 seconds, so "1:02:05"; hours are not padded and are not capped at 24.
		return String.format("%d:%02d:%02d", seconds/3600, (seconds%3600)/60, (seconds%60));
	}
}
