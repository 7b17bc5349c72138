package mellevex.imtables;

import mellevex.imsession.IMEnvBase;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The parameters of a worklist query for one user.
 */
public class WorklistTableParams
{
	/**
	 * The file in CONF that gives a user's access restriction: user=SQL condition.
	 */
	public static final String ACCESSFILTERFILE="accessFilters.properties";

	private String m_sprofileUser;

	/**
	 * @param imRequest the request's parameters, which the access filter does not depend on.
	 */
	public WorklistTableParams(Properties imRequest, String sprofileUser)
	{
		m_sprofileUser=sprofileUser;
	}

	/**
	 * Sets the worklist's columns, which the access filter does not depend on.
	 */
	public void setDefaultFields(String[] sdefaultFields)
	{
	}

	/**
	 * @return "" when the user has no access restriction, else " AND (condition)".
	 */
	public String getAccessFilterClause() throws SQLException
	{
		Properties filters=new Properties();
		File f=new File(IMEnvBase.getEnv("CONF"),ACCESSFILTERFILE);
		if(f.exists()){
			try(Reader r=new FileReader(f)){
				filters.load(r);
			}catch(IOException ioe){
				throw new SQLException("could not read "+f,ioe);
			}
		}
		String scondition=filters.getProperty(m_sprofileUser,"").trim();
		return scondition.length()==0 ? "" : " AND ("+scondition+")";
	}
}
