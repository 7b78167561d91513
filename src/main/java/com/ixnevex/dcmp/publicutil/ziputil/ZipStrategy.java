/*
 * Each implementation works on whole in-memory byte arrays, and either direction may fail with
 * IOException.
 */
package com.ixnevex.dcmp.publicutil.ziputil;

import java.io.IOException;

/**
 * 压缩解压策略
 */
public interface ZipStrategy {

	public byte[] compress(byte[] content) throws IOException;

	public byte[] uncompress(byte[] content) throws IOException;
}
