/*
 * Stores the settings for filesystem synchronization and media conversion, and keeps one scheduled
 * job for each in line with them. Each write validates the config, saves it under a fixed setting
 * key, reschedules, and returns the config as read back from storage. If nothing is stored, a
 * built-in default is used. The scheduled tasks and the admin "run now" methods both hand jobs to
 * the shared general executor.
 */
package net.alleza.core.file;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.annotation.PostConstruct;

import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.Folder;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.file.ServiceFileConfig;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.file.job.JobAudioDeleteEncoded;
import net.alleza.core.file.job.JobCoversExtract;
import net.alleza.core.file.job.JobFolderSync;
import net.alleza.core.file.job.JobImageDeleteEncoded;
import net.alleza.core.file.job.JobMediaEncode;
import net.alleza.core.file.job.JobVideoDeleteEncoded;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.setting.ServiceSettingInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@LimboTx
public class ServiceFileConfigImpl implements ServiceFileConfig {

	/**
	 * These ids let a reschedule remove exactly the job it replaces.
	 */
	private static final String SCHEDULER_FILESYNC_ID = "SystemFileSync";

	private static final String SCHEDULER_MEDIACONVERTER_ID = "SystemMediaConverter";

	/**
	 * Setting keys under which the two config objects are stored as system objects.
	 */
	private static final String SETTING_KEY_FS_SYNC = "file.FilesystemSynchronizationConfig";
	private static final String SETTING_KEY_MEDIA_CONVERTER = "file.MediaConverterConfig";

	@Autowired
	private ServiceSettingInt serviceSetting;

	@Autowired
	private ServiceScheduler serviceScheduler;

	@Autowired
	private ServiceFileInternal serviceFileInternal;

	@Autowired
	@Qualifier("executorGeneral")
	private ExecutorService executor;

	/**
	 * Runs once after injection, so both schedules are active from startup, using the stored
	 * config or the defaults.
	 */
	@PostConstruct
	public void init() {
		rescheduleMediaConverter();
		rescheduleFilesystemSynchronization();
	}

	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public FilesystemSynchronizationConfig filesystemSynchronizationConfigRead() {
		return filesystemSynchronizationConfigInternal();
	}

	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public FilesystemSynchronizationConfig filesystemSynchronizationConfigWrite(FilesystemSynchronizationConfig config) {
		ValidatorFileConfig.validate(config);
		// Saving happens before rescheduling, because the reschedule reads the config back from
		// storage and not from the argument.
		serviceSetting.crupSystemObject(SETTING_KEY_FS_SYNC, config);
		rescheduleFilesystemSynchronization();
		return filesystemSynchronizationConfigInternal();
	}

	private FilesystemSynchronizationConfig filesystemSynchronizationConfigInternal() {
		FilesystemSynchronizationConfig result = serviceSetting.getSystemObject(SETTING_KEY_FS_SYNC,
				FilesystemSynchronizationConfig.class);
		// The default is enabled, with cron "0 0 2 * * ?", which is seconds-first and fires daily
		// at 02:00.
		if (result == null) {
			result = new FilesystemSynchronizationConfig();
			result.setEnabled(true);
			result.setCron("0 0 2 * * ?");
		}
		return result;
	}

	private void rescheduleFilesystemSynchronization() {
		FilesystemSynchronizationConfig config = filesystemSynchronizationConfigInternal();
		Loggy.SYSTEM_SCHEDULER.debug("(Re)Initializing Filesystem synchronization: " + config);
		// The old job is removed first. A disabled config or an invalid cron therefore leaves no
		// sync scheduled.
		serviceScheduler.unschedule(SCHEDULER_FILESYNC_ID);
		if (!config.isEnabled()) return;
		try {
			serviceScheduler.validCron(config.getCron());
		} catch(ValidationException ve) {
			Loggy.SYSTEM_SCHEDULER.error("Error while (re)initialize Filesystem synchronization: Invalid cron syntax.", ve);
			return;
		}
		serviceScheduler.schedule(SCHEDULER_FILESYNC_ID,
				() -> serviceFileInternal.getFoldersToSynchronize().forEach(folder -> {
					JobFolderSync job = new JobFolderSync(-1l, folder.getX().getUser().getId(), folder.getId(),
							folder.getName());
					try {
						executor.execute(job);
					} catch (RejectedExecutionException e) {
						Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue job " + job.getName() + ". " + e.getMessage(), e);
					}
				}),
				config.getCron());
	}

