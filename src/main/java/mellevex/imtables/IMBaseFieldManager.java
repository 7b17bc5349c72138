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
 * The fields that CONF/config.xml defines, one &lt;field&gt; element a field, read once for each CONF.
 */
public class IMBaseFieldManager
{
	private static File m_configFile;
	private static NodeList m_fields;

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

	private static synchronized NodeList getFields()
	{
		File configFile=new File(IMEnvBase.getEnv("CONF"),"config.xml");
		if(!configFile.equals(m_configFile)){
			try{
				m_fields=DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(configFile).getElementsByTagName("field");
			}catch(Exception e){
				throw new IllegalStateException("could not read "+configFile,e);
			}
			m_configFile=configFile;
		}
		return m_fields;
	}

	private static String getAttribute(String sfieldID, String sattribute)
	{
		NodeList fields=getFields();
		for(int i=0;i<fields.getLength();i++){
			Element field=(Element)fields.item(i);
			if(field.getAttribute("id").equals(sfieldID))
				return field.hasAttribute(sattribute) ? field.getAttribute(sattribute) : null;
		}
		return null;
	}
}
