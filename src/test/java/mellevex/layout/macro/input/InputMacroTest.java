/*
 * Checks the HTML of the text area, rich text area and selectable macros against records inserted
 * into an in-memory H2 table. setUp copies config.xml and the modality list into a temporary CONF
 * and points CONF and DB there before the first connection, which IMEnv then keeps for every test.
 * The tests share the session, its output buffer and the record counter, and button rewrites the
 * limit and access filter files before each of its checks.
 */
package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.imsession.IMEnv;
import mellevex.imsession.IMSession;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import static mellevex.layout.OperatingMode.EDITING;
import static mellevex.layout.OperatingMode.READING;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The three macros on Dcstudy records of an H2 database, as the example joins them.
 */
class InputMacroTest
{
	/**
	 * Created once for the class, so every test sees the same CONF files.
	 */
	@TempDir
	static Path conf;
	/**
	 * Only ever increases, so IDs stay unique even after the table is emptied.
	 */
	static int iid;
	static StringWriter written=new StringWriter();
	/**
	 * The session's user is the key that accessFilters.properties is looked up by.
	 */
	static IMSession session=new IMSession("alice",new Properties(),new Properties(),new PrintWriter(written,true));

	@BeforeAll
	static void setUp() throws Exception
	{
		// Paths are relative, so the tests run from the project root; dcstudy.sql is not copied,
		// and the DB URL reads it from there.
		Files.copy(Paths.get("conf/config.xml"),conf.resolve("config.xml"));
		Files.createDirectory(conf.resolve("lists"));
		Files.copy(Paths.get("conf/lists/modality.txt"),conf.resolve("lists/modality.txt"));
		System.setProperty("CONF",conf.toString());
		System.setProperty("DB","jdbc:h2:mem:test;INIT=RUNSCRIPT FROM 'conf/dcstudy.sql'");
	}

	/** Stores MODALITY, BODYPART, REPORT, REPORT_HTML, REPORT_CHECKSUM and reads them back. */
	static DBLayoutDataSource record(boolean beditable, Object... values) throws Exception
	{
		// ID first, then the five given values in column order; missing ones become null, so
		// record(true,"CT","HEAD") leaves all three REPORT columns null.
		PreparedStatement ps=IMEnv.getDB().prepareStatement("INSERT INTO Dcstudy VALUES (?, ?, ?, ?, ?, ?)");
		ps.setInt(1,++iid);
		for(int i=0;i<5;i++)
			ps.setObject(i+2,i<values.length?values[i]:null);
		ps.executeUpdate();
		ps=IMEnv.getDB().prepareStatement("SELECT * FROM Dcstudy WHERE ID=?");
		ps.setInt(1,iid);
		ResultSet rs=ps.executeQuery();
		rs.next();
		// With beditable false the macro is read-only even in EDITING.
		return new DBLayoutDataSource(session,rs,beditable);
	}

	static LayoutPart part(String... skeysAndValues)
	{
		Properties properties=new Properties();
		for(int i=0;i<skeysAndValues.length;i+=2)
			properties.setProperty(skeysAndValues[i],skeysAndValues[i+1]);
		return new LayoutPart("block1",properties);
	}

	/**
	 * checkProperties runs on each call, so one macro can be rendered against several records.
	 */
	static String html(GenericDBInputMacro macro, OperatingMode mode, DBLayoutDataSource ds) throws IMException
	{
		macro.checkProperties();
		return macro.getHtml("",mode,ds,null);
	}

	@Test
	void textAreaEditsTheEncodedValue() throws Exception
	{
		DBLayoutDataSource ds=record(true,"CT",null,"a <b>\nc");
		String s=html(new TextAreaInputMacro(part("field","report","rows","5","cols","30")),EDITING,ds);
		assertTrue(s.startsWith("<TEXTAREA wrap=soft name=\"report\" id=\"report\" rows=5 cols=30 "),s);
		// Editing keeps the line break and encodes only the markup characters.
		assertTrue(s.contains(">a &lt;b&gt;\nc</textarea>"),s);
		// ispreformatted switches the wrap mode to hard.
		assertTrue(html(new TextAreaInputMacro(part("field","report","ispreformatted","true")),EDITING,ds)
				.startsWith("<TEXTAREA wrap=hard"));
	}

