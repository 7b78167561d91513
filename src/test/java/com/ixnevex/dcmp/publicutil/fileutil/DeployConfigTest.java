package com.ixnevex.dcmp.publicutil.fileutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;

public class DeployConfigTest {

	@Test
	public void findsAndReadsADeployedFile() throws Exception {
		DeployConfig config = new DeployConfig();
		File root = new File("").getAbsoluteFile();
		assertEquals(root.getPath(), config.getDeployDirectory());
		assertEquals(new File(root, "dcmp_config/XDAServerConfig.xml").getPath(), config.getDeployFile("XDAServerConfig.xml"));
		assertTrue(config.getDataFromFile("XDAServerConfig.xml", "UTF-8").contains("<MD-DCMP>localhost</MD-DCMP>\r\n"));
		InputStream in = config.getDataInputStreamFromFile("dcmp_application_all.properties");
		assertEquals('#', in.read());
		in.close();
	}
}
