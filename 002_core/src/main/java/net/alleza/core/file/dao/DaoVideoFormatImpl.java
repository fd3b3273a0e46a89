/*
 * Video format DAO bound to VideoFormatInt. Its create fills a new format from the arguments and
 * saves it in the current Hibernate session.
 */
package net.alleza.core.file.dao;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;

public class DaoVideoFormatImpl extends DaoAbstractIdentifyable<VideoFormatInt> implements DaoVideoFormat {

	@Override
	public Class<VideoFormatInt> getType() {
		return VideoFormatInt.class;
	}
	
	public VideoFormatInt create(VideoInt video, MediaContainer container, 
			StandardVideo standardVideo, LayoutVideo layoutVideo, 
			int width, int height, String name, long size, boolean original) {
		
		VideoFormatInt vf = new VideoFormatInt();
		vf.setVideo(video);
		vf.setOriginal(original);
		// The name argument is stored as the storage id, and no separate name property is set.
		vf.setStorageId(name);
		vf.setSize(size);
		vf.setWidth(width);
		vf.setHeight(height);
		vf.setContainer(container);
		vf.setLayoutVideo(layoutVideo);
		vf.setStandardVideo(standardVideo);
		
		// Hibernate's save assigns the identifier and makes vf persistent in the current session.
		// The returned object is that managed instance.
		getCurrentSession().save(vf);
		return vf;
	}
	
	
}
