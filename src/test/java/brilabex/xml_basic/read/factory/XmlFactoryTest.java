/*
 * Tests reading objects from XML through factories: a point type with a fixed tag, an abstract
 * shape hierarchy whose factory picks a concrete subclass, a choice factory over sibling
 * factories, and factories that turn element text into typed values such as dates. Each test
 * builds XML text or a file, parses it to a root node, and asks a factory for an object, list or
 * array, then checks fields. One test writes objects with XmlSink and reads them back through the
 * same factories. Tests that pick a subclass by its tag call forceLoad on Circle and Square first,
 * and the error test checks which exception each bad input raises.
 */
package brilabex.xml_basic.read.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilabex.misc.ArrayMaker;
import brilabex.text.read.exception.SurplusNodeException;
import brilabex.text.read.exception.WrongNodeException;
import brilabex.text.type.factory.date.Date2;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.XmlReadOptions;
import brilabex.xml_basic.read.exception.XmlTypedNodeException;
import brilabex.xml_basic.read.impl.XmlReader;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;
import brilabex.xml_basic.types.StringObjectCreationXmlException;
import brilabex.xml_basic.types.StringObjectXmlFactory;
import brilabex.xml_basic.types.date.DmySlashUnpaddedDateXmlFactory;
import brilabex.xml_basic.types.date.YmdHyphenPaddedDateXmlFactory;
import brilabex.xml_basic.write.XmlSink;
import brilabex.xml_basic.write.XmlSinkWritable;

class XmlFactoryTest {

  public static class Point implements XmlSinkWritable {
    /**
     * Reads the x child and then the y child as ints, in the order mostToXml writes them;
     * stringToObject rejects a point with an extra z child, as errorsOfFactories checks.
     */
    public static final MainXmlObjectFactory<Point> FROM_XML_FACTORY =
      new MainXmlObjectFactory<Point>(Point.class, new TagNodeId("point")) {
        @Override
        public Point extractFromNode(TagNode node) {
          return new Point(node.nextIntFieldE("x"), node.nextIntFieldE("y"));
        }
      };
    /**
     * Lets the generic array readers return a real Point[] rather than Object[], which
     * readsAndArrays checks through the array's class.
     */
    public static final ArrayMaker<Point> ARRAY_MAKER = new ArrayMaker<Point>() {
      @Override
      public Point[] newArray(int size) {
        return new Point[size];
      }
    };
    final int _x;
    final int _y;

    Point(int x, int y) {
      _x = x;
      _y = y;
    }

    @Override
    public TagNodeId naturalTagNodeId() {
      // Reuses the factory's tag so the writer and the reader agree on the element name "point".
      return FROM_XML_FACTORY._naturalId;
    }

    @Override
    public void mostToXml(XmlSink sink, String nodeName, XmlNameSpace nameSpace) {
      sink.sinkSimpleNode("x", _x);
      sink.sinkSimpleNode("y", _y);
    }
  }

  public static abstract class Shape implements XmlSinkWritable {
    /**
     * Has no natural id and refuses to extract directly, so a Shape is read only when the factory
     * settles on a concrete subclass, either from a classOfObject attribute or from a subclass's
     * tag.
     */
    public static final MainXmlObjectFactory<Shape> FROM_XML_FACTORY =
      new MainXmlObjectFactory<Shape>(Shape.class, null) {
        @Override
        public Shape extractFromNode(TagNode node) {
          throw makeExtractAbstractException();
        }
      };
    final String _name;

    Shape(String name) {
      _name = name;
    }

    @Override
    public void mostToXml(XmlSink sink, String nodeName, XmlNameSpace nameSpace) {
      // The class attribute is sunk before any child, since the sink refuses attributes once a
      // child has been written.
      sink.sinkClassOfObjectAttribute(this);
      sink.sinkSimpleNode("name", _name);
    }
  }

