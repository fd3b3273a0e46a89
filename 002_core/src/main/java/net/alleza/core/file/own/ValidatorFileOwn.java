/*
 * Static checks run both by the service on request bodies and by the backends on parsed JSON
 * files, so a file edited on disk is held to the same rules as one written through the API. Titles
 * are required and at most 240 characters, note content is required and at most 1,000,000
 * characters, link URLs allow http and https, and stream URLs also allow rtsp and rtmp.
 */
package net.alleza.core.file.own;

import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.NoteUpdate;
import net.alleza.api.file.own.StreamUpdate;
import net.alleza.api.file.own.TaskUpdate;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.api.file.ValidationFileLimboMsg;
import net.alleza.core.common.ValidatorCommon;
import net.alleza.core.file.own.fs.FsLimboLink;
import net.alleza.core.file.own.fs.FsLimboNote;
import net.alleza.core.file.own.fs.FsLimboStream;
import net.alleza.core.file.own.fs.FsLimboTask;

public abstract class ValidatorFileOwn {

	private static final void validateTitle(String title) {
		// Empty and overlong titles give different messages: a title of 240 characters passes and
		// one of 241 fails.
		if(title == null || title.isEmpty()){
			throw new ValidationException(ValidationFileLimboMsg.TITLE_EMPTY);
		}
		if(title.length() > 240){
			throw new ValidationException(ValidationFileLimboMsg.TITLE_INVALID);
		}
	}

	private static final void validateUrlLink(String url) {
		if(url == null || url.isEmpty()){
			throw new ValidationException(ValidationGenericMsg.URL_EMPTY);
		}
		// The empty check comes first, so ValidatorCommon only receives non-empty URLs and an
		// empty one gets the URL_EMPTY message.
		ValidatorCommon.validateUrl(url, new String[]{"http", "https"});
	}

	private static final void validateUrlStream(String url) {
		if(url == null || url.isEmpty()){
			throw new ValidationException(ValidationGenericMsg.URL_EMPTY);
		}
		ValidatorCommon.validateUrl(url, new String[]{"http", "https", "rtsp", "rtmp"});
	}

	private static final void validateContent(String content) {
		// Unlike the title, empty content is accepted; only null is rejected.
		if(content == null){
			throw new ValidationException(ValidationGenericMsg.CONTENT_EMPTY);
		}
		if(content.length() > 1000000){
			throw new ValidationException(ValidationFileLimboMsg.CONTENT_INVALID);
		}
	}

	/**
	 * Tasks are checked on the title alone, since the done flag has no rule.
	 */
	public static final void validate(FsLimboTask in) {
		validateTitle(in.getTitle());
	}

	public static final void validate(FsLimboNote in) {
		validateTitle(in.getTitle());
		validateContent(in.getContent());
	}

	public static final void validate(FsLimboLink in) {
		validateTitle(in.getTitle());
		validateUrlLink(in.getUrl());
	}

	public static final void validate(FsLimboStream in) {
		validateTitle(in.getTitle());
		validateUrlStream(in.getUrl());
	}

	public static final void validate(TaskUpdate in) {
		validateTitle(in.getTitle());
	}

	public static final void validate(NoteUpdate in) {
		validateTitle(in.getTitle());
		validateContent(in.getContent());
	}

	public static final void validate(LinkUpdate in) {
		validateTitle(in.getTitle());
		validateUrlLink(in.getUrl());
	}

	public static final void validate(StreamUpdate in) {
		validateTitle(in.getTitle());
		validateUrlStream(in.getUrl());
	}

}
