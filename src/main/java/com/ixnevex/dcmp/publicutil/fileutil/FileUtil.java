/*
 * Static helpers for slash-normalised path strings and whole-file text reading and writing, with
 * no state beyond one constant. Path helpers first turn backslashes into forward slashes through
 * formatFileName, which relies on getRelacedAllSubStr, and then cut, join or rebase names on "/".
 * Readers take a file path, a File, a stream or a classpath resource and return the text in a
 * StringBuilder or a List of lines; getFileContentAsString returns a String. Writers report
 * success as a boolean. isXMLEnd does a quick tag check on a string and then parses it with dom4j.
 */
package com.ixnevex.dcmp.publicutil.fileutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.io.SAXReader;

/**
 * <p>
 * Title:文件处理的几个基本方法
 * </p>
 */
public class FileUtil {
	private static final String SYS_PATH_SPLIT = ":///";

	/**
	 * Replaces the file's content with content plus a line separator, in the given encoding; a
	 * blank path, a missing folder or an unknown encoding is printed and reported as false rather
	 * than thrown.
	 */
	public static boolean writeFileContent(String path, String content, String encoding){
		PrintWriter out = null;
		try{
			if (path == null || path.trim().equals("")) { throw new AppException("不存在的文件路径!!!"); }

			out = new PrintWriter(path, encoding);
			out.println(content);
		}catch (FileNotFoundException e){
			e.printStackTrace();
			return false;
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			return false;
		}catch (AppException e){
			e.printStackTrace();
			return false;
		}finally{
			// The writer is flushed and closed in every case, so the text reaches the file before
			// true is returned.
			if (out != null){
				out.flush();
				out.close();
			}
		}
		return true;
	}

	/**
	 * 获得除去系统路径（e:///）的文件名称
	 * 
	 * @param fileName
	 *            : 带系统路径名称的文件名
	 * @return : 除去e:///路径的文件名称
	 */
	public static String getFileNameExceptSysPath(String fileName){
		if (fileName == null) { return null; }
		fileName = formatFileName(fileName);
		if (fileName.indexOf(SYS_PATH_SPLIT) != -1){
			fileName = fileName.substring(fileName.indexOf(SYS_PATH_SPLIT) + SYS_PATH_SPLIT.length(),
					fileName.length());
		}
		return fileName;
	}

	/**
	 * 格式化系统路径名称,用于加上 : 或 :/// ***********************<br>
	 * 1.e->e:/// <br>
	 * 2.e: -> e:/// <br>
	 * 3.e:/-> e:/// <br>
	 * 4.e:///-> e:/// <br>
	 * 
	 * @param pathName
	 * @return
	 */
	public static String formatSysPathName(String pathName){
		if (pathName == null || pathName.trim().length() == 0) return "";
		pathName = formatFileName(pathName);
		if (pathName.indexOf(":") == -1){
			pathName += ":";
		}
		if (!pathName.endsWith(SYS_PATH_SPLIT)){
			pathName = pathName.substring(0, pathName.indexOf(":"));
			pathName = pathName + SYS_PATH_SPLIT;
		}
		return pathName;
	}

	/**
	 * <p>
	 * 该方法的功能: 替换字符串"\"为"/"
	 * </p>
	 * 
	 * @param String
	 * @return String
	 */
	public static String formatFileName(String fileName){
		// Callers must pass a non-null name; the check skips the rebuild when there is no
		// backslash.
		if (fileName.indexOf("\\") != -1){
			fileName = getRelacedAllSubStr(fileName, "\\", "/");
		}
		return fileName;
	}

