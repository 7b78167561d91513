/*
 * Defines three constant key strings: one for a value object's full class name, one for its DTYPE,
 * and one for a combined all-fields keyword entry.
 */
package com.ixnevex.dcmp.publicutil.luceneutil;

public class SearchConstant
{
    /**
     * VO全称的键
     */
    public static final String           CLASSMODULE         = "CLASSMODULE";
    /**
     * VO中DTYPE的键
     */
    public static final String           ENTITYTYPEMODULE    = "ENTITYTYPEMODULE";
    /**
     * 全字段的键(用来拼关键字)
     */
    public static final String           ALLField            = "allField";

    
    
    
}
