/*
 * Builds XPath expression strings in a StringBuilder through chained calls, matching elements and
 * attributes by local-name() so namespace prefixes do not matter. Each static factory creates an
 * XPathBuilder holding the initial path, creates an inner Builder, and links the two, so calls on
 * either append to the same path. Node steps add '/' or '//' only when the path is non-empty.
 * Conditions become bracketed predicates that compare an ASCII-uppercased child or attribute value
 * with an uppercased quoted operand, or with an unquoted all-digit one. getXPath returns the text
 * and rejects an empty path.
 */
package com.ixnevex.dcmp.publicutil.xmlutil;

import java.util.regex.Pattern;

/**
 * 工具用于星星构造StringBuilder对象的xpath<br>
 * 非线程安全
 */
public class XPathBuilder {
	/** 构造条件时等于参考值 */
	public static String COMPARE_CONDITION_EQUAL = "=";
	/** 构造条件时大于参考值 */
	public static String COMPARE_CONDITION_MORETHAN = ">";
	/** 构造条件时小于参考值 */
	public static String COMPARE_CONDITION_LESSTHAN = "<";
	//=====================================================================
	/** translate函数 */
	private static final String translateStr = "translate(,'abcdefghijklmnopqrstuvwxyz','ABCDEFGHIJKLMNOPQRSTUVWXYZ')".intern();
	
	/**
	 * Step separators; '//' is used by the anywhere variants to match at any depth below the
	 * current path.
	 */
	private static final String slashStr = "/".intern();
	private static final String doubleSlashStr = "//".intern();
	/** 构造xpath路径时节点local-name条件的方法前部 */
	private static final String localNameMethodStr_Prefix = "*[local-name()='".intern();
	/** 构造xpath路径时节点local-name条件的方法后部 */
	private static final String localNameMethodStr_Suffix = "']".intern();
	/** 数字匹配器 */
	private static final Pattern pattern = Pattern.compile("\\d+" );
	
	/**
	 * Builder handed back by this class's chaining methods; set by each factory and replaced by
	 * makeInstance.
	 */
	private Builder builder;

	private void setBuilder(Builder builder) {
		this.builder = builder;
	}

	/**
	 * The path built so far; appends go here directly, and Builder methods that copy it put the
	 * extended copy back through setXPath.
	 */
	private StringBuilder xpath = null;
	
	private XPathBuilder() {
	}
	
	private void setXPath(StringBuilder path){
		xpath = path;
	}
	
	/**
	 * 增加大小写忽略函数<br>
	 * 此方法不可供外部使用
	 * @param src 原始xpath字符串
	 * @return 增加大小写忽略函数后的字符串
	 */
	private String buildIgnoreCase(String src){
		StringBuilder temp = new StringBuilder(translateStr);
		// Offset 10 is just after 'translate(', so src becomes the first argument and its string
		// value has lowercase ASCII letters mapped to uppercase.
		temp.insert(10, src);
		return temp.toString();
	}
	
