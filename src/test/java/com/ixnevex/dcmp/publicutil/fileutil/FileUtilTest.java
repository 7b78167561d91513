/*
 * Pins FileUtil and DeployConfig to the working directory, the class path and small literal
 * inputs. Deploy files resolve under dcmp_config of the deploy directory, which follows the
 * context class loader. The path helpers normalise separators, strip extensions and map prefixes
 * case-insensitively, as the traced cases show. Text reads yield CRLF line ends, and missing
 * class-path files raise AppException.
 */
package com.ixnevex.dcmp.publicutil.fileutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void deployConfigFindsAndReadsADeployedFile() throws Exception {
		DeployConfig config = new DeployConfig();
		// The empty path made absolute is the working directory.
		File root = new File("").getAbsoluteFile();
		assertEquals(root.getPath(), config.getDeployDirectory());
		// Deploy directory, then dcmp_config, then the file name.
		assertEquals(new File(root, "dcmp_config/XDAServerConfig.xml").getPath(), config.getDeployFile("XDAServerConfig.xml"));
		// The expected text includes CRLF after the element's line.
		assertTrue(config.getDataFromFile("XDAServerConfig.xml", "UTF-8").contains("<MD-DCMP>localhost</MD-DCMP>\r\n"));
		InputStream in = config.getDataInputStreamFromFile("dcmp_application_all.properties");
		// The properties file starts with a comment, so its first raw byte is '#'.
		assertEquals('#', in.read());
		in.close();

		// The space in the folder name checks that the directory comes back as a plain path, not
		// URL-encoded.
		File app = new File(Files.createTempDirectory("deploy").toFile(), "my app");
		File classes = new File(app, "classes");
		assertTrue(classes.mkdirs() && new File(app, "dcmp_config").mkdir());
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A null parent leaves only the classes directory visible; the test expects
		// getDeployDirectory to return the folder holding both classes and dcmp_config.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { classes.toURI().toURL() }, null));
		try {
			assertEquals(app.getPath(), config.getDeployDirectory());
		} finally {
			// Restored in finally so a failed assert does not leave this loader on the thread for
			// other tests.
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	@Test
	public void pathHelpers() {
		assertEquals("a/b/c.txt", FileUtil.formatFileName("a\\b\\c.txt"));
		assertEquals("clip", FileUtil.getFileNameExceptPathAndType("c:\\media\\clip.mxf"));
		// Only the last extension goes, so clip.v1.mxf becomes clip.v1.
		assertEquals("clip.v1", FileUtil.getFileNameExceptType("clip.v1.mxf"));
		assertEquals("a/b", FileUtil.getFilePathEcxceptFileName("a\\b\\c.txt"));
		assertArrayEquals(new String[] { "a/b", "c.txt" }, FileUtil.splitFilePathAndFileName("a/b/c.txt"));
		// A bare drive letter gains three slashes.
		assertEquals("e:///", FileUtil.formatSysPathName("e:"));
		// The drive and the whole run of separators after it are removed.
		assertEquals("x/y", FileUtil.getFileNameExceptSysPath("e:\\\\\\x\\y"));
		// The prefix matches despite case differences and is swapped for the new one.
		assertEquals("d:/out/a.txt", FileUtil.getRelacedPathFileName("C:/Media/a.txt", "c:/media/", "d:/out/"));
		// "c:/media" does not replace part of "media2", so the path stays unchanged.
		assertEquals("c:/media2/a.txt", FileUtil.getRelacedPathFileName("c:/media2/a.txt", "c:/media", "d:/out"));
		// Backslashes become slashes, and the slash doubled at the join appears only once.
		assertEquals("http://h/p/x/y.jpg", FileUtil.builderFileFullName("http://h/p/", "\\x\\y.jpg"));
		assertEquals("abcd", FileUtil.formatFileNameChar("a?b/c:d"));
		// Unlike formatFileNameChar, this keeps "/" while still dropping ? and *.
		assertEquals("a/b", FileUtil.formatFolderNameChar("a?/b*"));
	}

	@Test
	public void writeAndReadBack() throws Exception {
		File file = File.createTempFile("fileutil", ".txt");
		file.deleteOnExit();
		assertTrue(FileUtil.writeFileContent(file.getPath(), "第一行", "UTF-8"));
		// Reading back gives the line followed by CRLF.
		assertEquals("第一行\r\n", FileUtil.getFullOfFileDataTextUTF(file).toString());
		// A blank path returns false instead of throwing.
		assertFalse(FileUtil.writeFileContent(" ", "x", "UTF-8"));
	}

	@Test
	public void classpathText() {
		// This reader ends lines with CRLF, while getFileContentAsString below ends them with \n.
		assertTrue(FileUtil.getTxtDataFromJarTxtFileByEncoding("SocketBeanDefine.xml", "utf-8").toString().contains("<OpenPort>\r\n"));
		assertTrue(FileUtil.getFileContentAsString("SocketBeanDefine.xml", "utf-8").contains("<OpenPort>\n"));
		try {
			FileUtil.getTxtDataFromJarTxtFileByEncoding("missing.txt", "utf-8");
			fail();
		} catch (AppException expected) {
		}
	}

	@Test
	public void isXMLEndComparesTheRootTagName() throws Exception {
		// The prolog is skipped and the root's attributes are ignored; the text ends once the root
		// tag closes.
		assertTrue(FileUtil.isXMLEnd("<?xml version=\"1.0\"?><a x='1'><b/></a>"));
		assertFalse(FileUtil.isXMLEnd("<a x='1'><b>"));
		// An opened root alone is not an end.
		assertFalse(FileUtil.isXMLEnd("<a>"));
	}

	@Test
	public void builderFileFullPathMapsAMatchingPrefix() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c:/nginx", "http://h/media/");
		// The drive's case and the backslashes are normalised before matching, and the remainder
		// joins the mapped URL with a single slash.
		assertEquals("http://h/media/v/1.mp4", FileUtil.builderFileFullPath("C:\\nginx\\v\\1.mp4", map));
		// A path with no matching prefix comes back unchanged, backslashes included.
		assertEquals("d:\\x", FileUtil.builderFileFullPath("d:\\x", map));
	}
}
