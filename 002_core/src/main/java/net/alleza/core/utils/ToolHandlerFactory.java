/*
 * Spring configuration that builds the external tool handlers for ImageMagick, ffmpeg, ffprobe and
 * a shell, gives each one the shared locator and executor, and initializes them. The setters fill
 * the paths and fastMode, and must run before init() and the bean methods, because both read these
 * fields. init() runs after construction and picks the ImageMagick handlers, which the identify
 * and convert bean methods then only return. The other handlers are built inside their bean
 * methods. A tool that fails to initialize is only logged, and its handler is still returned as a
 * bean.
 */
package net.alleza.core.utils;

import java.util.concurrent.ExecutorService;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.tools.ExternalToolHandler;
import net.alleza.tools.ToolException;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfmpegImpl;
import net.alleza.tools.ffmpeg.ToolFfprobeImpl;
import net.alleza.tools.im.ToolConvert;
import net.alleza.tools.im.ToolConvertImpl;
import net.alleza.tools.im.ToolIdentify;
import net.alleza.tools.im.ToolIdentifyImpl;
import net.alleza.tools.im.ToolMagickImpl;
import net.alleza.tools.shell.ToolShell;
import net.alleza.tools.shell.ToolShellImpl;

import org.privovo.utils.file.loc.ExecutableLocator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration that creates, initializes and provides the external tool handlers as beans.
 */
@Configuration
public class ToolHandlerFactory {

	/** Locates the executables of the tools. */
	protected ExecutableLocator executableLocator;
	/** Executor service handed to the tool handlers. */
	protected ExecutorService executorService;

	/**
	 * Executable paths passed to each handler's setFullPath; each stays null unless its setter is
	 * called.
	 */
	private String fullPathImageMagickMagick;
	private String fullPathImageMagickIdentify;
	private String fullPathImageMagickConvert;
	private String fullPathFfmpeg;
	private String fullPathFfprobe;
	private String fullPathShell;
	/**
	 * Defaults to true and is passed only to the ImageMagick handlers, never to ffmpeg, ffprobe or
	 * the shell.
	 */
	private boolean fastMode = true;

	/**
	 * Filled only by init(); both stay null until it has run.
	 */
	private ToolIdentify imIdentify;
	private ToolConvert imConvert;

	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
	}

	public void setExecutableLocator(ExecutableLocator executableLocator) {
		this.executableLocator = executableLocator;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public void setFullPathImageMagickConvert(String fullPathImageMagickConvert) {
		this.fullPathImageMagickConvert = fullPathImageMagickConvert;
	}

	public void setFullPathImageMagickIdentify(String fullPathImageMagickIdentify) {
		this.fullPathImageMagickIdentify = fullPathImageMagickIdentify;
	}

	public void setFullPathImageMagickMagick(String fullPathImageMagickMagick) {
		this.fullPathImageMagickMagick = fullPathImageMagickMagick;
	}

	public void setFullPathFfmpeg(String fullPathFfmpeg) {
		this.fullPathFfmpeg = fullPathFfmpeg;
	}

	public void setFullPathFfprobe(String fullPathFfprobe) {
		this.fullPathFfprobe = fullPathFfprobe;
	}

	public void setFullPathShell(String fullPathShell) {
		this.fullPathShell = fullPathShell;
	}

	/**
	 * Initializes the ImageMagick handlers. If the magick executable is available,
	 * it serves both identify and convert. Otherwise separate identify and convert
	 * handlers are used.
	 */
	@PostConstruct
	public void init() {

		ToolMagickImpl imMagick = new ToolMagickImpl();
		imMagick.setFullPath(this.fullPathImageMagickMagick);
		imMagick.setFastMode(this.fastMode);
		prepareCommonsAndInit(imMagick);

		// The choice is made from isAvailable() after the init attempt, whether or not that
		// attempt threw a ToolException.
		if (imMagick.isAvailable()) {
			// One magick instance backs both beans, so toolImIdentify and toolImConvert are the
			// same object.
			imIdentify = imMagick;
			imConvert = imMagick;
		} else {
			// Fallback to two separate handlers with their own paths, both used whether or not
			// they turn out to be available.
			ToolIdentifyImpl tempIdentify = new ToolIdentifyImpl();
			tempIdentify.setFullPath(this.fullPathImageMagickIdentify);
			tempIdentify.setFastMode(this.fastMode);
			prepareCommonsAndInit(tempIdentify);
			imIdentify = tempIdentify;
			
			ToolConvertImpl tempConvert = new ToolConvertImpl();
			tempConvert.setFullPath(this.fullPathImageMagickConvert);
			tempConvert.setFastMode(this.fastMode);
			prepareCommonsAndInit(tempConvert);
			imConvert = tempConvert;
		}
	}

	@Bean(name = "toolImIdentify")
	public ToolIdentify createBeanImIdentify() {
		return imIdentify;
	}

	@Bean(name = "toolImConvert")
	public ToolConvert createBeanImConvert() {
		return imConvert;
	}

	/**
	 * Unlike the ImageMagick handlers, this one is created and initialized here rather than in
	 * init(), and fastMode is not applied.
	 */
	@Bean
	public ToolShell createBeanToolShell() {
		ToolShellImpl result = new ToolShellImpl();
		result.setFullPath(this.fullPathShell);
		prepareCommonsAndInit(result);
		return result;
	}

	/**
	 * Exposed under its concrete class ToolFfprobeImpl rather than an interface, so injection
	 * points must ask for that type.
	 */
	@Bean
	public ToolFfprobeImpl createBeanToolFfprobe() {
		ToolFfprobeImpl result = new ToolFfprobeImpl();
		result.setFullPath(this.fullPathFfprobe);
		prepareCommonsAndInit(result);
		return result;
	}

	@Bean
	public ToolFfmpeg createBeanToolFfmpeg() {
		ToolFfmpegImpl result = new ToolFfmpegImpl();
		result.setFullPath(this.fullPathFfmpeg);
		prepareCommonsAndInit(result);
		return result;
	}

	/**
	 * The locator and executor are set before init() is called on the handler. A ToolException is
	 * logged and swallowed, so the caller cannot tell from this method whether init succeeded.
	 */
	private void prepareCommonsAndInit(ExternalToolHandler externalToolHandler) {
		externalToolHandler.setExecutableLocator(this.executableLocator);
		externalToolHandler.setExecutorService(this.executorService);
		try {
			externalToolHandler.init();
			Loggy.TOOLS.info("Initialized tool: {}. Executable: {}, Version: {}",
					externalToolHandler.getName(), externalToolHandler.getExecutable(), externalToolHandler.getVersion());
		} catch (ToolException e) {
			// Only the message is logged, without a stack trace. Runtime exceptions are not caught
			// here and so fail the bean's creation.
			Loggy.TOOLS.error("Failed to initialize tool: {}. {}", externalToolHandler.getName(), e.getMessage());
		}
	}
}