	@Test
	void textAreaReadsTheStoredHtmlOnlyWhenItsChecksumMatches() throws Exception
	{
		String stext="a <b>\nc";
		TextAreaInputMacro macro=new TextAreaInputMacro(part("field","report"));
		// A checksum that matches the text makes READING show the stored HTML inside an rteIntDiv.
		assertEquals("<DIV class=\"rteIntDiv\"><i>a</i></DIV>",
				html(macro,READING,record(true,"CT",null,stext,"<i>a</i>",TextInputMacro.createChecksum(stext))));
		DBLayoutDataSource stale=record(false,"CT",null,stext,"<i>a</i>","stale");
		// With a non-matching checksum and a non-editable record, EDITING falls back to the
		// encoded text, its newline turned into <br>.
		assertEquals("a &lt;b&gt;<br>c",html(macro,EDITING,stale));
		// Preformatted reading keeps the newline inside pre.
		assertEquals("<pre>a &lt;b&gt;\nc</pre>",
				html(new TextAreaInputMacro(part("field","report","ispreformatted","true")),READING,stale));
		// A rich value with no stored HTML reads as its text: the tags go and the newline becomes
		// <br>, giving x<br>y.
		assertEquals("x<br>y",html(macro,READING,record(true,"CT",null,"<rich><p>x</p>\ny</rich>")));
	}

	@Test
	void richTextAreaEditsTheSafeStoredHtmlOrTheStaleText() throws Exception
	{
		RichTextAreaInputMacro macro=new RichTextAreaInputMacro(part("field","report","width","300"));
		// The matching stored HTML goes to writeRichText with its apostrophe as &#39; and its
		// newline as a space; width 300 is the fourth argument.
		assertEquals("<script language=\"JavaScript\" type=\"text/javascript\">\n"+
				"writeRichText('report', '<p>it&#39;s </p>', '', '300', true);\n</script>",
				html(macro,EDITING,record(true,"CT",null,"it's","<p>it's\n</p>",TextInputMacro.createChecksum("it's"))));
		// With a non-matching checksum the text is used instead: newline to <br>, backslash
		// doubled for the script string.
		assertTrue(html(macro,EDITING,record(true,"CT",null,"a\nb\\c","<p>old</p>","stale")).contains("'a<br>b\\\\c'"));
	}

	@Test
	void richTextAreaReadsCleanedUpHtmlAndKeepsAnUnclosedMarginDiv() throws Exception
	{
		// Deleted first so the check at the end only sees a file that this reading wrote.
		Files.deleteIfExists(Paths.get("/tmp/cleanUpHTML.txt"));
		RichTextAreaInputMacro macro=new RichTextAreaInputMacro(part("field","report"));
		String ssum=TextInputMacro.createChecksum("x");
		// The closed margin div is dropped, the inner div becomes a paragraph, and the
		// right-aligned div becomes p align=right without its trailing &nbsp;.
		assertEquals("<DIV class=\"rteIntDiv\">a<p>b</p><p align=\"right\">d</p></DIV>",html(macro,READING,record(true,"CT",null,"x",
				"<DIV style=margin-left: 25px>a<div>b</div></DIV><div style=text-align:right>d&nbsp;</div>",ssum)));
		// A margin div without its own closing tag is left as it is.
		assertEquals("<DIV class=\"rteIntDiv\"><div style=margin-left: 25px>a<div>b</div></DIV>",
				html(macro,READING,record(true,"CT",null,"x","<div style=margin-left: 25px>a<div>b</div>",ssum)));
		assertFalse(Files.exists(Paths.get("/tmp/cleanUpHTML.txt")));
	}

