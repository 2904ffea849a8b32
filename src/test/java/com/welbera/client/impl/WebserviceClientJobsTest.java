package com.welbera.client.impl;

import static org.junit.Assert.assertEquals;

import com.welbera.client.SunEcmClientApi;
import com.welbera.stub.StubServer;

import java.util.Properties;

import org.junit.Test;

public class WebserviceClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientWebserviceApiImpl(stub().getHost(), stub().getHttpPort(), stub().getServerName());
	}

	@Test
	public void eachClientKeepsItsOwnServer() throws Exception {
		Properties settings = StubServer.loadSettings("stubs/stub.properties");
		for (String port : new String[] { "socket.port", "ssl.socket.port", "http.port", "https.port" }) {
			settings.setProperty(port, "0");
		}
		StubServer other = new StubServer(settings).start();
		try {
			SunEcmClientApi first = client();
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
