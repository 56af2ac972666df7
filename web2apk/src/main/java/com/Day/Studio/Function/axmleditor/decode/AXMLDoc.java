/*
 * Keeps one parsed binary XML tree between parse and build, so that the editors can change its
 * nodes in place. parse buffers the stream, lets AxmlReader fill an Axml and keeps the result only
 * when it has a root element. build walks the kept tree into an AxmlWriter. build and getManifest
 * need a successful parse first and fail after release.
 */
package com.Day.Studio.Function.axmleditor.decode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pxb.android.axml.Axml;
import pxb.android.axml.AxmlReader;
import pxb.android.axml.AxmlWriter;

/**
 * An Android binary XML document (such as a compiled AndroidManifest.xml) held as a tree; the
 * reading and writing are handed on to axml.
 */
public class AXMLDoc {
	private Axml axml;

	/** Reads the whole stream, closes it and parses it; a stream that isn't binary XML throws. */
	public void parse(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream input = in) {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		}
		Axml doc = new Axml();
		new AxmlReader(bytes.toByteArray()).accept(doc);
		// Because axml is assigned only after this check, a failed parse leaves any earlier tree
		// in place.
		if (getManifest(doc) == null) throw new IOException("no root element");
		axml = doc;
	}

	/** Writes the tree as binary XML to the stream and closes it. */
	public void build(OutputStream out) throws IOException {
		AxmlWriter writer = new AxmlWriter();
		axml.accept(writer);
		try (OutputStream output = out) {
			output.write(writer.toByteArray());
		}
	}

	public void release() {
		axml = null;
	}

	/** The root element, &lt;manifest&gt; in a manifest. */
	public Axml.Node getManifest() {
		return getManifest(axml);
	}

	private static Axml.Node getManifest(Axml doc) {
		return doc.firsts.isEmpty() ? null : doc.firsts.get(0);
	}
}
