/*
 * Reads a width and a name from a temporary config file and writes them as a small XML document,
 * then reads that document back. In the config, width refers to base, so the typed lookup yields
 * 40. The width and the name then go into a shape element that has a kind attribute. The XML
 * string is read back in the order it was written, and the run ends with a check that no children
 * are left.
 */
import java.io.File;
import java.nio.file.Files;

import brilabex.config.ConfigFileReader;
import brilabex.config.PropertiesView;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.XmlReadOptions;
import brilabex.xml_basic.read.impl.XmlReader;
import brilabex.xml_basic.write.XmlSink;

/** Reads a small config file, writes a small XML document and reads it back. */
public class Example {
  public static void main(String[] args) throws Exception {
    File config = File.createTempFile("example", ".cfg");
    // The $base reference resolves to 40, and the quotes keep the trailing space of "box ", which
    // the brackets in the read-back line make visible.
    Files.writeString(config.toPath(), "# sizes\nbase=40\nwidth=$base\nname=\"box \"\n");
    PropertiesView view = ConfigFileReader.propertiesViewFromFile(config);
    int width = view.intE("width");
    System.out.println("width from config: " + width);

    XmlSink sink = new XmlSink();
    sink.startNode("shape");
    sink.sinkAttribute("kind", "box");
    sink.sinkSimpleNode("name", view.stringE("name"));
    sink.sinkSimpleNode("width", width);
    sink.closeNode();
    String xml = sink.toString();
    System.out.print(xml);

    // The last argument is the expected root name; the next-field readers take children in
    // document order, so name must be read before width.
    TagNode root = XmlReader.xmlStringToRoot(xml, "example", XmlReadOptions.DEFAULT, "shape");
    System.out.println("read back: kind=" + root.attributeValueE("kind") +
      ", name=[" + root.nextTextFieldE("name") + "], width=" + root.nextIntFieldE("width"));
    // Throws if the root still holds an unread child.
    root.verifyNoMoreChildren();
    config.delete();
  }
}
