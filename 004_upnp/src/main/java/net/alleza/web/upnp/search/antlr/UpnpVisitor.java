/*
 * Declares one visit method for each UpnpParser rule context, each returning a T computed from the
 * parse tree.
 */
package net.alleza.web.upnp.search.antlr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface UpnpVisitor<T> extends ParseTreeVisitor<T> {
	T visitSearchCrit(UpnpParser.SearchCritContext ctx);

	T visitSearchExp(UpnpParser.SearchExpContext ctx);

	T visitRelExp(UpnpParser.RelExpContext ctx);

	T visitQuotedVal(UpnpParser.QuotedValContext ctx);

	T visitEscapedQuote(UpnpParser.EscapedQuoteContext ctx);
}
