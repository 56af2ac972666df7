/*
 * Rewrites a manifest file in place: static setters store the path, label, version code, version
 * name and package, then operation() parses the file with AXMLDoc, applies the label and then the
 * version and package info to that one parsed document, and writes it back to the same path.
 */
package com.Day.Studio.Function;

import com.Day.Studio.Function.axmleditor.decode.AXMLDoc;
import com.Day.Studio.Function.axmleditor.editor.ApplicationInfoEditor;
import com.Day.Studio.Function.axmleditor.editor.PackageInfoEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * AndroidManifest.xml  编辑类
 * 用以设置 版本 包名 app名字
 *
 */
public class ApkXmlEditor {
	/**
	 * Static state is shared by all callers and kept between operation() calls; strings never set
	 * stay null.
	 */
	private static String path;
	private static String appPack;
	private static String appVersionName;
	private static int appVersionCode;
	private static String appName;
	
	/**
	 * 程序名，label
	 * @param name
	 */
	public static void setAppName(String name) {
		appName = name;
	}

	public static void setAppVersionCode(int v) {
		appVersionCode = v;
	}

	public static void setAppVersionName(String v) {
		appVersionName = v;
	}

	public static void setAppPack(String v) {
		appPack = v;
	}
	
	public static void setXmlPath(String t) {
		path = t;
	}

	
	
	/**
	 * Any exception, such as a missing file, makes this return false instead of propagating.
	 */
	public static boolean operation( ){
		try {
			File in = new File(path);
			AXMLDoc doc = new AXMLDoc();
			doc.parse(new FileInputStream(in));

			// 先修改程序名ApplicationInfoEditor程序编辑类
			ApplicationInfoEditor appEditor = new ApplicationInfoEditor(doc);
			ApplicationInfoEditor.EditorInfo appEditorInfo = new ApplicationInfoEditor.EditorInfo(appName, false);

			appEditor.setEditorInfo(appEditorInfo);
			appEditor.commit();

			// 修改包信息PackageInfoEditor包编辑类
			PackageInfoEditor packageEditor = new PackageInfoEditor(doc);
			PackageInfoEditor.EditorInfo packageEditorInfo = new PackageInfoEditor.EditorInfo(appVersionCode, appVersionName, appPack);

			packageEditor.setEditorInfo(packageEditorInfo);
			packageEditor.commit();

			// Opening this stream truncates the file that was read, so parsing must finish first.
			doc.build(new FileOutputStream(in));
			doc.release();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
