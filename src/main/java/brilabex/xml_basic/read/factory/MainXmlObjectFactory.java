package brilabex.xml_basic.read.factory;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

import brilabex.text.read.exception.WrongNodeException;
import brilabex.text.write.IndentingLineSink;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.exception.XmlTypedNodeException;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;
import brilabex.xml_basic.write.XmlSink;
import brilabex.xml_basic.write.XmlSinkWritable;

/**
 * Factory for one class in a hierarchy. Each instance links to its superclass factory and to the
 * subclass factories registered with it, forming a tree that reports and natural-id lookups walk.
 */
public abstract class MainXmlObjectFactory<T> extends XmlObjectFactory<T> 
                                              implements XmlSinkWritable {

	public final TagNodeId _naturalId;
	private MainXmlObjectFactory<?> _superClassFactory;
	private String _rootReason;
	private ArrayList<MainXmlObjectFactory<?>>  _subclassFactoryAl;
	
	/** 
	 * To be used when natural ID is null because the supported class is
	 * abstract.
	 * @return exception stating that extraction was attempted for an
	 * abstract class.
	 */
	protected RuntimeException makeExtractAbstractException() {
		return new RuntimeException
				("XmlObjectFactory.extractFromNode was called for " 
				 + this._supportedClass.getName() + " which is abstract");
	}
	
	/**
	 * checkNaturalId reads _supportedClass, so the implicit base constructor must already have set
	 * it when this body runs.
	 */
	protected MainXmlObjectFactory(TagNodeId naturalId) {
		_naturalId = naturalId;
		// Validating before joining keeps a factory with an invalid id out of its superclass
		// factory's subclass list.
		checkNaturalId();
		// This registers "this" with the superclass factory while subclass constructors have not
		// yet run.
		joinToInheritanceHierarchy();
	}
	
	protected MainXmlObjectFactory
			(Class<?> supportedClass, TagNodeId naturalId) {
		
		super(supportedClass);
		_naturalId = naturalId;
		checkNaturalId();
		joinToInheritanceHierarchy();
	}
	
	/* (non-Javadoc)
	 * @see
	brilabex.xml_basic.read.factory.XmlObjectFactory#determineSupportedClass()
	 */
	@Override
	protected Class<?> determineSupportedClass() {
		// The scan starts at frame 4 to skip the frames of this method and the constructor chain
		// above it, so adding a call level between them shifts the right starting frame.
		Thread currentThread = Thread.currentThread();
		StackTraceElement[] elements = currentThread.getStackTrace();
		Class<?> supportedClass = null;
		/*
		 * Walk up the stack from element 4 and take the first class that is
		 * not itself a MainXmlObjectFactory and that has a public
		 * FROM_XML_FACTORY field.
		 */
		Class<?> factoryClass = MainXmlObjectFactory.class;
		// Kept only for the error message when no supported class is found.
		String factorySubclassName = elements[4].getClassName(); 
		for (int i = 4; i < elements.length && supportedClass == null; i++) {
			String className = elements[i].getClassName();
			// skip inner and anonymous classes
			if (!className.contains("$")) {
				Class<?> clas;
				try {
					clas = Class.forName(className);
				} catch (Throwable e) {
					throw new RuntimeException
						("Class.forName(" + className + ") failed on class we got from stack");
				}
				if (!factoryClass.isAssignableFrom(clas)) {
					/*
					 * Check that the class really exposes a FROM_XML_FACTORY
					 * field
					 */
					try {
						clas.getField("FROM_XML_FACTORY");
						supportedClass = clas;
					} catch(Exception e) {}
				}
			}
		}
		if (supportedClass == null) {
			throw new RuntimeException
				("Failed to ascertain runtime class to be supported by factory of class " 
				 + factorySubclassName);
		}
		return supportedClass;
	}
	
	/**
	 * Rule: the natural id is null exactly when the supported class is abstract.
	 */
	private void checkNaturalId() {
		int modifiers = _supportedClass.getModifiers();
		boolean isAbstract = Modifier.isAbstract(modifiers);
		if (_naturalId == null && !isAbstract) {
			throw new RuntimeException
				("XmlObjectFactory for class " + _supportedClass.getName() 
				 + " has null natural id but is not abstract");
		}
		if (_naturalId != null && isAbstract) {
			throw new RuntimeException
				("XmlObjectFactory for class " + _supportedClass.getName() 
				 + " has non-null natural id but is abstract");
		}
	}
	
	private void joinToInheritanceHierarchy() {
		// One-element array used as an out parameter for the reason no superclass factory was
		// found.
		String[] messageHolder = new String[1]; 
		_superClassFactory = 
			MainXmlObjectFactoryCache.INSTANCE.getSuperClassFactory
				(_supportedClass, messageHolder);
		if (_superClassFactory != null) {
			_superClassFactory.registerSubclassFactory(this);
		} else {
			// Only roots keep a reason, and the report prints it after "root: ".
			this._rootReason = messageHolder[0]; 
		}
	}
	
	/**
	 * The list is created lazily and duplicates are not checked. Registration order sets the order
	 * of reports and searches.
	 */
	private void registerSubclassFactory(MainXmlObjectFactory<?> subclassFactory) {
		if (_subclassFactoryAl == null) {
			_subclassFactoryAl = new ArrayList<MainXmlObjectFactory<?>>(); 
		}
		this._subclassFactoryAl.add(subclassFactory);
	}

	/**
	 * check this class and add subclass inheritance report
	 */
	public void makeInheritanceBranchReport(IndentingLineSink lineSink) {
		StringBuilder buf = new StringBuilder();
		buf.append(this._supportedClass.getName());
		if (this._naturalId == null) {
			buf.append(", abstract");
		} else {
			buf.append(", relativeName = ");
			buf.append(this._naturalId._relativeName);
			if (this._naturalId._nameSpace != null) {
				buf.append(", nameSpace = ");
				buf.append(this._naturalId._nameSpace);
			}
		}
		if (this._superClassFactory == null) {
			buf.append(", root: ");
			buf.append(this._rootReason);
		}
		String line = buf.toString();
		lineSink.writeLine(line);
		if (this._subclassFactoryAl != null) {
			lineSink.incrementLevel();
			for (MainXmlObjectFactory<?> subclassFactory : _subclassFactoryAl) {
				subclassFactory.makeInheritanceBranchReport(lineSink);
			}
			lineSink.decrementLevel();
		}
	}
	
	public MainXmlObjectFactory<?> root() {
		if (this._superClassFactory == null) {
			return this;
		} else {
			return this._superClassFactory.root();
		}
	}
	
	/**
	 * produce report starting with classes, going through necessary classes
	 * to root and back down again to classes
	 */
	public static String makeInheritanceReport(Class<?>[] classes) {
		// Subclass factories join the tree only when they are constructed, so loading first puts
		// them into the report.
		forceLoad(classes);
		IndentingLineSink lineSink = new IndentingLineSink();
		lineSink.writeLine("Inheritance report for class array");
		lineSink.incrementLevel();
		makeInheritanceReport(classes, lineSink);
		lineSink.decrementLevel();
		return lineSink.toString();
	}
	
	/**
	 * explicitly load all classes passed in the array argument
	 */
	public static void forceLoad(Class<?>[] classes) {
		for (Class<?> clas :classes) {
			forceLoad(clas);
		}
	}
	
	/**
	 * explicitly load the class passed in the argument
	 */
	public static void forceLoad(Class<?> clas) {
		String[] messageHolder = new String[1]; 
		MainXmlObjectFactoryCache.INSTANCE.getClassFactory(clas, messageHolder);
	}
	
	/**
	 * add an inheritance report for classes, going through necessary classes
	 * to root and back down again to classes
	 */
	public static void makeInheritanceReport(Class<?>[] classes, IndentingLineSink lineSink) {
		HashSet<String> rootClassNameHs = new HashSet<String>();
		for (Class<?> clas : classes) {
			String[] messageHolder = new String[1]; 
			MainXmlObjectFactory<?> factory = 
				MainXmlObjectFactoryCache.INSTANCE.getClassFactory(clas, messageHolder);
			if (factory == null) {
				lineSink.writeLine(clas.getName() + ", no factory: " + messageHolder[0]);
			} else {
				MainXmlObjectFactory<?> rootFactory = factory.root();
				String rootClassName = rootFactory._supportedClass.getName();   
				// Several classes can share a root, and each root tree is written once.
				if (!rootClassNameHs.contains(rootClassName)) {
					rootFactory.makeInheritanceBranchReport(lineSink);
					rootClassNameHs.add(rootClassName);
				}
			}
		}
	}
	
	public String makeInheritanceBranchReport() {
		IndentingLineSink lineSink = new IndentingLineSink();
		lineSink.writeLine("Inheritance branch report");
		lineSink.incrementLevel();
		makeInheritanceBranchReport(lineSink);
		lineSink.decrementLevel();
		return lineSink.toString();
	}
	
	
	/**
	 * Looks for factories in this inheritance tree whose natural ID matches
	 * expectedNaturalId. If none matches it returns null, if exactly one
	 * matches it returns it, if more than one matches it throws a
	 * RuntimeException.
	 */
	private MainXmlObjectFactory<?> getFactoryByNaturalId(TagNodeId expectedNaturalId) {
		// Searches only this factory and its descendants, never its superclasses.
		if (expectedNaturalId == null) {
			throw new RuntimeException
					("getFactoryByNaturalId called with null naturalId");
		}
		ArrayList<MainXmlObjectFactory<?>> factoryAl = 
				new ArrayList<MainXmlObjectFactory<?>>();
		getFactoriesByNaturalId(expectedNaturalId, factoryAl);
		int factoryQty = factoryAl.size();
		if (factoryQty == 0) {
			return null;
		} 
		if (factoryQty == 1) {
			return factoryAl.get(0);
		}
		StringBuilder buf = new  StringBuilder(); 
		for (int i = 0; i < factoryQty; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			MainXmlObjectFactory<?> factory = factoryAl.get(i);
			String className = factory._supportedClass.getName();
			buf.append(className);
		}
		throw new RuntimeException
			("Trying to find MainXmlObjectFactory in hierarchy for " 
			 + this._supportedClass.getName() + " where naturalId has relativeName " 
			 + expectedNaturalId._relativeName + " and nameSpace " + expectedNaturalId._nameSpace
			 + " but there are multiple matching classes: " + buf.toString());
		
	}
	
	private void getFactoriesByNaturalId(TagNodeId expectedNaturalId, 
										 ArrayList<MainXmlObjectFactory<?>> factoryAl) {
		// Abstract factories have a null natural id, so they never match.
		if (expectedNaturalId.equals(_naturalId)) {
			factoryAl.add(this);
		}
		if (this._subclassFactoryAl != null) {
			for (MainXmlObjectFactory<?> subclassFactory :_subclassFactoryAl) {
				subclassFactory.getFactoriesByNaturalId
					(expectedNaturalId, factoryAl);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see brilabex.xml_basic.read.factory.XmlObjectFactory#nextOnParentN
	 * (brilabex.xml_basic.read.TagNode, java.lang.String,
	 * brilabex.xml_basic.rw.XmlNameSpace)
	 */
	@Override
	public T nextOnParentN(TagNode parentNode, String relativeName,
			               XmlNameSpace nameSpace) {
		
		TagNode node = this.nextChildNodeN(parentNode, relativeName, nameSpace); 
		if (node == null) {
			return null;
		}
		String className = node.attributeValueN("classOfObject");
		MainXmlObjectFactory<?> extractionFactory;
		if (className == null) {
			if (relativeName != null) {
				/* 
				 * With a relative name and no class attribute this factory
				 * is used itself. Without a relative name the factory is
				 * looked up by the node's tag id among the natural ids of the
				 * inheritance tree.
				 */
				extractionFactory = this;
			} else {
				// With neither a relative name nor a class attribute, the node's own tag id picks
				// the subclass. A match on more than one factory throws.
				extractionFactory = this.getFactoryByNaturalId(node._id);
				if (extractionFactory == null) {
					throw new WrongNodeException
						(node._xmlContext, "tag node id of " + 
					     node + " does not match natural tag node id for any loaded " 
					     + "subclass of " + this._supportedClass.getName());
				}
			}
		} else {
			// the class attribute names the class whose factory does the extraction
			Class<?> namedClass;
			try {
				// Loads without initializing, only to check assignability. Load failures become
				// null, and getFactory then reports them.
				namedClass = Class.forName
					(className, false, MainXmlObjectFactory.class.getClassLoader());
			} catch (ClassNotFoundException | LinkageError e) {
				namedClass = null;
			}
			if (namedClass != null 
					&& !this._supportedClass.isAssignableFrom(namedClass)) {
				throw new XmlTypedNodeException(node, className, 
		            "the class is not a subclass of the supported type "
					+ "for this factory which is " 
		    		+ this._supportedClass.getName()	);
			}
			extractionFactory = 
				MainXmlObjectFactoryCache.INSTANCE.getFactory(node);
			// Checked again because the factory held by the named class may support a different
			// class than the name given.
			if (!this._supportedClass.isAssignableFrom
					(extractionFactory._supportedClass)) {
				throw new XmlTypedNodeException(node, className, 
		            "the class is not a subclass of the supported type "
					+ "for this factory which is " 
		    		+ this._supportedClass.getName()	);
			}
		}
		Object obj = extractionFactory.extractFromNode(node);
		if (obj == null) {
			throw new RuntimeException
				("extractFromNode returned null for factory of type "
				 + extractionFactory.getClass().getName());
		} 
		// The extracting factory must have consumed every child of the node, or this throws.
		node.verifyNoMoreChildren();
		return (T) obj;
	}
	
	/* (non-Javadoc)
	 * @see brilabex.xml_basic.write.XmlSinkWritable#mostToXml
	 * (brilabex.xml_basic.write.XmlSink, java.lang.String, 
	 * brilabex.xml_basic.rw.XmlNameSpace)
	 */
	@Override
	public void mostToXml(XmlSink xmlSink, String relativeName,
			                     XmlNameSpace nameSpace) {
		
		super.mostToXml(xmlSink, relativeName, nameSpace);
		// Written after the base class's fields.
		xmlSink.sinkSimpleNode("naturalId",_naturalId);
	}
	
}
