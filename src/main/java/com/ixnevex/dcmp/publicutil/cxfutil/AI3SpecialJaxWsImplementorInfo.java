/*
 * Extends CXF's JaxWsImplementorInfo so that the service, endpoint and interface QNames can be
 * moved into another namespace. Each overridden getter keeps the superclass's local part. If
 * nameSpace is null, the name stays unchanged; if it is blank, the default namespace constant is
 * used; otherwise the given namespace is used. setNameSpace must be called before CXF reads these
 * names for the override to take effect.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import javax.xml.namespace.QName;

import org.apache.cxf.jaxws.support.JaxWsImplementorInfo;

public class AI3SpecialJaxWsImplementorInfo extends JaxWsImplementorInfo {
    private static final String DEFAULT_NAMESPACE = "http://xmlns.sony.net/pro/mbb/xda";

    /**
     * Null means the superclass's own namespace is left alone; only a non-null value triggers
     * rewriting.
     */
    private String nameSpace = null;

    /**
     * @param nameSpace
     */
    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public AI3SpecialJaxWsImplementorInfo(Class<?> ic) {
        super(ic);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.cxf.jaxws.support.JaxWsImplementorInfo#getServiceName()
     */
    @Override
    public QName getServiceName() {
        QName qName = super.getServiceName();
        // For example, a superclass name {a}Svc becomes {ns}Svc when nameSpace is "ns", and stays
        // {a}Svc when nameSpace is null.
        if (nameSpace == null)
            return qName;
        // A value of only whitespace counts as blank and picks the default namespace.
        if (nameSpace.trim().equals(""))
            return new QName(DEFAULT_NAMESPACE, qName.getLocalPart());
        return new QName(nameSpace, qName.getLocalPart());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.cxf.jaxws.support.JaxWsImplementorInfo#getEndpointName()
     */
    @Override
    public QName getEndpointName() {
        QName qName = super.getEndpointName();
        if (nameSpace == null)
            return qName;
        if (nameSpace.trim().equals(""))
            return new QName(DEFAULT_NAMESPACE, qName.getLocalPart());
        return new QName(nameSpace, qName.getLocalPart());
    }
    
    @Override
    public QName getInterfaceName() {
        QName qName = super.getInterfaceName();
        if (nameSpace == null)
            return qName;
        if (nameSpace.trim().equals(""))
            return new QName(DEFAULT_NAMESPACE, qName.getLocalPart());
        return new QName(nameSpace, qName.getLocalPart());
    }
    
    

}
