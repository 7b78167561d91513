/*
 * Customises how CXF builds a JAX-WS service model from a Java class. Overloaded methods get
 * distinct operation names through a per-instance counter, and parameter names are read from
 * bytecode when that works. Methods are filtered out of publishing if they are getters or setters
 * of declared fields, non-public, static, or matched by the configured unPublishMethods patterns.
 * The SOAP action is the operation namespace joined to the operation name. When a custom namespace
 * is set before setServiceClass, the names are rewritten through AI3SpecialJaxWsImplementorInfo.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.xml.namespace.QName;

import org.apache.cxf.common.util.StringUtils;
import org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean;
import org.apache.cxf.service.model.InterfaceInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.ws.java2wsdl.bytecode.ChainedParamReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AI3SpecialJaxWsServiceFactoryBean extends JaxWsServiceFactoryBean {
    final Logger logger = LoggerFactory.getLogger(AI3SpecialJaxWsServiceFactoryBean.class);

    /**
     * A comma-separated list of method names or '*' patterns to exclude; methodNameValide
     * interprets it, and null publishes everything.
     */
    private String unPublishMethods;

    /**
     * Read only inside setServiceClass, so it must be set before that call to have any effect.
     */
    private String customNameSpace = null;
    /**
     * Only a case-insensitive "rpc" selects rpc in getStyle; null or any other value gives
     * "document".
     */
    private String style;

    /**
     * 记录每个方法名已出现的次数，用于生成不重复的operation名 .
     */
     private Map operationNameMap = new HashMap();


    public String getUnPublishMethods() {
        return unPublishMethods;
    }

    public void setUnPublishMethods(String unPublishMethods) {
        this.unPublishMethods = unPublishMethods;
    }

    /**
     * @param style
     *            the style to set.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * @param customNameSpace
     *            the customNameSpace to set.
     */
    public void setCustomNameSpace(String customNameSpace) {
        this.customNameSpace = customNameSpace;
    }

    /**
     * 使用接口的名字空间生成operation名。
     * 
     * @see org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean#getOperationName(org.apache.cxf.service.model.InterfaceInfo,
     *      java.lang.reflect.Method)
     */
    @Override
    public QName getOperationName(InterfaceInfo intf, Method method) {
        /**
         * 为了防止有相同 的名字不同参数的方法被覆写掉的情况，我们在mehtodName后面加数字来 处理 .
         */

        if (operationNameMap.containsKey(method.getName())) {

            // The first method with a given name gets the bare name and the count 1; later ones
            // get the name plus the current count, e.g. three overloads of query become query,
            // query1 and query2, in the order CXF asks for them.
            Integer number = (Integer) operationNameMap.get(method.getName());

            operationNameMap.put(method.getName(), new Integer(number.intValue() + 1));
            return new QName(intf.getName().getNamespaceURI(), method.getName() + number.intValue());
        } else {
            operationNameMap.put(method.getName(), new Integer(1));
            return new QName(intf.getName().getNamespaceURI(), method.getName());
        }
    }

    /**
     * 此方法不是直接使用java2wsdl生成地方式，而是让ChainedParamReader使用AXIS2（axis2-java2wsdl-1.0.jar）
     * 的java2wsdl代码来生成基于运行期间的编译信息生成wsdl节点，所以要参数运行时加上： -g ，否则，就使用原有父类的方法。
     * 
     * @see org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean#getInParameterName(org.apache.cxf.service.model.OperationInfo,
     *      java.lang.reflect.Method, int)
     */
    @Override
    protected QName getInParameterName(OperationInfo op, Method method, int paramNumber) {
        // An index of -1 has no parameter to name, so there is no QName.
        if (paramNumber == -1) {
            return null;
        }

        // The superclass result is computed first only so that its namespace can be reused; the
        // local part is replaced below.
        QName returnQName = super.getInParameterName(op, method, paramNumber);
        try {
            logger.info("==========use AXIS2-(axis2-java2wsdl-1.0.jar) to generate method param names======");
            // Parameter names are read from the bytecode of serviceClass, which needs debug
            // information for this to work.
            ChainedParamReader reader = new ChainedParamReader(this.serviceClass);
            String[] paramNames = reader.getParameterNames(method);
            for (int i = 0; i < paramNames.length; i++)
                logger.debug("第" + i + " var:" + paramNames[i]);
            // Any failure, such as missing debug names or an index past the end of the array,
            // reaches the catch below and falls back to the superclass name.
            return new QName(returnQName.getNamespaceURI(), paramNames[paramNumber]);
        } catch (Exception e) {
            // 读取参数名失败时，用回父类的方法
            return super.getInParameterName(op, method, paramNumber);
        }
    }

    /**
     * The action is the operation namespace with a trailing slash ensured, followed by the local
     * name, e.g. namespace urn:x and operation query give urn:x/query.
     */
    protected String getAction(OperationInfo op, Method method) {
        // 使用operation的名字空间加operation名作为action
        String uri = op.getName().getNamespaceURI();
        if (!uri.endsWith("/"))
            uri += "/";
        String action = uri + op.getName().getLocalPart();
        if (StringUtils.isEmpty(action)) {
            action = method.getName();
        }
        return action;
    }

    /**
     * Delegates to getInParameterName, so message part names match the parameter names chosen
     * there, including any names read from bytecode.
     */
    protected QName getInPartName(OperationInfo op, Method method, int paramNumber) {
        if (paramNumber == -1)
            return null;
        return getInParameterName(op, method, paramNumber);
    }

    /**
     * 子类可以覆写此方法对硬的函数进行过滤
     * 
     * @param method
     * @return
     */
    protected boolean isValidMethod(Method method) {
        // Methods returning Future are excluded, as are synthetic methods created by the compiler.
        if (method == null || method.getReturnType().equals(Future.class) || method.isSynthetic()) {
            return false;
        }
        // remove methods declared on object
        if (Object.class.equals(method.getDeclaringClass())) {
            return false;
        }
        try {
            /**
             * do not publish any getter and setter method of the declared fields .
             * 
             */
            Class c = method.getDeclaringClass();
            // Getter and setter names are built from the declaring class's fields and cached by
            // class name, e.g. field userName yields getusername and setusername. A method matches
            // when its lowercased name is in that list and it looks like a getter with no
            // arguments or a setter with one argument.
            List getterAndSetter = (List) classAndFields.get(c.getName());
            if (getterAndSetter == null) {
                Field[] fields = c.getDeclaredFields();
                getterAndSetter = new ArrayList();
                for (int i = 0; i < fields.length; i++) {
                    getterAndSetter.add("set" + fields[i].getName().toLowerCase());
                    getterAndSetter.add("get" + fields[i].getName().toLowerCase());
                }
                classAndFields.put(c.getName(), getterAndSetter);
            }
            if (getterAndSetter.contains(method.getName().toLowerCase())) {

                if ((method.getName().startsWith("get") && method.getParameterTypes().length == 0)
                        || (method.getName().startsWith("set") && method.getParameterTypes().length == 1))
                    return false;
            }

        } catch (Exception e) {
            // A reflection failure is only printed, and the method then goes on to the modifier
            // and name checks below.
            e.printStackTrace();
        }

        // We currently do not support static methods
        int m = method.getModifiers();
        // This decides the remaining cases: the method must be public and non-static and must pass
        // the unPublishMethods filter.
        if (!Modifier.isPublic(m) || Modifier.isStatic(m) || method.isSynthetic()
        /*
         * 按unPublishMethods配置过滤方法名
         */
                || !methodNameValide(method.getName())) {
            return false;
        }
        return true;
    }

    public String getStyle() {
        if (this.style != null && this.style.equalsIgnoreCase("rpc"))
            return "rpc";
        else
            return "document";

    }

    /**
     * Returns false when the name should be hidden. For example, "*Internal*" hides names
     * containing Internal, "*Impl" hides suffix matches, "get*" hides prefix matches, and plain
     * entries are compared ignoring case. Wildcard matches are case-sensitive, and an entry with
     * '*' only in the middle, like a*b, matches nothing.
     */
    private boolean methodNameValide(String methodName) {
        /*
         * 如果=null 或""，表示所有的方法都可以开放，如果不等于""，那么，就按照 以逗号分割划分为一组字符串,逐个进行比较。
         * 比较规则，如果字符串中包含有"*"符号 指，方法条符合下面3种条件的方法过虑删除
         * 1.methodName中间包含中字符串 2.methodName以指定的字符串结尾 3.methodName以指定的字符串头字符 否则，逐个比较。
         * 
         */
        if (this.unPublishMethods == null)
            return true;
        // A lone "*" hides every method.
        if (this.unPublishMethods.equalsIgnoreCase("*"))
            return false;

        String[] splitStr = this.unPublishMethods.split(",");
        for (int i = 0; i < splitStr.length; i++) {
            splitStr[i] = splitStr[i].trim();
            if (splitStr[i].indexOf('*') != -1) {
                if (splitStr[i].startsWith("*") && splitStr[i].endsWith("*")) {
                    int beginIndex = splitStr[i].indexOf('*');
                    int endIndex = splitStr[i].lastIndexOf('*');
                    splitStr[i] = splitStr[i].substring(beginIndex + 1, endIndex);
                    if (methodName.indexOf(splitStr[i]) != -1)
                        return false;
                } else if (splitStr[i].startsWith("*")) {
                    splitStr[i] = splitStr[i].substring(splitStr[i].indexOf('*') + 1);
                    if (methodName.endsWith(splitStr[i]))
                        return false;
                } else if (splitStr[i].endsWith("*")) {
                    splitStr[i] = splitStr[i].substring(0, splitStr[i].indexOf('*'));
                    if (methodName.startsWith(splitStr[i]))
                        return false;
                }
                continue;
            }
            if (splitStr[i].equalsIgnoreCase(methodName))
                return false;
            else
                continue;
        }

        return true;
    }

    /**
     * Static, so it is shared by every instance of the factory and keeps growing for as long as
     * the class is loaded; it is keyed by class name, not by Class object.
     */
    private static Map classAndFields = new HashMap();

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean#setServiceClass(java.lang.Class)
     */
    @Override
    public void setServiceClass(Class<?> serviceClass) {
        // The superclass call runs first, so the custom implementor info set afterwards replaces
        // the default one it creates.
        super.setServiceClass(serviceClass);
        if (customNameSpace != null && !customNameSpace.trim().equals("")) {
            AI3SpecialJaxWsImplementorInfo implementorInfo = new AI3SpecialJaxWsImplementorInfo(serviceClass);
            implementorInfo.setNameSpace(customNameSpace);
            this.setJaxWsImplementorInfo(implementorInfo);
        }
    }

}
