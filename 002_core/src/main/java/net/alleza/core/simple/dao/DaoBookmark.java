package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderBookmark;
import net.alleza.core.simple.model.BookmarkInt;
import net.alleza.core.simple.model.LabelBookmarkInt;
import net.alleza.core.user.model.UserInt;

/** Dao object for a bookmark */
public interface DaoBookmark extends DaoLabeled<BookmarkInt> {

	/** Retreive list of bookmaks that contains the given label
	 * 
	 * @param label The label, cannot be null
	 * @param pi The page configuration
	 * 
	 * @return The list of bookmaks that contains the given label
	 */
	public List<BookmarkInt> getFiltered(LabelBookmarkInt label, Pi<OrderBookmark> pi);
	
	/** Retreive list of bookmaks that match the search string
	 * 
	 * @param user The user taht will see the bookmarks
	 * @param searchString The string to use to search
	 * @param pi The page configuration
	 * 
	 * @return A list of filtered bookmarks
	 */
	public List<BookmarkInt> getSearched(UserInt user, String searchString, Pi<OrderBookmark> pi);
}
