package net.alleza.core.system;

import java.util.List;
import java.util.Locale;

import net.alleza.api.system.Language;

public interface LanguageProvider {
    
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	public static final String DEFAULT_LANG = "en";

    List<Language> getSupportedLanguages();
    
    /**
     * Check with special code whether the application is able to handle
     * data in <i>code</i> language. (Can translate system message accordingly)
     * 
     * @param languageCode ISO 639-1 code (Lowercase 2-letter)
     * 
     * @return true, If the language is supported. Otherwise false.
     */
    boolean isLanguageSupported(String languageCode);

}