  public static class Circle extends Shape {
    public static final MainXmlObjectFactory<Circle> FROM_XML_FACTORY =
      new MainXmlObjectFactory<Circle>(Circle.class, new TagNodeId("circle")) {
        @Override
        public Circle extractFromNode(TagNode node) {
          // Reads name before radius because Circle's writer calls Shape's writer first, which
          // emits name.
          return new Circle(node.nextTextFieldE("name"), node.nextIntFieldE("radius"));
        }
      };
    final int _radius;

    Circle(String name, int radius) {
      super(name);
      _radius = radius;
    }

    @Override
    public TagNodeId naturalTagNodeId() {
      return FROM_XML_FACTORY._naturalId;
    }

    @Override
    public void mostToXml(XmlSink sink, String nodeName, XmlNameSpace nameSpace) {
      // Calling super first keeps the class attribute and name ahead of radius, the order
      // extractFromNode reads.
      super.mostToXml(sink, nodeName, nameSpace);
      sink.sinkSimpleNode("radius", _radius);
    }
  }

  public static class Square extends Shape {
    public static final MainXmlObjectFactory<Square> FROM_XML_FACTORY =
      new MainXmlObjectFactory<Square>(Square.class, new TagNodeId("square")) {
        @Override
        public Square extractFromNode(TagNode node) {
          // Mirrors Circle: name first, then side, matching the writer's order.
          return new Square(node.nextTextFieldE("name"), node.nextIntFieldE("side"));
        }
      };
    final int _side;

    Square(String name, int side) {
      super(name);
      _side = side;
    }

    @Override
    public TagNodeId naturalTagNodeId() {
      return FROM_XML_FACTORY._naturalId;
    }

    @Override
    public void mostToXml(XmlSink sink, String nodeName, XmlNameSpace nameSpace) {
      super.mostToXml(sink, nodeName, nameSpace);
      sink.sinkSimpleNode("side", _side);
    }
  }

  /** Its factory works out its class from the stack, which a nested class cannot serve. */
  public static class Nested {
    /**
     * Reading this field fails class initialisation; factoryMessagesNameTheFactoryClass checks the
     * resulting message.
     */
    public static final MainXmlObjectFactory<Nested> FROM_XML_FACTORY =
      new MainXmlObjectFactory<Nested>(new TagNodeId("nested")) {
        @Override
        public Nested extractFromNode(TagNode node) {
          return new Nested();
        }
      };
  }

  private static TagNode root(String xml) {
    // Every test parses through here with default options; the child readers on the returned node
    // then consume its children in order.
    return XmlReader.xmlStringToRoot(xml, "test", XmlReadOptions.DEFAULT);
  }

  @Test
  void readsAnObjectFromStringFileAndParent(@TempDir File dir) throws Exception {
    Point p = Point.FROM_XML_FACTORY.stringToObject("<point><x>1</x><y>2</y></point>", "s");
    assertEquals(2, p._y);
    File file = new File(dir, "p.xml");
    Files.writeString(file.toPath(), "<point><x>3</x><y>4</y></point>");
    assertEquals(3, Point.FROM_XML_FACTORY.fileToObject(file)._x);
    TagNode parent = root("<r><at><x>5</x><y>6</y></at></r>");
    assertEquals(5, Point.FROM_XML_FACTORY.nextOnParentE(parent, "at")._x);
    // The at child was consumed by the previous call, so the nullable variant finds nothing and
    // returns null.
    assertNull(Point.FROM_XML_FACTORY.nextOnParentN(parent, "at"));
    // With nothing left, the default variant returns the given default, the very object p.
    assertSame(p, Point.FROM_XML_FACTORY.nextOnParentD(parent, "at", p));
  }

