package net.alleza.tools.im;

import java.util.List;

/** ImageMagick 7 magick: identify and convert in one executable. */
public class ToolMagickImpl extends ToolImageMagick implements ToolIdentify, ToolConvert {

	public ToolMagickImpl() {
		super("magick", List.of("identify"), List.of());
	}
}
