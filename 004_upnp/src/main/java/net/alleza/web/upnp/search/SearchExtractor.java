/*
 * Turns a UPnP search criteria string into a plain-text search string and an optional file type
 * restriction. parse lexes and parses the input, then walks the tree with an inner visitor whose
 * visitRelExp writes into this object's fields. The getters read those results afterwards.
 */
package net.alleza.web.upnp.search;

import java.util.HashSet;
import java.util.Set;

import net.alleza.api.file.FileType;
import net.alleza.web.upnp.search.antlr.UpnpBaseVisitor;
import net.alleza.web.upnp.search.antlr.UpnpLexer;
import net.alleza.web.upnp.search.antlr.UpnpParser;
import net.alleza.web.upnp.search.antlr.UpnpParser.EscapedQuoteContext;
import net.alleza.web.upnp.search.antlr.UpnpParser.QuotedValContext;
import net.alleza.web.upnp.search.antlr.UpnpParser.RelExpContext;
import net.alleza.web.upnp.search.antlr.UpnpParser.SearchCritContext;
import net.alleza.web.upnp.search.antlr.UpnpParser.SearchExpContext;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class SearchExtractor {

	/**
	 * These lookup sets are shared by all instances, filled once below and only read afterwards.
	 * Matching is exact and case-sensitive, and "=" is in both operator sets.
	 */
	private static Set<String> searchProps = new HashSet<String>();
	private static Set<String> searchOps = new HashSet<String>();
	private static Set<String> classOps = new HashSet<String>();
	static {
		searchProps.add("dc:title");
		searchProps.add("upnp:artist");
		searchProps.add("upnp:album");

		searchOps.add("contains");
		searchOps.add("=");

		classOps.add("=");
		classOps.add("derivedfrom");
	}

	/**
	 * Each accepted term is appended with a leading space, so once the builder holds any text it
	 * starts with a space.
	 */
	private StringBuilder searchString = new StringBuilder();
	private boolean typeRestricted = false;
	private FileType typeRestriction;

	/**
	 * Trimming drops that leading space: the terms foo and bar are stored as " foo bar" and
	 * returned as "foo bar".
	 */
	public String getSearchString() {
		return searchString.toString().trim();
	}

	public boolean isTypeRestricted() {
		return typeRestricted;
	}

	public FileType getTypeRestriction() {
		return typeRestriction;
	}

	/**
	 * Nothing is reset first, so a second call on the same instance appends more terms and keeps
	 * any earlier restriction.
	 */
	public void parse(String upnpSearchCriteria) {
		UpnpLexer lexer = new UpnpLexer(CharStreams.fromString(upnpSearchCriteria));

		TokenStream tokenStream = new CommonTokenStream(lexer);

		UpnpParser parser = new UpnpParser(tokenStream);
		ParseTree tree = parser.searchCrit();
		new SearchCritVisitor().visit(tree);
	}

	private class SearchCritVisitor extends UpnpBaseVisitor<SearchCritContext> {

		public SearchCritContext visitSearchCrit(SearchCritContext ctx) {
			return super.visitSearchCrit(ctx);
		}

		public SearchCritContext visitSearchExp(SearchExpContext ctx) {
			return super.visitSearchExp(ctx);
		}

		// Collects search terms and an optional item class restriction from each relational expression
		public SearchCritContext visitRelExp(RelExpContext ctx) {
			// Without a binary operator there is no property/value pair to read, so the node is
			// only traversed.
			if (ctx.BINOP() == null) {
				return super.visitRelExp(ctx);
			}
			String property = ctx.PROPERTY().toString();
			String binop = ctx.BINOP().getText();
			String value = ctx.quotedVal().escapedQuote().getText();
			if (searchProps.contains(property)) {
				if (searchOps.contains(binop)) {
					searchString.append(" ");
					searchString.append(value);
				}
			} else if ("upnp:class".equals(property) && classOps.contains(binop)) {
				// This flag is set for any class value with an accepted operator. A value matching
				// none of the three prefixes leaves typeRestriction unchanged, so it may still be
				// null. For example, derivedfrom "object.item.audioItem.musicTrack" gives AUDIO by
				// its prefix.
				typeRestricted = true;
				if (value.startsWith("object.item.imageItem")) {
					typeRestriction = FileType.IMAGE;
				} else if (value.startsWith("object.item.videoItem")) {
					typeRestriction = FileType.VIDEO;
				} else if (value.startsWith("object.item.audioItem")) {
					typeRestriction = FileType.AUDIO;
				}
			}
			return super.visitRelExp(ctx);
		}

		public SearchCritContext visitEscapedQuote(EscapedQuoteContext ctx) {
			return super.visitEscapedQuote(ctx);
		}

		public SearchCritContext visitQuotedVal(QuotedValContext ctx) {
			return super.visitQuotedVal(ctx);
		}
	}

	@Override
	public String toString() {
		return "SearchExtractor [searchString=" + searchString + ", typeRestricted=" + typeRestricted + ", typeRestriction="
				+ typeRestriction + "]";
	}

}