  @Test
  void readsListsAndArrays(@TempDir File dir) throws Exception {
    String xml = "<points><point><x>1</x><y>1</y></point><point><x>2</x><y>2</y></point></points>";
    // Collects the two point children of the points root.
    ArrayList<Point> list = Point.FROM_XML_FACTORY.extractListFromNode(root(xml), "point");
    assertEquals(2, list.size());
    Point[] array = Point.FROM_XML_FACTORY.stringToArray(xml, "s", Point.ARRAY_MAKER, "points");
    assertEquals(Point[].class, array.getClass());
    assertEquals(2, array[1]._x);
    TagNode parent = root("<r>" + xml + "</r>");
    // Consumes the points child, so the list read that follows finds no points child and returns
    // null.
    assertEquals(2, Point.FROM_XML_FACTORY.nextArrayFromParentN(parent, "points", Point.ARRAY_MAKER).length);
    assertNull(Point.FROM_XML_FACTORY.nextListFromParentN(parent, "points"));
    File file = new File(dir, "a.xml");
    Files.writeString(file.toPath(), xml);
    assertEquals(1, Point.FROM_XML_FACTORY.fileToArray(file, Point.ARRAY_MAKER, "points")[0]._x);
  }

  @Test
  void picksSubclassesByClassAttributeAndNaturalId() {
    // The element is named s, but the classOfObject attribute names Square, so Shape's factory
    // builds a Square with side 3.
    TagNode byClass = root("<r><s classOfObject='" + Square.class.getName() + "'><name>a</name><side>3</side></s></r>");
    assertEquals(3, ((Square) Shape.FROM_XML_FACTORY.nextOnParentN(byClass, "s"))._side);
    // Loads the subclasses so their tags are known; a null name on the next call lets the child's
    // tag, circle, pick Circle.
    MainXmlObjectFactory.forceLoad(new Class<?>[] {Circle.class, Square.class});
    TagNode byId = root("<r><circle><name>c</name><radius>2</radius></circle></r>");
    assertEquals(2, ((Circle) Shape.FROM_XML_FACTORY.nextOnParentN(byId, (String) null))._radius);
    // Only Circle and Point are passed, yet the report is expected to list Square too, indented
    // two spaces under the abstract root Shape, with Point as a separate root.
    String report = MainXmlObjectFactory.makeInheritanceReport(new Class<?>[] {Circle.class, Point.class});
    assertTrue(report.contains(Shape.class.getName() + ", abstract, root: super class is java.lang.Object"), report);
    assertTrue(report.contains("  " + Square.class.getName() + ", relativeName = square"), report);
    assertTrue(report.contains(Point.class.getName() + ", relativeName = point"), report);
    assertTrue(Circle.FROM_XML_FACTORY.makeInheritanceBranchReport().contains(Circle.class.getName()));
  }

  @Test
  void aChoiceFactoryPicksByTheChildsTag() {
    ChoiceXmlObjectFactory<Shape> choice = new ChoiceXmlObjectFactory<Shape>(Shape.class,
      new MainXmlObjectFactory<?>[] {Circle.FROM_XML_FACTORY, Square.FROM_XML_FACTORY});
    // Trace: the first call meets square, the second circle with radius 9, and the third <x/>,
    // which matches neither factory and throws WrongNodeException.
    TagNode r = root("<r><square><name>q</name><side>1</side></square><circle><name>c</name><radius>9</radius></circle><x/></r>");
    assertTrue(choice.nextOnParentN(r, (String) null) instanceof Square);
    assertEquals(9, ((Circle) choice.nextOnParentN(r, (String) null))._radius);
    assertThrows(WrongNodeException.class, () -> choice.nextOnParentN(r, (String) null));
  }

