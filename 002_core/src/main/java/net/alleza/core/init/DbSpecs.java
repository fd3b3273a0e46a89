/*
 * Maps each supported JDBC URL prefix to its driver class, Hibernate dialect and
 * connection-validation query, so one configured URL selects all of them.
 */
package net.alleza.core.init;

public enum DbSpecs {
	H2("jdbc:h2:", "org.h2.Driver", "org.hibernate.dialect.H2Dialect", "select 1"), //
	MYSQL("jdbc:mysql:", "com.mysql.jdbc.Driver", "org.hibernate.dialect.MySQL5InnoDBDialect", "select 1"), //
	MARIA("jdbc:mariadb:", "org.mariadb.jdbc.Driver", "org.hibernate.dialect.MariaDB106Dialect", "select 1") //
	;

	private String driver;
	private String dialect;
	private String urlPrefix;
	private String validationQuery;

	private DbSpecs(String urlPrefix, String driver, String dialect, String validationQuery) {
		this.urlPrefix = urlPrefix;
		this.driver = driver;
		this.dialect = dialect;
		this.validationQuery = validationQuery;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public String getDriver() {
		return driver;
	}

	public String getDialect() {
		return dialect;
	}

	public String getValidationQuery() {
		return validationQuery;
	}

	/**
	 * Returns the first constant whose prefix starts the URL. For example, "jdbc:h2:file:data"
	 * gives H2. A URL matching no prefix throws IllegalArgumentException.
	 */
	public static DbSpecs byUrl(String url) {
		for (DbSpecs s : DbSpecs.values()) {
			if (url.startsWith(s.getUrlPrefix())) {
				return s;
			}
		}
		throw new IllegalArgumentException("Unsupported database specified via connection url: " + url);
	}
}
