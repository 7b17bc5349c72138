package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.imtables.IMBaseField;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.util.Helper;

/**
 * The generic macro for reading or editing one field of a record as a text input.
 * 
 */
public class GenericDBInputMacro
{
	public static final OperatingMode EDITING=OperatingMode.EDITING;

	/**
	 * The variable name for the field variable in the XML/Properties file.
	 */
	public static final String FIELD="field";

	protected LayoutPart m_layoutPart;
	protected IMBaseField m_field;

	/**
	 * @param dbLayoutPart A reference to the LayoutPart which is
	 *  generating this object.
	 */
	public GenericDBInputMacro(LayoutPart dbLayoutPart)
	{
		m_layoutPart=dbLayoutPart;
	}

	public String getProperty(String sname)
	{
		return m_layoutPart.m_properties.getProperty(sname);
	}

	public String getProperty(String sname, String sdefault)
	{
		return m_layoutPart.m_properties.getProperty(sname,sdefault);
	}

	public String getID()
	{
		return m_layoutPart.m_sID;
	}

	/**
	 * Reads the field property.
	 * @throws IMException if it is missing.
	 */
	public void checkProperties() throws IMException
	{
		String sfieldID=getProperty(FIELD);
		if(sfieldID==null || sfieldID.length()==0)
			throw new IMException("Missing \""+FIELD+"\" property in "+getClass().getSimpleName()+
					(getID()==null?"":" "+getID())+".");
		m_field=new IMBaseField(sfieldID);
	}

	public boolean isReadOnly(OperatingMode mode, LayoutDataSource dataSource)
	{
		return !mode.equals(EDITING) || !dataSource.isEditable(m_field);
	}

	/**
	 * @param prelimID The base ID as initialized from the properties, not used for a record's values.
	 * @return the field's value, null where none.
	 */
	public String getValue(LayoutDataSource dataSource, String prelimID)
	{
		return dataSource.getValue(m_field.m_sfieldID);
	}

	protected String getValue(LayoutDataSource dataSource)
	{
		return getValue(dataSource,null);
	}

	protected String getFieldUIName(String sfieldID)
	{
		return IMBaseFieldManager.staticGetUIName(sfieldID);
	}

	/**
	 * @return the ID of the input that gets the focus.
	 */
	public String getFocusID(DBLayoutDataSource ds)
	{
		return ds.getFormInputName(m_field);
	}

	/**
	 * @return the encoded value when read-only, else prest and a text input holding it.
	 */
	public String getHtml(String prest, OperatingMode mode, LayoutDataSource dataSource, String prelimID)
	{
		String sval=getValue(dataSource,prelimID);
		if(sval==null)
			sval="";
		if(isReadOnly(mode,dataSource))
			return Helper.htmlEncode(sval,false,true);
		String sinputName=dataSource.getFormInputName(m_field);
		return prest+"<input type=\"text\" name=\""+sinputName+"\" id=\""+sinputName+"\" value=\""+
				Helper.htmlEncode(sval,false,false)+"\">";
	}
}
