/*
 * Edits the application element of a parsed manifest. setEditorInfo must be called before commit.
 * commit walks the manifest's direct children and writes through set, which PackageInfoEditor also
 * uses, so an existing attribute is overwritten and a missing one is added.
 */
package com.Day.Studio.Function.axmleditor.editor;

import com.Day.Studio.Function.axmleditor.decode.AXMLDoc;

import pxb.android.axml.Axml;
import pxb.android.axml.NodeVisitor;

/**
 * Sets the &lt;application&gt;'s android:label (as a plain string) and android:debuggable.
 */
public class ApplicationInfoEditor {
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int LABEL = 0x01010001;
	private static final int DEBUGGABLE = 0x0101000f;

	private final AXMLDoc doc;
	private EditorInfo info;

	public ApplicationInfoEditor(AXMLDoc doc) {
		this.doc = doc;
	}

	public void setEditorInfo(EditorInfo info) {
		this.info = info;
	}

	public void commit() {
		for (Axml.Node node : doc.getManifest().children) {
			if (!"application".equals(node.name)) continue;
			// A null appName keeps the template's label. debuggable is always written, so false
			// sets the flag to false explicitly rather than leaving it out.
			if (info.appName != null) set(node, ANDROID_NS, "label", LABEL, NodeVisitor.TYPE_STRING, info.appName);
			set(node, ANDROID_NS, "debuggable", DEBUGGABLE, NodeVisitor.TYPE_INT_BOOLEAN, info.debuggable);
		}
	}

	/**
	 * Sets an attribute, adding it when absent. An android attribute is matched by its resource id
	 * (resId), which is how Android reads it; one with no id (resId -1, like package) by its name.
	 */
	static void set(Axml.Node node, String ns, String name, int resId, int type, Object value) {
		for (Axml.Node.Attr attr : node.attrs) {
			// With a real resId, such as LABEL, only the id is compared, so an attribute with that
			// id is updated even if its name string differs. With -1, package matches only an
			// attribute named package that also has no id.
			if (resId != -1 ? attr.resourceId == resId : attr.resourceId == -1 && name.equals(attr.name)) {
				attr.type = type;
				attr.value = value;
				return;
			}
		}
		Axml.Node.Attr attr = new Axml.Node.Attr();
		attr.ns = ns;
		attr.name = name;
		attr.resourceId = resId;
		attr.type = type;
		attr.value = value;
		node.attrs.add(attr);
	}

	public static class EditorInfo {
		private final String appName;
		private final boolean debuggable;

		public EditorInfo(String appName, boolean debuggable) {
			this.appName = appName;
			this.debuggable = debuggable;
		}
	}
}
