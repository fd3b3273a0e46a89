package net.alleza.tools.im;

import java.util.List;

/** ImageMagick 6 convert. */
public class ToolConvertImpl extends ToolImageMagick implements ToolConvert {

	public ToolConvertImpl() {
		super("convert", List.of(), List.of());
	}
}
