/*
 * Runs the shared jobs over the plain socket client. It adds two socket-only tests: one through
 * the SSL socket port, chosen by the extra true argument, and one where the server caps its rate.
 */
package com.welbera.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbera.client.SunEcmClientApi;
import com.welbera.ecm.server.bean.BatchBean;
import com.welbera.util.FileMD5Verify;

import java.io.File;

import org.junit.Test;

public class SocketClientJobsTest extends ClientJobsTest {

	@Override
	protected SunEcmClientApi client() throws Exception {
		return new SunEcmClientSocketApiImpl(stub().getHost(), stub().getSocketPort());
	}

	@Test
	public void sslSocketUploadThenQuery() throws Exception {
		SunEcmClientApi ssl = new SunEcmClientSocketApiImpl(stub().getHost(), stub().getSslSocketPort(), true);
		File file = file("secure.txt", 5000);
		String reply = ssl.upload(batchOf(file), DMS);
		assertTrue(reply, reply.startsWith("SUCCESS" + SPLIT));
		String query = ssl.queryBatch(reference(reply.split(SPLIT)[1]), DMS);
		// Checks the raw XML reply for the size attribute instead of parsing it.
		assertTrue(query, query.contains("FILE_SIZE=\"5000\""));
	}

	@Test
	public void rateAnsweredByServerStillDeliversWholeFile() throws Exception {
		File file = file("slow.bin", 5000);
		// With setMaxbps(2000), a 5000-byte upload must take at least 1500 ms and still arrive
		// whole with the same MD5. The finally puts 0 back because every other test shares this
		// server.
		stub().getContentServer().setMaxbps(2000);
		long start = System.currentTimeMillis();
		String contentID;
		try {
			contentID = upload(batchOf(file));
		} finally {
			stub().getContentServer().setMaxbps(0);
		}
		assertTrue(System.currentTimeMillis() - start >= 1500);
		BatchBean stored = query(contentID);
		assertEquals("5000", held(stored, file).getFilesize());
		assertEquals(new FileMD5Verify().getFileMD5String(file), held(stored, file).getMd5Str());
	}
}
