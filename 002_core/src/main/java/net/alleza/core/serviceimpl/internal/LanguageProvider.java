/*
 * Contract for listing the configured languages and checking a code against them, with English as
 * the shared default.
 */
package net.alleza.core.serviceimpl.internal;

import java.util.List;
import java.util.Locale;

import net.alleza.api.system.Language;

public interface LanguageProvider {

	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	public static final String DEFAULT_LANG = "en";

	public List<Language> getSupportedLanguages();

	boolean isLanguageSupported(String language);

}
