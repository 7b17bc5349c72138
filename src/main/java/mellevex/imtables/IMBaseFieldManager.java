package mellevex.imtables;

import mellevex.imsession.IMEnvBase;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields that CONF/config.xml defines, one &lt;field&gt; element a field.
 */
public class IMBaseFieldManager
{
	/**
	 * @return the names of the field's tables, empty for an unknown field.
	 */
	public static List<String> staticGetTableNames(String sfieldID)
	{
		String stables=getAttribute(sfieldID,"tables");
		return stables==null ? new ArrayList<String>() : Arrays.asList(stables.split("\\s*,\\s*"));
	}

	/**
	 * @return the field's column, null where none.
	 */
	public static String staticGetDbName(String sfieldID)
	{
		return getAttribute(sfieldID,"dbname");
	}

	/**
	 * @return the field's name for the user, null where none.
	 */
	public static String staticGetUIName(String sfieldID)
	{
		return getAttribute(sfieldID,"uiname");
	}

	private static String getAttribute(String sfieldID, String sattribute)
	{
		NodeList fields;
		try{
			fields=DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(IMEnvBase.getEnv("CONF"),"config.xml")).getElementsByTagName("field");
		}catch(Exception e){
			throw new IllegalStateException("could not read config.xml",e);
		}
		for(int i=0;i<fields.getLength();i++){
			Element field=(Element)fields.item(i);
			if(field.getAttribute("id").equals(sfieldID))
				return field.hasAttribute(sattribute) ? field.getAttribute(sattribute) : null;
		}
		return null;
	}
}
