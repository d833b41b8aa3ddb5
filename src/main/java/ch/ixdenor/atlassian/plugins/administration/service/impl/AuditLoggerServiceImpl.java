/*
 * Writes audit lines for apps to a rotating log file under the host's home directory through a
 * static java.util.logging logger shared by all instances. The constructor picks a random file
 * suffix and attaches a file handler, and isAppLogsWritable records whether that setup succeeded.
 * Both log methods drop messages while the flag is false, and destroy closes and detaches the
 * logger's handlers when the bean is disposed.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.api.audit.AuditLogger;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

@ExportAsService(AuditLogger.class)
@Component
@Slf4j
public class AuditLoggerServiceImpl implements AuditLogger, DisposableBean {

	public static final int AUDIT_LOG_COUNT = 5;
	public static final String AUDIT_LOG_DIRECTORY = "app-logs";
	private static final Logger AUDIT_LOG = Logger.getLogger(AuditLoggerServiceImpl.class.getName());
	private static final int AUDIT_LOG_LIMIT = 1048576; // 1MB each file
	private static final String DEFAULT_MSG = "[%s] %s";
	/**
	 * Its arguments are plugin key, user name, setting key, old value and new value, so a plugin
	 * key "my.app" yields lines starting "[my.app] User '".
	 */
	private static final String SETTING_VALUE_CHANGE_MSG = "[%s] User '%s' has changed the setting's value with key '%s' from '%s' to '%s'";
	private final ApplicationProperties applicationProperties;
	private final UserManager userManager;
	/**
	 * A hyphen plus eight random letters or digits, drawn again while the chosen log file already
	 * exists.
	 */
	private String suffix = "";
	private boolean isAppLogsWritable;

	public AuditLoggerServiceImpl(@ComponentImport ApplicationProperties applicationProperties,
			@ComponentImport UserManager userManager) {
		this.applicationProperties = applicationProperties;
		this.userManager = userManager;
		isAppLogsWritable = false;

		setupSuffix();
		setupAuditLogger();
	}

	private void setupSuffix() {
		suffix = "-" + RandomStringUtils.random(8, true, true);
	}

	@Override
	public void log(PluginLicenseManager pluginLicenseManager, String message) {
		// Until setup has succeeded, messages are dropped silently.
		if (isAppLogsWritable) {
			String msg = String.format(DEFAULT_MSG, pluginLicenseManager.getPluginKey(), message);
			AUDIT_LOG.log(Level.INFO, msg);
		}
	}

	@Override
	public void logSetting(PluginLicenseManager pluginLicenseManager, String settingKey, Object from, Object to) {
		if (isAppLogsWritable) {
			String msg = String.format(SETTING_VALUE_CHANGE_MSG, pluginLicenseManager.getPluginKey(), getUserName(),
					settingKey, from, to);
			AUDIT_LOG.log(Level.INFO, msg);
		}
	}

	private String getUserName() {
		UserProfile user = userManager.getRemoteUser();

		// Returns "unknown" when the user manager reports no remote user.
		if (user == null) {
			return "unknown";
		}

		return user.getUsername();
	}

	@Override
	public void destroy() throws Exception {
		tearDownAuditLogger();
	}

	/**
	 * Each handler is closed before it is removed so its file is released; any exception ends the
	 * loop and is only logged.
	 */
	private void tearDownAuditLogger() {
		try {
			Handler[] handlers = AUDIT_LOG.getHandlers();
			for (Handler handler : handlers) {
				handler.close();
				AUDIT_LOG.removeHandler(handler);
			}
		} catch (Exception e) {
			log.error("Failed clean up the audit logger", e);
		}
	}

	private void setupAuditLogger() {
		try {
			File homeDirectory = getDirectory(applicationProperties);
			// The flag stays false on every early return and on any exception, which keeps logging
			// off.
			if (!homeDirectory.canWrite()) {
				log.warn("Confluence Home Directory is not writable.");
				isAppLogsWritable = false;
				return;
			}

			Path logsPath = Paths.get(homeDirectory.getPath(), AUDIT_LOG_DIRECTORY);
			// A failure to create the directory is only logged here; the writability check below
			// then ends the setup.
			createLogsDirectories(logsPath);

			if (!Files.isWritable(logsPath)) {
				log.warn("'" + AUDIT_LOG_DIRECTORY + "' directory is not writable.");
				isAppLogsWritable = false;
				return;
			}

			File logFile = new File(logsPath + File.separator + "ixdenor-admin-audit" + suffix + ".log");
			int tryCount = 0;
			// Draws new suffixes until the file name is unused, giving up after 1000000 attempts
			// and keeping the last suffix.
			while (logFile.exists() && tryCount < 1000000) {
				setupSuffix();
				logFile = new File(logsPath + File.separator + "ixdenor-admin-audit" + suffix + ".log");
				tryCount += 1;
			}

			// Appends and rotates over AUDIT_LOG_COUNT files of at most AUDIT_LOG_LIMIT bytes
			// each, about 5 MB per suffix.
			FileHandler fileHandler = new FileHandler(
					logsPath + File.separator + "ixdenor-admin-audit" + suffix + ".log", AUDIT_LOG_LIMIT,
					AUDIT_LOG_COUNT, true);
			fileHandler.setFormatter(new SimpleFormatter());
			// The logger is static and shared, so a handler is added only when it has none yet.
			if (AUDIT_LOG.getHandlers().length == 0) {
				AUDIT_LOG.addHandler(fileHandler);
			}

			isAppLogsWritable = true;
		} catch (Exception e) {
			log.error("Creation file handler exception", e);
		}
	}

	private void createLogsDirectories(Path logsPath) {
		try {
			Files.createDirectories(logsPath);
		} catch (IOException e) {
			log.error("Can't create '" + AUDIT_LOG_DIRECTORY + "' directory", e);
		}
	}

	/**
	 * Prefers the shared home, then the local home; when neither is present requireNonNull throws
	 * NullPointerException, which setupAuditLogger catches and logs.
	 */
	public static File getDirectory(ApplicationProperties applicationProperties) {
		return Objects.requireNonNull(applicationProperties.getSharedHomeDirectory()
				.orElseGet(() -> applicationProperties.getLocalHomeDirectory().orElse(null))).toFile();
	}
}
