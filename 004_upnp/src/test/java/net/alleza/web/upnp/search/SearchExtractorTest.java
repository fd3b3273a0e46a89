package net.alleza.web.upnp.search;

import static org.junit.jupiter.api.Assertions.*;

import net.alleza.api.file.FileType;

import org.junit.jupiter.api.Test;

class SearchExtractorTest {

	private static SearchExtractor parse(String criteria) {
		SearchExtractor extractor = new SearchExtractor();
		extractor.parse(criteria);
		return extractor;
	}

	@Test
	void classAndTitle() {
		SearchExtractor e = parse("(upnp:class derivedfrom \"object.item.audioItem\") and (dc:title contains \"foo\")");
		assertEquals("foo", e.getSearchString());
		assertTrue(e.isTypeRestricted());
		assertEquals(FileType.AUDIO, e.getTypeRestriction());

		e = parse("upnp:class = \"object.item.imageItem.photo\" and (dc:title contains \"rock and roll\" or upnp:album = \"Best of\")");
		assertEquals("rock and roll Best of", e.getSearchString());
		assertEquals(FileType.IMAGE, e.getTypeRestriction());
	}

	@Test
	void otherClassesAndOperators() {
		SearchExtractor e = parse("upnp:class derivedfrom \"object.container\" and @refID exists false and dc:creator contains \"x\"");
		assertEquals("", e.getSearchString());
		assertTrue(e.isTypeRestricted());
		assertNull(e.getTypeRestriction());

		e = parse("*");
		assertEquals("", e.getSearchString());
		assertFalse(e.isTypeRestricted());
	}

}