	/**
	 * 将文件名中的源路径部分替换为目标路径
	 * 
	 * @param strFileName
	 * @param srcPath
	 * @param decPath
	 * @return
	 */
	public static String getRelacedPathFileName(String strFileName, String srcPath, String decPath){
		strFileName = formatFileName(strFileName);
		srcPath = formatFileName(srcPath);
		decPath = formatFileName(decPath);

		// Trailing slashes are removed from both paths, so the prefix test below adds exactly one
		// "/" and the join at the end does not double it.
		while (decPath.endsWith("/")){
			decPath = decPath.substring(0, decPath.length() - 1);
		}

		while (srcPath.endsWith("/")){
			srcPath = srcPath.substring(0, srcPath.length() - 1);
		}

		// The prefix test ignores case and ends at a separator, so "C:/Media/a.txt" with source
		// "c:/media" and target "d:/out" becomes "d:/out/a.txt"; names outside the source path,
		// such as "c:/media2/a.txt", are returned with only slashes normalised.
		if ((strFileName + "/").toUpperCase().startsWith(srcPath.toUpperCase() + "/")){
			// The prefix test has already matched, so indexOf finds the source at position 0 and
			// pot equals the source length.
			int pot = strFileName.toUpperCase().indexOf(srcPath.toUpperCase()) + srcPath.length();
			strFileName = strFileName.substring(pot);
			// Leading slashes left after the cut are dropped so that the target and the rest are
			// joined by a single "/".
			while (strFileName.startsWith("/")){
				strFileName = strFileName.substring(1);
			}

			strFileName = decPath + "/" + strFileName;
		}
		return strFileName;
	}

	/**
	 * <p>
	 * 该方法的功能: 替换字符串"/"为"\"
	 * </p>
	 * 
	 * @param String
	 * @return String
	 */
	public static String formatFileNameWindows(String fileName){
		// Reverse of formatFileName: "c:/a/b.txt" becomes "c:\\a\\b.txt".
		if (fileName.indexOf("/") != -1){
			fileName = getRelacedAllSubStr(fileName, "/", "\\");
		}
		return fileName;
	}

