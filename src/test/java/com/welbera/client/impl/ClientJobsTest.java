/*
 * Each client job is written once as a JUnit test against a StubServer, and each subclass supplies
 * client() for one transport, so the same assertions run over every transport. All tests share one
 * server that stub() starts lazily, so batches from earlier tests remain on it. For that reason
 * file() prefixes names with a UUID, and the height query uses a random BUSI_NO. Replies are
 * strings split on SPLIT, and their second field carries a content ID, token or XML. The helpers
 * build DOC_MODEL requests as admin and parse replies back into beans through XMLUtil.
 */
package com.welbera.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welbera.client.SunEcmClientApi;
import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.bean.ClientHeightQuery;
import com.welbera.ecm.server.bean.AnnotationBean;
import com.welbera.ecm.server.bean.BatchBean;
import com.welbera.ecm.server.bean.BatchFileBean;
import com.welbera.ecm.server.bean.FileBean;
import com.welbera.ecm.server.bean.MigrateBatchBean;
import com.welbera.ecm.server.bean.MigrateStatusCode;
import com.welbera.stub.StubServer;
import com.welbera.util.FileMD5Verify;
import com.welbera.ws.utils.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every client job against the stand-in content server in stubs/, written once and run for each
 * implementation by a subclass.
 */
public abstract class ClientJobsTest {
	/**
	 * Field separator in reply strings: an upload reply reads SUCCESS, then SPLIT, then the
	 * content ID.
	 */
	protected static final String SPLIT = "<<::>>";
	/**
	 * Group name passed as the second argument of each batch job.
	 */
	protected static final String DMS = "GROUP_A";
	/**
	 * Static, so it is shared by every test and every subclass in the JVM; stop() is never called
	 * on it here.
	 */
	private static StubServer stub;

	/**
	 * Gives each test a fresh directory for the files that file() generates.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Called afresh at each use, so one test may create several client objects, each bound to the
	 * shared server's host and port.
	 */
	protected abstract SunEcmClientApi client() throws Exception;

	/** the stand-in, started once on free ports */
	protected static synchronized StubServer stub() throws Exception {
		// Because the method is synchronized, the null check and the start happen together, so
		// concurrent first calls still start only one server.
		if (stub == null) {
			stub = startStub();
		}
		return stub;
	}

	/** a new stand-in on free ports */
	protected static StubServer startStub() throws Exception {
		// The loaded copy has every port set to 0, so tests read the actual ports back through
		// getters such as getHttpPort rather than from the file.
		Properties settings = StubServer.loadSettings("stubs/stub.properties");
		for (String port : new String[] { "socket.port", "ssl.socket.port", "http.port", "https.port" }) {
			settings.setProperty(port, "0");
		}
		return new StubServer(settings).start();
	}

	@Test
	public void loginThenLogout() throws Exception {
		// A wrong password answers FAIL rather than throwing.
		assertEquals("SUCCESS", client().login("admin", "111"));
		assertEquals("SUCCESS", client().logout("admin"));
		assertEquals("FAIL", client().login("admin", "wrong"));
	}

	@Test
	public void uploadWithUserTokenOnly() throws Exception {
		// The token reply reads SUCCESS, SPLIT, token. The batch below carries only the token,
		// with no user or password.
		String token = client().createUserToken("admin", "111");
		assertTrue(token, token.startsWith("SUCCESS" + SPLIT));
		ClientBatchBean bean = new ClientBatchBean();
		bean.setModelCode("DOC_MODEL");
		bean.setToken(token.split(SPLIT)[1]);
		addFile(bean, "DOC_PART", file("token.txt", 100));
		assertTrue(client().upload(bean, DMS).startsWith("SUCCESS" + SPLIT));

		// Failure cases: an unknown token, a file deleted before upload, and a wrong password when
		// asking for a token. Each answers with FAIL instead of throwing.
		bean.setToken("no-such-token");
		assertTrue(client().upload(bean, DMS).startsWith("FAIL"));
		File gone = file("gone.txt", 10);
		assertTrue(gone.delete());
		assertTrue(client().upload(batchOf(gone), DMS).startsWith("FAIL"));
		assertTrue(client().createUserToken("admin", "wrong").startsWith("FAIL" + SPLIT));
	}

