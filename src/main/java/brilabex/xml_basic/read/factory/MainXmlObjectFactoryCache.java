/*
 * Maps class names to the MainXmlObjectFactory held in each class's public FROM_XML_FACTORY field,
 * and caches every factory it finds so later lookups skip reflection. getFactory resolves the
 * class named by a node's classOfObject attribute and throws XmlTypedNodeException on any failure.
 * getClassFactory starts from a Class and instead returns null with the reason in
 * messageHolder[0]. getSuperClassFactory builds on getClassFactory so a new factory can find its
 * parent factory. Reading the field may run the class's static initializer, which can itself
 * construct factories that call back into this cache.
 */
package brilabex.xml_basic.read.factory;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import brilabex.text.read.exception.InternalBugException;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.exception.XmlTypedNodeException;

public class MainXmlObjectFactoryCache {

	public static final MainXmlObjectFactoryCache INSTANCE = 
			new MainXmlObjectFactoryCache();
	
	/**
	 * Keyed by fully qualified class name, taken from Class.getName or from the node attribute;
	 * entries are added and never removed.
	 */
	private ConcurrentHashMap<String, MainXmlObjectFactory<?>> _classNameToFactory = 
		new ConcurrentHashMap<String, MainXmlObjectFactory<?>>();

	/**
	 * @return the factory to be used with this language element, null if no 
	 * class is mentioned on the node
	 */
	public synchronized MainXmlObjectFactory<?> getFactory(TagNode node) {
		String className = node.attributeValueN("classOfObject");
		if (className == null) {
			return null;
		}
		MainXmlObjectFactory<?> factory = _classNameToFactory.get(className);
		if (factory != null) {
			return factory;
		}
		Class<?> clas;
		try {
			clas = Class.forName(className);
		} catch (Throwable e) {
			// Follows the cause chain to its innermost throwable, so a failure inside the class's
			// static initializer is reported by its own message rather than by the error that
			// wraps it.
			Throwable cause = e;
			while (cause.getCause()!= null) {
				cause = cause.getCause();
			}
			throw new XmlTypedNodeException
				(node, className, "the class could not be loaded: " + cause);
		}
		Field field;
		try { 
			field = clas.getField("FROM_XML_FACTORY");
		} catch (NoSuchFieldException e) {
			throw new XmlTypedNodeException
				(node, className, "the class does not have a FROM_XML_FACTORY field");
		} catch (SecurityException e) {
			throw new XmlTypedNodeException
				(node, className, "the FROM_XML_FACTORY field of the class is not accessible"); 
		}
		Object factoryObj; 
		try {
			// Passing null reads a static field; for an instance field Field.get throws
			// NullPointerException, which the branch below reports as not static.
			factoryObj = field.get(null);
		} catch(IllegalArgumentException e) {
			throw new InternalBugException 
				(node._xmlContext, "Did not expect " + e);
		} catch (IllegalAccessException e) {
			throw new XmlTypedNodeException
				(node, className, "the value of the FROM_XML_FACTORY field of the class is not accessible");
		} catch (NullPointerException e) {
			throw new XmlTypedNodeException
				(node, className, "the FROM_XML_FACTORY field of the class is not static");
		}
		if (factoryObj == null) {
			throw new XmlTypedNodeException
				(node, className, "the value of the FROM_XML_FACTORY field of the class is null");
		}
		if (factoryObj instanceof MainXmlObjectFactory<?>) {
			factory = (MainXmlObjectFactory<?>)factoryObj;
		} else {
			throw new XmlTypedNodeException
				(node, className, "class of FROM_XML_FACTORY is " +
				 factoryObj.getClass().getName() + " which not a subclass of " +
				 MainXmlObjectFactory.class.getName());
		}
		this._classNameToFactory.put(className, factory);
		return factory; 
	}

	public MainXmlObjectFactory<?> getSuperClassFactory
								(Class<?> clas, String[] messageHolder) {
		// Stops at Object: for class B extends A, the search for B reaches A's factory, while A,
		// whose superclass is Object, gets null with message "super class is java.lang.Object".
		if (clas.equals(Object.class)) {
				messageHolder[0] = "class is " + clas.getName();
				return null;
		}
		Class<?> superClass = clas.getSuperclass();
		String superClassName = superClass.getName();
		if (superClass.equals(Object.class)) {
			messageHolder[0] = "super class is " + superClassName;
			return null;
		}
		MainXmlObjectFactory<?> superClassFactory = 
				this.getClassFactory(superClass, messageHolder);
		if (superClassFactory == null) {
			// Prefixes the reason from getClassFactory, giving for example "super class x.A does
			// not have a FROM_XML_FACTORY field".
			messageHolder[0] = "super class " +messageHolder[0];
		}
		return superClassFactory;
	} 
	
	/**
	 * Same checks as getFactory but without a node: each failure leaves its reason in
	 * messageHolder[0] and returns null instead of throwing, so callers such as the inheritance
	 * report can list classes that have no factory.
	 */
	public MainXmlObjectFactory<?> getClassFactory
							(Class<?> clas, String[] messageHolder) {
		String className = clas.getName();
		MainXmlObjectFactory<?> classFactory = 
				this._classNameToFactory.get(className);
		if (classFactory != null) {
			return classFactory;
		}
		Field field;
		try { 
			field = clas.getField("FROM_XML_FACTORY");
		} catch (NoSuchFieldException e) {
			messageHolder[0] = className + 
			 " does not have a FROM_XML_FACTORY field";
			return null;
		} catch (SecurityException e) {
			messageHolder[0] = className + 
			" has a FROM_XML_FACTORY field which is not accessible"; 
			return null;
		}
		Object factoryObj; 
		try {
			factoryObj = field.get(null);
		} catch(IllegalArgumentException e) {
			messageHolder[0] = className +
			" has a FROM_XML_FACTORY but when getting value we got unexpected " + e;
			return null;
		} catch (IllegalAccessException e) {
			messageHolder[0] = className + 
			" has a FROM_XML_FACTORY but the value is not accessible";
			return null;
		} catch (NullPointerException e) {
			messageHolder[0] = className + 
			" has a FROM_XML_FACTORY but it is not static";
			return null;
		}
		if (factoryObj == null) {
			messageHolder[0] = className + 
			" has a FROM_XML_FACTORY but its value is null";
			return null;
		}
		if (factoryObj instanceof MainXmlObjectFactory<?>) {
			classFactory = (MainXmlObjectFactory<?>)factoryObj;
		} else {
			messageHolder[0] = 
			 className + " has a FROM_XML_FACTORY of class " +
			 factoryObj.getClass().getName() + " which not a subclass of " +
			 MainXmlObjectFactory.class.getName();
			return null;
		}
		this._classNameToFactory.put(className, classFactory);
		return classFactory; 
	} 
	
}
