package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.util.Helper;

/**
 * The text area input macro.
 * 
 */
public class TextAreaInputMacro extends TextInputMacro
{
	/**
	 * 
	 * The variable name for the cols variable in the XML/Properties file, 
	 * just a static public String based on the name of the property.
	 */
	protected static final String COLS="cols";
	
	/**
	 * 
	 * The variable name for the rows variable in the XML/Properties file, 
	 * just a static public String based on the name of the property.
	 */
	protected static final String ROWS="rows";

	/**
	 * 
	 * The variable name for the isPreformatted variable in the XML/Properties
	 *  file,  just a static public String based on the name of the property.
	 */
	protected static final String ISPREFORMATTED="ispreformatted";
	
	protected String cols="70";
	protected String rows="16";
	protected boolean isPreformatted=false;
	
	/**
	 * The basic constructor for a Text part.
	 * 
	 * @param dbLayoutPart A reference to the LayoutPart which is
	 *  generating this Text object.
	 */
	public TextAreaInputMacro(LayoutPart dbLayoutPart)
	{
		super(dbLayoutPart);
	}

	/**
	 * Collect all the variables for this Text object. <br>
	 * @throws IMException if there is a missing or out of bounds property.
	 */
	public void checkProperties() throws IMException
	{
		super.checkProperties();
		
		cols=getProperty(COLS,cols);
		rows=getProperty(ROWS,rows);
		isPreformatted=getProperty(ISPREFORMATTED,"false").equals("true");
	}
	
	/**
     * Print the HTML code (with layout tags replaced with CGI indirects) 
     * associated with this macro. <br>
     * @param prest Any preformatted html that the macro needs to insert
     *  at the head of the printed string. This must be inserted before
     *  any HTML text, as HTML only ignores all texts that have printable
     *  characters in them as the beginning of the string to be parsed.
     * @param operMode An OperatingMode which dictates how, as a layout good,
     *  this macro should fill in CGI indirects or interpret the browsers
     *   submitted RealPage.
     * @param dataSource A LayoutDataSource for resolving the CGI indirects
     *  inserted in the PrintedHTML with real data.
     * @param prelimID The base ID as initialized from the properties.
     * @return A String of HTML code.
     */
	public String getHtml(String prest, OperatingMode operMode, LayoutDataSource dataSource, String prelimID)
	{
		//if the server has been updated so that we're using encoded html, we 
		//should get it from here so we don't have to do the decoding each the 
		//data is retrieved.
		String val=getValue(dataSource,prelimID),rawval=getHTMLValue(dataSource);
		String sOrigChecksum=getChecksum(dataSource);
		String origVal=val;
		//#1 if the field contents are ''<rich>*</rich>'' we have to get the text contents
		// and encode them

		//TODO this may have problems with the auto category
		if(val==null)
			val="";
		if(rawval==null)
			rawval="";

		if(val.startsWith("<rich>") && val.endsWith("</rich>")){
			val=getText(dataSource,prelimID);
			if(isPreformatted || 
				(operMode.equals(EDITING) && dataSource.isEditable(m_field)))//edit mode already has <br>'s
				val=Helper.htmlEncode(val,false,false);
			else
				val=Helper.htmlEncode(val,false,true);
		} else {
			if(isPreformatted || 
					(operMode.equals(EDITING) && dataSource.isEditable(m_field)))//edit mode already has <br>'s
				val=Helper.htmlEncode(val,false,false);
			else
				val=Helper.htmlEncode(val,false,true);
		}
		if(operMode.equals(EDITING) && dataSource.isEditable(m_field))
		{
			String sinputName=dataSource.getFormInputName(m_field);
			String sinputNameWC = sinputName+"wc";//wc is getword count input name
			String sinputNameCC = sinputName+"cc";//cc is getchar count input name

			String scountObj="self.document.saveForm."+sinputNameWC;
			String scharObj="self.document.saveForm."+sinputNameCC;
							
			prest+="<TEXTAREA"+
				" wrap=";
			if(isPreformatted)
				prest+="hard";
			else
				prest+="soft";
			prest+=
				" name=\""+sinputName+"\""+
				" id=\""+sinputName+"\""+
				" rows="+rows+" cols="+cols+" "+
				"onChange=\"doEditChange(this,"+scountObj+","+scharObj+");\" "+
				"onKeyup=\"count(this,"+scountObj+","+scharObj+");\">";
			prest+=val;
			prest+="</textarea>\n";
			prest+="<script language=javascript>registerInput(\"";
			prest+=sinputName+"\",false);</script>";
		}
		else if(isEquivalent(origVal, sOrigChecksum))
		{
			return "<DIV class=\"rteIntDiv\">" + rawval + "</DIV>";
		}
		else // let it fall to the printed characters (READONLY)
		{
			if(isPreformatted)
				return "<pre>"+val+"</pre>";
			else
				return val;
		}
		return prest;
	}
    
    /**
     * Returns a standardized field name for this field. Provided so we don't
     * have such gigantic and ugly calls sprinkled so frequently in our code.
     * @return The field name as defined in the config.xml file.
     */
    protected String getFieldName() {
        // get the appropriate fieldUIName for this field if it is defined
        String sfieldUIName = getFieldUIName(m_field.m_sfieldID);
        if (null == sfieldUIName)
            sfieldUIName = m_field.m_sfieldID; // use the field id
        return sfieldUIName;
    }
    protected String getValue(LayoutDataSource dataSource)
    {
    	return getValue(dataSource,null);
    }

	@Override
	public String getFocusID(DBLayoutDataSource ds)
	{
		return null;
	}}
