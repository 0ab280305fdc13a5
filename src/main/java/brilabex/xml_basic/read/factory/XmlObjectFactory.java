/*
 * Turns parsed XML tag nodes into objects of type T, with each subclass supplying extractFromNode
 * for one element. The helpers come in three families. The N variants return null when the wanted
 * child, list or array node is absent. The E variants fetch the child through nextChildE. The D
 * variants return a caller-supplied default. The list and array helpers pull element children from
 * a container node until none remain, and the ArrayMaker turns the list into a typed array. The
 * string and file entry points obtain a root node from XmlReader, extract from it, and close the
 * reader in a finally block.
 */
package brilabex.xml_basic.read.factory;

import java.io.File;
import java.util.ArrayList;

import brilabex.misc.ArrayMaker;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.XmlReadOptions;
import brilabex.xml_basic.read.impl.XmlReader;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;
import brilabex.xml_basic.write.XmlSink;
import brilabex.xml_basic.write.XmlSinkWritable;

public abstract class XmlObjectFactory<T>
	implements XmlSinkWritable
{
	
	/**
	 * Set once by a constructor, either from determineSupportedClass or from the explicit
	 * argument; mostToXml writes its fully qualified name.
	 */
	public final Class<?> _supportedClass;

	
	protected XmlObjectFactory()
	{
		// This virtual call runs while the superclass constructor is still executing, so an
		// override must not read the subclass's own instance fields, whose initializers have not
		// run yet.
		_supportedClass = determineSupportedClass();
	}
	
	
	protected XmlObjectFactory(Class<?> supportedClass)
	{
		_supportedClass = supportedClass;
	}

	
	/**
	 * Builds one T from the given node. In nextOnParentN and in the string and file object
	 * readers, verifyNoMoreChildren is called on the node afterwards, so there an implementation
	 * must consume every child it expects.
	 */
	public abstract T extractFromNode(TagNode node);

	
	/**
	 * Subclasses that use the no-argument constructor must override this, or construction fails
	 * with a RuntimeException naming the concrete class.
	 */
	protected Class<?> determineSupportedClass()
	{
		throw new RuntimeException(getClass().getName() +
			" does not support determineSupportedClass");
	}
	
	
	// returns null when there is no next child node
	public T nextOnParentN(
		TagNode parentNode, 
		String relativeName, 
		XmlNameSpace nameSpace)
	{
		// A null node means the parent has no matching next child, and it is passed on as a null
		// result instead of calling extractFromNode.
		TagNode node = nextChildNodeN(parentNode, relativeName, nameSpace);
		if (node == null)
			return null;
		T object = extractFromNode(node);	
		// Confirms that extractFromNode consumed all of the node's children before the object is
		// returned.
		node.verifyNoMoreChildren();
		return object;
	}
	
	
	/**
	 * A null relativeName selects the next child whatever its name, and nameSpace is then ignored.
	 * The list extractors rely on this when no element name is given.
	 */
	protected TagNode nextChildNodeN(
		TagNode parentNode, 
		String relativeName, 
		XmlNameSpace nameSpace)
	{
		TagNode node;
		if (relativeName != null)
			node = parentNode.nextChildN(relativeName, nameSpace);
		else
			node = parentNode.nextChildN();
		return node;
		
	}
	
	
	public T nextOnParentN(TagNode parentNode, String simpleNodeName)
	{
		// A simple name is looked up with a null namespace.
		return nextOnParentN(parentNode, simpleNodeName, null); 
	}

	
	public T nextOnParentN(TagNode parentNode, TagNodeId id)
	{
		// Unpacks the TagNodeId into its relative name and namespace.
		return nextOnParentN(parentNode, id._relativeName, id._nameSpace); 
	}

	
	// extraction routines
	
	
	public T nextOnParentE(
		TagNode parentNode, 
		String relativeName, 
		XmlNameSpace nameSpace)
	{
		// Unlike the N variant, this neither checks for null nor calls verifyNoMoreChildren on the
		// extracted node.
		TagNode node = parentNode.nextChildE(relativeName, nameSpace);
		return extractFromNode(node);
	}
	
	
	public T nextOnParentE(TagNode parentNode, String simpleName)
	{
		return nextOnParentE(parentNode, simpleName, null); 
	}
	
	
	public T nextOnParentE(TagNode parentNode, TagNodeId id)
	{
		return nextOnParentE(parentNode, id._relativeName, id._nameSpace); 
	}
	
	
	// extraction routines with default (for primitives)
	
	
	public T nextOnParentD(
		TagNode parentNode, 
		String relativeName, 
		XmlNameSpace nameSpace,
		T defaultValue)
	{
		// The name goes straight to the two-argument nextChildN, without the null check that
		// nextChildNodeN applies. As in the E variant, no verifyNoMoreChildren follows extraction.
		TagNode node = parentNode.nextChildN(relativeName, nameSpace);
		if (node == null)
			return defaultValue;
		return extractFromNode(node);
	}
	
	
	public T nextOnParentD(
		TagNode parentNode, 
		String simpleName,
		T defaultValue)
	{
		return nextOnParentD(parentNode, simpleName, null, defaultValue); 
	}
	
	
	public T nextOnParentD(
		TagNode parentNode, 
		TagNodeId id,
		T defaultValue)
	{
		return nextOnParentD(
			parentNode, id._relativeName, id._nameSpace, defaultValue); 
	}
	
	
	public ArrayList<T> extractListFromNode(TagNode arrayNode)
	{
		// Null element name and namespace make every child of arrayNode count as an element.
		return extractListFromNode(arrayNode, null, null);
	}
	
	
	public ArrayList<T> extractListFromNode(
		TagNode arrayNode,
		TagNodeId elementId)
	{
		// Unpacks the element id into name and namespace.
		return extractListFromNode(
			arrayNode, 
			elementId._relativeName, 
			elementId._nameSpace);		
	}
	
	
	public ArrayList<T> extractListFromNode(
		TagNode arrayNode, 
		String elementSimpleName)
	{
		return extractListFromNode(arrayNode, elementSimpleName, null);
	}
	
	
	public ArrayList<T> extractListFromNode(
		TagNode arrayNode,
		String elementRelativeName,
		XmlNameSpace elementNameSpace)
	{
		// The result is never null: a container with no children gives an empty list, and one with
		// three matching children gives a list of size 3.
		ArrayList<T> elementAl = new ArrayList<T>();
		boolean finished = false;
		while (!finished)
		{
			// Each call consumes one child of arrayNode and checks that child's own children. The
			// loop ends at the first null.
			T element = 
				nextOnParentN(arrayNode, elementRelativeName, elementNameSpace);
			if (element == null)
				finished = true;
			else
				elementAl.add(element);
		}
		// Runs once the loop has stopped, so children left on the container after the last element
		// reach this check.
		arrayNode.verifyNoMoreChildren();
		return elementAl;			
	}
	
	
	public T[] extractArrayFromNode(
		TagNode arrayNode,
		ArrayMaker<T> arrayMaker)
	{
		// Uses the unnamed form, so every child of arrayNode is read as an element.
		ArrayList<T> list = extractListFromNode(arrayNode);
		return arrayMaker.fromList(list);
	}
	
	
	public T[] extractArrayFromNode(
		TagNode arrayNode,
		TagNodeId elementId,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = extractListFromNode(arrayNode, elementId);
		return arrayMaker.fromList(list);
	}
	
	
	public T[] extractArrayFromNode(
		TagNode arrayNode,
		String elementRelativeName,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = extractListFromNode(arrayNode, elementRelativeName);
		return arrayMaker.fromList(list);
	}
	
	
	public T[] extractArrayFromNode(
		TagNode arrayNode,
		String elementRelativeName,
		XmlNameSpace elementNameSpace,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = extractListFromNode(arrayNode, elementRelativeName, 
			elementNameSpace);
		return arrayMaker.fromList(list);
	}	
	
	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		TagNodeId arrayId,
		ArrayMaker<T> arrayMaker)
	{
		// A missing list container yields a null array, not an empty one. A present but empty
		// container yields a zero-length array.
		ArrayList<T> list = nextListFromParentN(arrayParentNode, arrayId);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}		
	
	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		String arrayName,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = nextListFromParentN(arrayParentNode, arrayName);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}	
	
	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = nextListFromParentN(arrayParentNode, 
			arrayRelativeName, arrayNameSpace);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}			
	
	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		TagNodeId arrayId,
		TagNodeId elementId,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentN(arrayParentNode, arrayId, elementId);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}				

	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		String arrayName,
		String elementName,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentN(arrayParentNode, arrayName, elementName);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}
	
	
	public T[] nextArrayFromParentN(
		TagNode arrayParentNode,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace,
		String elementRelativeName,
		XmlNameSpace elementNameSpace,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentN(arrayParentNode, arrayRelativeName, 
				arrayNameSpace, elementRelativeName, elementNameSpace);
		if (list == null)
			return null;
		return arrayMaker.fromList(list);
	}	
	
	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		TagNodeId arrayId,
		ArrayMaker<T> arrayMaker)
	{
		// Passes the list from nextListFromParentE straight to fromList, with no null check.
		ArrayList<T> list = nextListFromParentE(arrayParentNode, arrayId);
		return arrayMaker.fromList(list);
	}		
	
	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		String arrayName,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = nextListFromParentE(arrayParentNode, arrayName);
		return arrayMaker.fromList(list);
	}	
	
	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = nextListFromParentE(arrayParentNode, 
			arrayRelativeName, arrayNameSpace);
		return arrayMaker.fromList(list);
	}			
	
	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		TagNodeId arrayId,
		TagNodeId elementId,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentE(arrayParentNode, arrayId, elementId);
		return arrayMaker.fromList(list);
	}				

	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		String arrayName,
		String elementName,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentE(arrayParentNode, arrayName, elementName);
		return arrayMaker.fromList(list);
	}
	
	
	public T[] nextArrayFromParentE(
		TagNode arrayParentNode,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace,
		String elementRelativeName,
		XmlNameSpace elementNameSpace,
		ArrayMaker<T> arrayMaker)
	{
		ArrayList<T> list = 
			nextListFromParentE(arrayParentNode, arrayRelativeName, 
				arrayNameSpace, elementRelativeName, elementNameSpace);
		return arrayMaker.fromList(list);
	}	
	
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		String listRelativeName,
		XmlNameSpace listNameSpace)
	{
		// Separates absence from emptiness: a missing list node gives null, while a present node
		// without children gives an empty list.
		TagNode listNode = 
			listParentNode.nextChildN(listRelativeName, listNameSpace);
		if (listNode == null)
			return null;
		return extractListFromNode(listNode);
	}	
	
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		String listSimpleName)
	{
		// The cast selects the (String, XmlNameSpace) overload. A bare null would match both it
		// and the (String, String) overload, and the call would not compile.
		return nextListFromParentN(listParentNode, listSimpleName,
			(XmlNameSpace)null);
	}	
	
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		TagNodeId listId)
	{
		return nextListFromParentN(listParentNode,
			listId._relativeName, listId._nameSpace);
	}	
	
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		String listRelativeName,
		XmlNameSpace listNameSpace,
		String elementRelativeName,
		XmlNameSpace elementNameSpace)
	{
		TagNode listNode = 
			listParentNode.nextChildN(listRelativeName, listNameSpace);
		if (listNode == null)
			return null;
		// Element children are matched by their own name and namespace, which are separate from
		// those of the list node.
		return extractListFromNode(listNode, elementRelativeName, 
			elementNameSpace);
	}	
	
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		String listSimpleName,
		String elementSimpleName)
	{
		// Both the list and the element simple names are looked up with null namespaces.
		return nextListFromParentN(listParentNode,
			listSimpleName, null, elementSimpleName, null);
	}
		
	
	public ArrayList<T> nextListFromParentN(
		TagNode listParentNode,
		TagNodeId listId,
		TagNodeId elementId)
	{
		return nextListFromParentN(listParentNode,
			listId._relativeName, listId._nameSpace, 
			elementId._relativeName, elementId._nameSpace);
	}
	
	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		String listRelativeName,
		XmlNameSpace listNameSpace,
		String elementRelativeName,
		XmlNameSpace elementNameSpace)
	{
		// nextChildE fetches the container, and the code does not check its result for null before
		// extraction.
		TagNode listNode = 
			listParentNode.nextChildE(listRelativeName, listNameSpace);
		return extractListFromNode(listNode, elementRelativeName, 
			elementNameSpace);
	}
	
	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		String listSimpleName,
		String elementSimpleName)
	{
		return nextListFromParentE(listParentNode,
			listSimpleName, null, elementSimpleName, null);
	}
		
	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		TagNodeId listId,
		TagNodeId elementId)
	{
		return nextListFromParentE(listParentNode,
			listId._relativeName, listId._nameSpace, 
			elementId._relativeName, elementId._nameSpace);
	}	

	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		String listRelativeName,
		XmlNameSpace listNameSpace)
	{
		TagNode listNode = 
			listParentNode.nextChildE(listRelativeName, listNameSpace);
		return extractListFromNode(listNode);
	}	
	
	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		String listSimpleName)
	{
		// The cast picks the namespace overload over the (String, String) one, as in the N
		// variant.
		return nextListFromParentE(listParentNode, listSimpleName,
			(XmlNameSpace)null);
	}	
	
	
	public ArrayList<T> nextListFromParentE(
		TagNode listParentNode,
		TagNodeId listId)
	{
		return nextListFromParentE(listParentNode,
			listId._relativeName, listId._nameSpace);
	}	
	
	
	// STRING - OBJECT
	
	
	public T stringToObject(String xmlString, String context)
	{
		// Uses XmlReadOptions.DEFAULT.
		return stringToObject(xmlString, context, XmlReadOptions.DEFAULT);
	}
	
	
	public T stringToObject(String xmlString, String context, 
		XmlReadOptions options)
	{
		// The root node carries the reader. The finally block closes it even when extraction or
		// verification throws.
		TagNode node = XmlReader.xmlStringToRoot(xmlString, context, options);
		try
		{
			T object = extractFromNode(node);
			// Requires that the whole root be consumed by extractFromNode.
			node.verifyNoMoreChildren();	
			return object;
		}
		finally
		{
			node.closeReader();
		}
	}	
	
	
	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		TagNodeId arrayId)
	{
		return stringToArray(xmlString, context, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayId);		
	}	
	
	
	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		String arrayName)
	{
		return stringToArray(xmlString, context, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayName);		
	}	
	

	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace)
	{
		return stringToArray(xmlString, context, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayRelativeName, arrayNameSpace);		
	}		
	
	
	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		TagNodeId arrayId)
	{
		return stringToArray(xmlString, context, arrayMaker, options, 
			arrayId._relativeName, arrayId._nameSpace);		
	}	
	
	
	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		String arrayName)
	{
		// A plain array name is passed with a null namespace.
		return stringToArray(xmlString, context, arrayMaker, options, 
			arrayName, null);		
	}
	
	
	public T[] stringToArray(String xmlString, 
		String context, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace)
	{
		// The array name and namespace go to xmlStringToRoot together with the text. Each child of
		// the root then becomes one array element, whatever its name.
		TagNode node = 
			XmlReader.xmlStringToRoot(xmlString, context, options, 
				arrayRelativeName, arrayNameSpace);
		try
		{
			// No separate verifyNoMoreChildren is needed here, because extractListFromNode already
			// checks the root after its loop.
			return extractArrayFromNode(node, arrayMaker);
		}
		finally
		{
			node.closeReader();
		}
	}		
	
	
	// FILE -> OBJECT/ARRAY
	
	
	public T fileToObject(File xmlFile)
	{
		return fileToObject(xmlFile, XmlReadOptions.DEFAULT);
	}
	
	
	public T fileToObject(File xmlFile, XmlReadOptions options)
	{
		// Same sequence as stringToObject, with the root taken from a file. The reader is closed
		// whether or not extraction succeeds.
		TagNode node = XmlReader.xmlFileToRoot(xmlFile, options);
		try
		{
			T object = extractFromNode(node);
			node.verifyNoMoreChildren();	
			return object;
		}
		finally
		{
			node.closeReader();
		}
	}	
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		TagNodeId arrayId)
	{
		return fileToArray(xmlFile, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayId);
	}
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		String arrayName)
	{
		return fileToArray(xmlFile, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayName);
	}
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace)
	{
		return fileToArray(xmlFile, arrayMaker, 
			XmlReadOptions.DEFAULT, arrayRelativeName, arrayNameSpace);
	}	
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		TagNodeId arrayId)
	{
		return fileToArray(xmlFile, arrayMaker, options, 
			arrayId._relativeName, arrayId._nameSpace);
	}
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		String arrayName)
	{
		return fileToArray(xmlFile, arrayMaker, options, arrayName, null);
	}
	
	
	public T[] fileToArray(File xmlFile, 
		ArrayMaker<T> arrayMaker, 
		XmlReadOptions options,
		String arrayRelativeName,
		XmlNameSpace arrayNameSpace)
	{
		// The array container's name and namespace are handed to xmlFileToRoot, and every child of
		// the returned root is read as an element.
		TagNode node = XmlReader.xmlFileToRoot(
			xmlFile, options, arrayRelativeName, arrayNameSpace);
		try
		{
			return extractArrayFromNode(node, arrayMaker);
		}
		finally
		{
			node.closeReader();
		}
	}		
	

	@Override
	public TagNodeId naturalTagNodeId()
	{
		// Built from the concrete factory's simple class name, so a subclass named PointFactory
		// yields TagNodeId("PointFactory").
		return new TagNodeId(getClass().getSimpleName());
	}

	
	@Override
	public void mostToXml(XmlSink xmlSink, String relativeName,
		XmlNameSpace nameSpace)
	{
		// Writes the class-of-object attribute for this factory, followed by a supportedClass node
		// holding the full class name. relativeName and nameSpace are not used in this body. A
		// null _supportedClass makes getName throw NullPointerException.
		xmlSink.sinkClassOfObjectAttribute(this);
		xmlSink.sinkSimpleNode("supportedClass", _supportedClass.getName());
	}

}
