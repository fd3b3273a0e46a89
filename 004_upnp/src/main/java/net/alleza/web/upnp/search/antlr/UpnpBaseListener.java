/*
 * Supplies a UpnpListener whose callbacks all have empty bodies, so a walk over a UpnpParser tree
 * does nothing unless a subclass overrides the enter and exit methods it needs and leaves the rest
 * untouched.
 */
package net.alleza.web.upnp.search.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UpnpBaseListener implements UpnpListener {
	@Override
	public void enterSearchCrit(UpnpParser.SearchCritContext ctx) {}

	@Override
	public void exitSearchCrit(UpnpParser.SearchCritContext ctx) {}

	@Override
	public void enterSearchExp(UpnpParser.SearchExpContext ctx) {}

	@Override
	public void exitSearchExp(UpnpParser.SearchExpContext ctx) {}

	@Override
	public void enterRelExp(UpnpParser.RelExpContext ctx) {}

	@Override
	public void exitRelExp(UpnpParser.RelExpContext ctx) {}

	@Override
	public void enterQuotedVal(UpnpParser.QuotedValContext ctx) {}

	@Override
	public void exitQuotedVal(UpnpParser.QuotedValContext ctx) {}

	@Override
	public void enterEscapedQuote(UpnpParser.EscapedQuoteContext ctx) {}

	@Override
	public void exitEscapedQuote(UpnpParser.EscapedQuoteContext ctx) {}

	/**
	 * Catch-all hooks that receive any rule context, so a subclass can override these instead of
	 * each per-rule method.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {}

	@Override
	public void exitEveryRule(ParserRuleContext ctx) {}

	@Override
	public void visitTerminal(TerminalNode node) {}

	/**
	 * Error nodes hold tokens the parser could not match; they are ignored unless a subclass
	 * overrides this.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {}
}
