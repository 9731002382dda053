/*
 * Parses an XML metadata stream and collects the database entity classes it lists. register reads
 * the first App element and that element's first DB element. It then loads each Class child under
 * the name formed from the DB element's package attribute, a dot, and the child's text. A missing
 * App or DB element, or a class that cannot be loaded, makes register throw.
 */
package com.prilevex;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class AppMetadata {
	private ArrayList<Class<?>> dbClasses = new ArrayList<Class<?>>();
	
	public ArrayList<Class<?>> getDbClasses() {
		return dbClasses;
	}
	
	public AppMetadata() {
	}
	
	public void register(InputStream fs) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource src = new InputSource(fs);
		Document doc = db.parse(src);

		Element app = (Element)doc.getElementsByTagName("App").item(0);
		Element db1 = (Element)app.getElementsByTagName("DB").item(0);
		parseDbClasses(db1);
	}
	
	private void parseDbClasses(Element db) throws ClassNotFoundException {
		String packName = db.getAttribute("package");
		NodeList classes = db.getElementsByTagName("Class");
		
		// For package a.b and a Class element Foo, the loaded name is a.b.Foo; classes are
		// appended in document order.
		for(int i = 0; i <= classes.getLength() - 1; i++) {
			Element clz = (Element)classes.item(i);
			String className = clz.getTextContent();
			dbClasses.add(Class.forName(packName + "." + className));
		}
	}
}
