package com.ixnevex.dcmp.publicutil.fileutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;

public class DeployConfig {

	public String getDeployFile(String configFile) {
		File file = this.getAbsoluteFile(configFile);
		// A path that cannot be resolved here makes getAbsoluteFile throw rather than return
		// null; only a null name leads to a null here, which then fails on isAbsolute.
		if (file.isAbsolute()) {
			return file.getAbsolutePath();
		}
		else
			return configFile;
	}

	public String getDeployDirectory() {
		//先从资源中取.
		String fileName = decodedPath(Thread.currentThread().getContextClassLoader().getResource(""));
		File file = new File(fileName).getAbsoluteFile();
		// Walks up from the classpath root, starting at its parent, and returns the first ancestor
		// that holds a dcmp_config entry; the name check ignores case. An unreadable ancestor is
		// passed over.
		while (file.getParentFile() != null) {
			file = file.getParentFile();
			File[] files = file.listFiles();
			if (files != null) {
				//查找是有存在dcmp_config目录
				for (File temp : files) {
					if(temp.getName().equalsIgnoreCase("dcmp_config")) {
						return file.getAbsolutePath();
					}
				}
			}
		}
		URL url = Thread.currentThread().getContextClassLoader().getResource(".");
		if (url == null) {
			throw new IllegalStateException("无法获取类加载的当前路径");
		}
		return decodedPath(url);
	}

	/**
	 * The path of a resource URL with its escapes (such as %20 for a space) decoded, as it stands
	 * on disk.
	 */
	private static String decodedPath(URL url) {
		return URI.create(url.toString()).getSchemeSpecificPart();
	}

	/**
	 * 根据配置文件名获取配置文件中的数据流,文件不存在时从类路径资源中读取
	 * 
	 * @param configFile
	 * @return
	 */
	public InputStream getDataInputStreamFromFile(String configFile) {
		try {
			InputStream is = null;
			File file = this.getAbsoluteFile(configFile);
			if (file.exists()) {
				is = new FileInputStream(file);
			}
			else {
				// Resource URLs may carry spaces encoded as %20; they are turned back into spaces
				// before the classpath lookup.
				configFile = configFile.replaceAll("%20", " ");
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				if (classLoader == null) { throw new AppException("获取当前线程上的ClassLoader失败.不能进行其他操作"); }
				Enumeration enu = classLoader.getResources(configFile);
				if (enu.hasMoreElements()) {
					URL url = (URL) enu.nextElement();
					is = url.openStream();
				}
			}
			// Returns null when nothing is found or on any error; the error is only printed.
			return is;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private File getAbsoluteFile(String configFile) {
		if(configFile == null) {
			return null;
		}
		// Matches Windows-style absolute paths with an optional leading slash and a file
		// extension, e.g. "/C:/cfg/a.xml" or "D:\\x.properties".
		if (configFile != null && configFile.matches("/?+[a-zA-Z]:[\\\\/].*\\..+")) {
			return new File(configFile).getAbsoluteFile();
		}
		String dir = this.getDeployDirectory();
		if (dir != null) {
			// The deploy-directory copy under dcmp_config/ wins over the classpath resource.
			File file = new File(FileUtil.builderFileFullName(dir, "dcmp_config/" + configFile));
			if (file.exists()) { return file; }
		}
		URL url = Thread.currentThread().getContextClassLoader().getResource(configFile);
		if (url != null) {
			return new File(decodedPath(url));
		}
		throw new IllegalStateException("在类路径和部署路径都找不到" + configFile);
	}

	public String getDataFromFile(String configFile, String encoding) {
		InputStream is = null;
		BufferedReader in = null;// 得到输入流,准备读取文件

		try {
			is = this.getDataInputStreamFromFile(configFile);
			if (is == null) {
				return null;
			}

			StringBuilder strbuf = new StringBuilder();
			if (encoding != null) {
				in = new BufferedReader(new InputStreamReader(is, encoding));
			}
			else {
				in = new BufferedReader(new InputStreamReader(is));
			}
			String str = null;
			while ((str = in.readLine()) != null) {// 循环读取文件的每一行,直到文件末尾
				// Each line ends in CRLF, including the last, whatever line endings the source
				// had.
				strbuf.append(str + "\r\n"); // 将该行有效字符数据添加到数据集合类中
			}
			return strbuf.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (in != null) {
					in.close();// 关闭输入流
				}
				if (is != null) {
					is.close();// 关闭输入流
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

}
