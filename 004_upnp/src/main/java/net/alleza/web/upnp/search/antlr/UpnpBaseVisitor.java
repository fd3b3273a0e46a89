/*
 * Implements UpnpVisitor by having each rule method return visitChildren(ctx), which visits the
 * children in order and merges their results through aggregateResult, by default keeping the last
 * child's result.
 */
package net.alleza.web.upnp.search.antlr;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

public class UpnpBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements UpnpVisitor<T> {
	@Override
	public T visitSearchCrit(UpnpParser.SearchCritContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitSearchExp(UpnpParser.SearchExpContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitRelExp(UpnpParser.RelExpContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitQuotedVal(UpnpParser.QuotedValContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitEscapedQuote(UpnpParser.EscapedQuoteContext ctx) {
		return visitChildren(ctx);
	}
}
