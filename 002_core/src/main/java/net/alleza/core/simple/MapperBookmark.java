/*
 * Static helpers that turn stored bookmarks into Bookmark transfer objects, either one at a time
 * or as a list kept in input order.
 */
package net.alleza.core.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.alleza.api.simple.Bookmark;
import net.alleza.core.simple.model.BookmarkInt;
import net.alleza.core.user.model.UserInt;

public abstract class MapperBookmark {

	public static List<Bookmark> mapBookmarks(UserInt user, Collection<BookmarkInt> bookmarks) {
		List<Bookmark> result = new ArrayList<>();
		for (BookmarkInt b : bookmarks) {
			result.add(mapBookmark(user, b));
		}
		return result;
	}

	public static Bookmark mapBookmark(UserInt user, BookmarkInt bookmark) {
		Bookmark result = new Bookmark();
		result.setId(bookmark.getId());
		result.setName(bookmark.getName());
		result.setUrl(bookmark.getUrl());
		// The owner shown is the label's owner; the label is mapped for the caller so its
		// permission flags fit that user.
		result.setUser(bookmark.getLabel().getUser().getName());
		// Dates become epoch milliseconds through getTime().
		result.setDateCreate(bookmark.getDateCreate().getTime());
		result.setDateUpdate(bookmark.getDateUpdate().getTime());
		result.setLabel(MapperLabel.mapLabel(user, bookmark.getLabel()));
		return result;
	}

}
