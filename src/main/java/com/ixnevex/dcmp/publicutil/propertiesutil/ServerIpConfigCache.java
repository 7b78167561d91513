/*
 * Keeps the configuration groups in one process-wide list whose insertion order decides which
 * group is first. Each lookup scans the list in order and returns the first group that matches, or
 * null.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;

class ServerIpConfigCache {
    private static ServerIpConfigCache instance = new ServerIpConfigCache();

    /**
     * Not synchronized. ServerConfig changes it inside its locked loadConfig, and
     * getAllServerIpConfigs hands out this same list.
     */
    private final List<ServerIpConfigVO> ipConfigVOs = new ArrayList<ServerIpConfigVO>();

    private ServerIpConfigCache() {

    }

    public static ServerIpConfigCache getInstance() {
        return instance;
    }

    public void addOneGroupIpConfig(ServerIpConfigVO serverIpConfigVO) {
        ipConfigVOs.add(serverIpConfigVO);
    }

    /**
     * The new group gets the map's entries but no properties object or file name.
     */
    public void addOneGroupIpConfig(Map<String, String> ipconfig) {
        ServerIpConfigVO serverIpConfigVO = new ServerIpConfigVO();
        serverIpConfigVO.setIpConfigGroup(ipconfig);
        ipConfigVOs.add(serverIpConfigVO);
    }

    /**
     * Compares only the value stored under the server's hyphenated name, e.g. MD-DCMP.
     */
    public ServerIpConfigVO getServerIpConfigVOByIp(ServerNameEnum serverName, String serverIp) {
        for (ServerIpConfigVO configVO : ipConfigVOs) {
            if (configVO.isInThisConfig(serverName.toString(), serverIp)) {
                return configVO;
            }
        }

        return null;
    }

    /**
     * Compares against every value in a group's map, using the loopback rule of
     * ServerIpConfigVO.isInThisConfig(String).
     */
    public ServerIpConfigVO getServerIpConfigVOByIp(String serverIp) {
        for (ServerIpConfigVO configVO : ipConfigVOs) {
            if (configVO.isInThisConfig(serverIp)) {
                return configVO;
            }
        }

        return null;
    }

    public ServerIpConfigVO getFirstServerIpConfigVO() {
        if (ipConfigVOs.isEmpty()) {
            return null;
        }
        return ipConfigVOs.get(0);
    }

    public List<ServerIpConfigVO> getAllServerIpConfigs() {
        return ipConfigVOs;
    }

    /**
     * Refreshes groups in list order. A failure stops the loop, leaving earlier groups refreshed
     * and later ones as they were.
     */
    public void reLoadAllConfigs() {
        for (ServerIpConfigVO configVO : ipConfigVOs) {
            try {
                configVO.getProperties().refresh();
            } catch (ConfigurationException e) {
                throw new AppException(e);
            }
        }
    }
}
