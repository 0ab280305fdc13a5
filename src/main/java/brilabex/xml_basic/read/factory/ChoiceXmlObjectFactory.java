/*
 * Reads one object of a shared supertype from whichever of several element kinds comes next,
 * choosing the factory whose TagNodeId equals the element's id. The constructor checks that every
 * option's factory class is assignable to the supported class. That check is what backs the
 * unchecked cast done when an option extracts. The factory can also write its configuration,
 * including its options, to an XmlSink.
 */
package brilabex.xml_basic.read.factory;

import brilabex.text.read.exception.WrongNodeException;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;
import brilabex.xml_basic.write.XmlSink;
import brilabex.xml_basic.write.XmlSinkWritable;

public class ChoiceXmlObjectFactory<T> extends XmlObjectFactory<T> implements XmlSinkWritable {

	/**
	 * Pairs an element id with the factory that reads elements carrying that id.
	 */
	public static class Option implements XmlSinkWritable {
		
		public final TagNodeId _id;
		public final XmlObjectFactory<?> _factory;
		
		public Option(TagNodeId id, XmlObjectFactory<?> factory) {
			_id = id;
			_factory = factory;
		}
		
		/**
		 * Uses the factory's natural id as the element id.
		 */
		public Option(MainXmlObjectFactory<?> factory) {
			this(factory._naturalId, factory);
		}

		@Override
		public TagNodeId naturalTagNodeId() {
			return new TagNodeId("option");
		}

		@Override
		public void mostToXml(XmlSink xmlSink, String relativeName, XmlNameSpace nameSpace) {
			xmlSink.sinkSimpleNode("id", _id);
			xmlSink.sinkNode("factory", _factory);
		}

	}

	/**
	 * Searched in array order. The first option whose id equals the node's id wins, so with
	 * duplicate ids the later option is never reached.
	 */
	private final Option[] _options;

	public ChoiceXmlObjectFactory(Class<T> supportedClass, Option[] options) {
		super(supportedClass);
		_options = options;
		// A class mismatch fails here at construction instead of at read time; an empty array
		// passes and then matches no node.
		for (Option option : options) {
			if (!_supportedClass.isAssignableFrom(option._factory._supportedClass)) {
				throw new RuntimeException("ChoiceXmlObjectFactory support " + _supportedClass + " which can't be assigned from " +
				 option._factory._supportedClass + " supported by option with id " + option._id);
			}
		}
	}
	
	public ChoiceXmlObjectFactory(Class<T> supportedClass, MainXmlObjectFactory<?>[] factories) {
		this(supportedClass, mainFactoriesToOptions(factories));
	}
	
	/**
	 * One option per factory, in the same order, each keyed by its factory's natural id.
	 */
	private static Option[] mainFactoriesToOptions(MainXmlObjectFactory<?>[] factories) {
		Option[] options = new Option[factories.length];
		for (int i = 0; i < options.length; i++) {
			options[i] = new Option(factories[i]);
		}
		return options;
	}
	
	@Override
	public T extractFromNode(TagNode node) {
		// Reading goes through nextOnParentN, which calls an option factory's extractFromNode, so
		// calling this one throws.
		throw new RuntimeException("This function should not have been called");
	}
	
	@Override
	public T nextOnParentN(TagNode parentNode, String relativeName, XmlNameSpace nameSpace) {
		TagNode node = nextChildNodeN(parentNode, relativeName, nameSpace);
		// No next child gives null back without trying any option.
		if (node == null) {
			return null;
		}
		for (Option option : _options) {
			if (option._id.equals(node._id)) {
				// The cast is unchecked because of erasure; the constructor's assignability check
				// keeps it consistent with T.
				T element = (T) option._factory.extractFromNode(node);
				// Null is reserved for "no node", so a null result from an option factory is
				// raised instead of returned.
				if (element == null) {
					throw new RuntimeException("extractFromNode returned null for factory of type " + option._factory.getClass().getName());
				}
				// Called only after extraction, so it sees the node after the option factory has
				// read from it.
				node.verifyNoMoreChildren();
				return element;
			}
		}
		// Reached only when no option id equals the node's id, including when there are no
		// options.
		throw new WrongNodeException(node._xmlContext, node + " is not a supported option for choice factory class " + _supportedClass.getName());
	}

	@Override
	public TagNodeId naturalTagNodeId() {
		return new TagNodeId("choiceFactory");
	}

	@Override
	public void mostToXml(XmlSink xmlSink, String relativeName, XmlNameSpace nameSpace) {
		// The base part is written first, then the options as an array node named "options".
		super.mostToXml(xmlSink, relativeName, nameSpace);
		xmlSink.sinkArrayNode("options", _options);
	}

}
