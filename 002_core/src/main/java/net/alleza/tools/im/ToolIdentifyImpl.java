package net.alleza.tools.im;

import java.util.List;

/** ImageMagick 6 identify. */
public class ToolIdentifyImpl extends ToolImageMagick implements ToolIdentify {

	public ToolIdentifyImpl() {
		super("identify", List.of(), List.of());
	}
}