  @Test
  void readsStringTypedFields() {
    TagNode r = root("<r><d>5/3/2024</d><e>2024/03/05</e><s>text</s></r>");
    // The value 5/3/2024 is day, month, year, so the month is 3.
    Date2 d = DmySlashUnpaddedDateXmlFactory.INSTANCE.nextFieldE(r, "d");
    assertEquals(3, d._month);
    Date2 e = new StringObjectXmlFactory<Date2>(brilabex.text.type.factory.date.YmdHyphenPaddedDateFactory.INSTANCE).nextFieldE(r, "e");
    assertEquals("2024/03/05", e.toString());
    // The e child was already consumed by the previous read on the same node, so this nullable
    // read returns null.
    assertNull(YmdHyphenPaddedDateXmlFactory.INSTANCE.nextFieldN(r, "e"));
    assertEquals("text", XmlFactoriesForStandardTypes.STRING_FACTORY.nextOnParentE(r, "s"));
  }

  @Test
  void writtenObjectsReadBackThroughTheirFactories(@TempDir File dir) {
    Shape[] shapes = {new Circle("c", 1), new Square("s", 2)};
    // Each shape is written under its own tag, circle or square, with a classOfObject attribute,
    // so both can be read back through Shape's factory.
    String xml = XmlSink.arrayToString("shapes", shapes);
    TagNode r = root(xml);
    assertEquals(1, ((Circle) Shape.FROM_XML_FACTORY.nextOnParentN(r, "circle"))._radius);
    Shape square = Shape.FROM_XML_FACTORY.nextOnParentN(r, "square");
    assertEquals("s", square._name);
    Point p = Point.FROM_XML_FACTORY.stringToObject(XmlSink.objectToString(new Point(7, 8)), "s");
    assertEquals(8, p._y);
    File file = new File(dir, "p.xml");
    XmlSink.objectToFile(new Point(1, 9), file);
    assertEquals(9, Point.FROM_XML_FACTORY.fileToObject(file)._y);
    File arrayFile = new File(dir, "a.xml");
    XmlSink.arrayToFile("points", new Point[] {new Point(1, 2)}, arrayFile);
    assertEquals(1, Point.FROM_XML_FACTORY.fileToArray(arrayFile, Point.ARRAY_MAKER, "points").length);
  }

  @Test
  void errorsOfFactories() {
    // The class named in the attribute is Point, which is not a Shape, so reading it as a Shape
    // fails.
    TagNode notSub = root("<r><s classOfObject='" + Point.class.getName() + "'><x>1</x><y>2</y></s></r>");
    assertThrows(XmlTypedNodeException.class, () -> Shape.FROM_XML_FACTORY.nextOnParentN(notSub, "s"));
    MainXmlObjectFactory.forceLoad(new Class<?>[] {Circle.class, Square.class});
    TagNode unknown = root("<r><triangle/></r>");
    // No loaded subclass has the tag triangle.
    assertThrows(WrongNodeException.class, () -> Shape.FROM_XML_FACTORY.nextOnParentN(unknown, (String) null));
    assertThrows(SurplusNodeException.class,
      () -> Point.FROM_XML_FACTORY.stringToObject("<point><x>1</x><y>2</y><z>3</z></point>", "s"));
    // There is no 30 February, so creating the date from the text fails.
    assertThrows(StringObjectCreationXmlException.class,
      () -> DmySlashUnpaddedDateXmlFactory.INSTANCE.nextFieldE(root("<r><d>30/2/2023</d></r>"), "d"));
  }

  @Test
  void factoryMessagesNameTheFactoryClass() {
    // The cause of the initializer error carries the message, and the factory is Nested's first
    // anonymous class, Nested$1.
    Throwable e = assertThrows(ExceptionInInitializerError.class, () -> Nested.FROM_XML_FACTORY.toString()).getCause();
    assertEquals("Failed to ascertain runtime class to be supported by factory of class "
      + Nested.class.getName() + "$1", e.getMessage());
    // This anonymous class is the only one declared directly in XmlFactoryTest, so its name ends
    // in $1.
    RuntimeException plain = assertThrows(RuntimeException.class, () -> new XmlObjectFactory<String>() {
      @Override
      public String extractFromNode(TagNode node) {
        return null;
      }
    });
    assertEquals(getClass().getName() + "$1 does not support determineSupportedClass", plain.getMessage());
  }
}
