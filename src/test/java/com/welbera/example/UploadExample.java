/*
 * Reads host and socket.port from stubs/stub.properties and uses those values as they are, so the
 * file's socket port must be the one the server is listening on. It then prints the replies of
 * login, upload and queryBatch from one socket client. The batch is DOC_MODEL with one DOC_PART
 * part holding two small UTF-8 text files written to a fresh temporary directory.
 */
package com.welbera.example;

import com.welbera.client.SunEcmClientApi;
import com.welbera.client.bean.ClientBatchBean;
import com.welbera.client.bean.ClientBatchFileBean;
import com.welbera.client.bean.ClientFileBean;
import com.welbera.client.impl.SunEcmClientSocketApiImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * README example: logs in, uploads a batch of two files and queries it through the socket client,
 * against the stand-in started as README says (host and port from stubs/stub.properties).
 */
public class UploadExample {

	public static void main(String[] args) throws Exception {
		Properties stub = new Properties();
		InputStream in = new FileInputStream("stubs/stub.properties");
		stub.load(in);
		in.close();
		SunEcmClientApi client = new SunEcmClientSocketApiImpl(stub.getProperty("host"),
				Integer.parseInt(stub.getProperty("socket.port")));
		System.out.println("login:  " + client.login("admin", "111"));

		File dir = Files.createTempDirectory("sunecm-example").toFile();
		ClientBatchBean batch = new ClientBatchBean();
		batch.setModelCode("DOC_MODEL");
		batch.setUser("admin");
		batch.setPassWord("111");
		ClientBatchFileBean part = new ClientBatchFileBean();
		part.setFilePartName("DOC_PART");
		// Both files go into the same part, unlike the tests' addFile, which makes one part per
		// file.
		part.addFile(file(dir, "contract.txt", "contract text"));
		part.addFile(file(dir, "invoice.txt", "invoice text"));
		batch.addDocument_Object(part);
		String upload = client.upload(batch, "GROUP_A");
		System.out.println("upload: " + upload);

		ClientBatchBean query = new ClientBatchBean();
		query.setModelCode("DOC_MODEL");
		query.setUser("admin");
		query.setPassWord("111");
		// If the upload reply has no <<::>> separator, split yields one element and index 1 throws
		// ArrayIndexOutOfBoundsException, so the query needs an upload reply with a second field.
		query.getIndex_Object().setContentID(upload.split("<<::>>")[1]);
		System.out.println("query:  " + client.queryBatch(query, "GROUP_A"));
	}

	/**
	 * Writes the text as UTF-8 bytes and returns a file bean that holds only the path.
	 */
	private static ClientFileBean file(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		ClientFileBean fileBean = new ClientFileBean();
		fileBean.setFileName(file.getPath());
		return fileBean;
	}
}
