/*
 * Runs every shared job over HTTPS, using the shared server's HTTPS port and server name.
 */
package com.welbera.client.impl;

import com.welbera.client.SunEcmClientApi;

public class HttpsClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientHttpsApiImpl(stub().getHost(), stub().getHttpsPort(), stub().getServerName());
	}
}
