package net.alleza.tools.ffmpeg;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;

import net.alleza.tools.ExternalToolHandler;
import net.alleza.tools.ffmpeg.def.Standard;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;
import org.privovo.utils.process.ProcessExecutorAsync;
import org.privovo.utils.process.ProcessExecutorSyncCustom;
import org.privovo.utils.process.ProcessExecutorSyncSimple;

public class ToolFfmpegImpl extends ExternalToolHandler implements ToolFfmpeg {

	private static final String PIPE_IN = "pipe:0";
	private static final String PIPE_OUT = "pipe:1";

	public ToolFfmpegImpl() {
		super("ffmpeg");
	}

	@Override
	public void encodeSync(Path in, Path out, Standard standard) throws ProcessException {
		new ProcessExecutorSyncSimple(executorService, cmd(args(standard, "file:" + in, "file:" + out))).exec();
	}

	@Override
	public <R> R encodeSync(Path in, IoFunction<InputStream, R> outStd, Standard standard) throws ProcessException {
		return encodeSync("file:" + in, outStd, standard);
	}

	@Override
	public <R> R encodeSync(String url, IoFunction<InputStream, R> outStd, Standard standard) throws ProcessException {
		return new ProcessExecutorSyncCustom<R>(executorService, cmd(args(standard, url, PIPE_OUT))).exec(outStd).getResult();
	}

	@Override
	public InputStream encodeAsync(InputStream in, Standard standard) throws ProcessException {
		ProcessExecutorAsync pe = new ProcessExecutorAsync(executorService, cmd(args(standard, PIPE_IN, PIPE_OUT)));
		pe.inFromStream(in);
		return pe.execHalf();
	}

	private List<String> args(Standard standard, String in, String out) throws ProcessException {
		if (standard == null) {
			throw new ProcessException("No encoding standard.");
		}
		return standard.args(in, out);
	}
}
