package net.alleza.tools.ffmpeg;

/**
 * Encoding quality: trades speed against size and fidelity.
 */
public enum Quality {
	LOW, NORMAL
}