	private void rescheduleMediaConverter() throws ValidationException {
		MediaConverterConfig config = mediaConverterConfigInternal();
		Loggy.SYSTEM_SCHEDULER.debug("(Re)Initializing MediaConverter: " + config);
		serviceScheduler.unschedule(SCHEDULER_MEDIACONVERTER_ID);
		if (!config.isEnabled()) return;
		try {
			serviceScheduler.validCron(config.getCron());
		} catch(ValidationException ve) {
			Loggy.SYSTEM_SCHEDULER.error("Error while (re)initialize MediaConverter: Invalid cron syntax.", ve);
			return;
		}
		serviceScheduler.schedule(SCHEDULER_MEDIACONVERTER_ID, () -> {
			// The lambda holds the config read at scheduling time. Changes therefore only take
			// effect through rescheduleMediaConverter.
			JobMediaEncode job = new JobMediaEncode(-1l, config);
			try {
				executor.execute(job);
			} catch (RejectedExecutionException e) {
				Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue job " + job.getName() + ". " + e.getMessage(), e);
			}
		}, config.getCron());
	}

	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public MediaConverterConfig mediaConverterConfigRead() {
		return mediaConverterConfigInternal();
	}

	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public MediaConverterConfig mediaConverterConfigWrite(MediaConverterConfig config) {
		ValidatorFileConfig.validate(config);
		serviceSetting.crupSystemObject(SETTING_KEY_MEDIA_CONVERTER, config);
		rescheduleMediaConverter();
		return mediaConverterConfigInternal();
	}

	private MediaConverterConfig mediaConverterConfigInternal() {
		MediaConverterConfig result = serviceSetting.getSystemObject(SETTING_KEY_MEDIA_CONVERTER,
				MediaConverterConfig.class);
		// Defaults used when no converter config is stored: enabled, cron daily at 03:00,
		// thumbnails on, full images off, subtitle extraction on.
		if (result == null) {
			result = new MediaConverterConfig();
			result.setEnabled(true);
			result.setDuration(170);
			result.setCron("0 0 3 * * ?");
			result.setImagesThumb(true);
			result.setImagesFull(false);
			result.setSubtitlesExtract(true);
			result.getAudioStandards();
			result.getVideoStandards();
			result.getVideoLayouts();
		}
		return result;
	}

	/**
	 * Propagation.NEVER makes Spring reject calls made inside an active transaction. This affects
	 * all the job-starting methods below.
	 */
	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void deleteConvertedImagesAsync(boolean wait) {
		// The job is given the calling user's id. The wait flag is passed to
		// ServiceUtils.startJob.
		ServiceUtils.startJob(executor, new JobImageDeleteEncoded(LimboSecurity.getUser().getId()), wait);
	}

	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void deleteConvertedAudiosAsync(boolean wait) {
		ServiceUtils.startJob(executor, new JobAudioDeleteEncoded(LimboSecurity.getUser().getId()), wait);
	}

	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void deleteConvertedVideosAsync(boolean wait) {
		ServiceUtils.startJob(executor, new JobVideoDeleteEncoded(LimboSecurity.getUser().getId()), wait);
	}

	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void extractAudioVideoCoversAsync(boolean wait) {
		ServiceUtils.startJob(executor, new JobCoversExtract(LimboSecurity.getUser().getId()), wait);
	}

	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void runFileSync(boolean wait) {
		// Only asynchronous runs are accepted, and wait=true always throws. Each folder is started
		// as a separate job, tagged with both the caller's id and the folder owner's id.
		if (wait) throw new UnsupportedOperationException("Wait parameter is not supported yet.");
		List<Folder> foldersToSynchronize = serviceFileInternal.getFoldersToSynchronize();
		for (Folder folder : foldersToSynchronize) {
			ServiceUtils.startJob(executor,
					new JobFolderSync(LimboSecurity.getUser().getId(), folder.getX().getUser().getId(), folder.getId(),
							folder.getName()),
					wait);
		}
	}

	@Transactional(propagation = Propagation.NEVER)
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	@Override
	public void runMediaConverter(boolean wait) {
		// The converter config is read at call time, so a manual run uses the latest stored
		// settings.
		ServiceUtils.startJob(executor, new JobMediaEncode(LimboSecurity.getUser().getId(), mediaConverterConfigInternal()), wait);
	}
}
