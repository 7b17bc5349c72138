/*
 * Stores two Dcstudy records in an in-memory H2 database and prints what three input macros render
 * of each in both operating modes, then the rich text area's script setup. Each record is read
 * back into a DBLayoutDataSource, which copies its columns, and each macro reads its field from
 * that source once checkProperties has set the field.
 */
package mellevex.example;

import mellevex.imsession.IMEnv;
import mellevex.imsession.IMEnvBase;
import mellevex.imsession.IMSession;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.macro.input.GenericDBInputMacro;
import mellevex.layout.macro.input.GenericSelectableInputMacro;
import mellevex.layout.macro.input.RichTextAreaInputMacro;
import mellevex.layout.macro.input.TextAreaInputMacro;
import mellevex.layout.macro.input.TextInputMacro;

import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Stores two Dcstudy records and prints what the three input macros render of them.
 */
public class InputMacroExample
{
	public static void main(String[] args) throws Exception
	{
		// IMEnvBase.getEnv checks the system property first and then the environment, so a CONF
		// given either way is kept.
		if(IMEnvBase.getEnv("CONF")==null)
			System.setProperty("CONF","conf");
		// Set after CONF, since the default URL runs CONF/dcstudy.sql when H2 first opens the
		// in-memory database.
		if(IMEnvBase.getEnv("DB")==null)
			System.setProperty("DB","jdbc:h2:mem:example;INIT=RUNSCRIPT FROM '"+IMEnvBase.getEnv("CONF")+"/dcstudy.sql'");
		String stext="Findings:\nNo acute change & stable.";
		String shtml="<div style=margin-left: 25px><b>Findings:</b></div><div class=report_center>No acute change &amp; stable.</div>";
		PreparedStatement ps=IMEnv.getDB().prepareStatement(
				"INSERT INTO Dcstudy (ID, MODALITY, REPORT, REPORT_HTML, REPORT_CHECKSUM) VALUES (?, ?, ?, ?, ?)");
		//record 1: the HTML was made from its text; record 2: the text changed after it was
		Object[][] records={{1,"CT",stext},{2,"MR","Findings:\nA new <finding> since."}};
		for(Object[] record:records){
			// Indexes 0 to 2 fill ID, MODALITY and REPORT; the HTML and checksum below are the
			// same for both records.
			for(int i=0;i<3;i++)
				ps.setObject(i+1,record[i]);
			ps.setString(4,shtml);
			// The checksum is always that of stext, so it matches REPORT of record 1 but not of
			// record 2.
			ps.setString(5,TextInputMacro.createChecksum(stext));
			ps.executeUpdate();
		}
		PrintWriter out=new PrintWriter(System.out,true);
		IMSession session=new IMSession("demo",new Properties(),new Properties(),out);
		PreparedStatement select=IMEnv.getDB().prepareStatement("SELECT * FROM Dcstudy WHERE ID=?");
		for(Object[] record:records){
			select.setObject(1,record[0]);
			ResultSet rs=select.executeQuery();
			rs.next();
			// Editable, so EDITING renders inputs while READING stays read-only; the values are
			// copied here, so the statement can be reused for the next ID.
			DBLayoutDataSource ds=new DBLayoutDataSource(session,rs,true);
			GenericDBInputMacro[] macros={
				new TextAreaInputMacro(part("field","report","rows","4","cols","40")),
				new RichTextAreaInputMacro(part("field","report","width","400")),
				new GenericSelectableInputMacro(part("field","modality","useListFile","true"))};
			for(GenericDBInputMacro macro:macros){
				// Sets the field that getHtml reads, so it must come first.
				macro.checkProperties();
				// Two modes, three macros and two records give twelve printed blocks.
				for(OperatingMode mode:OperatingMode.values())
					out.println("record "+record[0]+", "+macro.getClass().getSimpleName()+", "+mode+":\n"+
							macro.getHtml("",mode,ds,null)+"\n");
			}
		}
		out.println("printIncludeAndInit:");
		RichTextAreaInputMacro.printIncludeAndInit(session);
	}

	/**
	 * Takes alternating keys and values; an odd count throws on the missing value, and the null ID
	 * leaves error messages without one.
	 */
	private static LayoutPart part(String... skeysAndValues)
	{
		Properties properties=new Properties();
		for(int i=0;i<skeysAndValues.length;i+=2)
			properties.setProperty(skeysAndValues[i],skeysAndValues[i+1]);
		return new LayoutPart(null,properties);
	}
}
