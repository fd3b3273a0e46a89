/*
 * DAO contract for video formats. Besides the generic operations, it has one factory method that
 * builds and saves a format for a video from its container, standard, layout, dimensions, storage
 * name, size and original flag.
 */
package net.alleza.core.file.dao;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;

public interface DaoVideoFormat extends DaoIdentifyable<VideoFormatInt> {

	VideoFormatInt create(VideoInt video, MediaContainer container, 
			StandardVideo standardVideo, LayoutVideo layoutVideo, 
			int width, int height, String name, long size, boolean original);
	
}
