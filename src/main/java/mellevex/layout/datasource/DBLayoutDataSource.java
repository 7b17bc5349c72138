package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.imtables.IMBaseField;
import mellevex.imtables.IMBaseFieldManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The values of one database record, each field found by its dbname in config.xml.
 */
public class DBLayoutDataSource implements LayoutDataSource
{
	private IMSession m_session;
	private boolean m_beditable;
	private Map<String,String> m_values=new HashMap<String,String>();

	/**
	 * @param rs positioned on the record, whose values are copied.
	 * @param beditable whether the record's fields may be edited.
	 */
	public DBLayoutDataSource(IMSession session, ResultSet rs, boolean beditable) throws SQLException
	{
		m_session=session;
		m_beditable=beditable;
		ResultSetMetaData md=rs.getMetaData();
		for(int i=1;i<=md.getColumnCount();i++)
			m_values.put(md.getColumnLabel(i).toUpperCase(),rs.getString(i));
	}

	public IMSession getSession()
	{
		return m_session;
	}

	public String getFormInputName(IMBaseField field)
	{
		return field.m_sfieldID;
	}

	public boolean isEditable(IMBaseField field)
	{
		return m_beditable;
	}

	public String getValue(String sfieldID)
	{
		String sdbname=IMBaseFieldManager.staticGetDbName(sfieldID);
		return sdbname==null ? null : m_values.get(sdbname.toUpperCase());
	}
}
