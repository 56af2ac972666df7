package com.Day.Studio.Function;

import com.Day.Studio.Function.axmleditor.decode.AXMLDoc;
import com.Day.Studio.Function.axmleditor.editor.ApplicationInfoEditor;
import com.Day.Studio.Function.axmleditor.editor.PackageInfoEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * AndroidManifest.xml  编辑类
 * 用以设置 版本 包名 app名字
 *
 */
public class ApkXmlEditor {
	private static String paht;
	private static String appPack;
	private static String appBname;
	private static int appBcode;
	private static String appName;
	
	/**
	 * 程序名，label
	 * @param name
	 */
	public static void setAppName(String name) {
		appName = name;
	}

	public static void setAppbcode(int v) {
		appBcode = v;
	}

	public static void setAppbname(String v) {
		appBname = v;
	}

	public static void setAppPack(String v) {
		appPack = v;
	}
	
	public static void setXmlPaht(String t) {
		paht = t;
	}

	
	
	/**
	 * Reads the values left by the static setters, which all callers share. Any exception,
	 * including an unset path, returns false instead of propagating.
	 */
	public static boolean operation( ){
		boolean ok = false;
		try {
			File in = new File(paht);
			AXMLDoc doc = new AXMLDoc();
			InputStream ins;
			ins = new FileInputStream(in);
			doc.parse(ins);

			// 先修改程序名ApplicationInfoEditor程序编辑类
			ApplicationInfoEditor appEditor = new ApplicationInfoEditor(doc);
			ApplicationInfoEditor.EditorInfo appEditorInfo = new ApplicationInfoEditor.EditorInfo(appName, false);

			appEditor.setEditorInfo(appEditorInfo);
			appEditor.commit();

			// 修改包信息PackageInfoEditor包编辑类
			PackageInfoEditor packageEditor = new PackageInfoEditor(doc);
			// Version code, version name and package are applied together, so any left unset go in
			// as 0 or null.
			PackageInfoEditor.EditorInfo packageEditorInfo = new PackageInfoEditor.EditorInfo(appBcode, appBname, appPack);

			packageEditor.setEditorInfo(packageEditorInfo);
			packageEditor.commit();

			// Writes back to the same file that was parsed. Parsing must finish before this stream
			// opens, because opening it empties the file.
			doc.build(new FileOutputStream(in));
			doc.release();
		} catch (Exception e) {
			return ok;
		}
		return true;
	}
	
}
