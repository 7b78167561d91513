/*
 * Extends Spring's placeholder configurer so that, before properties load, its location points at
 * a deployment file that DeployConfig resolves from propertyName. When that name is empty, it
 * defaults to dcmp_application_all.properties.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

import com.ixnevex.dcmp.publicutil.fileutil.DeployConfig;
import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;

public class CustomPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {
	private String propertyName;

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	protected void loadProperties(Properties props) throws IOException {
		DeployConfig configReader = new DeployConfig();
		if (StringUtil.isEmpty(propertyName)) {
			propertyName = "dcmp_application_all.properties";
		}
		String fileName = configReader.getDeployFile(propertyName);
		// 找到部署配置文件时，以其作为属性文件位置
		if (StringUtil.isEmpty(fileName)) {
			// With no resolved file, no location is set here, so loading uses whatever locations
			// the configurer already has.
			System.out.println("no dcmp_application_all.properties.");

		} else {
			setLocation(new FileSystemResource(fileName));
		}

		// setLocation has to run before this call, because the superclass reads its locations
		// while loading.
		super.loadProperties(props);
	}
}
