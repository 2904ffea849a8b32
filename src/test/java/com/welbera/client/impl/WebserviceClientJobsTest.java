/*
 * Runs the shared jobs over the web service client, and checks that building a client for a second
 * server does not redirect an existing client's upload.
 */
package com.welbera.client.impl;

import static org.junit.Assert.assertEquals;

import com.welbera.client.SunEcmClientApi;
import com.welbera.stub.StubServer;

import org.junit.Test;

public class WebserviceClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientWebserviceApiImpl(stub().getHost(), stub().getHttpPort(), stub().getServerName());
	}

	@Test
	public void eachClientKeepsItsOwnServer() throws Exception {
		StubServer other = startStub();
		try {
			SunEcmClientApi first = client();
			// This client is built after first and then discarded; building it alone must leave
			// first's upload on the shared server and none on the other one.
			new SunEcmClientWebserviceApiImpl(other.getHost(), other.getHttpPort(), other.getServerName());
			int received = stub().getContentServer().getFilesReceived();
			first.upload(batchOf(file("mine.txt", 10)), DMS);
			assertEquals(received + 1, stub().getContentServer().getFilesReceived());
			assertEquals(0, other.getContentServer().getFilesReceived());
		} finally {
			other.stop();
		}
	}
}
