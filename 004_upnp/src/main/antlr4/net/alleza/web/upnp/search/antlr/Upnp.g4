// UPnP ContentDirectory SearchCriteria syntax. UpnpLexer, UpnpParser and UpnpListener in src/main/java are
// generated from it (no antlr plugin in the build; UpnpVisitor, UpnpBaseVisitor, UpnpBaseListener stay as they are):
// java -cp antlr4-4.13.2-complete.jar org.antlr.v4.Tool -visitor -listener -package net.alleza.web.upnp.search.antlr Upnp.g4
grammar Upnp;

searchCrit   : WCHAR* ( searchExp | ASTERISK ) WCHAR* EOF ;
searchExp    : searchExp WCHAR+ LOGOP WCHAR+ searchExp
             | '(' WCHAR* searchExp WCHAR* ')'
             | relExp
             ;
relExp       : PROPERTY WCHAR+ BINOP WCHAR+ quotedVal
             | PROPERTY WCHAR+ EXISTSOP WCHAR+ BOOLVAL
             ;
quotedVal    : DQUOTE escapedQuote DQUOTE ;
escapedQuote : ( ~DQUOTE )* ;

// keywords before PROPERTY: a match of equal length goes to the first rule
ASTERISK     : '*' ;
DQUOTE       : '"' ;
ESCAPEDCHAR  : '\\' ["\\] ;
LOGOP        : 'and' | 'or' ;
BINOP        : RELOP | STRINGOP ;
EXISTSOP     : 'exists' ;
BOOLVAL      : 'true' | 'false' ;
PROPERTY     : '@'? NAME ( ':' NAME )? ( '@' NAME )? ;
WCHAR        : [ \t\n\u000B\f\r] ;
ANYCHAR      : . ;
fragment RELOP    : '=' | '!=' | '<' | '<=' | '>' | '>=' ;
fragment STRINGOP : 'contains' | 'doesNotContain' | 'derivedfrom' ;
fragment NAME     : [a-zA-Z_] [a-zA-Z0-9_.\-]* ;
