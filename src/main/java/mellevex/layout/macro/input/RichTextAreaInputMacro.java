package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.imsession.IMSession;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.util.Helper;

import java.io.IOException;

/**
 * A text area input macro that is edited with a rich text editor.
 * 
 */
public class RichTextAreaInputMacro extends TextInputMacro
{
	public static String rteSafe(String strText)
	{
	    String tmpString = strText;
	    
	    //escape backslashes for the JavaScript string
	    tmpString = tmpString.replace("\\", "\\\\");
	
	    //convert all types of single quotes
	    tmpString = tmpString.replace('\u0091', '\'');
	    tmpString = tmpString.replace('\u0092', '\'');
	    tmpString = tmpString.replace("'", "&#39;");
	
	    //convert all types of double quotes
	    tmpString = tmpString.replace('\u0093', '\"');
	    tmpString = tmpString.replace('\u0094', '\"');
	
	    //replace carriage returns & line feeds
	    tmpString = tmpString.replace('\n', ' ');
	    tmpString = tmpString.replace('\r', ' ');
	
	    return tmpString;
	} 
	public static void printIncludeAndInit(IMSession s) throws IOException
	{
		s.out.println
			("<script type=\"text/javascript\" src=\"/cases/js/rte_lang/en.js\"></script>\n"+
		"<script type=\"text/javascript\" src=\"/cases/js/richtext.js\"></script>\n"+
		"<SCRIPT LANGUAGE=\"JavaScript\">\n"+
		"\tinitRTE(\"/cases/rtef/images/\", \"/cases/rtef/\", \"\");\n"+
		"</script>");
	}
	/**
	 * 
	 * The variable name for the width variable in the XML/Properties file, 
	 * just a static public String based on the name of the property.
	 */
	public static final String WIDTH="width";
	
	protected String width="100%";
	
	/**
	 * The basic constructor for a Text part.
	 * 
	 * @param dbLayoutPart A reference to the LayoutPart which is
	 *  generating this Text object.
	 */
	public RichTextAreaInputMacro(LayoutPart dbLayoutPart)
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
		
		width=getProperty(WIDTH,width);
	}

	public static String cleanUpHTML(String sval){
		Helper.DEBUG("cleanUpHTML: "+sval);
		String orig=sval;
		//TODO set any of the common styles to a style sheet!?!
		String valLC=sval.toLowerCase();//div style=margin-left: 25px
		final String DIVSTYLEML_START="<div style=margin-left:";
		int iindex=valLC.indexOf(DIVSTYLEML_START);
		final int DIV_LENGTH=6;
		String stemp=null;
		while(iindex!=-1){//TODO this will not work for divs without closing divs!!!!!
			int divindex=iindex+1;
			int divcount=1;
			int searchstart=divindex;
			int divend=-1;
			while(divcount>0){
				divend=valLC.indexOf("</div>",searchstart);
				int nextstart=valLC.indexOf("<div",searchstart);
				if(nextstart>=0 && divend>=nextstart){
					divcount++;
					searchstart=nextstart+1;
				}else if(divend<0)//only matters if divcount>0
					throw new RuntimeException("malformed html content: "+orig);
				else{//if divcount>0 and divend<nextstart
					divcount--;
					searchstart=divend+1;
				}
			}
			stemp=sval.substring(0,divend)+sval.substring(divend+DIV_LENGTH);
			int closeParenIdx=stemp.indexOf('>',iindex);
			sval=stemp.substring(0,iindex)+stemp.substring(closeParenIdx+1);
			valLC=sval.toLowerCase();
			iindex=valLC.indexOf(DIVSTYLEML_START);
		}
		return Helper.replaceCaseInsensitively(
					Helper.replaceCaseInsensitively(
						Helper.replaceCaseInsensitively(
							Helper.replaceCaseInsensitively(
								Helper.replaceCaseInsensitively(
									Helper.replaceCaseInsensitively(
										Helper.replaceCaseInsensitively(
											Helper.replaceCaseInsensitively(
												Helper.replaceCaseInsensitively(sval,
														"<div class=report_left>","<p align=\"left\">"),
												"<div class=report_center>","<p align=\"center\">"),
											"<div class=report_right>","<p align=\"right\">"),
										"<div style=text-align:left>","<p align=\"left\">"),
									"<div style=text-align:center>","<p align=\"center\">"),
								"<div style=text-align:right>","<p align=\"right\">"),
							"<div","<p"),
						"&nbsp;</div>","</p>"),
					"</div>","</p>");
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
		//TODO this may have problems with the auto category
		String rawVal=getValue(dataSource,prelimID);
		String val;
		
		if(rawVal==null)
			rawVal="";
		val=getHTMLValue(dataSource);
		if(val==null)
			val="";
		String origChecksum=getChecksum(dataSource);
		
		if(!isEquivalent(rawVal, origChecksum)){//we need to convert html->text to text->htmlEncode
			String computedChecksum=createChecksum(rawVal);
			Helper.DEBUG("checksum failed: "+origChecksum+" VS "+computedChecksum);
			val=Helper.htmlEncode(rawVal,false,true);
		}else{//the stored html value matches the raw value
			if(val.toLowerCase().contains("</div>")){//TODO pretty slow look into this!!!!
				try{
					val=cleanUpHTML(val);
				}catch(RuntimeException malformed){//a margin div without its closing div: keep the stored html
				}
			}else{
				Helper.DEBUG("no conversion needed");
			}
		}
		if(operMode.equals(EDITING) && dataSource.isEditable(m_field))
		{//TODO no non-rte version?
			String sinputName=dataSource.getFormInputName(m_field);
			return "<script language=\"JavaScript\" type=\"text/javascript\">\n"+
					"writeRichText('"+sinputName+"', '"+rteSafe(val)+"', '', '"+width+"', true);\n"+
				"</script>";
		}
		return "<DIV class=\"rteIntDiv\">" + val + "</DIV>";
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
	}
}
