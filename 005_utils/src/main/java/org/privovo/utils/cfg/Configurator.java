package org.privovo.utils.cfg;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Configurator {
	
	private static final Pattern PATTERN_CMDARG = Pattern.compile("([^=]+)=(.+)");

	/**
	 * Reads the passed arguments in the form of 'key=value' and sets the value to the System Properties if not already specified.
	 * 
	 * @param args Command Line Args.
	 */
	public static void argsToSystemProps(String[] args) {
		if (args != null) {
			for (String arg : args) {
				Matcher m = PATTERN_CMDARG.matcher(arg);
				if (m.matches()) {
					if (System.getProperty(m.group(1)) == null) {
						System.setProperty(m.group(1), m.group(2));
					}
				}
			}
		}
	}
	
	/**
	 * Reads a properties file from the classpath whereby the key-value pairs are set as System Properties if not already specified.
	 * 
	 * @param path classpath-resolvable path relative to Configurator.class's package.
	 */
	public static void readSystemPropertiesFromClasspath(String path) throws IOException {
		readSystemProperties(Configurator.class.getResourceAsStream(path), StandardCharsets.UTF_8);
	}

	/**
	 * @see #readSystemPropertiesFromClasspath(String)
	 */
	public static void readSystemPropertiesFromPath(Path path) throws IOException {
		readSystemProperties(Files.newInputStream(path), StandardCharsets.UTF_8);
	}

	/**
	 * @see #readSystemPropertiesFromClasspath(String)
	 */
	public static void readSystemProperties(InputStream in, Charset cs) throws IOException {
		try (Reader reader = new InputStreamReader(in, cs)) {
			Properties props = new Properties();
			props.load(reader);
			props.forEach((key, value) -> {
				if (System.getProperty(key.toString()) == null) {
					System.setProperty(key.toString(), value.toString());
				}
			});
	    }
	}

	/**
	 * Creates a file if it doesn't exist by copying the content of a supplied stream.
	 * 
	 * @param path The path to the file to be created
	 * @param supplierSource Will be called only if the file is not existent and expected to return the InputStream that gives the content for the file to be created.
	 * @return True if the file has been created, false if already existing.
	 */
	public static boolean createFileIfNotExisting(Path path, Supplier<InputStream> supplierSource) throws IOException {
		if (Files.exists(path)) {
			return false;
		}
		try (InputStream is = supplierSource.get()) {
			Files.copy(is, path);
		}
		return true;
	}

	/**
	 * Resolves a directory to be existing, readable, writable and executable.
	 * 
	 * @param inSystemProperty The System Property with the string path as value.
	 * @return Path of valid directory.
	 * @throws IllegalArgumentException Iff the attributes cannot be verified.
	 */
	public static Path resolveDirectory(String inSystemProperty) {
		String propDir = System.getProperty(inSystemProperty);
		if (propDir == null || propDir.isEmpty()) {
			throw new IllegalArgumentException(String.format("No directory specified. Start with -D%s=/path/to/data.", inSystemProperty));
		}
		Path path = Paths.get(propDir);
		if (!Files.exists(path)) {
			throw new IllegalArgumentException(String.format("Directory doesn't exist: %s.", propDir));
		}
		if (!Files.isDirectory(path)) {
			throw new IllegalArgumentException(String.format("Directory isn't a directory: %s.", propDir));
		}
		if (!(Files.isReadable(path) && Files.isWritable(path) && Files.isExecutable(path))) {
			throw new IllegalArgumentException(String.format("Directory has insufficient permissions: %s.", propDir));
		}
		return path;
	}

	/**
	 * Helper that resolves from optional absolute path or defaults to the given default directory. If not existing creates the directory. Checks the rwx permissions.
	 * 
	 * @param absolutePath Absolute path or null.
	 * @param defaultPath Given default path.
	 * @return Existing, rwx directory.
	 * @throws IllegalArgumentException Iff the permissions cannot be verified.
	 * @throws IOException On filesystem level or if the path isn't a directory.
	 */
	public static Path resolveCheckCreateDirectory(String absolutePath, Path defaultPath) throws IOException {
		Path result = (absolutePath != null && !absolutePath.isEmpty()) ? Paths.get(absolutePath) : defaultPath;
		if (!Files.exists(result)) {
			Files.createDirectories(result);
		}
		if (!Files.isDirectory(result)) {
			throw new IOException(String.format("Directory isn't a directory: %s.", result));
		}
		if (!(Files.isReadable(result) && Files.isWritable(result) && Files.isExecutable(result))) {
			throw new IllegalArgumentException(String.format("Directory has insufficient permissions: %s.", result));
		}
		return result;
	}

	/**
	 * Navigates from the code source location of a given class (e.g. a deployed jar) to some parent directory.
	 * Useful for directory structures like <data|config|...>/<archive.jar>
	 * @param clazz Class in the archive.jar
	 * @param depth Parent-depth: 0 is the code source location itself, 1 is its parent, 2 its grandparent, ..
	 * @return Referenced path or null if the depth goes beyond the root.
	 * @throws IOException If the code source location can't be converted to a URI.
	 */
	public static Path resolveApplicationDirectory(Class<?> clazz, int depth) throws IOException {
		URL locationJarUrl = clazz.getProtectionDomain().getCodeSource().getLocation();
		URI locationJarUri = null;
		try {
			locationJarUri = locationJarUrl.toURI();
		} catch (URISyntaxException e) {
			throw new IOException("Cannot locate execution dir. "+e.getMessage(), e);
		}
		Path result = Paths.get(locationJarUri);
		for (int i=0; i<depth && result != null; i++) {
			result = result.getParent();
		}
		return result;
	}

}
