/*
 * Edits the manifest root element itself, once setEditorInfo has been called. Every write goes
 * through ApplicationInfoEditor.set, so an absent attribute is added and an existing one is
 * overwritten.
 */
package com.Day.Studio.Function.axmleditor.editor;

import com.Day.Studio.Function.axmleditor.decode.AXMLDoc;

import pxb.android.axml.Axml;
import pxb.android.axml.NodeVisitor;

/**
 * Sets &lt;manifest&gt;'s android:versionCode, android:versionName and package; a null name or
 * package leaves that attribute as it was.
 */
public class PackageInfoEditor {
	private static final int VERSION_CODE = 0x0101021b;
	private static final int VERSION_NAME = 0x0101021c;

	private final AXMLDoc doc;
	private EditorInfo info;

	public PackageInfoEditor(AXMLDoc doc) {
		this.doc = doc;
	}

	public void setEditorInfo(EditorInfo info) {
		this.info = info;
	}

	public void commit() {
		Axml.Node manifest = doc.getManifest();
		String ns = ApplicationInfoEditor.ANDROID_NS;
		// versionCode is a primitive int and is always written, so 0 replaces the template's code
		// rather than keeping it.
		ApplicationInfoEditor.set(manifest, ns, "versionCode", VERSION_CODE, NodeVisitor.TYPE_FIRST_INT, info.versionCode);
		if (info.versionName != null)
			ApplicationInfoEditor.set(manifest, ns, "versionName", VERSION_NAME, NodeVisitor.TYPE_STRING, info.versionName);
		// package is written with a null namespace and resId -1, so set matches it by name alone;
		// it is not an android: attribute.
		if (info.packageName != null)
			ApplicationInfoEditor.set(manifest, null, "package", -1, NodeVisitor.TYPE_STRING, info.packageName);
	}

	public static class EditorInfo {
		private final int versionCode;
		private final String versionName;
		private final String packageName;

		public EditorInfo(int versionCode, String versionName, String packageName) {
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.packageName = packageName;
		}
	}
}
