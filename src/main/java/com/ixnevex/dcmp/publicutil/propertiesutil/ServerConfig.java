/*
 * Resolves configuration values for the server address of the current request and loads them
 * lazily on first use. loadConfig reads dcmp_application_all.properties, scans the directory of
 * the XDA path it names, and stores one group per matching XML file in the shared
 * ServerIpConfigCache; each public getter except updateConfig calls it first. A getter then picks
 * a group from the address held for the calling thread, or from one passed in. An empty or
 * loopback address takes the first group, and any other address must match a group's MD-DCMP
 * entry. Lookups, substitution and in-memory updates all act on that group's merged properties.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;
import com.ixnevex.dcmp.publicutil.exception.ExceptionStringInfoUtil;
import com.ixnevex.dcmp.publicutil.fileutil.DeployConfig;
import com.ixnevex.dcmp.publicutil.fileutil.FileUtil;
import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

public class ServerConfig {

    /**
     * Holds one value per thread, so concurrent requests resolve against their own groups. On
     * pooled threads a value left set is still seen by the next task on that thread until
     * cleanCurrentServerIp removes it.
     */
    private static ThreadLocal<String> currentServerIp = new ThreadLocal<String>();

    /**
     * Process-wide cache whose list keeps groups in the order loadConfig adds them; that order
     * decides which group is first.
     */
    private static ServerIpConfigCache ipConfigCache = ServerIpConfigCache.getInstance();

    /**
     * Set by loadConfig, under its lock, once every file has loaded.
     */
    private static boolean hasBeenInited = false;

    /**
     * Refreshes each cached group's properties object without rerunning loadConfig, so no group is
     * added or removed. The first ConfigurationException stops the loop and surfaces as an
     * AppException.
     */
    public static void reaLoadConfig() {
        ipConfigCache.reLoadAllConfigs();
    }

    /**
     * 加载dcmp_application_all.properties以及XDA配置文件，并封装成Properties
     */
    private static synchronized void loadConfig() {
        // The class lock is held for the whole load, so concurrent first callers wait and only one
        // thread reads the files. Later calls take the lock only to see the flag.
        try {
            // Set to true only after the XDA files are read. If a step throws, the groups loaded so
            // far are dropped and the next call loads again.
            if (!hasBeenInited) {
                // Clearing the list before reloading means a retry after a failed load starts from
                // an empty list.
                ipConfigCache.getAllServerIpConfigs().clear();
                System.out.println("#######################DCMP Config begin##########################");

                DeployConfig configReader = new DeployConfig();
                
                String fileName = configReader.getDeployFile("dcmp_application_all.properties");
                System.out.println("#        properties file = " + fileName);

                PropertiesConfiguration pro = new PropertiesConfiguration();
                pro.load(fileName);

                final String xdaConfigName = pro.getString("XDAServerConfigurationFileName");
                // The Error thrown here is not an Exception, so the catch below does not print or
                // wrap it; it reaches the caller as is.
                if (StringUtil.isEmpty(xdaConfigName)) {
                    System.out.println("#        properties file = " + fileName + " has no XDAServerConfigurationFileName!!!");
                    throw new Error("properties file = " + fileName + " has no XDAServerConfigurationFileName!!!");
                }

                String xdaConfigLocation = pro.getString("XDAServerConfigurationPath");
                // With a blank XDAServerConfigurationPath the XDA step is skipped and the flag is
                // still set. The cache then stays empty, and every getter that needs a group
                // throws AppException.
                if (xdaConfigLocation != null && xdaConfigLocation.trim().length() > 0) {
                    File xdaconfigFile = new File(xdaConfigLocation);
                    if (!xdaconfigFile.exists()) {
                        System.out.println("# error!!!   xdaConfigLocation = " + xdaConfigLocation + " does not exists");
                        throw new Error("# error!!!   xdaConfigLocation = " + xdaConfigLocation + " does not exists");
                    }

                    // Only the parent directory of the configured path is scanned; the path itself
                    // just has to exist. For example, /opt/xda/xda.xml makes /opt/xda the
                    // directory searched.
                    File dirFile = xdaconfigFile.getParentFile();

                    // 同目录下文件名包含xdaConfigName的xml文件
                    File[] configFiles = dirFile.listFiles(new FilenameFilter() {
                        // Accepts plain files whose name contains the configured name and whose
                        // last extension is xml in any case. With the name xda, a_xda.XML passes,
                        // while xda.txt, a file named xda with no dot, and a directory named
                        // xda.xml fail.
                        public boolean accept(File dir, String name) {

                            if (name.contains(xdaConfigName)) {

                                File f = new File(dir, name);
                                if (!f.isDirectory() && name.lastIndexOf(".") >= 0) {

                                    if (!"xml".equalsIgnoreCase(name.substring(name.lastIndexOf(".") + 1))) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    });

                    // listFiles returns null when the directory cannot be listed; both that and an
                    // empty match fail the load.
                    if (configFiles == null || configFiles.length <= 0) {
                        System.out.println("#       no configFiles");
                        throw new AppException("no configFiles");
                    }

                    // listFiles gives no ordering guarantee, so which file becomes the first
                    // group, used for empty and loopback addresses, follows the platform's
                    // listing.
                    for (File configFile : configFiles) {
                        System.out.println("#         xdaConfigLocation = " + configFile.getName());

                        // Only whether the read returns null matters here; a file giving null is
                        // skipped and forms no group.
                        StringBuilder data = FileUtil.getFullOfFileDataTextUTF(configFile);
                        if (data != null) {
                            ServerIpConfigVO ipConfigVO = new ServerIpConfigVO();
                            ipConfigVO.setConfigFileName(configFile.getName());

                            // Each group gets its own properties object: the shared file is loaded
                            // again and the XML keys are appended after it. Appending adds values
                            // rather than replacing them, so a key in both files becomes a list
                            // whose first value, the properties-file one, is what getString
                            // returns.
                            Configuration configuration = new XMLConfiguration(configFile);
                            
                            PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();
                            propertiesConfiguration.load(fileName);// 添加 dcmp_application_all.properties
                            propertiesConfiguration.append(configuration);// 再追加 XDA配置文件

                            ipConfigVO.setProperties(propertiesConfiguration);

                            // The group is cached before its address map is filled. setIpConfig
                            // below relies on setProperties having run already, so that it can
                            // write the derived .ip keys.
                            ipConfigCache.addOneGroupIpConfig(ipConfigVO);

                            // Every XML key goes into the address map, not only server names, so
                            // isInThisConfig(String) compares an address against all XML values.
                            Iterator<String> en = configuration.getKeys();
                            while (en.hasNext()) {
                                String key = en.next();
                                ipConfigVO.setIpConfig(key, configuration.getString(key));
                            }
                        }
                    }

                }
                // Also reached when the XDA path was blank. The flag is never reset here, so the
                // files are read successfully at most once per class load.
                hasBeenInited = true;
                System.out.println("#######################DCMP Config end############################");
            }
        } catch (Exception e) {
            // Checked failures are printed and rethrown as Error, which callers catching Exception
            // will not intercept.
            e.printStackTrace();
            throw new Error(e);
        }
    }

    private ServerConfig() {

    }

    public static String getServerURLWithServices() {
        loadConfig();
        return getProjectServerURL() + "/services";
    }

    /**
     * 获得服务器地址，如：http://203.0.113.22:8080/ 或者是 http://203.0.113.22:8080/project
     */
    public static String getProjectServerURL() {
        loadConfig();

        String ip = getValue("ai3.ip") == null ? "localhost" : getValue("ai3.ip");
        String port = getValue("ai3.port") == null ? "8080" : getValue("ai3.port");
        String projectName = getValue("ai3.servername") == null ? "IxnevexDCMP" : getValue("ai3.servername");

        return "http://" + ip + ":" + port + "/" + projectName;
    }

    /**
     * Returns null for an absent key, and throws AppException when no group matches, including
     * when the cache is empty.
     */
    public static String getValue(String key) {
        loadConfig();

        String currentIp = currentServerIp.get();
        ServerIpConfigVO serverIpConfigVO = null;

        // Any address other than an empty one or a loopback name must be found under MD-DCMP. A
        // group matches when its MD-DCMP value equals the address, or when that value is a
        // loopback name and the address equals InetAddress.getLocalHost's.
        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }

        if (serverIpConfigVO == null) {
            throw new AppException("获取配置:" + key + ",没找到对应的IP配置文件");
        } else {
            return serverIpConfigVO.getProperties().getString(key);
        }
    }

    /**
     * 获得以prefix为前缀的所有key的List
     */
    public static List<String> getKeys(String prefix) {
        loadConfig();
        String currentIp = currentServerIp.get();
        ServerIpConfigVO serverIpConfigVO = null;

        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }
        if (serverIpConfigVO == null) {
            throw new AppException("获取配置的Key:" + prefix + ",没找到对应的IP配置文件");
        }

        Iterator<String> keys = null;
        // An empty prefix lists every key. Otherwise commons-configuration returns keys equal to
        // the prefix or starting with it plus a dot: prefix ai3 yields ai3.ip and ai3.port but not
        // ai30.x.
        if (StringUtil.isEmpty(prefix)) {
            keys = serverIpConfigVO.getProperties().getKeys();
        } else {
            keys = serverIpConfigVO.getProperties().getKeys(prefix);
        }

        List<String> result = new ArrayList<String>();
        if (keys != null) {
            while (keys.hasNext()) {
                result.add(keys.next());
            }
        }

        return result;
    }

    /**
     * 根据请求源的地址获取配置的值，如果按MD-DCMP没找到，再按MD-IIS查找
     */
    public static String getValueByRequestIPAddress(String key, String currentIp) {
        // Uses the given address and ignores the thread's. The MD-IIS search runs only after
        // MD-DCMP finds nothing, so a group listing the address under MD-DCMP wins over an earlier
        // one listing it under MD-IIS.
        loadConfig();

        ServerIpConfigVO serverIpConfigVO = null;

        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }

        // MD-IIS 也找一次
        if (serverIpConfigVO == null) {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_IIS, currentIp);
        }

        if (serverIpConfigVO == null) {
            throw new AppException("获取配置:" + key + ",没找到对应的IP配置文件");
        } else {
            return serverIpConfigVO.getProperties().getString(key);
        }
    }

    /**
     * 根据当前线程里面当前客户请求的IP地址获取他对应的项目内容
     */
    public static String getValueByIPAddress(String key) {
        // Resolves a group exactly as getValue does.
        loadConfig();
        String currentIp = currentServerIp.get();
        ServerIpConfigVO serverIpConfigVO = null;

        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }

        if (serverIpConfigVO == null) {
            throw new AppException("获取配置:" + key + ",没找到对应的IP配置文件");
        } else {
            return serverIpConfigVO.getProperties().getString(key);
        }
    }

    public static String getHTTPKeyPathFromLocalPath(String localPath) {
        loadConfig();
        // Blank input gives null before any lookup. Otherwise the path is formatted by FileUtil,
        // every colon is removed, and the result is joined to keyFrameHttpPath, or to a localhost
        // base when that key is absent. For example, a formatted D:/frames/1.jpg becomes
        // D/frames/1.jpg under the base.
        if (localPath == null || "".equals(localPath.trim())) {
            return null;
        } else {
            localPath = FileUtil.formateFileName(localPath);

            String httpPath = getValue("keyFrameHttpPath") == null ? "http://localhost:8080/IxnevexDCMP" : getValue("keyFrameHttpPath");
            httpPath = FileUtil.builderFileFullName(httpPath, localPath.replace(":", ""));
            return httpPath;
        }
    }

    public static String getHTTPOnlineFilePathFromLocalPath(String localPath) {
        // Same steps as getHTTPKeyPathFromLocalPath, but with the onlineFileHttpPath base.
        loadConfig();
        if (localPath == null || "".equals(localPath.trim())) {
            return null;
        } else {
            localPath = FileUtil.formateFileName(localPath);

            String httpPath = getValue("onlineFileHttpPath") == null ? "http://localhost:8080/IxnevexDCMP" : getValue("onlineFileHttpPath");
            localPath = FileUtil.builderFileFullName(httpPath, localPath.replace(":", ""));
            return localPath;
        }
    }

    public static String getHTTPMediaPathFromLocalPath(String localPath) {
        // Same steps as getHTTPKeyPathFromLocalPath, but with the streamMediaHttpPath base.
        loadConfig();
        if (localPath == null || "".equals(localPath.trim())) {
            return null;
        } else {
            localPath = FileUtil.formateFileName(localPath);

            String httpPath = getValue("streamMediaHttpPath") == null ? "http://localhost:8080/IxnevexDCMP" : getValue("streamMediaHttpPath");
            httpPath = FileUtil.builderFileFullName(httpPath, localPath.replace(":", ""));
            return httpPath;
        }
    }

    /**
     * 根据各个应用的本地的图标位置 返回该图标位于服务器网络中的路径
     */
    public static String getAppIconPath(String localPath) {
        loadConfig();
        if (localPath == null || "".equals(localPath.trim())) {
            return null;
        }

        // Unlike the other path helpers, this one neither formats the path nor strips colons
        // before joining it to the project URL.
        return FileUtil.builderFileFullName(getProjectServerURL(), localPath);
    }

    /**
     * A source that is a key gives its value; any other source is returned with its ${...}
     * variables filled in, and is not stored.
     */
    public static String compiledStringWithVariables(String source) {
        // Returns before loadConfig, so a blank source neither triggers loading nor needs a
        // matching group.
        if (source == null || source.trim().length() < 1) {
            return "";
        }
        loadConfig();

        String currentIp = currentServerIp.get();
        ServerIpConfigVO serverIpConfigVO = null;

        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }

        if (serverIpConfigVO == null) {
            throw new AppException("获取配置:" + source + ",没找到对应的配置文件");
        } else {
            PropertiesConfiguration pro = serverIpConfigVO.getProperties();
            if (!pro.containsKey(source)) {
                return pro.getSubstitutor().replace(source);
            }
            return pro.getString(source);
        }
    }

    /**
     * Returns the live maps, not copies; changes made by callers alter the cache.
     */
    public static List<Map<String, String>> getAllServerIps() {
        loadConfig();
        List<ServerIpConfigVO> serverIpConfigVOs = ipConfigCache.getAllServerIpConfigs();
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (ServerIpConfigVO serverIpConfigVO : serverIpConfigVOs) {
            result.add(serverIpConfigVO.getIpConfig());
        }

        return result;
    }

    /**
     * 不持久化配置文件，请谨慎使用
     */
    public static boolean updateConfigNoPersist(String key, String value) {
        // Changes only the group chosen for the calling thread; the files and the other groups
        // keep their values. It returns true on every path that completes, and a missing group
        // surfaces as AppException instead.
        loadConfig();

        ServerIpConfigVO serverIpConfigVO = null;

        String currentIp = currentServerIp.get();

        if (StringUtil.isEmpty(currentIp) || "localhost".equalsIgnoreCase(currentIp) || "127.0.0.1".equalsIgnoreCase(currentIp)) {
            serverIpConfigVO = ipConfigCache.getFirstServerIpConfigVO();
        } else {
            serverIpConfigVO = ipConfigCache.getServerIpConfigVOByIp(ServerNameEnum.MD_DCMP, currentIp);
        }

        if (serverIpConfigVO == null) {
            throw new AppException("获取配置:" + key + ",没找到对应的配置文件");
        } else {
            PropertiesConfiguration properties = serverIpConfigVO.getProperties();
            if (!properties.containsKey(key)) {
                properties.addProperty(key, value);
            } else {
                // setProperty replaces every value of the key, including the list formed when the
                // key came from both files.
                properties.setProperty(key, value);
            }
        }

        return true;
    }

    /**
     * 更新dcmp_application_all.properties并同步到当前IP对应的内存配置
     */
    @SuppressWarnings("deprecation")
    public static boolean updateConfig(String key, String value) {
        // Does not call loadConfig itself; updateConfigNoPersist does so only after the file has
        // been written.
        DeployConfig configReader = new DeployConfig();
        String fileName = configReader.getDeployFile("dcmp_application_all.properties");
        System.out.println("#        properties file = " + fileName);

        PropertiesConfiguration properties = new PropertiesConfiguration();
        try {
            properties.load(fileName);
            if (!properties.containsKey(key)) {
                properties.addProperty(key, value);
            } else {
                properties.setProperty(key, value);
            }
            // Setting the file name is what lets the no-argument save write back to the path the
            // values were loaded from.
            properties.setFileName(fileName);
            properties.save();

            // Runs after the save, so a missing group throws AppException with the file already
            // changed. Only the calling thread's group sees the new value in memory.
            updateConfigNoPersist(key, value);

            return true;

        } catch (ConfigurationException e) {
            // Only ConfigurationException is wrapped here; the message carries the key, the value
            // and the exception text built by ExceptionStringInfoUtil.
            throw new AppException("更新指定键值失败！key= " + key + "  value= " + value + ExceptionStringInfoUtil.buildExceptionString(e, 20));
        }
    }

    public static void setCurrentServerIp(String serverIp) {
        // Affects only the calling thread. Later getters on that thread resolve against the group
        // matching this address.
        currentServerIp.set(serverIp);
    }

    public static void cleanCurrentServerIp() {
        currentServerIp.remove();
    }
}