	@Test
	void richTextAreaWritesItsScriptsToTheSession() throws Exception
	{
		// written receives this, as it backs the session's PrintWriter.
		RichTextAreaInputMacro.printIncludeAndInit(session);
		assertTrue(written.toString().contains("src=\"/cases/js/richtext.js\""));
		assertTrue(written.toString().contains("initRTE(\"/cases/rtef/images/\", \"/cases/rtef/\", \"\");"));
	}

	@Test
	void selectableMacroRefusesFieldsItCannotQuery()
	{
		// No field property at all is refused.
		assertThrows(IMException.class,()->new GenericSelectableInputMacro(part()).checkProperties());
		// The message carries the part's ID that part() sets.
		assertTrue(assertThrows(IMException.class,()->new GenericSelectableInputMacro(part("field","patientName")).checkProperties())
				.getMessage().startsWith("Bad field \"patientName\" in  block1"));
		assertTrue(assertThrows(IMException.class,()->new GenericSelectableInputMacro(part("field","studyAge")).checkProperties())
				.getMessage().startsWith("DBNAME for colid \"studyAge\""));
		// The same field is accepted once useListFile is true.
		assertDoesNotThrow(()->new GenericSelectableInputMacro(part("field","patientName","useListFile","true")).checkProperties());
	}

	/** Whether bodypart gets the database button under that limit file and access filter file. */
	static boolean button(boolean buseListFile, DBLayoutDataSource ds, String... slimitAndFilter) throws Exception
	{
		// Both files are removed first so no limit or filter from an earlier call carries over.
		Files.deleteIfExists(conf.resolve("searchSelectOptionsLimit.cfg"));
		Files.deleteIfExists(conf.resolve("accessFilters.properties"));
		if(slimitAndFilter.length>0)
			Files.writeString(conf.resolve("searchSelectOptionsLimit.cfg"),slimitAndFilter[0]);
		if(slimitAndFilter.length>1)
			Files.writeString(conf.resolve("accessFilters.properties"),slimitAndFilter[1]);
		// The record is editable, so EDITING yields the text input checked next.
		String s=html(new GenericSelectableInputMacro(part("field","bodypart","useListFile",""+buseListFile)),EDITING,ds);
		assertTrue(s.startsWith("<input type=\"text\" name=\"bodypart\" id=\"bodypart\" value=\"HEAD\">"),s);
		// True only for a database-list button, last argument false, on editForm.
		return s.endsWith("onClick=\"openSelectList('editForm','bodypart','HEAD',false);\">");
	}

	@Test
	void selectableMacroOffersTheListOrTheDatabaseButton() throws Exception
	{
		// Emptied so bodypart holds exactly two values, CHEST and HEAD.
		IMEnv.getDB().createStatement().execute("DELETE FROM Dcstudy");
		record(true,"MR","CHEST");
		DBLayoutDataSource ds=record(true,"CT","HEAD");
		assertEquals("HEAD",html(new GenericSelectableInputMacro(part("field","bodypart")),READING,ds));
		assertTrue(html(new GenericSelectableInputMacro(part("field","modality","useListFile","true")),EDITING,ds)
				.endsWith("value=\"CT\"><input type=\"button\" value=\"...\" title=\"select value from a list\" "+
						"onClick=\"openSelectList('editForm','modality','CT',true);\">"));
		// Without useListFile the database button comes even under limit 0.
		assertTrue(button(false,ds,"0"));
		// With useListFile and no limit file the button also comes.
		assertTrue(button(true,ds));
		assertFalse(button(true,ds,"0"));
		// With two values, limit 2 gives no button, trailing newline or not, while limit 3 does.
		assertFalse(button(true,ds,"2\n"));
		assertTrue(button(true,ds,"3"));
		// The user's filter leaves only HEAD, so limit 2 is enough.
		assertTrue(button(true,ds,"2","alice=BODYPART='HEAD'"));
		// A filter naming an unknown column gives no button.
		assertFalse(button(true,ds,"2","alice=NOSUCHCOLUMN=1"));
	}
}
