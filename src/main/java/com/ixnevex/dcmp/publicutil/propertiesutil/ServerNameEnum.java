/*
 * Names the two server roles whose hyphenated text, MD-DCMP or MD-IIS, is the key looked up in
 * each group's address map. getEnumByString maps that text back and returns null for anything
 * else, including null.
 */
package com.ixnevex.dcmp.publicutil.propertiesutil;

public enum ServerNameEnum {
    MD_DCMP, MD_IIS;

    @Override
    public String toString() {
        if (MD_DCMP.equals(this)) {
            return "MD-DCMP";
        } else if (MD_IIS.equals(this)) {
            return "MD-IIS";
        }
        return super.toString();
    }

    public static ServerNameEnum getEnumByString(String serverName) {
        if ("MD-DCMP".equals(serverName)) {
            return MD_DCMP;
        } else if ("MD-IIS".equals(serverName)) {
            return MD_IIS;
        }
        
        return null;
    }
}
