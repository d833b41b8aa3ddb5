/*
 * Sends Velocity's own log messages to this plugin's SLF4J logger, mapping each Velocity level to
 * the SLF4J level with the same name. Initialisation needs nothing.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import lombok.extern.slf4j.Slf4j;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

@Slf4j
public class VelocityLogChute implements LogChute {
  @Override
  public void init(RuntimeServices runtimeServices) throws Exception {

  }

  @Override
  public void log(int level, String message) {
    // Levels other than the five known ones are dropped without logging.
    switch (level) {
      case LogChute.TRACE_ID:
        log.trace(message);
        break;
      case LogChute.DEBUG_ID:
        log.debug(message);
        break;
      case LogChute.INFO_ID:
        log.info(message);
        break;
      case LogChute.WARN_ID:
        log.warn(message);
        break;
      case LogChute.ERROR_ID:
        log.error(message);
        break;
    }
  }

  @Override
  public void log(int level, String message, Throwable t) {
    // Same mapping as the two-argument form, passing the throwable along so its stack trace is
    // logged.
    switch (level) {
      case LogChute.TRACE_ID:
        log.trace(message, t);
        break;
      case LogChute.DEBUG_ID:
        log.debug(message, t);
        break;
      case LogChute.INFO_ID:
        log.info(message, t);
        break;
      case LogChute.WARN_ID:
        log.warn(message, t);
        break;
      case LogChute.ERROR_ID:
        log.error(message, t);
        break;
    }
  }

  @Override
  public boolean isLevelEnabled(int level) {
    // Warn and error always count as enabled whatever the SLF4J setup, and an unknown level counts
    // as disabled.
    switch (level) {
      case LogChute.TRACE_ID:
        return log.isTraceEnabled();
      case LogChute.DEBUG_ID:
        return log.isDebugEnabled();
      case LogChute.INFO_ID:
        return log.isInfoEnabled();
      case LogChute.WARN_ID:
        return true;
      case LogChute.ERROR_ID:
        return true;
    }
    return false;
  }
}
