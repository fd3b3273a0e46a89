// Generated from Upnp.g4 by ANTLR 4.13.2
package net.alleza.web.upnp.search.antlr;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.*;

@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast", "CheckReturnValue", "this-escape"})
public class UpnpLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		T__0=1, T__1=2, ASTERISK=3, DQUOTE=4, ESCAPEDCHAR=5, LOGOP=6, BINOP=7, 
		EXISTSOP=8, BOOLVAL=9, PROPERTY=10, WCHAR=11, ANYCHAR=12;
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"T__0", "T__1", "ASTERISK", "DQUOTE", "ESCAPEDCHAR", "LOGOP", "BINOP", 
			"EXISTSOP", "BOOLVAL", "PROPERTY", "WCHAR", "ANYCHAR", "RELOP", "STRINGOP", 
			"NAME"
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


	public UpnpLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "Upnp.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public String[] getChannelNames() { return channelNames; }

	@Override
	public String[] getModeNames() { return modeNames; }

	@Override
	public ATN getATN() { return _ATN; }

	public static final String _serializedATN =
		"\u0004\u0000\f\u008c\u0006\uffff\uffff\u0002\u0000\u0007\u0000\u0002\u0001"+
		"\u0007\u0001\u0002\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004"+
		"\u0007\u0004\u0002\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007"+
		"\u0007\u0007\u0002\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0002\u000b"+
		"\u0007\u000b\u0002\f\u0007\f\u0002\r\u0007\r\u0002\u000e\u0007\u000e\u0001"+
		"\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0001\u0002\u0001\u0002\u0001"+
		"\u0003\u0001\u0003\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0005\u0001"+
		"\u0005\u0001\u0005\u0001\u0005\u0001\u0005\u0003\u00050\b\u0005\u0001"+
		"\u0006\u0001\u0006\u0003\u00064\b\u0006\u0001\u0007\u0001\u0007\u0001"+
		"\u0007\u0001\u0007\u0001\u0007\u0001\u0007\u0001\u0007\u0001\b\u0001\b"+
		"\u0001\b\u0001\b\u0001\b\u0001\b\u0001\b\u0001\b\u0001\b\u0003\bF\b\b"+
		"\u0001\t\u0003\tI\b\t\u0001\t\u0001\t\u0001\t\u0003\tN\b\t\u0001\t\u0001"+
		"\t\u0003\tR\b\t\u0001\n\u0001\n\u0001\u000b\u0001\u000b\u0001\f\u0001"+
		"\f\u0001\f\u0001\f\u0001\f\u0001\f\u0001\f\u0001\f\u0001\f\u0003\fa\b"+
		"\f\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001"+
		"\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001"+
		"\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001"+
		"\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0003\r\u0084\b\r\u0001"+
		"\u000e\u0001\u000e\u0005\u000e\u0088\b\u000e\n\u000e\f\u000e\u008b\t\u000e"+
		"\u0000\u0000\u000f\u0001\u0001\u0003\u0002\u0005\u0003\u0007\u0004\t\u0005"+
		"\u000b\u0006\r\u0007\u000f\b\u0011\t\u0013\n\u0015\u000b\u0017\f\u0019"+
		"\u0000\u001b\u0000\u001d\u0000\u0001\u0000\u0004\u0002\u0000\"\"\\\\\u0002"+
		"\u0000\t\r  \u0003\u0000AZ__az\u0005\u0000-.09AZ__az\u0096\u0000\u0001"+
		"\u0001\u0000\u0000\u0000\u0000\u0003\u0001\u0000\u0000\u0000\u0000\u0005"+
		"\u0001\u0000\u0000\u0000\u0000\u0007\u0001\u0000\u0000\u0000\u0000\t\u0001"+
		"\u0000\u0000\u0000\u0000\u000b\u0001\u0000\u0000\u0000\u0000\r\u0001\u0000"+
		"\u0000\u0000\u0000\u000f\u0001\u0000\u0000\u0000\u0000\u0011\u0001\u0000"+
		"\u0000\u0000\u0000\u0013\u0001\u0000\u0000\u0000\u0000\u0015\u0001\u0000"+
		"\u0000\u0000\u0000\u0017\u0001\u0000\u0000\u0000\u0001\u001f\u0001\u0000"+
		"\u0000\u0000\u0003!\u0001\u0000\u0000\u0000\u0005#\u0001\u0000\u0000\u0000"+
		"\u0007%\u0001\u0000\u0000\u0000\t\'\u0001\u0000\u0000\u0000\u000b/\u0001"+
		"\u0000\u0000\u0000\r3\u0001\u0000\u0000\u0000\u000f5\u0001\u0000\u0000"+
		"\u0000\u0011E\u0001\u0000\u0000\u0000\u0013H\u0001\u0000\u0000\u0000\u0015"+
		"S\u0001\u0000\u0000\u0000\u0017U\u0001\u0000\u0000\u0000\u0019`\u0001"+
		"\u0000\u0000\u0000\u001b\u0083\u0001\u0000\u0000\u0000\u001d\u0085\u0001"+
		"\u0000\u0000\u0000\u001f \u0005(\u0000\u0000 \u0002\u0001\u0000\u0000"+
		"\u0000!\"\u0005)\u0000\u0000\"\u0004\u0001\u0000\u0000\u0000#$\u0005*"+
		"\u0000\u0000$\u0006\u0001\u0000\u0000\u0000%&\u0005\"\u0000\u0000&\b\u0001"+
		"\u0000\u0000\u0000\'(\u0005\\\u0000\u0000()\u0007\u0000\u0000\u0000)\n"+
		"\u0001\u0000\u0000\u0000*+\u0005a\u0000\u0000+,\u0005n\u0000\u0000,0\u0005"+
		"d\u0000\u0000-.\u0005o\u0000\u0000.0\u0005r\u0000\u0000/*\u0001\u0000"+
		"\u0000\u0000/-\u0001\u0000\u0000\u00000\f\u0001\u0000\u0000\u000014\u0003"+
		"\u0019\f\u000024\u0003\u001b\r\u000031\u0001\u0000\u0000\u000032\u0001"+
		"\u0000\u0000\u00004\u000e\u0001\u0000\u0000\u000056\u0005e\u0000\u0000"+
		"67\u0005x\u0000\u000078\u0005i\u0000\u000089\u0005s\u0000\u00009:\u0005"+
		"t\u0000\u0000:;\u0005s\u0000\u0000;\u0010\u0001\u0000\u0000\u0000<=\u0005"+
		"t\u0000\u0000=>\u0005r\u0000\u0000>?\u0005u\u0000\u0000?F\u0005e\u0000"+
		"\u0000@A\u0005f\u0000\u0000AB\u0005a\u0000\u0000BC\u0005l\u0000\u0000"+
		"CD\u0005s\u0000\u0000DF\u0005e\u0000\u0000E<\u0001\u0000\u0000\u0000E"+
		"@\u0001\u0000\u0000\u0000F\u0012\u0001\u0000\u0000\u0000GI\u0005@\u0000"+
		"\u0000HG\u0001\u0000\u0000\u0000HI\u0001\u0000\u0000\u0000IJ\u0001\u0000"+
		"\u0000\u0000JM\u0003\u001d\u000e\u0000KL\u0005:\u0000\u0000LN\u0003\u001d"+
		"\u000e\u0000MK\u0001\u0000\u0000\u0000MN\u0001\u0000\u0000\u0000NQ\u0001"+
		"\u0000\u0000\u0000OP\u0005@\u0000\u0000PR\u0003\u001d\u000e\u0000QO\u0001"+
		"\u0000\u0000\u0000QR\u0001\u0000\u0000\u0000R\u0014\u0001\u0000\u0000"+
		"\u0000ST\u0007\u0001\u0000\u0000T\u0016\u0001\u0000\u0000\u0000UV\t\u0000"+
		"\u0000\u0000V\u0018\u0001\u0000\u0000\u0000Wa\u0005=\u0000\u0000XY\u0005"+
		"!\u0000\u0000Ya\u0005=\u0000\u0000Za\u0005<\u0000\u0000[\\\u0005<\u0000"+
		"\u0000\\a\u0005=\u0000\u0000]a\u0005>\u0000\u0000^_\u0005>\u0000\u0000"+
		"_a\u0005=\u0000\u0000`W\u0001\u0000\u0000\u0000`X\u0001\u0000\u0000\u0000"+
		"`Z\u0001\u0000\u0000\u0000`[\u0001\u0000\u0000\u0000`]\u0001\u0000\u0000"+
		"\u0000`^\u0001\u0000\u0000\u0000a\u001a\u0001\u0000\u0000\u0000bc\u0005"+
		"c\u0000\u0000cd\u0005o\u0000\u0000de\u0005n\u0000\u0000ef\u0005t\u0000"+
		"\u0000fg\u0005a\u0000\u0000gh\u0005i\u0000\u0000hi\u0005n\u0000\u0000"+
		"i\u0084\u0005s\u0000\u0000jk\u0005d\u0000\u0000kl\u0005o\u0000\u0000l"+
		"m\u0005e\u0000\u0000mn\u0005s\u0000\u0000no\u0005N\u0000\u0000op\u0005"+
		"o\u0000\u0000pq\u0005t\u0000\u0000qr\u0005C\u0000\u0000rs\u0005o\u0000"+
		"\u0000st\u0005n\u0000\u0000tu\u0005t\u0000\u0000uv\u0005a\u0000\u0000"+
		"vw\u0005i\u0000\u0000w\u0084\u0005n\u0000\u0000xy\u0005d\u0000\u0000y"+
		"z\u0005e\u0000\u0000z{\u0005r\u0000\u0000{|\u0005i\u0000\u0000|}\u0005"+
		"v\u0000\u0000}~\u0005e\u0000\u0000~\u007f\u0005d\u0000\u0000\u007f\u0080"+
		"\u0005f\u0000\u0000\u0080\u0081\u0005r\u0000\u0000\u0081\u0082\u0005o"+
		"\u0000\u0000\u0082\u0084\u0005m\u0000\u0000\u0083b\u0001\u0000\u0000\u0000"+
		"\u0083j\u0001\u0000\u0000\u0000\u0083x\u0001\u0000\u0000\u0000\u0084\u001c"+
		"\u0001\u0000\u0000\u0000\u0085\u0089\u0007\u0002\u0000\u0000\u0086\u0088"+
		"\u0007\u0003\u0000\u0000\u0087\u0086\u0001\u0000\u0000\u0000\u0088\u008b"+
		"\u0001\u0000\u0000\u0000\u0089\u0087\u0001\u0000\u0000\u0000\u0089\u008a"+
		"\u0001\u0000\u0000\u0000\u008a\u001e\u0001\u0000\u0000\u0000\u008b\u0089"+
		"\u0001\u0000\u0000\u0000\n\u0000/3EHMQ`\u0083\u0089\u0000";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}