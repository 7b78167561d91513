/*
 * Runs ServerConfig on the shipped files in name order, so a_ triggers the first load through
 * variable expansion. Later tests read values, resolve a request address to its server group, and
 * change values in memory only or on disk. The disk test restores the file's bytes and reloads, so
 * later tests see the shipped 8080. The last test feeds the same properties into Spring
 * placeholders.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Runs on the shipped dcmp_config/, in a JVM of its own; the first test is the first ServerConfig call.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerConfigTest {

	/**
	 * Resolved against the working directory.
	 */
	private static final File PROPERTIES = new File("dcmp_config/dcmp_application_all.properties");

	@Test
	public void a_compiledStringWithVariablesLoadsTheConfigurationItself() {
		// Each ${key} is replaced by its value, ai3.ip by localhost and ai3.port by 8080; a
		// repeated key is replaced every time.
		assertEquals("http://localhost:8080/x", ServerConfig.compiledStringWithVariables("http://${ai3.ip}:${ai3.port}/x"));
		assertEquals("8080,8080", ServerConfig.compiledStringWithVariables("${ai3.port},${ai3.port}"));
	}

	@Test
	public void valuesProjectUrlAndServerIpsComeFromTheShippedFiles() {
		assertEquals("PAL", ServerConfig.getValue("ai3.timecode.format"));
		assertEquals("http://localhost:8080/IxnevexDCMP", ServerConfig.getProjectServerURL());
		Map<String, String> ips = new HashMap<String, String>();
		ips.put("MD-DCMP", "localhost");
		ips.put("MD-IIS", "localhost");
		// The first group maps each server name to its address, with MD-DCMP and MD-IIS both at
		// localhost.
		assertEquals(ips, ServerConfig.getAllServerIps().get(0));
	}

	@Test
	public void requestAddressFindsItsGroupOrFails() throws Exception {
		// The local host's address falls in a group whose ai3.port is 8080.
		assertEquals("8080", ServerConfig.getValueByRequestIPAddress("ai3.port", InetAddress.getLocalHost().getHostAddress()));
		try {
			// An address the shipped configuration has no group for throws AppException.
			ServerConfig.getValueByRequestIPAddress("ai3.port", "192.0.2.1");
			fail();
		} catch (AppException expected) {
		}
	}

	@Test
	public void updateConfigNoPersistChangesMemoryOnly() throws Exception {
		byte[] before = Files.readAllBytes(PROPERTIES.toPath());
		ServerConfig.updateConfigNoPersist("test.memory", "only");
		assertEquals("only", ServerConfig.getValue("test.memory"));
		// The file's bytes are unchanged, so the value lives only in memory.
		assertArrayEquals(before, Files.readAllBytes(PROPERTIES.toPath()));
	}

	@Test
	public void updateConfigPersistsAndReloadRereadsTheFile() throws Exception {
		byte[] before = Files.readAllBytes(PROPERTIES.toPath());
		try {
			ServerConfig.updateConfig("ai3.port", "9090");
			assertEquals("9090", ServerConfig.getValue("ai3.port"));
			// The file now holds the key=value line.
			assertTrue(new String(Files.readAllBytes(PROPERTIES.toPath()), "UTF-8").contains("ai3.port=9090"));
		} finally {
			// Restoring in finally keeps 9090 off the disk even if an assert fails.
			Files.write(PROPERTIES.toPath(), before);
		}
		// Rereading the restored file brings memory back to 8080.
		ServerConfig.reaLoadConfig();
		assertEquals("8080", ServerConfig.getValue("ai3.port"));
	}

	@Test
	public void placeholderConfigurerFillsFromTheDeployedProperties() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBeanDefinition("port", BeanDefinitionBuilder.genericBeanDefinition(String.class)
				.addConstructorArgValue("${ai3.port}").getBeanDefinition());
		// The configurer has no locations set here and still fills ${ai3.port} from the deployed
		// properties.
		context.addBeanFactoryPostProcessor(new CustomPropertyPlaceholderConfigurer());
		context.refresh();
		assertEquals("8080", context.getBean("port"));
		context.close();
	}
}
