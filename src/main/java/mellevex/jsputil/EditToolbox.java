package mellevex.jsputil;

import mellevex.imsession.IMSession;
import mellevex.util.Helper;

/**
 * HTML pieces of the edit pages.
 */
public class EditToolbox
{
	/**
	 * @return a button that asks the page to open a list of values for that input of that form,
	 *  taken from the field's list file when bfromListFile is true, else from the database.
	 */
	public static String getSelectButton(IMSession s, String sinputName, String sformName, String svalue,
			String stitle, boolean bfromListFile)
	{
		return "<input type=\"button\" value=\"...\" title=\""+Helper.htmlEncode(stitle,false,false)+"\" "+
			"onClick=\"openSelectList('"+jsString(sformName)+"','"+jsString(sinputName)+"','"+
			jsString(svalue==null?"":svalue)+"',"+bfromListFile+");\">";
	}

	private static String jsString(String s)
	{
		return Helper.htmlEncode(s.replace("\\","\\\\").replace("'","\\'"),false,false);
	}
}
