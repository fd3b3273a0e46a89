/*
 * Validates the cron expression of the filesystem synchronisation and media converter configs. The
 * expression is checked when the feature is enabled, or when a non-empty cron is given. A disabled
 * config with a null or empty cron passes without a check.
 */
package net.alleza.core.file;

import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.common.ValidatorCommon;

public abstract class ValidatorFileConfig {

	public static final void validate(FilesystemSynchronizationConfig config) throws ValidationException {
		if (config.isEnabled() || (config.getCron() != null && config.getCron().isEmpty() == false)) {
			ValidatorCommon.validateCron(config.getCron());
		}
	}

	public static final void validate(MediaConverterConfig config) throws ValidationException {
		if (config.isEnabled() || (config.getCron() != null && config.getCron().isEmpty() == false)) {
			ValidatorCommon.validateCron(config.getCron());
		}
	}

}
