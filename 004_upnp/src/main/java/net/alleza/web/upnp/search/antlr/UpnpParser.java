// Generated from Upnp.g4 by ANTLR 4.13.2
package net.alleza.web.upnp.search.antlr;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.misc.*;
import org.antlr.v4.runtime.tree.*;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;

@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast", "CheckReturnValue", "this-escape"})
public class UpnpParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		T__0=1, T__1=2, ASTERISK=3, DQUOTE=4, ESCAPEDCHAR=5, LOGOP=6, BINOP=7, 
		EXISTSOP=8, BOOLVAL=9, PROPERTY=10, WCHAR=11, ANYCHAR=12;
	public static final int
		RULE_searchCrit = 0, RULE_searchExp = 1, RULE_relExp = 2, RULE_quotedVal = 3, 
		RULE_escapedQuote = 4;
	private static String[] makeRuleNames() {
		return new String[] {
			"searchCrit", "searchExp", "relExp", "quotedVal", "escapedQuote"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, "'('", "')'", "'*'", "'\"'", null, null, null, "'exists'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, null, null, "ASTERISK", "DQUOTE", "ESCAPEDCHAR", "LOGOP", "BINOP", 
			"EXISTSOP", "BOOLVAL", "PROPERTY", "WCHAR", "ANYCHAR"
		};
	}
	private static final String[] _SYMBOLIC_NAMES = makeSymbolicNames();
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	public String getGrammarFileName() { return "Upnp.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public UpnpParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@SuppressWarnings("CheckReturnValue")
	public static class SearchCritContext extends ParserRuleContext {
		public TerminalNode EOF() { return getToken(UpnpParser.EOF, 0); }
		public SearchExpContext searchExp() {
			return getRuleContext(SearchExpContext.class,0);
		}
		public TerminalNode ASTERISK() { return getToken(UpnpParser.ASTERISK, 0); }
		public List<TerminalNode> WCHAR() { return getTokens(UpnpParser.WCHAR); }
		public TerminalNode WCHAR(int i) {
			return getToken(UpnpParser.WCHAR, i);
		}
		public SearchCritContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_searchCrit; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).enterSearchCrit(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).exitSearchCrit(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof UpnpVisitor ) return ((UpnpVisitor<? extends T>)visitor).visitSearchCrit(this);
			else return visitor.visitChildren(this);
		}
	}

	public final SearchCritContext searchCrit() throws RecognitionException {
		SearchCritContext _localctx = new SearchCritContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_searchCrit);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(13);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==WCHAR) {
				{
				{
				setState(10);
				match(WCHAR);
				}
				}
				setState(15);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			setState(18);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case T__0:
			case PROPERTY:
				{
				setState(16);
				searchExp(0);
				}
				break;
			case ASTERISK:
				{
				setState(17);
				match(ASTERISK);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			setState(23);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==WCHAR) {
				{
				{
				setState(20);
				match(WCHAR);
				}
				}
				setState(25);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			setState(26);
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class SearchExpContext extends ParserRuleContext {
		public List<SearchExpContext> searchExp() {
			return getRuleContexts(SearchExpContext.class);
		}
		public SearchExpContext searchExp(int i) {
			return getRuleContext(SearchExpContext.class,i);
		}
		public List<TerminalNode> WCHAR() { return getTokens(UpnpParser.WCHAR); }
		public TerminalNode WCHAR(int i) {
			return getToken(UpnpParser.WCHAR, i);
		}
		public RelExpContext relExp() {
			return getRuleContext(RelExpContext.class,0);
		}
		public TerminalNode LOGOP() { return getToken(UpnpParser.LOGOP, 0); }
		public SearchExpContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_searchExp; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).enterSearchExp(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).exitSearchExp(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof UpnpVisitor ) return ((UpnpVisitor<? extends T>)visitor).visitSearchExp(this);
			else return visitor.visitChildren(this);
		}
	}

	public final SearchExpContext searchExp() throws RecognitionException {
		return searchExp(0);
	}

	private SearchExpContext searchExp(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		SearchExpContext _localctx = new SearchExpContext(_ctx, _parentState);
		SearchExpContext _prevctx = _localctx;
		int _startState = 2;
		enterRecursionRule(_localctx, 2, RULE_searchExp, _p);
		int _la;
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			setState(46);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case T__0:
				{
				setState(29);
				match(T__0);
				setState(33);
				_errHandler.sync(this);
				_la = _input.LA(1);
				while (_la==WCHAR) {
					{
					{
					setState(30);
					match(WCHAR);
					}
					}
					setState(35);
					_errHandler.sync(this);
					_la = _input.LA(1);
				}
				setState(36);
				searchExp(0);
				setState(40);
				_errHandler.sync(this);
				_la = _input.LA(1);
				while (_la==WCHAR) {
					{
					{
					setState(37);
					match(WCHAR);
					}
					}
					setState(42);
					_errHandler.sync(this);
					_la = _input.LA(1);
				}
				setState(43);
				match(T__1);
				}
				break;
			case PROPERTY:
				{
				setState(45);
				relExp();
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			_ctx.stop = _input.LT(-1);
			setState(63);
			_errHandler.sync(this);
			_alt = getInterpreter().adaptivePredict(_input,8,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					_localctx = new SearchExpContext(_parentctx, _parentState);
					pushNewRecursionContext(_localctx, _startState, RULE_searchExp);
					setState(48);
					if (!(precpred(_ctx, 3))) throw new FailedPredicateException(this, "precpred(_ctx, 3)");
					setState(50); 
					_errHandler.sync(this);
					_la = _input.LA(1);
					do {
						{
						{
						setState(49);
						match(WCHAR);
						}
						}
						setState(52); 
						_errHandler.sync(this);
						_la = _input.LA(1);
					} while ( _la==WCHAR );
					setState(54);
					match(LOGOP);
					setState(56); 
					_errHandler.sync(this);
					_la = _input.LA(1);
					do {
						{
						{
						setState(55);
						match(WCHAR);
						}
						}
						setState(58); 
						_errHandler.sync(this);
						_la = _input.LA(1);
					} while ( _la==WCHAR );
					setState(60);
					searchExp(4);
					}
					} 
				}
				setState(65);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,8,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class RelExpContext extends ParserRuleContext {
		public TerminalNode PROPERTY() { return getToken(UpnpParser.PROPERTY, 0); }
		public TerminalNode BINOP() { return getToken(UpnpParser.BINOP, 0); }
		public QuotedValContext quotedVal() {
			return getRuleContext(QuotedValContext.class,0);
		}
		public List<TerminalNode> WCHAR() { return getTokens(UpnpParser.WCHAR); }
		public TerminalNode WCHAR(int i) {
			return getToken(UpnpParser.WCHAR, i);
		}
		public TerminalNode EXISTSOP() { return getToken(UpnpParser.EXISTSOP, 0); }
		public TerminalNode BOOLVAL() { return getToken(UpnpParser.BOOLVAL, 0); }
		public RelExpContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_relExp; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).enterRelExp(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).exitRelExp(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof UpnpVisitor ) return ((UpnpVisitor<? extends T>)visitor).visitRelExp(this);
			else return visitor.visitChildren(this);
		}
	}

	public final RelExpContext relExp() throws RecognitionException {
		RelExpContext _localctx = new RelExpContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_relExp);
		int _la;
		try {
			setState(92);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,13,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(66);
				match(PROPERTY);
				setState(68); 
				_errHandler.sync(this);
				_la = _input.LA(1);
				do {
					{
					{
					setState(67);
					match(WCHAR);
					}
					}
					setState(70); 
					_errHandler.sync(this);
					_la = _input.LA(1);
				} while ( _la==WCHAR );
				setState(72);
				match(BINOP);
				setState(74); 
				_errHandler.sync(this);
				_la = _input.LA(1);
				do {
					{
					{
					setState(73);
					match(WCHAR);
					}
					}
					setState(76); 
					_errHandler.sync(this);
					_la = _input.LA(1);
				} while ( _la==WCHAR );
				setState(78);
				quotedVal();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(79);
				match(PROPERTY);
				setState(81); 
				_errHandler.sync(this);
				_la = _input.LA(1);
				do {
					{
					{
					setState(80);
					match(WCHAR);
					}
					}
					setState(83); 
					_errHandler.sync(this);
					_la = _input.LA(1);
				} while ( _la==WCHAR );
				setState(85);
				match(EXISTSOP);
				setState(87); 
				_errHandler.sync(this);
				_la = _input.LA(1);
				do {
					{
					{
					setState(86);
					match(WCHAR);
					}
					}
					setState(89); 
					_errHandler.sync(this);
					_la = _input.LA(1);
				} while ( _la==WCHAR );
				setState(91);
				match(BOOLVAL);
				}
				break;
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class QuotedValContext extends ParserRuleContext {
		public List<TerminalNode> DQUOTE() { return getTokens(UpnpParser.DQUOTE); }
		public TerminalNode DQUOTE(int i) {
			return getToken(UpnpParser.DQUOTE, i);
		}
		public EscapedQuoteContext escapedQuote() {
			return getRuleContext(EscapedQuoteContext.class,0);
		}
		public QuotedValContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_quotedVal; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).enterQuotedVal(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).exitQuotedVal(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof UpnpVisitor ) return ((UpnpVisitor<? extends T>)visitor).visitQuotedVal(this);
			else return visitor.visitChildren(this);
		}
	}

	public final QuotedValContext quotedVal() throws RecognitionException {
		QuotedValContext _localctx = new QuotedValContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_quotedVal);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(94);
			match(DQUOTE);
			setState(95);
			escapedQuote();
			setState(96);
			match(DQUOTE);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class EscapedQuoteContext extends ParserRuleContext {
		public List<TerminalNode> DQUOTE() { return getTokens(UpnpParser.DQUOTE); }
		public TerminalNode DQUOTE(int i) {
			return getToken(UpnpParser.DQUOTE, i);
		}
		public EscapedQuoteContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_escapedQuote; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).enterEscapedQuote(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof UpnpListener ) ((UpnpListener)listener).exitEscapedQuote(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof UpnpVisitor ) return ((UpnpVisitor<? extends T>)visitor).visitEscapedQuote(this);
			else return visitor.visitChildren(this);
		}
	}

	public final EscapedQuoteContext escapedQuote() throws RecognitionException {
		EscapedQuoteContext _localctx = new EscapedQuoteContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_escapedQuote);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(101);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & 8174L) != 0)) {
				{
				{
				setState(98);
				_la = _input.LA(1);
				if ( _la <= 0 || (_la==DQUOTE) ) {
				_errHandler.recoverInline(this);
				}
				else {
					if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
					_errHandler.reportMatch(this);
					consume();
				}
				}
				}
				setState(103);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public boolean sempred(RuleContext _localctx, int ruleIndex, int predIndex) {
		switch (ruleIndex) {
		case 1:
			return searchExp_sempred((SearchExpContext)_localctx, predIndex);
		}
		return true;
	}
	private boolean searchExp_sempred(SearchExpContext _localctx, int predIndex) {
		switch (predIndex) {
		case 0:
			return precpred(_ctx, 3);
		}
		return true;
	}

	public static final String _serializedATN =
		"\u0004\u0001\fi\u0002\u0000\u0007\u0000\u0002\u0001\u0007\u0001\u0002"+
		"\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004\u0007\u0004\u0001"+
		"\u0000\u0005\u0000\f\b\u0000\n\u0000\f\u0000\u000f\t\u0000\u0001\u0000"+
		"\u0001\u0000\u0003\u0000\u0013\b\u0000\u0001\u0000\u0005\u0000\u0016\b"+
		"\u0000\n\u0000\f\u0000\u0019\t\u0000\u0001\u0000\u0001\u0000\u0001\u0001"+
		"\u0001\u0001\u0001\u0001\u0005\u0001 \b\u0001\n\u0001\f\u0001#\t\u0001"+
		"\u0001\u0001\u0001\u0001\u0005\u0001\'\b\u0001\n\u0001\f\u0001*\t\u0001"+
		"\u0001\u0001\u0001\u0001\u0001\u0001\u0003\u0001/\b\u0001\u0001\u0001"+
		"\u0001\u0001\u0004\u00013\b\u0001\u000b\u0001\f\u00014\u0001\u0001\u0001"+
		"\u0001\u0004\u00019\b\u0001\u000b\u0001\f\u0001:\u0001\u0001\u0005\u0001"+
		">\b\u0001\n\u0001\f\u0001A\t\u0001\u0001\u0002\u0001\u0002\u0004\u0002"+
		"E\b\u0002\u000b\u0002\f\u0002F\u0001\u0002\u0001\u0002\u0004\u0002K\b"+
		"\u0002\u000b\u0002\f\u0002L\u0001\u0002\u0001\u0002\u0001\u0002\u0004"+
		"\u0002R\b\u0002\u000b\u0002\f\u0002S\u0001\u0002\u0001\u0002\u0004\u0002"+
		"X\b\u0002\u000b\u0002\f\u0002Y\u0001\u0002\u0003\u0002]\b\u0002\u0001"+
		"\u0003\u0001\u0003\u0001\u0003\u0001\u0003\u0001\u0004\u0005\u0004d\b"+
		"\u0004\n\u0004\f\u0004g\t\u0004\u0001\u0004\u0000\u0001\u0002\u0005\u0000"+
		"\u0002\u0004\u0006\b\u0000\u0001\u0001\u0000\u0004\u0004r\u0000\r\u0001"+
		"\u0000\u0000\u0000\u0002.\u0001\u0000\u0000\u0000\u0004\\\u0001\u0000"+
		"\u0000\u0000\u0006^\u0001\u0000\u0000\u0000\be\u0001\u0000\u0000\u0000"+
		"\n\f\u0005\u000b\u0000\u0000\u000b\n\u0001\u0000\u0000\u0000\f\u000f\u0001"+
		"\u0000\u0000\u0000\r\u000b\u0001\u0000\u0000\u0000\r\u000e\u0001\u0000"+
		"\u0000\u0000\u000e\u0012\u0001\u0000\u0000\u0000\u000f\r\u0001\u0000\u0000"+
		"\u0000\u0010\u0013\u0003\u0002\u0001\u0000\u0011\u0013\u0005\u0003\u0000"+
		"\u0000\u0012\u0010\u0001\u0000\u0000\u0000\u0012\u0011\u0001\u0000\u0000"+
		"\u0000\u0013\u0017\u0001\u0000\u0000\u0000\u0014\u0016\u0005\u000b\u0000"+
		"\u0000\u0015\u0014\u0001\u0000\u0000\u0000\u0016\u0019\u0001\u0000\u0000"+
		"\u0000\u0017\u0015\u0001\u0000\u0000\u0000\u0017\u0018\u0001\u0000\u0000"+
		"\u0000\u0018\u001a\u0001\u0000\u0000\u0000\u0019\u0017\u0001\u0000\u0000"+
		"\u0000\u001a\u001b\u0005\u0000\u0000\u0001\u001b\u0001\u0001\u0000\u0000"+
		"\u0000\u001c\u001d\u0006\u0001\uffff\uffff\u0000\u001d!\u0005\u0001\u0000"+
		"\u0000\u001e \u0005\u000b\u0000\u0000\u001f\u001e\u0001\u0000\u0000\u0000"+
		" #\u0001\u0000\u0000\u0000!\u001f\u0001\u0000\u0000\u0000!\"\u0001\u0000"+
		"\u0000\u0000\"$\u0001\u0000\u0000\u0000#!\u0001\u0000\u0000\u0000$(\u0003"+
		"\u0002\u0001\u0000%\'\u0005\u000b\u0000\u0000&%\u0001\u0000\u0000\u0000"+
		"\'*\u0001\u0000\u0000\u0000(&\u0001\u0000\u0000\u0000()\u0001\u0000\u0000"+
		"\u0000)+\u0001\u0000\u0000\u0000*(\u0001\u0000\u0000\u0000+,\u0005\u0002"+
		"\u0000\u0000,/\u0001\u0000\u0000\u0000-/\u0003\u0004\u0002\u0000.\u001c"+
		"\u0001\u0000\u0000\u0000.-\u0001\u0000\u0000\u0000/?\u0001\u0000\u0000"+
		"\u000002\n\u0003\u0000\u000013\u0005\u000b\u0000\u000021\u0001\u0000\u0000"+
		"\u000034\u0001\u0000\u0000\u000042\u0001\u0000\u0000\u000045\u0001\u0000"+
		"\u0000\u000056\u0001\u0000\u0000\u000068\u0005\u0006\u0000\u000079\u0005"+
		"\u000b\u0000\u000087\u0001\u0000\u0000\u00009:\u0001\u0000\u0000\u0000"+
		":8\u0001\u0000\u0000\u0000:;\u0001\u0000\u0000\u0000;<\u0001\u0000\u0000"+
		"\u0000<>\u0003\u0002\u0001\u0004=0\u0001\u0000\u0000\u0000>A\u0001\u0000"+
		"\u0000\u0000?=\u0001\u0000\u0000\u0000?@\u0001\u0000\u0000\u0000@\u0003"+
		"\u0001\u0000\u0000\u0000A?\u0001\u0000\u0000\u0000BD\u0005\n\u0000\u0000"+
		"CE\u0005\u000b\u0000\u0000DC\u0001\u0000\u0000\u0000EF\u0001\u0000\u0000"+
		"\u0000FD\u0001\u0000\u0000\u0000FG\u0001\u0000\u0000\u0000GH\u0001\u0000"+
		"\u0000\u0000HJ\u0005\u0007\u0000\u0000IK\u0005\u000b\u0000\u0000JI\u0001"+
		"\u0000\u0000\u0000KL\u0001\u0000\u0000\u0000LJ\u0001\u0000\u0000\u0000"+
		"LM\u0001\u0000\u0000\u0000MN\u0001\u0000\u0000\u0000N]\u0003\u0006\u0003"+
		"\u0000OQ\u0005\n\u0000\u0000PR\u0005\u000b\u0000\u0000QP\u0001\u0000\u0000"+
		"\u0000RS\u0001\u0000\u0000\u0000SQ\u0001\u0000\u0000\u0000ST\u0001\u0000"+
		"\u0000\u0000TU\u0001\u0000\u0000\u0000UW\u0005\b\u0000\u0000VX\u0005\u000b"+
		"\u0000\u0000WV\u0001\u0000\u0000\u0000XY\u0001\u0000\u0000\u0000YW\u0001"+
		"\u0000\u0000\u0000YZ\u0001\u0000\u0000\u0000Z[\u0001\u0000\u0000\u0000"+
		"[]\u0005\t\u0000\u0000\\B\u0001\u0000\u0000\u0000\\O\u0001\u0000\u0000"+
		"\u0000]\u0005\u0001\u0000\u0000\u0000^_\u0005\u0004\u0000\u0000_`\u0003"+
		"\b\u0004\u0000`a\u0005\u0004\u0000\u0000a\u0007\u0001\u0000\u0000\u0000"+
		"bd\b\u0000\u0000\u0000cb\u0001\u0000\u0000\u0000dg\u0001\u0000\u0000\u0000"+
		"ec\u0001\u0000\u0000\u0000ef\u0001\u0000\u0000\u0000f\t\u0001\u0000\u0000"+
		"\u0000ge\u0001\u0000\u0000\u0000\u000f\r\u0012\u0017!(.4:?FLSY\\e";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}