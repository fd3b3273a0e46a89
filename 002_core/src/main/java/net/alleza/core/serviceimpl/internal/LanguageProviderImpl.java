/*
 * Builds the supported-language list once at startup from the comma-separated lm.languages
 * property. Only codes found among Java's ISO 639 language codes are kept, and English is added
 * when absent. The lookups then scan this list, so init must have filled it first.
 */
package net.alleza.core.serviceimpl.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;

import net.alleza.api.system.Language;
import net.alleza.core.Loggy;

import org.springframework.beans.factory.annotation.Value;

public class LanguageProviderImpl implements LanguageProvider {
	
	@Value("${lm.languages}")
	private String languages;
	
	/**
	 * Maps each ISO code to a Locale, used only to check the configured codes in init.
	 */
	private Map<String, Locale> isoLanguages;
	
	private List<Language> langs;
	
	public LanguageProviderImpl() {
		isoLanguages = new HashMap<String, Locale>();
		langs = new ArrayList<Language>();
	}
	
	@PostConstruct
	public void init() {
		for (String s : Locale.getISOLanguages()) {
			isoLanguages.put(s, new Locale(s));
		}
		
		// For example "en, de,,xx" trims to en and de, skips the empty entry, and logs xx as
		// unsupported if Java does not list it. A repeated code is added twice.
		for (String s : languages.split(",")) {
			String ss = s.trim();
			if(!ss.isEmpty()) {
				Locale l = isoLanguages.get(ss);
				if(l == null) {
					Loggy.SYSTEM.warn("Language '" + ss + "' not supported. No valid ISO 639 2-letter language code.");
				} else {
					Loggy.SYSTEM.debug("Added language '" + ss + "' (" + l.getDisplayLanguage(DEFAULT_LOCALE) + ").");
					Language lang = new Language(ss, l.getDisplayLanguage(DEFAULT_LOCALE), l);
					langs.add(lang);
				}
			}
		}
		
		// Runs after the loop, so English is appended last and only when the property did not
		// already include it.
		if(!isLanguageSupported(DEFAULT_LANG)) {
			langs.add(new Language(DEFAULT_LANG, DEFAULT_LOCALE.getDisplayLanguage(DEFAULT_LOCALE), DEFAULT_LOCALE));
		}
	}
	
	/* (non-Javadoc)
	 * @see net.alleza.core.serviceimpl.internal.LanguageProvider#getSupportedLanguages()
	 */
	@Override
	public List<Language> getSupportedLanguages() {
		// Returns the internal list itself, so changes made by callers alter what
		// isLanguageSupported sees.
		return langs;
	}
	
	/* (non-Javadoc)
	 * @see net.alleza.core.serviceimpl.internal.LanguageProvider#isLanguageSupported(java.lang.String)
	 */
	@Override
	public boolean isLanguageSupported(String languageCode) {
		for (Language l : langs) {
			if(l.getCode().equals(languageCode)) {
				return true;
			}
		}
		return false;
	}

}