	@Test
	public void uploadTwoPartsThenQuery() throws Exception {
		// Two parts in one batch. The amount counts files across all parts, 2 here, and each
		// stored file keeps its byte size, the MD5 of its bytes, and its extension as the format.
		File image = file("page.jpg", 3000);
		File document = file("doc.pdf", 70000);
		ClientBatchBean bean = newBatch();
		addFile(bean, "IMG_PART", image);
		addFile(bean, "DOC_PART", document);
		BatchBean stored = query(upload(bean));

		assertEquals("2", stored.getIndex_Object().getAmount());
		assertEquals(2, stored.getDocument_Objects().size());
		FileBean storedImage = held(stored, image);
		assertEquals("3000", storedImage.getFilesize());
		assertEquals(new FileMD5Verify().getFileMD5String(image), storedImage.getMd5Str());
		assertEquals("jpg", storedImage.getFileFormat());
		assertEquals("70000", held(stored, document).getFilesize());
	}

	@Test
	public void updateWithAutomaticAndManualCheckOut() throws Exception {
		String contentID = upload(batchOf(file("first.txt", 10)));

		// With the flag true and no check token set, the update still succeeds, moving the batch
		// from version 1 to 2, and the added file carries version 2.
		ClientBatchBean auto = reference(contentID);
		File second = file("second.txt", 20);
		addFile(auto, "DOC_PART", second);
		assertEquals("SUCCESS", client().update(auto, DMS, true));
		BatchBean stored = query(contentID);
		assertEquals("2", stored.getIndex_Object().getVersion());
		assertEquals("2", held(stored, second).getVersion());

		// Manual path: checkOut issues a token, update passes it with the flag false, and checkIn
		// with the same token gives version 3 with 3 files (first, second, third).
		String token = checkOut(contentID);
		ClientBatchBean manual = reference(contentID);
		manual.setCheckToken(token);
		addFile(manual, "DOC_PART", file("third.txt", 30));
		assertEquals("SUCCESS", client().update(manual, DMS, false));
		ClientBatchBean checkIn = reference(contentID);
		checkIn.setCheckToken(token);
		assertEquals("SUCCESS" + SPLIT, client().checkIn(checkIn, DMS));
		stored = query(contentID);
		assertEquals("3", stored.getIndex_Object().getVersion());
		assertEquals("3", stored.getIndex_Object().getAmount());
	}

	@Test
	public void updateWithWrongCheckTokenIsRefused() throws Exception {
		// After a check-out, an update carrying a different check token answers with code 732 and
		// leaves the version at 1.
		String contentID = upload(batchOf(file("first.txt", 10)));
		checkOut(contentID);
		ClientBatchBean update = reference(contentID);
		update.setCheckToken("wrong-token");
		addFile(update, "DOC_PART", file("second.txt", 20));
		assertTrue(client().update(update, DMS, false).startsWith("732" + SPLIT));
		assertEquals("1", query(contentID).getIndex_Object().getVersion());
	}

	@Test
	public void updateWithBreakPointSendsOnlyMissingFiles() throws Exception {
		// The batch already holds first and second. The update lists all three files with
		// breakPoint set; the received counter must rise by exactly 1 and the amount must become
		// 3.
		File first = file("first.txt", 1000);
		File second = file("second.txt", 2000);
		ClientBatchBean bean = batchOf(first);
		addFile(bean, "DOC_PART", second);
		String contentID = upload(bean);

		ClientBatchBean update = reference(contentID);
		update.setCheckToken(checkOut(contentID));
		update.setBreakPoint(true);
		addFile(update, "DOC_PART", first);
		addFile(update, "DOC_PART", second);
		addFile(update, "DOC_PART", file("third.txt", 3000));
		// The counter is read just before the update because the shared server has already
		// received files from other tests.
		int received = stub().getContentServer().getFilesReceived();
		assertEquals("SUCCESS", client().update(update, DMS, false));
		assertEquals(1, stub().getContentServer().getFilesReceived() - received);
		assertEquals("3", query(contentID).getIndex_Object().getAmount());
	}

	@Test
	public void deleteThenQueryReportsBatchGone() throws Exception {
		// Delete answers 0001, SPLIT, SUCCESS, and a later query for the same ID answers with code
		// 718.
		String contentID = upload(batchOf(file("gone.txt", 10)));
		assertEquals("0001" + SPLIT + "SUCCESS", client().delete(reference(contentID), DMS));
		assertTrue(client().queryBatch(reference(contentID), DMS).startsWith("718" + SPLIT));
	}

