/*
 * Represents one configuration group: the XML file's name, its merged properties, and a map from
 * each XML key to its value, which also serves as the server-name-to-address table. The address
 * checks compare a request address with the map's values. They treat loopback entries as this
 * machine by asking InetAddress.getLocalHost for its address.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;

class ServerIpConfigVO {
    private String configFileName;

    private PropertiesConfiguration properties;

    private final Map<String, String> ipConfig = new HashMap<String, String>();

    public void setIpConfigGroup(Map<String, String> map) {
        ipConfig.putAll(map);
    }

    /**
     * Besides recording the pair, this mirrors the address into the properties when the key exists
     * there. The derived key is the key's current string value plus .ip; for example, if MD-DCMP
     * reads ai3, then ai3.ip is set to the address.
     */
    public void setIpConfig(String serverName, String serverIp) {
        ipConfig.put(serverName, serverIp);
        if (properties != null && properties.containsKey(serverName)) {
            String value = properties.getString(serverName);
            properties.setProperty(value + ".ip", serverIp);
        }
    }

    public String getIpServerName(ServerNameEnum serverName) {
        return ipConfig.get(serverName.toString());
    }

    public Map<String, String> getIpConfig() {
        return ipConfig;
    }

    public boolean isInThisConfig(String serverIp) {
        boolean result = ipConfig.containsValue(serverIp);
        if (!result) {
            try {
                String ip = InetAddress.getLocalHost().getHostAddress();
                if (!ip.equals(serverIp)) {
                    return result;
                } else {
                    return ipConfig.containsValue("localhost") || ipConfig.containsValue("127.0.0.1");
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return result;
        }
    }

    /**
     * Checks only the value under the given name. That value must equal the address, or be a
     * loopback name while the address equals this host's. A failure resolving the local host
     * counts as no match.
     */
    public boolean isInThisConfig(String serverName, String serverIp) {
        if (ipConfig.containsKey(serverName)) {

            String ip = ipConfig.get(serverName);
            if (ip.equals(serverIp)) {
                return true;
            } else if ("localhost".equalsIgnoreCase(ip) || "127.0.0.1".equals(ip)) {
                try {
                    ip = InetAddress.getLocalHost().getHostAddress();
                    if (!ip.equals(serverIp)) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    public PropertiesConfiguration getProperties() {
        return properties;
    }

    public void setProperties(PropertiesConfiguration properties) {
        this.properties = properties;
    }
}
