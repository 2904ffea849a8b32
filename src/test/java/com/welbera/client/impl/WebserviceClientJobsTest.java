package com.welbera.client.impl;

import com.welbera.client.SunEcmClientApi;

public class WebserviceClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientWebserviceApiImpl(stub().getHost(), stub().getHttpPort(), stub().getServerName());
	}
}