	@Test
	public void heightQueryMatchesIndexAttributes() throws Exception {
		// A random BUSI_NO keeps batches from earlier tests out of the result. The other batch's
		// value has busiNo as a substring, so a substring match would list it, which assertFalse
		// rejects.
		String busiNo = UUID.randomUUID().toString();
		ClientBatchBean matching = batchOf(file("match.txt", 10));
		matching.getIndex_Object().setCustomMap(new HashMap<String, String>(Collections.singletonMap("BUSI_NO", busiNo)));
		String found = upload(matching);
		ClientBatchBean other = batchOf(file("other.txt", 10));
		other.getIndex_Object().setCustomMap(new HashMap<String, String>(Collections.singletonMap("BUSI_NO", "x" + busiNo)));
		String notFound = upload(other);

		// The height query carries its own credentials and model code, with no content ID.
		ClientHeightQuery query = new ClientHeightQuery();
		query.setModelCode("DOC_MODEL");
		query.setUserName("admin");
		query.setPassWord("111");
		query.setCustomAtt(new HashMap<String, String>(Collections.singletonMap("BUSI_NO", busiNo)));
		String reply = client().heightQuery(query, DMS);
		assertTrue(reply, reply.startsWith("0001" + SPLIT) && reply.contains(found));
		assertFalse(reply.contains(notFound));
	}

	@Test
	public void operAnnotationThenQueryAnnotation() throws Exception {
		String contentID = upload(batchOf(file("annotated.txt", 10)));
		// The file number is read back from the stored batch so that the annotation names an
		// existing file.
		String fileNo = query(contentID).getDocument_Objects().get(0).getFiles().get(0).getFileNO();

		ClientBatchBean oper = reference(contentID);
		ClientFileBean file = new ClientFileBean();
		file.setFileNO(fileNo);
		AnnotationBean annotation = new AnnotationBean();
		annotation.setAnnotation_content("checked");
		annotation.setAnnotation_user("admin");
		file.addAnno(annotation);
		ClientBatchFileBean part = new ClientBatchFileBean();
		part.setFilePartName("DOC_PART");
		part.addFile(file);
		// The annotation travels inside a DOC_PART part of a batch that names the content ID.
		oper.addDocument_Object(part);
		assertEquals("0001" + SPLIT + "SUCCESS", client().operAnnotation(oper, DMS));

		String reply = client().queryAnnotation(reference(contentID), DMS);
		// The second field of the annotation reply is an XML list of FileBean.
		List<FileBean> files = XMLUtil.xml2list(reply.split(SPLIT)[1], FileBean.class);
		assertEquals(fileNo, files.get(0).getFileNO());
		assertEquals("checked", files.get(0).getAnnoList().get(0).getAnnotation_content());
	}

	@Test
	public void createContentIDGivesNewIDs() throws Exception {
		// Each call answers 0001, SUCCESS and an ID, and two calls must not give the same reply.
		String first = client().createContentID(newBatch(), DMS);
		assertTrue(first, first.startsWith("0001" + SPLIT + "SUCCESS" + SPLIT));
		assertNotEquals(first, client().createContentID(newBatch(), DMS));
	}

	@Test
	public void systemInformationAnswersWhatWasAsked() throws Exception {
		// Per the server's data, user1 is granted IMG_MODEL but not DOC_MODEL, server info lists
		// both groups, and the IMG_MODEL template holds IMG_NO but not BUSI_NO.
		String permissions = client().getPermissions_Client("user1", "pwd1");
		assertTrue(permissions, permissions.contains("IMG_MODEL") && !permissions.contains("DOC_MODEL"));
		String servers = client().getContentServerInfo_Client();
		assertTrue(servers, servers.contains("GROUP_A") && servers.contains("GROUP_B"));
		String models = client().getAllModelMsg_Client();
		assertTrue(models, models.contains("DOC_MODEL") && models.contains("IMG_MODEL"));
		String template = client().getModelTemplate_Client(new String[] { "IMG_MODEL" });
		assertTrue(template, template.contains("IMG_NO") && !template.contains("BUSI_NO"));
	}

	@Test
	public void groupAndInstitutionQueries() throws Exception {
		// GROUP_B is expected to report group ID 2, and institution 0002 under DOC_MODEL to list
		// only GROUP_B nodes.
		String group = client().inquireDMByGroup("admin", "GROUP_B");
		assertTrue(group, group.contains("<GROUP_ID>2</GROUP_ID>") && !group.contains("GROUP_A"));
		String nodes = client().queryNodeInfoByGroupIdAndInsNo("DOC_MODEL", "0002");
		assertTrue(nodes, nodes.contains("GROUP_B") && !nodes.contains("GROUP_A"));
	}

