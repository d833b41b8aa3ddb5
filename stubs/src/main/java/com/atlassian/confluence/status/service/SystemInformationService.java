// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.status.service;

import com.atlassian.confluence.status.service.systeminfo.DatabaseInfo;
import com.atlassian.confluence.status.service.systeminfo.SystemProperties;
import com.atlassian.confluence.status.service.systeminfo.UsageInfo;

public interface SystemInformationService {

    DatabaseInfo getDatabaseInfo();

    SystemProperties getSystemProperties();

    UsageInfo getUsageInfo();
}
