/*
 * Holds the settings for writing XML: which characters names and values may contain, how
 * attributes are split over lines, whether attributes are sorted, and how lines are indented. The
 * fields are final, so each diff method builds a new instance that copies every field except the
 * one it replaces. The static presets are derived from DEFAULT in that way. The toXml methods
 * write these settings through an XmlSink, opening one node per option group and closing each one
 * before the outer node closes.
 */
package brilabex.xml_basic.write;

import brilabex.set.chars.CharSet;
import brilabex.set.chars.DefinedCharSets;
import brilabex.text.encode.CharEncodeOptions;
import brilabex.text.write.IndentingLineSinkOptions;
import brilabex.xml_basic.rw.XmlChars;

public class XmlWriteOptions {


    /**
     * Character set for names. It is kept apart from the encode options so that it can differ from
     * their core chars; see diffEncodeOptions.
     */
    public final CharSet _nameCharSet;


    public final CharEncodeOptions _encodeOptions;

    public final AttributeLineOptions _attributeLineOptions;
    /**
     * When true, attributes are written in sorted order. It is off by default.
     */
    public final boolean _attributesSortingOn;

    public final IndentingLineSinkOptions _indentingLineSinkOptions;


    public static final boolean DEFAULT_ATTRIBUTES_SORTING_ON = false;


    public static final CharEncodeOptions DEFAULT_CHAR_ENCODE_OPTIONS =
        new CharEncodeOptions(DefinedCharSets.ENGLISH_KEYBOARD_NON_CONTROL, XmlChars.VALUE_CHAR_SET);

    /**
     * Static fields are initialized in the order they are written. DEFAULT must therefore stay
     * after DEFAULT_CHAR_ENCODE_OPTIONS and before the presets below, which would otherwise call
     * methods on a null DEFAULT.
     */
    public static final XmlWriteOptions DEFAULT =
        new XmlWriteOptions(
            DEFAULT_CHAR_ENCODE_OPTIONS,
            AttributeLineOptions.DEFAULT,
            DEFAULT_ATTRIBUTES_SORTING_ON,
            IndentingLineSinkOptions.DEFAULT);

    public static final XmlWriteOptions ONE_LINE_PER_TAG =
        DEFAULT.diffAttributeLineOptions(AttributeLineOptions.NO_SPLIT);

    public static final XmlWriteOptions ONE_LINE_PER_ATTRIBUTE =
        DEFAULT.diffAttributeLineOptions(AttributeLineOptions.SPLIT);

    /**
     * Passing false keeps DEFAULT's name char set, which is the core chars of
     * DEFAULT_CHAR_ENCODE_OPTIONS, even though the encode options change.
     */
    public static final XmlWriteOptions DONT_ESCAPE_SPACE =
        DEFAULT.diffEncodeOptions(CharEncodeOptions.DONT_ESCAPE_SPACE, false);


    // Name char set defaults to the core chars of the encode options
    public XmlWriteOptions(
        CharEncodeOptions encodeOptions,
        AttributeLineOptions attributeLineOptions,
        boolean attributesSortingOn,
        IndentingLineSinkOptions indentingLineSinkOptions) {

        this(encodeOptions._coreChars, encodeOptions, attributeLineOptions, attributesSortingOn, indentingLineSinkOptions);

    }


    /**
     * Takes every field explicitly. Every diff method builds its result through this constructor.
     */
    public XmlWriteOptions(
        CharSet nameCharSet,
        CharEncodeOptions encodeOptions,
        AttributeLineOptions attributeLineOptions,
        boolean attributesSortingOn,
        IndentingLineSinkOptions indentingLineSinkOptions) {

        _nameCharSet      = nameCharSet;

        _encodeOptions    = encodeOptions;

        _attributeLineOptions   = attributeLineOptions;
        _attributesSortingOn    = attributesSortingOn;

        _indentingLineSinkOptions = indentingLineSinkOptions;

    }


    @Override
    public String toString() {

        String sortStr = _attributesSortingOn ? "attributesSortingOn" : "attributesSortingOff";
        return new StringBuilder("{ ").append(_encodeOptions).append(", ").append(_attributeLineOptions).append(", ").append(sortStr).append(", ").append(_indentingLineSinkOptions).append(" }").toString();

    }