	/**
	 * <p>
	 * 该方法的功能: 读取整个文件信息
	 * </p>
	 * 
	 * @param String
	 * @return StringBuilder
	 * @exception FileNotFoundException
	 *                , IOException
	 */
	public static StringBuilder getFullOfFileDataText(String strFileNameWithSuffix) throws FileNotFoundException,
			IOException{
		// FileReader decodes with the platform default charset. Each line is re-ended with "\r\n"
		// whatever its original ending, so "\n" files become CRLF and a last line without a
		// newline gains one. An empty file gives an empty builder.
		StringBuilder strbuf = new StringBuilder();

		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(strFileNameWithSuffix));
			String str = null;
			while ((str = in.readLine()) != null){
				strbuf.append(str + "\r\n");
			}
		}finally{
			if (in != null){
				in.close();
			}
		}

		return strbuf;
	}

	/**
	 * <p>
	 * 该方法的功能: 读取整个文件信息,编码utf-8
	 * </p>
	 * 
	 * @param String
	 * @return StringBuilder
	 * @exception FileNotFoundException
	 *                , UnsupportedEncodingException, IOException
	 */
	public static StringBuilder getFullOfFileDataTextUTF(String strFileNameWithSuffix) throws FileNotFoundException,
			UnsupportedEncodingException, IOException{
		// Same line handling as getFullOfFileDataText, but the bytes are decoded as UTF-8.
		StringBuilder strbuf = new StringBuilder();

		BufferedReader in = null;
		InputStream is = null;
		try{
			is = new FileInputStream(strFileNameWithSuffix);
			in = new BufferedReader(new InputStreamReader(is, "utf-8"));

			String str = null;
			while ((str = in.readLine()) != null){
				strbuf.append(str + "\r\n");
			}
		}finally{
			if (in != null){
				in.close();
			}
			// Closing the reader also closes the stream beneath it; the separate close covers a
			// failure between opening the stream and building the reader.
			if (is != null){
				is.close();
			}
		}

		return strbuf;
	}

	/**
	 * 
	* <p> 
	* 该方法的功能: 读取文件内容
	* UTF-8编码读取
	* </p>  
	 */
	public static StringBuilder getFullOfFileDataTextUTF(File file) throws FileNotFoundException,
	UnsupportedEncodingException, IOException{
		// File overload of the UTF-8 reader, with the same "\r\n" line endings and the same
		// closing order.
		StringBuilder strbuf = new StringBuilder();
		
		BufferedReader in = null;
		InputStream is = null;
		try{
			is = new FileInputStream(file);
			in = new BufferedReader(new InputStreamReader(is, "utf-8"));
			
			String str = null;
			while ((str = in.readLine()) != null){
				strbuf.append(str + "\r\n");
			}
		}finally{
			if (in != null){
				in.close();
			}
			if (is != null){
				is.close();
			}
		}
		
		return strbuf;
	}

	/**
	 * <p>
	 * 该方法的功能: 读取整个文件信息,指定编码
	 * </p>
	 * 
	 * @param String
	 * @return StringBuilder
	 * @exception FileNotFoundException
	 *                , UnsupportedEncodingException, IOException
	 */
	public static StringBuilder getFullOfFileDataTextByEncoding(String strFileNameWithSuffix, String strEncoding)
			throws FileNotFoundException, UnsupportedEncodingException, IOException{
		StringBuilder strbuf = new StringBuilder();

		BufferedReader in = null;
		InputStream is = null;
		try{
			is = new FileInputStream(strFileNameWithSuffix);
			// A null encoding falls back to the platform default charset.
			if (strEncoding != null){
				in = new BufferedReader(new InputStreamReader(is, strEncoding));
			}else{
				in = new BufferedReader(new InputStreamReader(is));
			}

			String str = null;
			while ((str = in.readLine()) != null){
				strbuf.append(str + "\r\n");
			}
		}finally{
			if (in != null){
				in.close();
			}
			// If the encoding name is unsupported, the reader is never built and only this close
			// releases the file.
			if (is != null){
				is.close();
			}
		}

		return strbuf;
	}

	/**
	 * <p>
	 * 该方法的功能: 读取在jar里面的TXT文件内容
	 * </p>
	 * 
	 * @param String
	 * @return StringBuilder
	 * @exception
	 */
	public static StringBuilder getTxtDataFromJarTxtFileByEncoding(String strFileName, String strEncoding)
			throws AppException{
		// The name is looked up through FileUtil's own class loader, so it is a classpath resource
		// name, such as one inside a jar, not a filesystem path.
		ClassLoader classLoader = FileUtil.class.getClassLoader();
		if (classLoader == null) { throw new AppException("获取FileUtil的ClassLoader失败.无法进行后面的操作"); }
		InputStream is = classLoader.getResourceAsStream(strFileName);

		try{
			// A missing resource raises a plain Exception that the Throwable branch turns into
			// AppException, so every failure reaches the caller as AppException with the cause's
			// text in the message.
			if (is == null) { throw new Exception("读取文件失败：" + strFileName); }
			return getFullOfTextFromInputStreamByEncoding(is, strEncoding);
		}catch (UnsupportedEncodingException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (FileNotFoundException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (IOException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (Throwable t){
			throw new AppException("读取外部文件时出错:" + t);
		}finally{
			// The helper already closes the stream on success; this close releases it when reading
			// fails first.
			if (is != null){
				try{
					is.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same lookup and error wrapping as getTxtDataFromJarTxtFileByEncoding, but the result is a
	 * List of line Strings without line endings.
	 */
	public static List getLineTxtDataFromJarTxtFileByEncoding(String strFileName, String strEncoding)
			throws AppException{
		ClassLoader classLoader = FileUtil.class.getClassLoader();
		if (classLoader == null) { throw new AppException("获取FileUtil的ClassLoader失败.无法进行后面的操作"); }
		InputStream is = classLoader.getResourceAsStream(strFileName);

		try{
			if (is == null) { throw new Exception("读取文件失败：" + strFileName); }
			return getLineOfTextFromInputStreamByEncoding(is, strEncoding);
		}catch (UnsupportedEncodingException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (FileNotFoundException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (IOException ex){
			throw new AppException("读取外部文件时出错:" + ex);
		}catch (Throwable t){
			throw new AppException("读取外部文件时出错:" + t);
		}finally{
			if (is != null){
				try{
					is.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * <p>
	 * 该方法的功能: 从InputStream里面读取内容
	 * </p>
	 * 
	 * @param InputStream
	 * @param String
	 * @return StringBuilder
	 * @exception FileNotFoundException
	 *                , UnsupportedEncodingException, IOException
	 */
	public static StringBuilder getFullOfTextFromInputStreamByEncoding(InputStream is, String strEncoding)
			throws FileNotFoundException, UnsupportedEncodingException, IOException{
		// Takes over the caller's stream and closes it on normal return; if reading throws, it is
		// left open for the caller. There is no null-encoding fallback here, and an unsupported
		// name throws UnsupportedEncodingException.
		StringBuilder strbuf = new StringBuilder();

		BufferedReader in = new BufferedReader(new InputStreamReader(is, strEncoding));

		String str = null;
		while ((str = in.readLine()) != null){
			strbuf.append(str + "\r\n");
		}

		in.close();
		is.close();

		return strbuf;
	}

	public static List getLineOfTextFromInputStreamByEncoding(InputStream is, String strEncoding)
			throws FileNotFoundException, UnsupportedEncodingException, IOException{
		// Each element is one line with its terminator removed; an empty stream gives an empty
		// list. The stream is closed on normal return, as in the StringBuilder variant.
		BufferedReader in = new BufferedReader(new InputStreamReader(is, strEncoding));

		String str = null;
		List list = new ArrayList();
		while ((str = in.readLine()) != null){
			list.add(str);
		}
		in.close();
		is.close();

		return list;
	}

	/**
	 * <p>
	 * 该方法的功能: 将内容写入文件
	 * </p>
	 * 
	 * @param StringBuilder
	 * @param String
	 * @return boolean
	 */
	public static boolean doWriteData(StringBuilder strbufData, String strStoreFileName){
		// FileWriter overwrites the file with the platform default charset; println appends a line
		// separator after the builder's text.
		PrintWriter out = null;
		try{

			out = new PrintWriter(new FileWriter(strStoreFileName));
			out.println(strbufData);
			// The finally block still flushes and closes the writer before this true reaches the
			// caller.
			return true;
		}catch (IOException ex){
			ex.printStackTrace();
			return false;
		}finally{
			if (out != null){
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * 获得文件的InputStream
	 * 
	 * @param fileName
	 * @return
	 */
	public static InputStream getFileInputStream(String fileName){
		InputStream stream = null;
		// Resources are searched only on the classpath, in three steps: the thread's context
		// loader, then Class.getResourceAsStream, then FileUtil's own loader.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader != null){
			stream = classLoader.getResourceAsStream(fileName);
		}

		if (stream == null){
			// Class.getResourceAsStream resolves a name without a leading "/" relative to
			// FileUtil's package, so this step can find names the loaders miss, and names with "/"
			// resolve from the root.
			stream = FileUtil.class.getResourceAsStream(fileName);
		}

		if (stream == null){
			ClassLoader loader = FileUtil.class.getClassLoader();
			if (loader == null) { throw new AppException("获取FileUtil的ClassLoader失败.无法进行后面的操作"); }
			stream = loader.getResourceAsStream(fileName);
		}

		// Null when no step found the resource; AppException is thrown only when the last step has
		// no class loader to use.
		return stream;
	}

	/**
	 * <p>
	 * 该方法的功能: 读取文件的内容
	 * </p>
	 * 
	 * @param String
	 * @return String
	 */
	public static String getFileContentAsString(String fileName, String encoding){

		// Unlike the file readers, lines here are joined with "\n". A missing resource yields "",
		// and a read error is printed and yields the lines read so far.
		InputStream stream = getFileInputStream(fileName);

		StringBuilder strBuffer = new StringBuilder();
		InputStreamReader reader = null;
		BufferedReader breader = null;
		try{
			if (stream != null){
				reader = new InputStreamReader(stream, encoding);
				breader = new BufferedReader(reader);
				String str = breader.readLine();
				while (str != null){
					strBuffer.append(str + "\n");
					str = breader.readLine();
				}
			}
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			try{
				// Closing breader closes reader and stream too; the later closes have no further
				// effect.
				if (breader != null){
					breader.close();
				}
				if (reader != null){
					reader.close();
				}
				if (stream != null){
					stream.close();
				}
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return strBuffer.toString();
	}

	/**
	 * <p>
	 * 该方法的功能: 获得去除路径的文件名称
	 * </p>
	 */
	public static String getFileNameExceptPath(String strFileName){
		// "c:\\a\\b.txt" gives "b.txt"; a name without any separator is returned unchanged.
		String strNewFileName = formatFileName(strFileName);
		strNewFileName = getRightOfLastSplitString(strNewFileName, "/");
		return strNewFileName;
	}

	/**
	 * 
	 * <p>
	 * 此方法功能作用: 
	 * 获取最后一个指定字符的右面部分
	 * </p>
	 */
	public static String getRightOfLastSplitString(String strSource, String strSymbol){
		// For "a/b/c" and "/" the result is "c"; a source ending in the symbol gives "", and a
		// source without it is returned whole.
		String strResult = strSource;
		if (strSource.lastIndexOf(strSymbol) != -1){
			int start = strSource.lastIndexOf(strSymbol) + strSymbol.length();
			strResult = strSource.substring(start, strSource.length());
		}

		return strResult;
	}

	/**
	 * <p>
	 * 该方法的功能: 去除路径和文件类型获得文件名称
	 * </p>
	 * 
	 * @param String
	 * @return String
	 */
	public static String getFileNameExceptPathAndType(String strFileName){
		// Path first, then the last extension: "dir/archive.tar.gz" gives "archive.tar", and
		// "dir/.cfg" gives "".
		String strNewFileName = formatFileName(strFileName);
		strNewFileName = getRightOfLastSplitString(strNewFileName, "/");
		strNewFileName = getLeftOfLastSplitString(strNewFileName, ".");
		return strNewFileName;
	}

	public static String getFilePathEcxceptFileName(String strFileName){
		// "c:\\a\\b.txt" gives "c:/a"; a name without "/" comes back unchanged, not empty.
		strFileName = formatFileName(strFileName);
		strFileName = getLeftOfLastSplitString(strFileName, "/");
		return strFileName;
	}

	public static String[] splitFilePathAndFileName(String strFileName){

		// Null when the name has no separator; otherwise folder and name split at the last "/", so
		// "/a.txt" gives "" and "a.txt".
		String result[] = null;
		String strNewFileName = formatFileName(strFileName);

		int idx = strNewFileName.lastIndexOf("/");

		if (idx != -1){
			result = new String[2];
			result[0] = strNewFileName.substring(0, idx);
			result[1] = strNewFileName.substring(idx+1);
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * 此方法功能作用: 
	 * 获取最后一个指定字符的左面部分
	 * </p>
	 */
	public static String getLeftOfLastSplitString(String strSource, String strSymbol){
		String strResult = strSource;
		// Cuts before the last occurrence: "a.b.c" with "." gives "a.b"; without the symbol the
		// source is returned whole.
		if (strSource.indexOf(strSymbol) != -1){
			strResult = strSource.substring(0, strSource.lastIndexOf(strSymbol));
		}
		return strResult;
	}

	/**
	 * 获得一个字符串中指定子字符串的个数
	 * 
	 * @param strSrc
	 *            原字符串
	 * @param strSub
	 *            要查找的子字符串
	 * @return 原字符串中指定子字符串的个数
	 */
	public static int getCountOfSubStr(String strSrc, String strSub){
		// Counts non-overlapping matches from left to right, so "aaaa" with "aa" gives 2.
		int count = 0;
		String temp = strSrc;

		while (temp.indexOf(strSub) != -1){
			count++;
			temp = temp.substring(temp.indexOf(strSub) + strSub.length());
		}
		return count;
	}

	/**
	 * 格式化文件夹路径 干掉末尾的 \或/ 将\转成/
	 * 
	 * @param strFolderPath
	 *            : 文件夹路径
	 * @return ：返回处理后的路径
	 */
	public static String formateFolderName(String strFolderPath){
		// Trailing backslashes are removed before trailing slashes, then the rest is
		// slash-normalised: "c:\\out\\" gives "c:/out".
		strFolderPath = strFolderPath.trim();
		while (strFolderPath.endsWith("\\")){
			strFolderPath = strFolderPath.substring(0, strFolderPath.length() - 1);
		}
		while (strFolderPath.endsWith("/")){
			strFolderPath = strFolderPath.substring(0, strFolderPath.length() - 1);
		}
		strFolderPath = formatFileName(strFolderPath.trim());
		return strFolderPath;
	}

	/**
	 * 格式化文件名称 干掉开始的 \或/ 将\转成/
	 * 
	 * @param strFileName
	 * @return 处理后的全路径名称
	 */
	public static String formateFileName(String strFileName){
		// Leading separators are removed in the same way: "\\dir\\f.txt" gives "dir/f.txt".
		strFileName = strFileName.trim();
		while (strFileName.startsWith("\\")){
			strFileName = strFileName.substring(1);
		}
		while (strFileName.startsWith("/")){
			strFileName = strFileName.substring(1);
		}
		strFileName = formatFileName(strFileName.trim());
		return strFileName;
	}

	/**
	 * 获得去除文件夹路径的文件名称<br>
	 * 
	 * @param fileFullName
	 *            : 包括文件夹路径的文件名称 <br>
	 * @param path
	 *            ：文件夹路径 <br>
	 * @return ：获得去除文件夹路径的文件名称
	 */
	public static String getFileNameExceptPath(String fileFullName, String path){
		// The folder is found anywhere in the name, ignoring case, and everything through it is
		// cut: "C:/Data/x/y.txt" with "c:/data" gives "x/y.txt". If the folder is not found, the
		// full name is kept.
		path = formatFileName(path.trim());
		fileFullName = formatFileName(fileFullName.trim());
		String fileName = fileFullName;
		if (!path.endsWith("\\") && !path.endsWith("/")){
			if (fileName.toUpperCase().indexOf(path.toUpperCase()) != -1){
				fileName = fileName.substring(fileName.toUpperCase().indexOf(path.toUpperCase()) + path.length());
			}
			if (fileName.startsWith("/") || fileName.startsWith("\\")){
				fileName = fileName.substring(1);
			}
		}else{
			if (fileName.toUpperCase().indexOf(path.toUpperCase()) != -1){
				fileName = fileName.substring(fileName.toUpperCase().indexOf(path.toUpperCase()) + path.length());
			}
		}
		// Leading separators left after the cut are removed in every branch, so the result never
		// starts with one.
		while (fileName.startsWith("\\") || fileName.startsWith("/")){
			fileName = fileName.substring(1);
		}
		return fileName;
	}

	public static String builderFileFullName(String strFolderPath, String fileName){
		// The folder loses its trailing separators and the name its leading ones, so "c:\\out\\"
		// and "\\a.txt" join as "c:/out/a.txt".
		strFolderPath = formateFolderName(strFolderPath);
		String separator = "/";
		fileName = formateFileName(fileName);
		// A name already starting with the folder and a separator, ignoring case, is returned
		// without joining the folder a second time.
		if ((fileName + separator).toLowerCase().startsWith(strFolderPath.toLowerCase() + separator)){
			return fileName;
		}else{
			return formatFileName(strFolderPath + separator + fileName);
		}
	}

	/**
	 * 格式化文件路径中的系统保留字符为空
	 * 
	 * @param strFileName
	 * @return
	 */
	public static String formatFolderNameChar(String strFileName){
		// Removes ? * : | < > and double quotes but keeps / and \, so folder structure survives;
		// the colon goes too, so "c:/a?" gives "c/a".
		while (strFileName.indexOf("?") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "?", "");
		}
		while (strFileName.indexOf("*") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "*", "");
		}
		while (strFileName.indexOf(":") != -1){
			strFileName = getRelacedAllSubStr(strFileName, ":", "");
		}
		while (strFileName.indexOf("|") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "|", "");
		}
		while (strFileName.indexOf("<") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "<", "");
		}
		while (strFileName.indexOf(">") != -1){
			strFileName = getRelacedAllSubStr(strFileName, ">", "");
		}
		while (strFileName.indexOf("\"") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "\"", "");
		}

		return strFileName;
	}

	/**
	 * 格式化文件名称中的系统保留字符为空
	 * 
	 * @param strFileName
	 * @return
	 */
	public static String formatFileNameChar(String strFileName){
		// Like formatFolderNameChar but also removes both slashes, so "a/b:c.txt" gives "abc.txt".
		while (strFileName.indexOf("?") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "?", "");
		}
		while (strFileName.indexOf("/") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "/", "");
		}
		while (strFileName.indexOf("\\") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "\\", "");
		}
		while (strFileName.indexOf("*") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "*", "");
		}
		while (strFileName.indexOf(":") != -1){
			strFileName = getRelacedAllSubStr(strFileName, ":", "");
		}
		while (strFileName.indexOf("|") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "|", "");
		}
		while (strFileName.indexOf("<") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "<", "");
		}
		while (strFileName.indexOf(">") != -1){
			strFileName = getRelacedAllSubStr(strFileName, ">", "");
		}
		while (strFileName.indexOf("\"") != -1){
			strFileName = getRelacedAllSubStr(strFileName, "\"", "");
		}

		return strFileName;
	}

	/**
	 * 
	 * <p>
	 * 此方法功能作用: 
	 * 获取不带后缀的文件名称
	 * </p>
	 */
	public static String getFileNameExceptType(String strFileName){
		// The path is not stripped first, so the last dot anywhere counts: "dir.v1/readme" gives
		// "dir".
		return getLeftOfLastSplitString(strFileName, ".");
	}

	/**
	 * 验证xml的完整性: 先利用字符串处理对比xml开始结束标签，如果相同再利用dom4j解析验证
	 */
	public static boolean isXMLEnd(String XML) throws Exception{
		/**
		 * 去除XML声明后的字符串
		 */
		StringBuilder buffer = new StringBuilder(XML.replaceFirst("<\\?.*?\\?>", ""));

		/**
		 * <root><taga>content</taga>....</root>
		 */
		String root = "";

		/**
		 * 找不到为-1;
		 */
		int indexLessthan = buffer.indexOf("<");
		// The root name comes from the first tag after the declaration is removed; if no tag is
		// found, root stays "" and the end test looks for "</>".
		int indexGreaterthan = buffer.indexOf(">");

		if (indexLessthan != -1 && indexGreaterthan != -1){
			// Root is the name of the first tag without its attributes, so "<a x='1'>...</a>"
			// gives "a".
			root = buffer.substring(indexLessthan + 1, indexGreaterthan).split("\\s")[0];
		}

		// A second "<" must follow the first, so a single tag such as "<a>" returns false.
		indexLessthan = buffer.indexOf("<", indexLessthan + 1);

		// The end tag is tested on the original string, so trailing whitespace after "</a>"
		// returns false without parsing.
		if (indexLessthan != -1 && XML.endsWith("</" + root + ">")){
			// 解析时不加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// When the quick check passes but the text is malformed, read throws and the exception
			// propagates instead of returning false; true means the parse succeeded.
			reader.read(new StringReader(XML));
			return true;
		}

		return false;
	}

	/**
	 * <p>
	 * 该方法的功能: 替换字符串中所有特殊字符内容
	 * </p>
	 * 
	 * @param String
	 * @return String
	 */
	public static String getRelacedAllSubStr(String strData, String strSrc, String strNew){
		// Rebuilds the string by cutting at each match from left to right: "a\\b\\c" with "\\" and
		// "/" gives "a/b/c", and "aaa" with "aa" and "b" gives "ba".
		int iPos = strData.indexOf(strSrc);
		String strReturn = "";
		while (iPos != -1){
			strReturn += strData.substring(0, iPos) + strNew;
			strData = strData.substring(iPos + strSrc.length(), strData.length());
			iPos = strData.indexOf(strSrc);
		}
		if (strData.length() > 0){
			strReturn += strData;
		}

		return strReturn;
	}

	/**
	 * 
	 * <p> 
	 * 此方法功能作用: 
	 * 将sourcePath中与replaceMap的key匹配的路径部分替换为对应的value, \与/互相兼容 例 sourcePath:c:\\nginx key : c:/nginx
	 * </p>  
	 */
	public static String builderFileFullPath(String sourcePath, Map replaceMap){
		// The untouched input is returned, backslashes included, when it is blank, the map is
		// empty, or no key matches.
		String path = sourcePath;
		if (sourcePath == null || sourcePath.trim().equals("")
				|| replaceMap == null || replaceMap.size() <= 0) { return path; }

		sourcePath = sourcePath.replace("\\", "/");

		Iterator it = replaceMap.keySet().iterator();
		String key;
		String url;
		int sourcekeyIndex;
		String tmp;
		boolean flag = false;

		// Keys are tried in the map's iteration order, and the first key found anywhere in the
		// path, ignoring case, wins. Keys and values must be Strings.
		while (it.hasNext()) {
			key = (String) it.next();
			url = (String) replaceMap.get(key);

			while (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			key = key.replace("\\", "/");
			// An empty key always matches at position 0, so the whole path is appended to its
			// value.
			if (sourcePath.toLowerCase().contains(key.toLowerCase())
					|| key.equals("")) {

				sourcekeyIndex = sourcePath.toLowerCase().indexOf(key.toLowerCase());

				tmp = sourcePath.substring(sourcekeyIndex + key.length());

				while (tmp.startsWith("/")) {
					tmp = tmp.substring(1);
				}
				// Example: "C:\\nginx\\html\\a.png" with key "c:/nginx" and value "d:/site/" gives
				// "d:/site/html/a.png".
				path = url + "/" + tmp;
				flag = true;
				break;
			}
		}
		if (flag) {
			// Backslashes that came from the value are also turned into slashes, but only when a
			// key matched.
			path = path.replace("\\", "/");
		}

		return path;
	}
}
