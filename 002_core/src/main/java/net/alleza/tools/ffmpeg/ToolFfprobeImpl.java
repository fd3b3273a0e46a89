package net.alleza.tools.ffmpeg;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.alleza.tools.ExternalToolHandler;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.privovo.utils.process.ProcessException;
import org.privovo.utils.process.ProcessExecutorSyncSimple;
import org.privovo.utils.process.ProcessResult;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ToolFfprobeImpl extends ExternalToolHandler implements ToolFfprobe {

	private static final ObjectMapper MAPPER = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

	public ToolFfprobeImpl() {
		super("ffprobe");
	}

	@Override
	public MediaAnalysis analyse(Path file, String url, String format) throws ProcessException {
		List<String> args = List.of("-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", "file:" + file);

		ProcessExecutorSyncSimple pe = new ProcessExecutorSyncSimple(executorService, cmd(args));
		pe.setReturnCodeIsErrorPredicate(rc -> false);
		ProcessResult<Void> result = pe.exec();
		if (result.getReturnCode() != 0) {
			l.debug("Not readable: {}. {}", args.get(args.size() - 1), result.getOutErrStripped());
			return new MediaAnalysis();
		}
		try {
			return MAPPER.readValue(result.getOutStdString(), MediaAnalysis.class);
		} catch (IOException e) {
			throw new ProcessException("Cannot parse ffprobe output. " + e.getMessage(), e);
		}
	}
}