    public String toXml() {

        return toXml(this);

    }


    /**
     * The given options control how this object is formatted, not the values that get written. The
     * no-argument form formats with this object's own settings.
     */
    public String toXml(XmlWriteOptions optionsForConvertingOptions) {

        XmlSink xmlSink = new XmlSink(optionsForConvertingOptions);
        toXml(xmlSink, "XmlWriteOptions");
        return xmlSink.toString();

    }


    /**
     * Each startNode here is matched by a closeNode in the same order, so the outer node opened
     * with fieldName closes last. attributeLineOptions writes its own node in between.
     */
    public void toXml(XmlSink xmlSink, String fieldName) {

        xmlSink.startNode(fieldName);
        // The runtime class name is written as the type attribute, so a subclass reports its own
        // name.
        xmlSink.sinkAttribute("type", getClass().getName());

        xmlSink.startNode("encodeOptions");
        xmlSink.sinkAttribute("type", _encodeOptions.getClass().getName());

        xmlSink.sinkSimpleNode("coreChars",        _encodeOptions._coreChars     );
        xmlSink.sinkSimpleNode("allChars",         _encodeOptions._allChars      );
        xmlSink.sinkSimpleNode("spaceEscapeOption", _encodeOptions._spaceEscapeOption);
        xmlSink.closeNode();

        _attributeLineOptions.toXml(xmlSink, "attributeLineOptions");

        xmlSink.sinkSimpleNode("attributesSortingOn", _attributesSortingOn);


        xmlSink.startNode("indentingLineSinkOptions");
        xmlSink.sinkAttribute("type", _indentingLineSinkOptions.getClass().getName());
        xmlSink.sinkSimpleNode("indent",        _indentingLineSinkOptions._indent);
        xmlSink.sinkSimpleNode("lineEndOption", _indentingLineSinkOptions._lineEndOption);
        xmlSink.closeNode();

        xmlSink.closeNode();

    }


    public XmlWriteOptions diffNameCharSet(CharSet nameCharSet) {

        return new XmlWriteOptions(nameCharSet, _encodeOptions, _attributeLineOptions, _attributesSortingOn, _indentingLineSinkOptions);

    }


    public XmlWriteOptions diffAllCharSet(CharSet allCharSet) {

        // Only the all-chars set changes. The current name char set is kept.
        CharEncodeOptions diffEncodeOptions = _encodeOptions.diffAllChars(allCharSet);
        return diffEncodeOptions(diffEncodeOptions, false);

    }


    /**
     * When wantNameCharSetReplacement is true, names follow the new encode options' core chars.
     * When it is false, the current name char set is kept, for example one set earlier by
     * diffNameCharSet.
     */
    public XmlWriteOptions diffEncodeOptions(
        CharEncodeOptions diffEncodeOptions, boolean wantNameCharSetReplacement) {

        CharSet nameCharSet;
        if(wantNameCharSetReplacement) {
            nameCharSet = diffEncodeOptions._coreChars;
        }
        else {
            nameCharSet = _nameCharSet;
        }
        return new XmlWriteOptions(nameCharSet, diffEncodeOptions, _attributeLineOptions, _attributesSortingOn, _indentingLineSinkOptions);

    }


    public XmlWriteOptions diffAttributeLineOptions(
        AttributeLineOptions diffAttributeLineOptions) {

        return new XmlWriteOptions(_nameCharSet, _encodeOptions, diffAttributeLineOptions, _attributesSortingOn, _indentingLineSinkOptions);

    }


    /**
     * Returns a copy that differs only in the sorting flag. This instance is unchanged.
     */
    public XmlWriteOptions diffAttributeSortOption(boolean diffAttributesSortingOn) {

        return new XmlWriteOptions(_nameCharSet, _encodeOptions, _attributeLineOptions, diffAttributesSortingOn, _indentingLineSinkOptions);

    }


    public XmlWriteOptions diffIndentingLineSinkOptions(
        IndentingLineSinkOptions diffIndentingLineSinkOptions) {

        return new XmlWriteOptions(_nameCharSet, _encodeOptions, _attributeLineOptions, _attributesSortingOn, diffIndentingLineSinkOptions);

    }


}
