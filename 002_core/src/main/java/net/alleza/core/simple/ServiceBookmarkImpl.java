/*
 * Bookmark version of the label service. It hands the bookmark DAO and the bookmark-label DAO to
 * the base class and lists the bookmarks on one label. Deleting a label runs through the base
 * class, which calls back here to remove the label's bookmarks before its share rows and the label
 * itself.
 */
package net.alleza.core.simple;

import java.util.List;

import net.alleza.api.simple.Bookmark;
import net.alleza.api.exception.Item;
import net.alleza.core.api.common.Pi;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.simple.dao.DaoBookmark;
import net.alleza.core.simple.dao.DaoLabelBookmark;
import net.alleza.core.simple.model.BookmarkInt;
import net.alleza.core.simple.model.LabelBookmarkInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceBookmarkImpl extends AbstractServiceLabel<Bookmark, OrderBookmark, BookmarkInt, LabelBookmarkInt, DaoBookmark, DaoLabelBookmark>
		implements ServiceBookmark {

	@Autowired
	private DaoBookmark daoBookmark;

	@Autowired
	private DaoLabelBookmark daoBookmarkLabel;

	@Override
	@CheckAuth
	public List<Bookmark> getFiltered(long labelID, Pi<OrderBookmark> pi) {
		UserInt user = LimboSecurity.getUser();
		// Throws NotFoundException or SecurityForbiddenException before any bookmarks are queried
		// if the label is missing or the caller cannot read it.
		LabelBookmarkInt label = getLabelByIDForRead(labelID);
		// Filtering, ordering and paging by pi are left to the DAO; mapping uses the caller so the
		// label flags fit them.
		List<BookmarkInt> filtered = daoBookmark.getFiltered(label, pi);
		return MapperBookmark.mapBookmarks(user, filtered);
	}

	private void bookmarkDelete(BookmarkInt bookmark) {
		daoBookmark.delete(bookmark);
	}

	@Override
	protected void performPreLabelDeleteTasks(LabelBookmarkInt label) {
		List<BookmarkInt> todel = daoBookmark.getByLabel(label);
		for (BookmarkInt bookmark : todel) {
			bookmarkDelete(bookmark);
		}
	}

	@Override
	protected DaoLabelBookmark getLabelDao() {
		return daoBookmarkLabel;
	}

	@Override
	protected DaoBookmark getDao() {
		return daoBookmark;
	}

	@Override
	protected Item getErrorItem() {
		return Item.BOOKMARK;
	}

}