	/**
	 * An XPath string literal for the value. XPath has no escape inside quotes, so a value holding
	 * an apostrophe is joined with concat(), e.g. O'K gives concat('O',"'",'K').
	 */
	private static String quote(String value) {
		if (value.indexOf('\'') == -1) {
			return "'" + value + "'";
		}
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * 此方法不可供外部使用
	 * 
	 * @param nodeName 节点名称
	 */
	protected void makeNodePath(String nodeName, boolean anyWhere) {
		if (nodeName == null) {
			throw new IllegalStateException("构造节点不允许为空");
		}
		
		xpath.append(xpath.length() > 0 ? (anyWhere ? doubleSlashStr : slashStr) : "")
		.append(localNameMethodStr_Prefix)
		.append(nodeName)
		.append(localNameMethodStr_Suffix);
	}

	/**
	 * 此方法不可供外部使用
	 * 
	 * @param child        子节点
	 * @param condition    判断条件
	 * @param value        比较值
	 */
	protected void makeChildCondition(String child , String condition, String value){
		
		// A predicate needs a path to attach to, so a null path is rejected before anything is
		// appended.
		if (xpath == null || xpath.length() < 0) {
			throw new IllegalStateException("当前XPATH无节点,不允许构造条件节点");
		}
		
		if (child == null) {
			throw new IllegalStateException("构造特定条件子节点不允许为空");
		}
		
		// A value made only of digits (whole-string match) stays unquoted so XPath compares it as
		// a number; any other non-blank value is uppercased to match the translate() wrapper and
		// then quoted.
		if (value != null && value.trim().length() > 0) {
			if (!pattern.matcher(value).matches()) {
				value = quote(value.toUpperCase());
			}
		}
		
		// With a null or empty value the predicate only tests that the child exists, and a null
		// condition defaults to '='; e.g. child code, condition '>' and value 5 gives
		// [translate(*[local-name()='code'],…)>5].
		child = child.trim();
		//在当前节点后增加条件=判断
		xpath.append("[")
		.append(buildIgnoreCase(new StringBuilder(localNameMethodStr_Prefix)
			.append(child)
			.append(localNameMethodStr_Suffix).toString()))
		.append(value == null || value.length() <= 0 ? "" :
			new StringBuilder(condition == null ? "=" : condition)
			.append(value)
			.append("").toString())
			.append("]");
	}
	
	/**
	 * 此方法不可供外部使用
	 * 
	 * @param attribute
	 *            属性名称
	 * @param condition 
	 * 			 构造属性条件的判断条件
	 * @param value     属性值
	 */
	protected void makeAttributePath(String attribute ,String condition, String value){
		if (attribute == null) {
			throw new IllegalStateException("构造属性不允许为空");
		}
		
		if (value != null && value.trim().length() > 0) {
			if (!pattern.matcher(value).matches()) {
				value = quote(value.toUpperCase());
			}
		}
		
		attribute = attribute.trim();
		
		// On an empty path the attribute test becomes the whole expression without brackets;
		// otherwise it is a predicate on the current step.
		if (xpath.length() < 1) {
			xpath.append(buildIgnoreCase(
					new StringBuilder("@").append(localNameMethodStr_Prefix)
					.append(attribute).append(localNameMethodStr_Suffix)
						.toString()))
						.append(value == null || value.length() <= 0 ? "" : 
						new StringBuilder(condition == null ? "=" : condition)
							.append(value)
							.append("").toString() );
		} else {
			xpath.append("[").append(buildIgnoreCase(new StringBuilder("@").append(localNameMethodStr_Prefix)
					.append(attribute).append(localNameMethodStr_Suffix)
						.toString()))
						.append(value == null || value.length() <= 0 ? "" : 
						new StringBuilder(condition == null ? "=" : condition)
							.append(value)
							.append("").toString() )
							.append("]");
		}
	}
	
	/**
	 * 构造一个开始位置对象
	 * 
	 * @param position
	 *            表示从何处开始
	 * @return 返回一个Builder对象
	 */
	public static Builder makeStartPositionInstance(String position) {
		if (position == null) {
			throw new IllegalStateException("构造起始节点不允许为空");
		}
		// Instance and Builder are cross-linked so calls through either reach the same path; a
		// blank position leaves the path empty, so the next node step gets no leading separator.
		XPathBuilder instance = new XPathBuilder();
		Builder builder = instance.new Builder();
		instance.setBuilder(builder);
		builder.setInstance(instance);
		instance.setXPath(new StringBuilder(position.trim().length() > 0 ? 
				(localNameMethodStr_Prefix + position + localNameMethodStr_Suffix) : ""));
		return builder;
	}
	
	/**
	 * 构造一个开始位置对象,此方法在xpath前增加'//'路径
	 * 
	 * @param position
	 *            从任意地方开始
	 * @return 返回一个Builder对象
	 */
	public static Builder makeStartPositionAnyWhereInstance(String position) {
		if (position == null) {
			throw new IllegalStateException("构造起始节点不允许为空");
		}
		XPathBuilder instance = new XPathBuilder();
		Builder builder = instance.new Builder();
		instance.setBuilder(builder);
		builder.setInstance(instance);
		// The leading '//' lets the start node match at any depth; a blank position leaves the
		// path empty.
		instance.setXPath(position.trim().length() > 0 ?
				new StringBuilder(doubleSlashStr + localNameMethodStr_Prefix)
				.append(position)
				.append(localNameMethodStr_Suffix) : new StringBuilder(""));
		return builder;
	}

	/**
	 * 构造一个根节点起始
	 * 
	 * @param root
	 *            一般为根节点
	 * @return 返回一个Builder对象
	 */
	public static Builder makeRootInstance(String root) {
		if (root == null) {
			throw new IllegalStateException("构造根节点不允许为空");
		}
		XPathBuilder instance = new XPathBuilder();
		Builder builder = instance.new Builder();
		instance.setBuilder(builder);
		builder.setInstance(instance);
		// A single leading '/' anchors the path at the document root.
		instance.setXPath(new StringBuilder(slashStr)
		.append(localNameMethodStr_Prefix)
		.append(root)
		.append(localNameMethodStr_Suffix));
		
		return builder;
	}

	/**
	 * 构造一个本地路径对象
	 * 
	 * @param path
	 *            本地的xpath
	 * @return 返回一个Builder对象
	 */
	public static Builder makeInstanceByAlreadyPath(String path) {
		if (path == null) {
			throw new IllegalStateException("构造已存在的XPATH不允许为空");
		}
		XPathBuilder instance = new XPathBuilder();
		Builder builder = instance.new Builder();
		instance.setBuilder(builder);
		builder.setInstance(instance);
		// The given text is taken as is, with no check or quoting.
		instance.setXPath(new StringBuilder(path));
		return builder;
	}

	/**
	 * 构造一个对象
	 * 
	 * @param xpathBuilder为上级XPATH
	 * @return 返回Root节点
	 */
	public static Builder makeInstance(XPathBuilder xpathBuilder) {
		// Attaches a new Builder to an existing instance and replaces its builder field; an
		// earlier Builder for the same instance still writes to the same path.
		Builder builder = xpathBuilder.new Builder();
		xpathBuilder.setBuilder(builder);
		builder.setInstance(xpathBuilder);
		return builder;
	}

	/**
	 * 设置下一个节点
	 * 
	 * @param nodeName
	 *            节点名称
	 * @return 返回自己
	 */
	public Builder setNextNode(String nodeName) {
		makeNodePath(nodeName ,false);
		// Returns the linked Builder so the chain continues there.
		return builder;
	}
	
	/**
	 * 设置无论在哪里的节点，方法在当前节点左方增加//路径
	 * @param nodeName 节点名称
	 * @return 返回自己
	 */
	public Builder setNextNodeAnyWhere(String nodeName){
		makeNodePath(nodeName ,true);
		return builder;
	}
	
	/**
	 * 取得当前节点的所有子节点,请在取得当前节点后调用
	 * @return 返回当前节点
	 */
	public XPathBuilder setAllChildNode(){
		// Works on the field directly, so an empty path gives '*' here instead of the exception
		// getXPath would raise.
		if (xpath.length() > 0) {
			xpath.append("/*");
		} else {
			xpath.append("*");
		}
		return this;
	}
	
	/**
	 * 取得当前节点
	 * @return 当前节点
	 */
	public String getXPath() {
		// Because empty paths are rejected here, every Builder method that starts from getXPath
		// also throws on an empty path.
		if (xpath == null || xpath.length() < 1) {
			throw new IllegalStateException("当前并未构造出任何XPATH xpath=" + xpath);
		}
		
		return xpath.toString();
	}
	
	/**
	 * xpath构造辅助类
	 */
	public class Builder {

		/**
		 * Owning XPathBuilder, set by the factories right after construction; every Builder method
		 * delegates to it.
		 */
		private XPathBuilder instance;
		
		private void setInstance(XPathBuilder instance) {
			this.instance = instance;
		}
		
		/**
		 * 取得当前节点
		 * @return 当前节点
		 */
		public String getXPath(){
			return instance.getXPath();
		}

		/**
		 * 设置下一个节点
		 * 
		 * @param nodeName
		 *            节点名称
		 * @return 返回自己
		 */
		public Builder setNextNode(String nodeName) {
			instance.makeNodePath(nodeName ,false);
			return this;
		}

		/**
		 * 设置无论在哪里的节点，方法在当前节点左方增加//路径
		 * @param nodeName 节点名称
		 * @return 返回自己
		 */
		public Builder setNextNodeAnyWhere(String nodeName){
			instance.makeNodePath(nodeName ,true);
			return this;
		}

		/**
		 * 取得当前节点下全部节点
		 * @return 返回开始位置
		 */
		public XPathBuilder setAllChildNode(){
			// Copies the current text through getXPath, then swaps the extended copy in as the
			// instance's path.
			StringBuilder temp = new StringBuilder(instance.getXPath());
			if (temp.length() > 0) {
				temp.append("/*");
			} else {
				temp.append("*");
			}
			instance.setXPath(temp);
			return instance;
		}
		
		/**
		 * 取得当前节点下方的所有属性(不包含跨级别的)<br>
		 * 此函数暂时不关心//开头符的问题...
		 * @return 返回开始位置
		 */
		public XPathBuilder setAllAttribute(){
			// '/@*' selects every attribute of the current node only, not those of its
			// descendants.
			StringBuilder temp = new StringBuilder(instance.getXPath());			
			if (temp.length() > 0) {
				temp.append("/@*");
			} else {
				temp.append("//@*");
			}
			instance.setXPath(temp);
			return instance;
		}
		
		/**
		 * 取得当前位置下方节点的特定属性
		 * @param attribute 属性名称
		 * @return 返回开始位置
		 */
		public XPathBuilder setAttributeUnderCurrentNode(String attribute){
			StringBuilder temp = new StringBuilder(instance.getXPath());
			if (temp.length() > 0) {
				// Appends an attribute step filtered by local name, e.g. /@*[local-name()='id'],
				// without the case folding used by makeAttributePath.
				temp.append(slashStr)
					.append("@")
					.append(localNameMethodStr_Prefix)
					.append(attribute)
					.append(localNameMethodStr_Suffix);
			} else {
				temp.append(doubleSlashStr + localNameMethodStr_Prefix)
				.append(attribute)
				.append(localNameMethodStr_Suffix);
			}
			instance.setXPath(temp);
			return instance;
		}

		/**
		 * 取得当前节点的特定属性
		 * 
		 * @param attribute
		 *            属性名称
		 * @return 返回开始位置
		 */
		public XPathBuilder setCurrentAttribute(String attribute) {
			// With no condition and no value, only the attribute's presence is tested.
			instance.makeAttributePath(attribute ,null, null);
			return instance;
		}

		/**
		 * 取得当前节点的特定属性
		 * 
		 * @param attribute
		 *            属性名称
		 * @param condition
		 *            判断条件
		 * @param conditionValue
		 *            条件值
		 * 
		 * @return 返回开始位置
		 */
		public XPathBuilder setCurrentAttributeOnCondition(String attribute,
				String condition, String conditionValue) {
			instance.makeAttributePath(attribute ,condition, conditionValue);
			return instance;
		}
		
		/**
		 * 在当前节点后增加子节点的条件判断
		 * @param childNode 子节点
		 * @param condition 判断符
		 * @param conditionValue 比较值
		 * @return 返回开始位置
		 */
		public XPathBuilder setCurrentChildNodeCondition(String childNode , String condition, String conditionValue){
			// Returns the XPathBuilder rather than this Builder; its own setNextNode then hands
			// the Builder back for further steps.
			instance.makeChildCondition(childNode, condition, conditionValue);
			return instance;
		}
	}
}
