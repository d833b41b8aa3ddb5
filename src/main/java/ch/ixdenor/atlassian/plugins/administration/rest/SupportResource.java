/*
 * REST endpoints under /support for apps that register support module descriptors with
 * SupportService. They list the enabled apps as AppInfoModel maps, optionally enriched by each
 * app's module when the enhanced parameter is present, and look up one app by plugin key. They
 * also read and write per-app properties through AppPropertyService for any logged-in user. An
 * administrator can fetch a storage format report, and a support ZIP built by SupportService is
 * streamed to the caller.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;
import ch.ixdenor.atlassian.plugins.administration.service.AppPropertyService;
import ch.ixdenor.atlassian.plugins.administration.service.StorageFormatReportService;
import ch.ixdenor.atlassian.plugins.administration.service.SupportService;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.api.security.annotation.AdminOnly;
import com.atlassian.plugins.rest.api.security.annotation.LicensedOnly;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.user.UserManager;

import java.io.BufferedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.Response.Status.FORBIDDEN;
import static javax.ws.rs.core.Response.Status.UNAUTHORIZED;

@Path("/support")
public class SupportResource {
	private final SupportService supportService;
	private final ApplicationProperties applicationProperties;
	private final PluginAccessor pluginAccessor;
	private final StorageFormatReportService storageFormatReportService;
	private final UserManager userManager;
	private final AppPropertyService appPropertyService;

	@Inject
	public SupportResource(@ComponentImport ApplicationProperties applicationProperties, @ComponentImport PluginAccessor pluginAccessor,
						   @ComponentImport UserManager userManager, StorageFormatReportService storageFormatReportService,
						   SupportService supportService, AppPropertyService appPropertyService) {
		this.supportService = supportService;
		this.applicationProperties = applicationProperties;
		this.pluginAccessor = pluginAccessor;
		this.storageFormatReportService = storageFormatReportService;
		this.userManager = userManager;
		this.appPropertyService = appPropertyService;
	}

	@GET
	@Produces(MediaType.TEXT_PLAIN)
	@AdminOnly
	@Path("/report")
	public Response getStorageFormatReport() {
		// The remote user is checked for admin rights in code as well as by the AdminOnly
		// annotation; a non-admin gets 401 instead of the report.
		if(userManager.isAdmin(userManager.getRemoteUserKey())) {
			return Response.ok(storageFormatReportService.getStorageFormatReport()).build();
		}
		return Response.status(UNAUTHORIZED).build();
	}

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @LicensedOnly
    @Path("/apps")
    public Response getApps(@QueryParam("enhanced") String enhanced) {
		final List<AppInfoModel> appModels = new ArrayList<>();
		boolean isEnhanced = isEnhanced(enhanced);
		List<SupportModuleDescriptor> supportModuleDescriptors = supportService.getSupportModuleDescriptors();
		for (SupportModuleDescriptor supportModuleDescriptor : supportModuleDescriptors) {
			// Enablement is tested against the key the module reports through getAppKey, not the
			// descriptor's plugin key; descriptors whose app is disabled are left out of the list.
			if (pluginAccessor.isPluginEnabled(supportModuleDescriptor.getModule().getAppKey())) {
				final AppInfoModel appInfo = AppInfoModel.fromModule(supportModuleDescriptor, applicationProperties);
				if (isEnhanced) {
					// The module's enhanceInfo gets the model only after the base entries from
					// fromModule are in place.
					supportModuleDescriptor.getModule().enhanceInfo(appInfo);
				}
				appModels.add(appInfo);
			}
		}
		return Response.ok(appModels).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @LicensedOnly
    @Path("/apps/{appKey}")
    public Response getAppInfo(@PathParam("appKey") String appKey, @QueryParam("enhanced") String enhanced) {
		List<SupportModuleDescriptor> supportModuleDescriptors = supportService.getSupportModuleDescriptors();
		boolean isEnhanced = isEnhanced(enhanced);
		// check if app is active
		if (pluginAccessor.isPluginEnabled(appKey)) {
			for (SupportModuleDescriptor supportModuleDescriptor : supportModuleDescriptors) {
				// The first matching descriptor wins; if the app is disabled or no descriptor
				// matches, the loop falls through to 404.
				if (supportModuleDescriptor.getPluginKey().equals(appKey)) {
					final AppInfoModel appInfo = AppInfoModel.fromModule(supportModuleDescriptor, applicationProperties);
					if (isEnhanced) {
						supportModuleDescriptor.getModule().enhanceInfo(appInfo);
					}
					return Response.ok(appInfo).build();
				}
			}
		}
        return Response.status(Response.Status.NOT_FOUND).build();
    }

	@GET
	@LicensedOnly
	@Produces(APPLICATION_JSON)
	@Path("/addons/{appKey}/properties/{propertyKey}")
	public Response getAppProperty(@PathParam("appKey") String appKey, @PathParam("propertyKey") String propertyKey) {
		// Any authenticated user may read a property; anonymous callers get 403.
		if (userManager.getRemoteUserKey() != null) {
			return Response.ok(appPropertyService.readProperty(appKey, propertyKey)).build();
		}
		return Response.status(FORBIDDEN).build();
	}

	@PUT
	@LicensedOnly
	@Consumes(APPLICATION_JSON)
	@Path("/addons/{appKey}/properties/{propertyKey}")
	public Response updateAppProperty(@PathParam("appKey") String appKey, @PathParam("propertyKey") String propertyKey, String value) {
		if (userManager.getRemoteUserKey() != null) {
			// The raw request body string is passed on as the property value without being parsed.
			appPropertyService.writeProperty(appKey, propertyKey, value);
			return Response.ok().build();
		}
		return Response.status(FORBIDDEN).build();
	}

	@GET
	@LicensedOnly
	@Path("/export")
	@Produces("application/zip")
	public Response getSupportZip() {
		// Nothing is written until JAX-RS calls this StreamingOutput while sending the body.
		// Try-with-resources closes the ZipOutputStream, which finishes the archive and closes the
		// buffered wrapper and the response stream under it.
		StreamingOutput stream = os -> {
			try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(os))) {
				supportService.writeSupportZip(zipOutputStream);
				zipOutputStream.flush();
			}
		};
		// The file name is placed in the Content-Disposition header, so clients save the download
		// as an attachment under that name.
		String fileName = supportService.getExportFileName();
		return Response.ok().entity(stream).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
	}

	/**
	 * Any value of enhanced, even an empty one, turns enhancement on; only a missing parameter
	 * turns it off.
	 */
	private boolean isEnhanced(String enhanced) {
		return enhanced != null;
	}
}