	@Test
	public void immedMigrateMarksBatchMigrated() throws Exception {
		// After immedMigrate, the first stored file's migration status must read ALREADYMIGRATE.
		String contentID = upload(batchOf(file("migrate.txt", 10)));
		MigrateBatchBean migrate = new MigrateBatchBean();
		migrate.setModelCode("DOC_MODEL");
		migrate.setUserName("admin");
		migrate.setPassWord("111");
		migrate.getIndex_Object().setContentID(contentID);
		assertEquals("0001" + SPLIT + "SUCCESS", client().immedMigrate(migrate, DMS));
		assertEquals(MigrateStatusCode.ALREADYMIGRATE,
				query(contentID).getDocument_Objects().get(0).getFiles().get(0).getMigrationStatus());
	}

	@Test
	public void getTokenFromConsole() throws Exception {
		// Tokens come from the console service at the URL the server reports. Different operation
		// codes must give different tokens, and an unknown user gets FAIL.
		String console = stub().getConsoleUrl();
		String upload = client().getToken(console, "check-1", "admin", "UPLOAD");
		String delete = client().getToken(console, "check-1", "admin", "DELETE");
		assertNotEquals("FAIL", upload);
		assertNotEquals(upload, delete);
		assertEquals("FAIL", client().getToken(console, "check-1", "nobody", "UPLOAD"));
	}

	/**
	 * The UUID prefix gives distinct paths even when a test reuses a name. Byte i is (byte)(i * 31
	 * + name length), so content depends only on name and size; for a.txt (length 5) the bytes run
	 * 5, 36, 67.
	 */
	protected File file(String name, int size) throws IOException {
		File file = new File(folder.getRoot(), UUID.randomUUID() + "-" + name);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + name.length());
		}
		OutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * reference() and the tests write into getIndex_Object() without creating it, so a new bean
	 * must already carry one.
	 */
	protected static ClientBatchBean newBatch() {
		ClientBatchBean bean = new ClientBatchBean();
		bean.setModelCode("DOC_MODEL");
		bean.setUser("admin");
		bean.setPassWord("111");
		return bean;
	}

	protected static ClientBatchBean batchOf(File file) {
		ClientBatchBean bean = newBatch();
		addFile(bean, "DOC_PART", file);
		return bean;
	}

	/** a new bean naming a stored batch */
	protected static ClientBatchBean reference(String contentID) {
		// Carries only the model, credentials and content ID, with no files; queries, delete,
		// checkOut and checkIn use it.
		ClientBatchBean bean = newBatch();
		bean.getIndex_Object().setContentID(contentID);
		return bean;
	}

	/**
	 * Each call adds a new part holding one file, so two calls with DOC_PART give two parts of the
	 * same name. held() later matches the stored file name against this path.
	 */
	protected static void addFile(ClientBatchBean bean, String partName, File file) {
		ClientFileBean fileBean = new ClientFileBean();
		fileBean.setFileName(file.getPath());
		ClientBatchFileBean part = new ClientBatchFileBean();
		part.setFilePartName(partName);
		part.addFile(fileBean);
		bean.addDocument_Object(part);
	}

	/**
	 * Fails the test unless the reply starts with SUCCESS, then returns the content ID from the
	 * second field.
	 */
	protected String upload(ClientBatchBean bean) throws Exception {
		String reply = client().upload(bean, DMS);
		assertTrue(reply, reply.startsWith("SUCCESS" + SPLIT));
		return reply.split(SPLIT)[1];
	}

	/**
	 * Requires the 0001 prefix, then parses the XML in the second field into a BatchBean.
	 */
	protected BatchBean query(String contentID) throws Exception {
		String reply = client().queryBatch(reference(contentID), DMS);
		assertTrue(reply, reply.startsWith("0001" + SPLIT));
		return (BatchBean) XMLUtil.xml2Bean(reply.split(SPLIT)[1], BatchBean.class);
	}

	/**
	 * Returns the check token from the second field of a SUCCESS reply.
	 */
	private String checkOut(String contentID) throws Exception {
		String reply = client().checkOut(reference(contentID), DMS);
		assertTrue(reply, reply.startsWith("SUCCESS" + SPLIT));
		return reply.split(SPLIT)[1];
	}

	/**
	 * Flattens all parts and returns the first file whose stored name equals the local path;
	 * otherwise it throws an AssertionError naming the file.
	 */
	protected static FileBean held(BatchBean batch, File file) {
		List<FileBean> files = new ArrayList<FileBean>();
		for (BatchFileBean part : batch.getDocument_Objects()) {
			files.addAll(part.getFiles());
		}
		for (FileBean fileBean : files) {
			if (file.getPath().equals(fileBean.getFileName())) {
				return fileBean;
			}
		}
		throw new AssertionError("not held: " + file);
	}
}
