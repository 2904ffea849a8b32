/*
 * Runs every shared job over plain HTTP, building a new HTTP client on each client() call.
 */
package com.welbera.client.impl;

import com.welbera.client.SunEcmClientApi;

public class HttpClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientHttpApiImpl(stub().getHost(), stub().getHttpPort(), stub().getServerName());
	}
}
