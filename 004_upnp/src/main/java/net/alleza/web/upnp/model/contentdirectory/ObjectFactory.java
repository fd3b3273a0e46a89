/*
 * The JAXB registry for the ContentDirectory package, with one factory method for each request and
 * response type. Each call returns a new instance with default fields. BrowseResponse and
 * SearchResponse take their fields from the abstract ContentResponse, which has no factory method
 * here.
 */
package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public GetSystemUpdateID createGetSystemUpdateID() {
        return new GetSystemUpdateID();
    }

    public GetSystemUpdateIDResponse createGetSystemUpdateIDResponse() {
        return new GetSystemUpdateIDResponse();
    }

    public GetSearchCapabilities createGetSearchCapabilities() {
        return new GetSearchCapabilities();
    }

    public GetSearchCapabilitiesResponse createGetSearchCapabilitiesResponse() {
        return new GetSearchCapabilitiesResponse();
    }

    public GetSortCapabilities createGetSortCapabilities() {
        return new GetSortCapabilities();
    }

    public GetSortCapabilitiesResponse createGetSortCapabilitiesResponse() {
        return new GetSortCapabilitiesResponse();
    }

    /**
     * All fields of the returned Browse are null, including the boxed StartingIndex and
     * RequestedCount, so absent paging arguments stay distinct from zero.
     */
    public Browse createBrowse() {
        return new Browse();
    }

    public BrowseResponse createBrowseResponse() {
        return new BrowseResponse();
    }

    public Search createSearch() {
        return new Search();
    }

    public SearchResponse createSearchResponse() {
        return new SearchResponse();
    }


}
