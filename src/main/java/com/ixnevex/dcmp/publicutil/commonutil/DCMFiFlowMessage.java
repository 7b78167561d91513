/*
 * Mutable message holder for flow and dispatch data, with a plain getter and setter for each
 * field. Setters assign the value directly, with no validation or conversion, and every field
 * starts as null. Most values are kept as strings, including the fault flag, whose text is never
 * parsed here. Priority is a nullable Long, so callers must check for null before unboxing it. The
 * class holds no logic of its own; whatever fills a message and whatever reads it decide what each
 * field means, and the holder does not enforce any order of calls.
 */
package com.ixnevex.dcmp.publicutil.commonutil;

public class DCMFiFlowMessage {
	private String WORKFLOWDEFINITIONNAME;// FLOW时会存在此节点 调度FLOW的名称
	private String KEYWORD;
	private String CREATOR;
	private String REPLYTO;
	private String REPLYMETHOD;
	private String MESSAGEID;// 记录此消息对应的action等信息
	private String procData;// 存储AI系列的procData信息
	private String paramData;// 参数信息
	/**
	 * Kept as a String, not a boolean, so callers decide what text counts as a fault.
	 */
	private String ISFAULTMESSAGE; // 是否为错误消息
	private String GUID;
	private String batchTaskName;
	private String superTaskInstanceID;
	/**
	 * A boxed Long; it is null until it is set, so unboxing it unset throws a
	 * NullPointerException.
	 */
	private Long priority;
	
	public String getCREATOR() {
		return CREATOR;
	}
	public void setCREATOR(String creator) {
		CREATOR = creator;
	}
	public String getKEYWORD() {
		return KEYWORD;
	}
	public void setKEYWORD(String keyword) {
		KEYWORD = keyword;
	}
	public String getMESSAGEID() {
		return MESSAGEID;
	}
	public void setMESSAGEID(String messageid) {
		MESSAGEID = messageid;
	}
	public String getProcData() {
		return procData;
	}
	public void setProcData(String procData) {
		this.procData = procData;
	}
	public String getREPLYTO() {
		return REPLYTO;
	}
	public void setREPLYTO(String replyto) {
		REPLYTO = replyto;
	}
	public String getISFAULTMESSAGE() {
		return ISFAULTMESSAGE;
	}
	public void setISFAULTMESSAGE(String isfaultmessage) {
		ISFAULTMESSAGE = isfaultmessage;
	}
	public String getWORKFLOWDEFINITIONNAME() {
		return WORKFLOWDEFINITIONNAME;
	}
	public void setWORKFLOWDEFINITIONNAME(String workflowdefinitionname) {
		WORKFLOWDEFINITIONNAME = workflowdefinitionname;
	}
	public String getREPLYMETHOD() {
		return REPLYMETHOD;
	}
	public void setREPLYMETHOD(String replymethod) {
		REPLYMETHOD = replymethod;
	}
	public String getParamData() {
		return paramData;
	}
	public void setParamData(String paramData) {
		this.paramData = paramData;
	}
	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		GUID = gUID;
	}
	public String getBatchTaskName() {
		return batchTaskName;
	}
	public void setBatchTaskName(String batchTaskName) {
		this.batchTaskName = batchTaskName;
	}
	public String getSuperTaskInstanceID() {
		return superTaskInstanceID;
	}
	public void setSuperTaskInstanceID(String superTaskInstanceID) {
		this.superTaskInstanceID = superTaskInstanceID;
	}
	public Long getPriority() {
		return priority;
	}
	public void setPriority(Long priority) {
		this.priority = priority;
	}
	
}
